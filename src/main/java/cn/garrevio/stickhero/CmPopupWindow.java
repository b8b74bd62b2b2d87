package cn.garrevio.stickhero;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose last argument is its animation style, 0 for none.
 */
public class CmPopupWindow extends PopupWindow {
	public CmPopupWindow(View contentView, int width, int height, boolean focusable, int animationStyle) {
		super(contentView, width, height, focusable);
		setAnimationStyle(animationStyle);
	}
}
