/*
 * Robolectric tests that drive the StickHero activity through its static entry points and check
 * the results through log lines, dialogs, toasts, popups and started intents. The SDK classes it
 * calls write each call to the log under their own tags, so the tests read calls back with
 * log(tag) instead of mocking. Each test builds its own set-up activity, and most tests call
 * idle() before asserting so that posted work runs first. Static state changed by a test, such as
 * the security manager, the pay result and the log stream, is changed only inside try blocks.
 */
package cn.garrevio.stickhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.easymobi.android.pay.mminenet.EMMMIntenetManager;

import java.io.PrintStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rank.RankServer;

@RunWith(RobolectricTestRunner.class)
public class StickHeroTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets a freshly created,
	 * started and resumed activity.
	 */
	private final ActivityController<StickHero> controller = Robolectric.buildActivity(StickHero.class).setup();
	private final StickHero activity = controller.get();

	/**
	 * Runs the tasks queued on the main looper; the tests call it after the static entry points
	 * and before asserting, because those results only appear once the queue has run.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Messages come back in logging order, so comparing with List.of checks order and count as
	 * well as content.
	 */
	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void startLaysTheOverlayOverTheGlView() {
		assertSame(activity, StickHero.getInstance());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.glView, content.getChildAt(0));
		assertSame(activity.layoutall, content.getChildAt(1));
		assertSame(activity.layoutall, activity.layout.getParent());
		assertEquals("stickhero", StickHero.getAPPKEY());
		assertEquals(List.of("Check 1.0"), log("CheckVersion"));
	}

	@Test
	public void analyticsReportsPageAndEvents() {
		// Pausing first puts both the resume and the pause calls in the log; argument 5 is
		// expected to appear as event "1005".
		controller.pause();
		activity.UMStatistics(5);
		assertEquals(List.of("setDebugMode true", "openActivityDurationTrack false", "updateOnlineConfig",
				"onPageStart StickHero", "onResume", "onPageEnd StickHero", "onPause", "onEvent 1005"),
				log("MobclickAgent"));
	}

	@Test
	public void quitAsksAndOnlyConfirmEndsTheGame() {
		activity.toQuitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.quitgame_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.quitgame_tishi), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.quxiao), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Cancelling must close the dialog without telling the engine anything, so no cocos2dcpp
		// line is expected.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(log("cocos2dcpp").isEmpty());

		// Message 101 is expected to open the same quit dialog.
		StickHero.doReactive(101);
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.queren), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		int[] status = {-1};
		// checkPermission is left empty so that other checks pass, while checkExit records the
		// status and throws, which keeps the test JVM alive and makes the exit surface as an
		// exception from idle().
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			idle();
			// Reached only if the confirm click never led to System.exit.
			fail();
		} catch (SecurityException expected) {
		} finally {
			// Removing the manager here keeps later tests from having their exits blocked.
			System.setSecurityManager(null);
		}
		assertEquals(1, status[0]);
		assertEquals(List.of("quitGame 1 221"), log("cocos2dcpp"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void purchaseGrantsOnlyWhenPaid() {
		StickHero.doReactive(252);
		StickHero.doReactive(257);
		idle();
		assertEquals(List.of("init", "pay 143003 200 MM_PAY_CODE_03 1"), log("EMMMIntenetManager"));
		assertTrue(log("cocos2dcpp").isEmpty());

		// setPayResult changes static state, so the finally block restores 0 and the later tests
		// still see unpaid answers.
		EMMMIntenetManager.setPayResult(1);
		try {
			StickHero.doReactive(250);
			StickHero.doReactive(252);
			idle();
		} finally {
			EMMMIntenetManager.setPayResult(0);
		}
		// Only paid purchases reach the engine: 250 is expected to give buyNewGift 10 and 252
		// buyBell 110.
		assertEquals(List.of("buyNewGift 10", "buyBell 110"), log("cocos2dcpp"));
	}

	@Test
	public void savePicture() {
		StickHero.doReactive(300);
		idle();
		assertEquals(List.of("SavePic"), log("cocos2dcpp"));
	}

	@Test
	public void shareWithoutAppOnlyToasts() {
		// No app is registered for text shares here, so the panel reports none and only a toast is
		// expected.
		StickHero.showShare();
		idle();
		assertEquals(activity.getString(R.string.no_share_app), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void shareSendsToTheChosenAppOrCloses() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.notes";
		app.activityInfo.name = "com.example.notes.Share";
		app.nonLocalizedLabel = "Notes";
		// With one share app registered, child 0 of the panel is its button and child 1 is the
		// close button.
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
		StickHero.showShare();
		idle();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.notes.Share", sent.getComponent().getClassName());
		// No special content was set, so the text shared is the app's own label.
		assertEquals("StickHero", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(popup.isShowing());

		// Message 1000 is expected to reopen the share panel.
		StickHero.doReactive(1000);
		idle();
		popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rankingPageOpensInWebActivity() {
		// The phoneid stored in this preferences file is expected to appear as the id parameter of
		// the ranking URL.
		activity.getSharedPreferences("transandroid.scr", 0).edit().putString("phoneid", "p1").commit();
		StickHero.doOpenUrl();
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String url = "http://rank.example/app/index.php?id=p1&difficulty=0&sort=desc&game=stickhero"
				+ "&page=1&display=20&packages=cn.garrevio.stickhero";
		assertEquals(url, intent.getStringExtra("url"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		ViewGroup content = web.findViewById(android.R.id.content);
		assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void message2001ClearsTheOverlay() {
		activity.layout.addView(new View(activity));
		StickHero.doReactive(2001);
		idle();
		assertEquals(0, activity.layout.getChildCount());
	}

	@Test
	public void rankingUploadReachesTheServerOffTheMainThread() throws Exception {
		activity.getSharedPreferences("transandroid.scr", 0).edit()
				.putString("phoneid", "id 1").putString("user_name", "小明").commit();
		// Records the thread of the last log line; the loop waits up to 100 × 50 ms = 5 s while
		// that line still comes from the test thread.
		Thread[] logger = {null};
		ShadowLog.stream = new PrintStream(System.out) {
			@Override
			public void println(String line) {
				logger[0] = Thread.currentThread();
			}
		};
		RankServer server = new RankServer(0);
		try {
			// A request sent through an HTTP proxy carries its absolute URL, which is why the
			// recorded request includes the host name.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			StickHero.doRanking(42);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int i = 0; i < 100 && logger[0] == Thread.currentThread(); i++) {
				Thread.sleep(50);
			}
		} finally {
			server.stop();
		}
		assertNotSame(Thread.currentThread(), logger[0]);
		// "id 1" is expected to arrive form-encoded as "id+1", and the name as percent-encoded
		// UTF-8 bytes.
		assertEquals(List.of("http://rank.example/service/setusernews.php?id=id+1&name=%E5%B0%8F%E6%98%8E"
				+ "&top=42&difficulty=0&game=stickhero&sort=desc"), server.requests);
	}
}
