/*
 * Cocos2d-x activity that wires up the game's platform helpers at startup. It hands itself to
 * TPlatformUtils and IAPHelper, starts Umeng analytics and push, and exposes the push agent
 * statically so TPlatformUtils can manage aliases. It also supplies a GL view that has a stencil
 * buffer.
 */
package com.dalnelia.jump.egame;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.sdk.iap.IAPHelper;
import com.dalnelia.tplatform.TPlatformUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.mobclickcpp.MobClickCppHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {	
    static {
        MobClickCppHelper.loadLibrary();
    }
    
    /**
     * Set in onCreate; the TPlatformUtils alias methods read it, so they need onCreate to have
     * run.
     */
    public static PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.i("Jump Java", "AppActivity onCreate");
		
		// Must come before nearly every TPlatformUtils call, because those calls dereference the
		// stored activity.
		TPlatformUtils.prepare(this);
		IAPHelper.getInstance().init(this);
	        
        MobClickCppHelper.init(this);
        
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        
        mPushAgent.enable(new IUmengRegisterCallback() {
        	@Override
        	public void onRegistered(String registrationId) {
        		Log.d("device_token", "token = " + registrationId);
        		
        		// Reports app start again once a device token exists, posted to a Handler rather
        		// than run inline.
        		new Handler().post(new Runnable() {
        			@Override
        			public void run() {
        				mPushAgent.onAppStart();
        			}
        		});
        	}
        });

	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() 
	{
		Log.i("Jump Java", "AppActivity onCreateView");
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create a stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}
}
