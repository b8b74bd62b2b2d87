/*
 * Stand-in for the Cocos2d-x engine's Java side, which no registry serves: an Activity that shows
 * the view of onCreateView() as its content. The engine and its renderer are not rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
