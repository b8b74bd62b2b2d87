/* Stand-in for the payment SDK's sign-in callback. */
package cn.easymobi.android.pay.common;

public interface OnLoginFinishListener {
	void onLoginFinish(int result);
}
