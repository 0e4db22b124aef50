/*
 * Calls the static entry points of TPlatformUtils against a newly started AppActivity and reads
 * the results back through Robolectric shadows of the activity, package manager, notification
 * manager, dialogs and log. start resets every mutable static field of the class before it builds
 * the activity, so values cached by one test cannot leak into the next. PurchaseTest calls start
 * as well.
 */
package com.dalnelia.tplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.dalnelia.jump.egame.AppActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The static calls that the game's native code makes, from the started activity. */
@RunWith(RobolectricTestRunner.class)
public class TPlatformUtilsTest {
	/**
	 * Replaced before each test by start; started intents are read from this activity's shadow.
	 */
	private AppActivity activity;

	/** Starts the game as a new process would: TPlatformUtils' static state as at class load. */
	static AppActivity start() throws Exception {
		// getDeclaredFields includes private fields. Static finals are skipped because Field.set
		// throws on them. Each boolean goes back to false, because a primitive field rejects null,
		// and every other field goes to null.
		for (Field field : TPlatformUtils.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				setStatic(field.getName(), field.getType() == boolean.class ? false : null);
			}
		}
		// setup() runs create, start and resume, so the activity is ready before any static call
		// is made.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Sets a private static field of TPlatformUtils by name; a wrong name throws
	 * NoSuchFieldException and fails the test.
	 */
	static void setStatic(String name, Object value) throws Exception {
		Field field = TPlatformUtils.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Before
	public void setUp() throws Exception {
		activity = start();
	}

	@Test
	public void storagePathsUseInternalFoldersWithoutSdcardAndTheCachedDetectionOtherwise() throws Exception {
		// /sdcard can't be written on the test machine.
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", TPlatformUtils.getExternalPath());
		assertEquals(activity.getCacheDir().getAbsolutePath() + "/", TPlatformUtils.getExternalCachePath());
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", TPlatformUtils.getExternalStoragePath());

		// Once detected as available, the cached answer holds and external storage is used.
		setStatic("sdcardAvailable", true);
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/", TPlatformUtils.getExternalPath());
		assertEquals(activity.getExternalCacheDir().getAbsolutePath() + "/", TPlatformUtils.getExternalCachePath());
		// The backup path is the external storage directory plus ice4game/, then the package name
		// and Bak; the isDirectory check requires the call to create the folder.
		String backup = TPlatformUtils.getExternalStoragePath();
		assertEquals(Environment.getExternalStorageDirectory() + "/ice4game/com.dalnelia.jump.egameBak/", backup);
		assertTrue(new File(backup).isDirectory());
	}

	@Test
	public void appVersionNameIsTheManifests() {
		// Must equal the versionName declared in the test manifest.
		assertEquals("1.0", TPlatformUtils.getAppVersionName());
	}

	@Test
	public void shareSendsTextOrAnImageWithItsSmsBody() {
		// An empty image path selects a plain text share.
		TPlatformUtils.shareMsg("best score", "");
		Intent text = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertEquals("best score", text.getStringExtra(Intent.EXTRA_TEXT));

		// A non-empty path is parsed as a URI and attached as EXTRA_STREAM, and the text is sent
		// both as sms_body and as EXTRA_TEXT.
		TPlatformUtils.shareMsg("best score", "file:///data/shot.png");
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals("image/*", image.getType());
		assertEquals(Uri.parse("file:///data/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("best score", image.getStringExtra("sms_body"));
		assertEquals("best score", image.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void adSlotsShowHideAndCloseOverTheGameView() {
		TPlatformUtils.initAd("banner");
		// Calling initAd a second time must add nothing: the three children below are the game
		// view, one banner and one box.
		TPlatformUtils.initAd("banner");
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(3, content.getChildCount());
		View banner = content.getChildAt(1);
		ViewGroup box = (ViewGroup) content.getChildAt(2);
		assertEquals(View.GONE, banner.getVisibility());

		// The banner at index 1 and the box at index 2 are switched independently by their own
		// calls.
		TPlatformUtils.show_320_50_Ad(true);
		TPlatformUtils.show_300_250_Ad(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, box.getVisibility());
		TPlatformUtils.show_320_50_Ad(false);
		assertEquals(View.GONE, banner.getVisibility());

		// The box's first child works as its close control, and clicking it hides the whole box.
		box.getChildAt(0).performClick();
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void openUrlAsksTheBrowserActivityOrAnotherViewerWithoutIt() {
		// Activity checks are off, so Robolectric records the explicit browser intent even though
		// no such activity is installed.
		TPlatformUtils.openUrl("http://localhost/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost/news"), intent.getData());
		assertEquals("com.android.browser.BrowserActivity", intent.getComponent().getClassName());

		// No stock browser: nothing opens while no app views the URL, then the one that does.
		shadowOf(activity.getApplication()).checkActivities(true);
		// From here startActivity throws for intents that nothing resolves, so openUrl must get
		// past the missing browser and the missing viewer without throwing.
		TPlatformUtils.openUrl("http://localhost/news");
		assertNull(shadowOf(activity).getNextStartedActivity());
		ComponentName viewer = new ComponentName("org.viewer", "org.viewer.ViewActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
		// Registers one activity whose filter accepts VIEW with the http scheme, which is enough
		// for an implicit intent to resolve.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		TPlatformUtils.openUrl("http://localhost/news");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("http://localhost/news"), intent.getData());
		// A null component shows the fallback is an implicit intent, which the system resolves to
		// the viewer.
		assertNull(intent.getComponent());
	}

	@Test
	public void localNotificationReplacesTheOneBefore() {
		// After both calls, exactly one notification is held, under id 1, and it carries the later
		// text.
		TPlatformUtils.localNotification("energy is full", 60000);
		TPlatformUtils.localNotification("come back", 0);
		ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));
		assertEquals(1, manager.size());
		Notification notification = manager.getNotification(1);
		assertEquals("Jump", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void moreGameReachesThePaySdk() {
		TPlatformUtils.gotoMoreGame();
		// Index 1, as in PurchaseTest, because one EgamePay line is logged before this one;
		// moreGame logs the activity's local class name.
		assertEquals("moreGame AppActivity", ShadowLog.getLogsForTag("EgamePay").get(1).msg);
	}

	@Test
	public void rateOpensTheMarketOrTellsThatNothingCan() {
		// Activity checks are off, so the market intent is recorded even though no store app is
		// installed.
		TPlatformUtils.gotoRate("com.dalnelia.jump.egame");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.dalnelia.jump.egame"), intent.getData());

		shadowOf(activity.getApplication()).checkActivities(true);
		// Once the market intent cannot resolve, the call must show an alert dialog instead of
		// throwing.
		TPlatformUtils.gotoRate("com.dalnelia.jump.egame");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您没有安装手机助手，请检查设备！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void pushAliasIsAddedAndRemovedAsQQ() {
		TPlatformUtils.addPushAlias("player7");
		TPlatformUtils.removeAlias("player7");
		// Reads the last two PushAgent lines, because startup logs under the same tag first; the
		// alias type is always QQ.
		int count = ShadowLog.getLogsForTag("PushAgent").size();
		assertEquals("addAlias QQ:player7", ShadowLog.getLogsForTag("PushAgent").get(count - 2).msg);
		assertEquals("removeAlias QQ:player7", ShadowLog.getLogsForTag("PushAgent").get(count - 1).msg);
	}

	@Test
	public void exitPromptCancelKeepsTheGameRunning() {
		// The prompt is EgamePay.exit's dialog, whose negative button calls the listener's cancel.
		TPlatformUtils.exitGame();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper delivers the dismissal that the button click posts; isFinishing
		// staying false shows that cancel left the activity running.
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
	}
}
