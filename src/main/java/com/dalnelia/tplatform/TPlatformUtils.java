/*
 * Static bridge that the native game calls for Android services: storage paths, version lookup,
 * sharing, placeholder ad boxes, URLs, notifications, in-app purchase, ratings, push aliases and
 * exit. prepare must run first, because nearly every method dereferences the stored activity;
 * AppActivity does this in onCreate. Most calls that touch the UI are wrapped in runOnUiThread, so
 * they return at once and act later on the main thread. A purchase goes through
 * requestIAPPurchase, which shows a progress dialog and calls IAPHelper.pay; IAPHelper later
 * dismisses the dialog and passes the result through onResponseToCpp to the native onJavaCallback.
 */
package com.dalnelia.tplatform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;

import com.sdk.iap.IAPHelper;
import com.dalnelia.jump.egame.AppActivity;
import com.dalnelia.jump.egame.R;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import java.io.File;
import java.util.Date;

import javax.security.auth.callback.Callback;

import m.framework.utils.Hashon;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

public class TPlatformUtils
{
	private static Hashon hashon;
	/**
	 * Lazily created by getInstance; every other member is static.
	 */
	private static TPlatformUtils s_TPlatformUtils = null;
	/**
	 * True once detection has run; sdcardAvailable then holds the cached result.
	 */
	private static boolean sdcardAvailabilityDetected;
    private static boolean sdcardAvailable;
    
	/**
	 * Set by prepare; later calls keep the first activity.
	 */
	private static Cocos2dxActivity m_mainActivity = null;

	/**
	 * Created by initAd on the UI thread and null until then, so the show methods need initAd to
	 * have run first.
	 */
	private static LinearLayout m_layoutAd_320_50 = null;
	private static LinearLayout m_layoutAd_300_250 = null;
	private static ImageButton m_btnClose = null;
	private static ProgressDialog mProgressDialog = null;

	public static String getExternalCachePath()
	{
		// Returns a path ending in a slash: the external cache when the SD card test passed,
		// otherwise the internal cache directory.
		return (isSDCardAvailable() ? m_mainActivity.getExternalCacheDir()
                .getAbsolutePath() + "/" : m_mainActivity.getCacheDir()
                .getAbsolutePath() + "/");
	}

	public static String getExternalPath()
	{
		return (isSDCardAvailable() ? m_mainActivity.getExternalFilesDir(null)
                .getAbsolutePath() + "/" : m_mainActivity.getFilesDir()
                .getAbsolutePath() + "/");	
	}

	public static String getProjectName()
	{
		return "电信三网融合";
	}
	
	public static String getAppVersionName() 
	{
		// Stays null if the package lookup throws, since the exception is swallowed.
		String versionName = null;
		
		try {
			String pkName = m_mainActivity.getPackageName();
			versionName = m_mainActivity.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			Log.d("jump", "getAppVersionName = " + versionName);
		} catch (Exception e) {
		}
		return versionName;
	}
	
	public static String getExternalStoragePath() 
	{
		String path;
		
		// With a writable card, the backup folder sits under external storage and is created if it
		// is absent; otherwise the internal files directory is used.
		if (isSDCardAvailable()) {
			path = Environment.getExternalStorageDirectory().toString()
					+ "/ice4game/"
					+ m_mainActivity.getApplicationInfo().packageName + "Bak/";
			File fle = new File(path);
			if (!fle.exists())
				fle.mkdirs();
		} else {
			path = m_mainActivity.getFilesDir().getAbsolutePath() + "/";
		}
		
		return path;
	}
	
	/**
	 * Detect the sdcard's availability.
	 * 
	 * @return The sdcard's availability.
	 */
	public static boolean isSDCardAvailable() {
		// Runs detection only on the first call; later calls return the cached value even if the
		// card state changes.
		if (!sdcardAvailabilityDetected) {
			sdcardAvailable = detectSDCardAvailability();
			sdcardAvailabilityDetected = true;
		}
		return sdcardAvailable;
	}

	/**
	 * check if can read write SDCard
	 */
	public static synchronized boolean detectSDCardAvailability() {
		boolean value = false;
		try {
			Date date = new Date();
			long times = date.getTime();
			// The name comes from the current time in milliseconds, so each probe uses a fresh
			// file name.
			String fileName = "/sdcard/" + times + ".test";
			File testFile = new File(fileName);
			// createNewFile returns true only when the file was created here; any exception leaves
			// value false.
			value = testFile.createNewFile();
			testFile.delete();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block also fills the cache, so calling this directly updates what
			// isSDCardAvailable returns.
			sdcardAvailabilityDetected = true;
			sdcardAvailable = value;
		}
		return value;
	}
	
