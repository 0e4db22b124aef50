// Stand-in for the cocos2d-x plugin framework's PluginWrapper: there is no GL thread here, so the
// task is posted to the main thread.
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	public static void runOnGLThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
