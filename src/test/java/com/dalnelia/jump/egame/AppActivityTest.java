/*
 * Checks that the manifest's launcher intent resolves to AppActivity, and that starting it puts a
 * Cocos2dxGLSurfaceView first in the content view and logs a push registration token once the main
 * looper runs.
 */
package com.dalnelia.jump.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the host does: the manifest's launcher activity in MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void launcherStartsTheGameViewAndRegistersForPush() {
		// Echoes Robolectric log output to the console, so the tags checked below can be read when
		// a run fails.
		ShadowLog.stream = System.out;
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The launch intent comes from the test manifest's launcher entry, so the assertion below
		// fails if another activity takes that role.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// setup() runs the main looper, where the push registration is delivered.
		ShadowLog.LogItem token = ShadowLog.getLogsForTag("device_token").get(0);
		// \w+ allows letters, digits and underscore only; PushAgent.enable strips the dashes from
		// a random UUID, which leaves 32 hex characters.
		assertTrue(token.msg.matches("token = \\w+"));
		// Counts every line logged under the PushAgent tag during startup, so any added push call
		// that logs changes this number.
		assertEquals(2, ShadowLog.getLogsForTag("PushAgent").size());
	}
}
