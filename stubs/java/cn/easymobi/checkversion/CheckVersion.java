/*
 * Stand-in for the update check, whose server can't be had here: Check() logs the installed
 * versionName under the tag "CheckVersion" and offers no update.
 */
package cn.easymobi.checkversion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class CheckVersion {
	private final Context mContext;

	public CheckVersion(Context context) {
		mContext = context;
	}

	public void Check() {
		try {
			Log.i("CheckVersion", "Check " + mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
