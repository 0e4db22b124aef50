/*
 * Drives TPlatformUtils.requestIAPPurchase end to end and captures the JSON reply meant for
 * onJavaCallback in a shadow. EgamePay.pay answers paid, unpaid or cancelled, and each test checks
 * the reply's error_code and the toast. Before each test, TPlatformUtilsTest.start resets the
 * class's static state and builds a new activity.
 */
package com.dalnelia.tplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** requestIAPPurchase through the pay SDK back to the native onJavaCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dalnelia.tplatform", shadows = PurchaseTest.NativeSide.class)
public class PurchaseTest {
	/** Plays the game's native code, which receives onJavaCallback. */
	@Implements(TPlatformUtils.class)
	public static class NativeSide {
		/**
		 * Static, so it outlives any shadow instance; setUp clears it, or replies from an earlier
		 * test would remain and break the size check in buy.
		 */
		static final List<String> received = new ArrayList<String>();

		@Implementation
		protected static void onJavaCallback(String resp) {
			received.add(resp);
		}
	}

	@Before
	public void setUp() throws Exception {
		NativeSide.received.clear();
		TPlatformUtilsTest.start();
	}

	private JSONObject buy(String identifier) throws Exception {
		TPlatformUtils.requestIAPPurchase(identifier, "level 3", "shop");
		// Runs the tasks queued on the main looper, so a reply posted there arrives before it is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, NativeSide.received.size());
		JSONObject response = new JSONObject(NativeSide.received.get(0));
		// The reply must hold exactly two keys, action and error_code; a paid purchase, for
		// example, gives {"action":102,"error_code":0}.
		assertEquals(2, response.length());
		assertEquals(102, response.getInt("action"));
		return response;
	}

	@Test
	public void paidPurchaseSendsTheMappedAliasAndReportsSuccess() throws Exception {
		// answerNextPay affects only the next pay call, because EgamePay.pay resets the answer to
		// UNPAID after reading it.
		EgamePay.answerNextPay(EgamePay.PAID);
		assertEquals(0, buy("com.zqb.jump.3.gift").getInt("error_code"));
		// The pay line must come second under the EgamePay tag, after one line logged before it;
		// the identifier com.zqb.jump.3.gift must map to the alias TOOL1.
		assertEquals("pay toolsAlias=TOOL1", ShadowLog.getLogsForTag("EgamePay").get(1).msg);
		assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidByDefaultReportsFailureAndClosesTheProgressDialog() throws Exception {
		// With no answerNextPay call, pay takes the default UNPAID answer and calls payFailed with
		// ERROR_UNPAID, which must become error_code 1.
		assertEquals(1, buy("com.zqb.jump.6.vip").getInt("error_code"));
		assertEquals("付费失败", ShadowToast.getTextOfLatestToast());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		// Together these require that a progress dialog was shown during the purchase and closed
		// by the time the failure is reported.
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
	}

	@Test
	public void cancelledPurchaseReportsFailure() throws Exception {
		EgamePay.answerNextPay(EgamePay.CANCELLED);
		assertEquals(1, buy("com.zqb.jump.10.energy").getInt("error_code"));
		assertEquals("付费取消", ShadowToast.getTextOfLatestToast());
	}
}
