/* Stand-in for the payment SDK's payment callback: 1 means paid. */
package cn.easymobi.android.pay.common;

public interface OnPayFinishListener {
	void onPayFinish(int result);
}
