// Stand-in for the push SDK's PushAgent (the push service is not reachable here): enable delivers
// a new registration id on the main thread; aliases and starts are logged.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.proguard.k;

import java.util.UUID;

import org.json.JSONException;

public class PushAgent {
	private static PushAgent s_instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new PushAgent();
		}
		return s_instance;
	}

	public void onAppStart() {
		Log.i("PushAgent", "onAppStart");
	}

	public void enable(final IUmengRegisterCallback callback) {
		final String registrationId = UUID.randomUUID().toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(registrationId);
			}
		});
	}

	public boolean addAlias(String alias, String type) throws k.e, JSONException {
		Log.i("PushAgent", "addAlias " + type + ":" + alias);
		return true;
	}

	public boolean removeAlias(String alias, String type) throws k.e, JSONException {
		Log.i("PushAgent", "removeAlias " + type + ":" + alias);
		return true;
	}
}
