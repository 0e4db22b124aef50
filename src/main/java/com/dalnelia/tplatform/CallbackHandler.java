/*
 * Hands a message's string payload to the native onJavaCallback on the Cocos2d-x GL thread, and
 * returns false before that posted call runs.
 */
package com.dalnelia.tplatform;

import android.os.Message;
import android.util.Log;

import javax.security.auth.callback.Callback;

import org.cocos2dx.plugin.PluginWrapper;

class CallbackHandler implements Callback
{
	public boolean handleMessage(final Message msg) 
	{
		PluginWrapper.runOnGLThread(new Runnable() 
		{ 
            @Override
            public void run() { 
            	Log.i("jump java", "onJavaCallback str = " + (String)msg.obj);
            	TPlatformUtils.onJavaCallback((String)msg.obj);
            }
        }); 
        
        
		return false;
	}
}
