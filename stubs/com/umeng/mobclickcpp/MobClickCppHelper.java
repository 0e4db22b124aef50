// Stand-in for the analytics SDK's MobClickCppHelper: there is no native library or analytics
// service here, so both calls only log.
package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

public class MobClickCppHelper {
	public static void loadLibrary() {
		Log.i("MobClickCppHelper", "loadLibrary");
	}

	public static void init(Context context) {
		Log.i("MobClickCppHelper", "init " + context.getPackageName());
	}
}
