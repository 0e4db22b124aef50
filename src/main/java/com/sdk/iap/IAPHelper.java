/*
 * Maps the game's product IDs to the payment SDK's tool aliases, runs the purchase through
 * EgamePay, and reports the outcome back to native code. init must run first to store the activity
 * and initialise the SDK; pay then looks up the alias on the UI thread and starts billing. Each
 * SDK result shows a toast and goes through buyRespondse, which dismisses the progress dialog and
 * forwards a serialized map via TPlatformUtils.onResponseToCpp.
 */
package com.sdk.iap;

import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.dalnelia.tplatform.TPlatformUtils;

import java.util.HashMap;
import java.util.Map;

import m.framework.utils.Hashon;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IAPHelper {
	private static Cocos2dxActivity s_context = null;
	/**
	 * Parallel to s_IAP_ID_NEW: the ID at index i maps to the alias at the same index, so both
	 * arrays must keep s_IAP_ID_COUNT entries.
	 */
	public static String[] s_IAP_ID_ORI = {
		"com.zqb.jump.0.coin.0.99", "com.zqb.jump.1.coin.4.99", "com.zqb.jump.2.coin.8.99", "com.zqb.jump.3.gift",
		"com.zqb.jump.4.unlockall", "com.zqb.jump.5.skill", "com.zqb.jump.6.vip", "com.zqb.jump.7.album",
		"com.zqb.jump.8.double", "com.zqb.jump.9.starmoon", "com.zqb.jump.10.energy"
	};

	public static final String[] s_IAP_ID_NEW = {
		"TOOL2", "TOOL3", "WRONG", "TOOL1",
		"TOOL4", "TOOL5", "TOOL6", "TOOL7",
		"TOOL8", "TOOL9", "TOOL10"
	};
	public static final int s_IAP_ID_COUNT = 11;

	private static IAPHelper s_IAPHelper = null;
	
	private String parseIAPID(String iapID)
	{
		// Linear scan; for example, com.zqb.jump.3.gift is index 3 and yields TOOL1. An unmatched
		// ID returns null, and a null iapID throws.
		for (int i=0; i<s_IAP_ID_COUNT; ++i) {
			if (iapID.equals( s_IAP_ID_ORI[i] )) {
				return s_IAP_ID_NEW[i];
			}
		}
		return null;
	}
	
	public static void buyRespondse(int error_code) 
	{
		
		Log.d("iap", "IPayCallback action = "+ 102 +", error_code = " + error_code);
		
		java.util.HashMap<String, Object> reqLoc = new java.util.HashMap<String, Object>();
		// The native side receives action 102, with error_code 0 for success and 1 for failure or
		// cancel.
		reqLoc.put("action", 102);
		reqLoc.put("error_code", error_code);
		TPlatformUtils.dismissProgressDialog();
		Hashon hashon =new Hashon();
		//Create message object included final info
		String msg = hashon.fromHashMap(reqLoc);
		Log.d("iap", "buyRespondse msg = " + msg);
		// clean up
		System.gc();
		TPlatformUtils.onResponseToCpp(msg);
		Log.d("iap", "buyRespondse end");
	}
	
	//Use singleton pattern to create helper instance
	public static IAPHelper getInstance()
	{
		if (s_IAPHelper == null) {
			s_IAPHelper = new IAPHelper();
		}

		return s_IAPHelper;
	}

	public void init(final Cocos2dxActivity context) 
	{
		// Stored statically, so pay and the listener toasts use the last activity passed here.
		s_context = context;
		EgamePay.init(s_context);
	}

	public void pay(final String identifier)
	{
			s_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String newId = parseIAPID(identifier);
						Log.i("IAP", "doBilling id = " + newId + ", identifier = " + identifier);
						HashMap<String, String> payParams = new HashMap<String, String>();
						// An unknown identifier puts a null alias here.
						payParams.put("toolsAlias", newId);
					
						pay2(payParams);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			
	}

	private void pay2(HashMap<String, String> payParams) {
		EgamePay.pay(s_context, payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {

				Toast.makeText(s_context, "付费成功", Toast.LENGTH_SHORT).show();
				IAPHelper.buyRespondse(0);
				Log.d("iap", "buyRespondse 0");
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {

				Toast.makeText(s_context, "付费失败", Toast.LENGTH_SHORT).show();
				IAPHelper.buyRespondse(1);
				Log.d("iap", "buyRespondse 1");
			}

			@Override
			public void payCancel(Map<String, String> params) {

				Toast.makeText(s_context, "付费取消", Toast.LENGTH_SHORT).show();
				IAPHelper.buyRespondse(1);
				Log.d("iap", "buyRespondse 1");
			}
		});
	}
}
