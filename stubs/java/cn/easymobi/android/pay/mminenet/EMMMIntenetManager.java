/*
 * Stand-in for the payment SDK, which is a billing service and is not rebuilt: each call is logged
 * under the tag "EMMMIntenetManager". Sign-in never succeeds, and every payment answers unpaid (0)
 * unless a test's own call to setPayResult gives another answer.
 */
package cn.easymobi.android.pay.mminenet;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.easymobi.android.pay.common.OnLoginFinishListener;
import cn.easymobi.android.pay.common.OnPayFinishListener;

public class EMMMIntenetManager {
	private static final String TAG = "EMMMIntenetManager";
	private static EMMMIntenetManager instance;
	private static int payResult = 0;

	public static synchronized EMMMIntenetManager getInstance(Context context) {
		if (instance == null) {
			instance = new EMMMIntenetManager();
		}
		return instance;
	}

	/** For tests only: the result that pay answers from now on. */
	public static void setPayResult(int result) {
		payResult = result;
	}

	public void init(Activity activity, OnLoginFinishListener listener) {
		Log.i(TAG, "init");
		listener.onLoginFinish(0);
	}

	public void pay(Context context, int id, int price, String code, int count,
			OnPayFinishListener payListener, OnLoginFinishListener loginListener) {
		Log.i(TAG, "pay " + id + " " + price + " " + code + " " + count);
		payListener.onPayFinish(payResult);
	}
}