	public static TPlatformUtils getInstance()
	{
		if (s_TPlatformUtils == null) {
			s_TPlatformUtils = new TPlatformUtils();
		}

		return s_TPlatformUtils;
	}

	public static void prepare(Cocos2dxActivity act)
	{
		// Only the first activity is kept, so a recreated activity does not replace it.
		if (m_mainActivity == null) {
			m_mainActivity = act;
		}		
	}

	public static void shareMsg(final String msg, final String imageUri) {
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Intent shareIntent = new Intent(Intent.ACTION_SEND);
            	// A non-empty imageUri sends the image as EXTRA_STREAM with the message also in
            	// sms_body; a null or empty one sends plain text.
            	if (imageUri != null && imageUri.length() > 0) {
	            	Uri uri = Uri.parse(imageUri);
	            	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	            	shareIntent.setType("image/*"); 
	            	shareIntent.putExtra("sms_body", msg);
            	} else {
            		shareIntent.setType("text/plain");
            	}
            	
            	shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            	m_mainActivity.startActivity(shareIntent);
            }
        });
	}
	
	public static void show_320_50_Ad(final boolean boolValue)
	{
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// true shows the banner; false removes it from the layout with GONE rather than
            	// hiding it in place.
            	if (boolValue) {
            		m_layoutAd_320_50.setVisibility(View.VISIBLE);
            	} else {
            		m_layoutAd_320_50.setVisibility(View.GONE);
            	}
            }
        });
	}
	
	public static void show_300_250_Ad(final boolean boolValue)
	{
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (boolValue) {
            		m_layoutAd_300_250.setVisibility(View.VISIBLE);
            	} else {
            		m_layoutAd_300_250.setVisibility(View.GONE);
            	}
            }
        });
	}
	
	/**
	 * Adds the two ad slots over the game view once, hidden until shown; the close button hides
	 * the 300x250 box. No ad network is wired in, so identify is not used.
	 */
	public static void initAd(final String identify)
	{
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Makes repeat calls no-ops once the boxes exist; the 320x50 field stands in for
            	// both boxes.
            	if (m_layoutAd_320_50 != null) {
            		return;
            	}
            	m_layoutAd_320_50 = addAdLayout(320, 50, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0xFFFFB300);
            	// Example: on a screen with density 2.0, addAdLayout sizes this box 600 by 500
            	// pixels.
            	m_layoutAd_300_250 = addAdLayout(300, 250, Gravity.CENTER, 0xFF6A1B9A);
            	// Right gravity pushes the close button, which is added next, to the box's right
            	// edge.
            	m_layoutAd_300_250.setGravity(Gravity.RIGHT);
            	m_btnClose = new ImageButton(m_mainActivity);
            	m_btnClose.setImageResource(R.drawable.icon_guanbi_2);
            	m_btnClose.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			m_layoutAd_300_250.setVisibility(View.GONE);
            		}
            	});
            	m_layoutAd_300_250.addView(m_btnClose);
            }
        });
	}
	
	private static LinearLayout addAdLayout(int widthDp, int heightDp, int gravity, int color)
	{
		// Converts dp to pixels by density and truncates; for example, 320 dp at density 1.5 gives
		// 480 px and 50 dp gives 75 px.
		float density = m_mainActivity.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(m_mainActivity);
		layout.setBackgroundColor(color);
		// Starts hidden; show_320_50_Ad or show_300_250_Ad reveals it.
		layout.setVisibility(View.GONE);
		// Adds the box as a new content layer over the GL view, placed by the given gravity.
		m_mainActivity.addContentView(layout, new FrameLayout.LayoutParams(
				(int)(widthDp * density), (int)(heightDp * density), gravity));
		return layout;
	}
	
	
	public static void openUrl(final String url) {
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Tries the stock browser first by pinning its component.
                it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                	m_mainActivity.startActivity(it);
                } catch (ActivityNotFoundException e) {
                	// Without the stock browser, any app that views the URL opens it; with none, nothing opens.
                	it.setComponent(null);
                	if (it.resolveActivity(m_mainActivity.getPackageManager()) != null) {
                		m_mainActivity.startActivity(it);
                	}
                }
            }
        });
	}
	
	public static void localNotification(final String msg, final int inteval) 
	{
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	NotificationManager nm = (NotificationManager)m_mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            	CharSequence title = m_mainActivity.getResources().getString(R.string.app_name);
            	// inteval is added as milliseconds to the current time only for the displayed
            	// timestamp, while notify posts at once; for example, 60000 stamps the
            	// notification one minute ahead.
            	long when = System.currentTimeMillis() + inteval;
            	Notification noti = new Notification.Builder(m_mainActivity)
            	    .setContentTitle(title)
            	    .setContentText(msg)
            	    .setSmallIcon(R.drawable.icon)
            	    .setWhen(when)
            	    .setDefaults(Notification.DEFAULT_SOUND)
            	    .build();
            	// The fixed id 1 makes each new notification replace the previous one.
            	nm.notify(1, noti);
            }
        });
	}
	
	
	private static void showProgressDialog() {
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created lazily and reused while it exists; dismissProgressDialog clears the
                // field, so the next show builds a new dialog.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(m_mainActivity);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setMessage("请稍候.....");
                }
                // Avoids a second show when purchase requests overlap.
                if (! mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }
	
	public static void dismissProgressDialog() {
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no dialog is showing, as after a repeated response.
                if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                	mProgressDialog.dismiss();
                	mProgressDialog = null;
                }
            }
        });
    }
	
	static private final Callback _cb = new CallbackHandler();
	
	public static void requestIAPPurchase(final String identifier, final String userInfo1, final String userInfo2)
	{

		m_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// userInfo1 and userInfo2 only reach this log; the purchase uses identifier alone.
				Log.i("IAP", "requestIAPPurchase identifier = "+ identifier + ", userInfo1 = " + userInfo1 + ", userInfo2 = " + userInfo2);
				// The dialog stays up until IAPHelper.buyRespondse dismisses it.
				showProgressDialog();
				// pay posts its own UI-thread task, so billing starts after this run returns.
				IAPHelper.getInstance().pay(identifier);
			}
		});
	}
	
	public static void onResponseToCpp(final String resp) {
    	m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Calls the native side on the UI thread, unlike CallbackHandler, which uses the
            	// GL thread.
            	TPlatformUtils.onJavaCallback(resp);
            }
        });
    }
	
	public static void gotoMoreGame() {
    	m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	try {
					// Any exception is swallowed and the call just ends.
					EgamePay.moreGame(m_mainActivity);
				} catch (Exception e) {
				}
            }
        });
    }
	
	
	public static void gotoRate(final String pkgName) {
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() { 	
            	try {
            		// A market URI opens whatever installed app handles it; if that throws, the
            		// catch shows a notice dialog with an empty title.
            		Uri uri = Uri.parse ("market://details?id=" + pkgName);
            		Intent intent = new Intent (Intent.ACTION_VIEW, uri);
            		m_mainActivity.startActivity (intent);
            		} 
            	catch (Exception e) {
            		m_mainActivity.showDialog("", "您没有安装手机助手，请检查设备！");
            } 
            }
        });
    }
	
	
	
	public static void addPushAlias(final String alias) {
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Reads the agent that AppActivity sets in onCreate; before that it is null, and
            	// the catch-all below absorbs the resulting exception.
            	PushAgent mPushAgent = AppActivity.mPushAgent;
    			try {
    				// Registers the alias under the type QQ; removeAlias passes the same type to
    				// undo it.
    				mPushAgent.addAlias(alias, "QQ");
    				
    			} catch (k.e e) {
    				e.printStackTrace();
    			}catch (JSONException e) {
    				e.printStackTrace();
    			}
    			catch (Exception e) 
    			{
    				e.printStackTrace();
    			}
    		}
        });
		
    }
    
	public static void removeAlias(final String alias) {
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        	    PushAgent mPushAgent = AppActivity.mPushAgent;
        	    try {
        		  mPushAgent.removeAlias(alias, "QQ");
        	    } catch (k.e e) {
        		   e.printStackTrace();
        	    }catch (JSONException e) {
        		   e.printStackTrace();
        	    }
        	    catch (Exception e) {
        		   e.printStackTrace();
        	     }
        	}
        });
	}
	
	private static void willExitGame() {
        // EgamePay.exit decides which listener method fires: exit finishes the activity and ends
        // the process with status 0, while cancel leaves the game running.
        EgamePay.exit(m_mainActivity, new EgameExitListener() {
            @Override
            public void exit() {
            	m_mainActivity.finish();
            	System.exit(0);
            }
			
            @Override
			public void cancel() {
			}
        });
    }
	
	public static void exitGame()
	{
		m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Log.i("Jump", "exitGame");
				// Runs on the UI thread because willExitGame itself does not switch threads.
				TPlatformUtils.willExitGame();            
			}
        });
	}
	
	/**
	 * Implemented in native code; receives each serialized response string, here from the UI
	 * thread and from CallbackHandler on the GL thread.
	 */
	native static void onJavaCallback(String resp);
}
