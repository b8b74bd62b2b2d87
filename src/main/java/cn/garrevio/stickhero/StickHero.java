/*
 * Hosts a Cocos2d-x game activity and bridges its native code to Android services: analytics, a
 * version check, billing, sharing, score upload and a ranking web page. Native code calls the
 * static entry points (showShare, doReactive, doRanking, doOpenUrl), which post message codes to
 * the activity's handler, so UI and billing work run on the handler's thread. For codes 250 to 265
 * the handler takes an index into parallel pay arrays and, on a successful payment, calls back
 * into native buyNewGift or buyBell. The static instance is set in onCreate and read by the static
 * entry points, so they cannot be used before onCreate runs.
 */
package cn.garrevio.stickhero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.easymobi.android.pay.common.OnLoginFinishListener;
import cn.easymobi.android.pay.common.OnPayFinishListener;
import cn.easymobi.android.pay.mminenet.EMMMIntenetManager;
import cn.easymobi.checkversion.CheckVersion;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class StickHero extends Cocos2dxActivity{
	/**
	 * When true, pay messages skip the billing SDK and grant items at once through the native
	 * calls.
	 */
	private static boolean PAY_DEBUG = false; //调试模式可以取消计费代码的调用
	/**
	 * Null until onCreate assigns it; getInstance and every static bridge method rely on it.
	 */
	private static StickHero instance = null;
	/**
	 * Kept so the share layout's close listener can dismiss the popup it belongs to.
	 */
	private CmPopupWindow mShareWindow = null;	
	private Context mContext;
	/**
	 * Assigned in onCreateView and passed to ShareLayout.isNeedShow when the share popup is
	 * requested.
	 */
	Cocos2dxGLSurfaceView glView;
	/**
	 * onPageStart and onPageEnd must report the same page name for the analytics page timing to
	 * pair up.
	 */
	private String mPageName = "StickHero";
	
	/**
	 * Inner wrap-content container, bottom-centred inside layoutall; message 2001 removes all of
	 * its children.
	 */
	public RelativeLayout layout ;
	public RelativeLayout layoutall ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		mContext = this;
		instance = this;
		// Added with addContentView, so this full-screen layer overlays the existing content
		// instead of replacing it.
		layoutall = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlall = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		rlall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlall.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutall.setLayoutParams(rlall);
		addContentView(layoutall,rlall);
		
		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layout.setLayoutParams(rl);
		layoutall.addView(layout);
		
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
				
		CheckVersion ck = new CheckVersion(mContext);
		ck.Check();
		// 初始化计费组件
		EMMMIntenetManager.getInstance(mContext).init(instance,
				new OnLoginFinishListener() {
					@Override
					public void onLoginFinish(int result) {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * SDK集成时均需要在此处加入统计时长代码，其他页面可以不加!!!!
		 * */
		MobclickAgent.onPageEnd(mPageName);
		// Paired with onResume, so analytics sessions start and end with the activity's foreground
		// time.
		MobclickAgent.onPause(instance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * SDK集成时均需要在此处加入统计时长代码，其他页面可以不加!!!!
		 * */
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(instance); 
	}
	
	
	static {
		// Runs when the class loads, so the library is present before any native method below is
		// called.
		System.loadLibrary("cocos2dcpp");
	}
	
	/**
	 * Posts code 101 so the quit dialog is built on the handler's thread rather than the caller's.
	 */
	public void toQuitGame(){
		handler.sendEmptyMessage(101);
	}
	
	public static StickHero getInstance(){
		return instance;
	}
	
	private native void ShowAd();//显示广告		
	
	private native void quitGame(int iGameNum,int AdId);
	
	public native void SavePic();
	
	private native void buyNewGift(int iGameNum);
	
	private native void buyBell(int iGameNum);
	
	/**
	 * The event ID is the index offset by 1000 as a string, e.g. iIndex 5 gives event "1005".
	 */
	public void UMStatistics(int iIndex){
		MobclickAgent.onEvent(this, iIndex+1000+"");
	}
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; it dispatches
	 * the message codes posted by the bridge methods.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("em", "=================> 计费类型   =  " + msg.what);
			switch (msg.what) {
			// Posted by the quit dialog's confirm button: native code is told first, then the
			// activity finishes and the process ends.
			case 100:
				quitGame(1,221);
				finish();
				System.exit(1);
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case 101:
				showQuitDialog();
				break;
			case 250:
			case 251:
			case 252:
			case 253:
			case 254:
			case 255:
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
			case 261:
			case 262:
			case 263:
			case 264:
			case 265:
				// Maps the code to an index into the parallel pay arrays, e.g. 253 gives index 3:
				// ID 143004, price 400, count 250. The arrays hold 7 entries, so codes 257 to 265
				// give indices 7 to 15 and are dropped by the next check.
				final int iWhat = msg.what - 250;
				if(iWhat >= MM_PAY_ID.length) break;
				Log.e("csd"+iWhat,"=========jifei=========");
				if(PAY_DEBUG){
					// Index 0 grants through buyNewGift and every other index through buyBell,
					// each with that index's item count.
					if(iWhat==0){
						buyNewGift(MM_BuyCount[iWhat]);
					}else{
						buyBell(MM_BuyCount[iWhat]);
					}
					return;
				}
				Log.e("cc","===" + MM_PAY_CODE[iWhat] + "========"+MM_PAY_ID[iWhat]+"===");
				EMMMIntenetManager.getInstance(instance).pay(
						instance,           //上下文
						MM_PAY_ID[iWhat],   //计费点ID
						MM_PAY_RMB[iWhat],  //计费价格
						MM_PAY_CODE[iWhat],  //计费指令
						1,                  //计费点数量
						new OnPayFinishListener() {//计费完成回调  
							@Override
							public void onPayFinish(int result) {
								// Items are granted only when the SDK reports 1; any other result
								// leaves the game state unchanged.
								if (result == 1) {
									if(iWhat==0){
										buyNewGift(MM_BuyCount[iWhat]);
									}else{
										buyBell(MM_BuyCount[iWhat]);
									}
								}
							}
						}, new OnLoginFinishListener() {//登录完成回调  
							@Override
							public void onLoginFinish(int result) {
							}
						});
				break;
			case 300:
				SavePic();
				break;
			case 1000:
				showShareDialog();
				break;
			case 1100:
				// Uploaded off the main thread, where a network call throws.
				final int iScore = msg.arg1;
				new Thread() {
					@Override
					public void run() {
						upScore(iScore);
					}
				}.start();
				break;
			case 1200:
				openUrl();
				break;
			// Clears whatever views were placed in the inner bottom container.
			case 2001:
				layout.removeAllViews();
				break;
			}
		}
	};
	
	/**
	 * Cancel only dismisses; confirm posts code 100, which notifies native code and exits the
	 * process.
	 */
	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage(getString(R.string.quitgame_tishi));
		builder.setTitle(getString(R.string.quitgame_title));
		builder.setNegativeButton(getString(R.string.quxiao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.setPositiveButton(getString(R.string.queren),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(100);
					}
				});

		builder.create().show();
	}
	
	/** 存储的价格 */
	public int[] MM_PAY_RMB = { 10, 100, 200, 400, 600, 800, 1000 };
	/** 计费点ID */
	public int[] MM_PAY_ID = { 143001, 143002, 143003, 143004, 143005, 143006,
			143007 };
	/** 计费点Code */
	public String[] MM_PAY_CODE = {"MM_PAY_CODE_01", "MM_PAY_CODE_02", "MM_PAY_CODE_03",
			"MM_PAY_CODE_04", "MM_PAY_CODE_05", "MM_PAY_CODE_06","MM_PAY_CODE_07" };
	/** 购买物品数量 */
	private int[] MM_BuyCount = { 10, 50, 110, 250, 400,
			600, 800 };
	
	/**
	 * Runs on the worker thread started for code 1100. The device ID and user name come from the
	 * "transandroid.scr" preferences and are URL-encoded; an unset name becomes "user" and an
	 * unset ID an empty string. A null app key is concatenated as the text "null". Only an HTTP
	 * 200 response is logged; network errors are printed and swallowed.
	 */
	private void upScore(int iScore)
	{
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"transandroid.scr", MODE_PRIVATE);
		String phoneid = pref.getString("phoneid","");
			
		try {
			String url = "http://rank.example/service/setusernews.php?id="
					+ URLEncoder.encode(phoneid, "UTF-8") + "&"
					+ "name=" + URLEncoder.encode(pref.getString("user_name", "user"), "UTF-8") + "&"
					+ "top=" + iScore + "&"
					+ "difficulty=0&"
					+ "game="+getAPPKEY()+"&"
					+"sort=desc";
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Log.v("qq", "updata over !");
			}
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the ranking page address from the stored device ID, app key and package name, then
	 * passes it to WebActivity as the "url" extra.
	 */
	private void openUrl()
	{
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"transandroid.scr", MODE_PRIVATE);
		String url = "http://rank.example/app/index.php?id="+ pref.getString("phoneid","")+"&difficulty=0&sort=desc&game="+getAPPKEY()+"&page=1&display=20&packages="+getInstance().getPackageName();
		Intent intent = new Intent(StickHero.this, WebActivity.class);	
		intent.putExtra("url", url);
		StickHero.this.startActivity(intent);
	}
	
	/**
	 * Same effect as doReactive(1000).
	 */
	public static void showShare(){
		Log.e("qq","showShare");
		getInstance().handler.sendEmptyMessage(1000);
	}
	
	/**
	 * Forwards any message code from native code to the handler, e.g. 252 starts a purchase of pay
	 * index 2 and 300 saves a picture.
	 */
	public static void doReactive(int iTag){
		Log.e("qq","showShare");
		getInstance().handler.sendEmptyMessage(iTag);
	}
	
	/**
	 * The dialog is not shown here; its R.id.root view serves only as the anchor for the popup.
	 * When isNeedShow returns false, only a toast appears.
	 */
	public void showShareDialog() {
		Log.e("qq","showShareDialog");
		Dialog dialog = new Dialog(getInstance(), R.style.MyDialog);
		dialog.setContentView(R.layout.share);
		final ShareLayout shareLayout = new ShareLayout(instance);
		if (!shareLayout.isNeedShow(glView)) {
			Toast.makeText(
					instance,
					getInstance().getString(R.string.no_share_app),
					Toast.LENGTH_SHORT).show();
		} else {
			shareLayout
					.setOnOperListener(new ShareLayout.OnShareOperListener() {
						@Override
						public void onClose() {
							if (null != mShareWindow) {
								mShareWindow.dismiss();
							}
						}
					});

			shareLayout.setSpecialContent(null);
			mShareWindow = new CmPopupWindow(shareLayout,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true, 0);
			mShareWindow.showAtLocation((android.view.View) dialog.findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * The score travels in arg1; after a 100 ms delay the handler starts a thread for the upload.
	 */
	public static void doRanking(int iScore){
		Log.e("qq","doRanking");
		Message msg = getInstance().handler.obtainMessage();
		msg.what = 1100;
		msg.arg1 = iScore;
		getInstance().handler.sendMessageDelayed(msg, 100);
	}
	
	public static void doOpenUrl(){
		Log.e("qq","doOpenUrl");
		getInstance().handler.sendEmptyMessage(1200);
	}
	
	/**
	 * Appends the current time in milliseconds to the type, or returns the time alone when type is
	 * null.
	 */
	private static String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: new StringBuilder(type).append(System.currentTimeMillis())
						.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565 with depth and stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		// Kept so showShareDialog can pass the GL view to the share layout.
		glView = glSurfaceView;
		return glSurfaceView;
	}
	
	/**
	 * Reads the "appKey" entry from the application's manifest meta-data; returns null when the
	 * package lookup fails or the key is absent.
	 */
	public static String getAPPKEY() {
		String appKey = null;
		try {			
			ApplicationInfo appInfo = getInstance().getPackageManager()
					.getApplicationInfo(getInstance().getPackageName(),
							PackageManager.GET_META_DATA);			
			appKey = appInfo.metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}	 
}
