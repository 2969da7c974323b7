/*
 * Drives Facebook login, logout and feed posts for native code, running network work on a
 * background Looper thread that Initialize starts and waits for. FacebookLogin stores the app id
 * and posts PerformLogin. PerformLogin reuses a token saved in the activity's preferences when
 * GetUser confirms it, and otherwise calls authorize; authorize's listener saves the new token and
 * reports through nativeFBCallback. The activity must forward onActivityResult here so that
 * authorizeCallback can complete authorize. The facebook, szID and prefs fields are shared between
 * the posted tasks and the listener callbacks.
 */
package com.jalnozo.devtech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class FBHelper
{
	private static FBHelper instance = null;
    private Activity activity = null;
    private volatile Handler handler = null;
    private Thread thread = null;
    private Facebook 	facebook 	= null;
    private String		szID 		= null;
    private SharedPreferences prefs;

	public static FBHelper getInstance() {
		if (instance == null) {
			instance = new FBHelper();
        }
        return instance;
    }

	public void Initialize(Activity activity)
	{
		this.activity	= activity;
        final CountDownLatch ready = new CountDownLatch(1);
        thread = new Thread(new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                Looper.prepare();

                // As in DLHelper, the handler exists only once the thread has started, and
                // Initialize waits for it.
                handler = new Handler();
                ready.countDown();
                Looper.loop();
            }
        });
        thread.setName("FBthread");
        thread.start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
	}

	public void Finalize()
	{

	}

	public void onResume()
	{
	    // Does nothing before PerformLogin has created the Facebook object, or after a failed
	    // login has set it back to null.
	    if (facebook != null)
	    {
	    	facebook.extendAccessTokenIfNeeded(activity, null);
        }
	}
	
	public void onPause()
	{
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (facebook != null)
		{
		    facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	public Boolean HasConnection()
	{
        ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();

        return ((activeNetwork != null) && (activeNetwork.isConnected()));
	}

	/**
	 * Requests the "me" graph object, and any response text containing "error" counts as failure
	 * without parsing. On success, the user's name goes to nativeFBCallback with result 0 and
	 * "OK". Any exception, including one from a null facebook, returns false with no callback.
	 */
	public Boolean GetUser()
	{
		Boolean		bRV	= false;

		try
		{
			String response = facebook.request("me");
			
			if (!response.contains("error"))
			{
				JSONObject	json	= Util.parseJson(response);
				
				nativeFBCallback(0, json.getString("name"), "OK");
				
				bRV	= true;
			}
	    } 
	    catch (JSONException e) 
	    {
	        // Lookup failed; bRV stays false.
	    }
	    catch (FacebookError e)
	    {
	    	// Lookup failed; bRV stays false.
	    }
	    catch (Exception e)
	    {
	    	// Lookup failed; bRV stays false.
	    }
		
		return bRV;
	}
	
	/**
	 * A stored expiry of 0, which is the default when nothing was saved, is not applied.
	 */
	public void PerformLogin()
	{
		if (facebook == null)
		{
		    facebook = new Facebook(szID);
		}
		
        prefs = activity.getPreferences(Context.MODE_PRIVATE);
        String access_token = prefs.getString("access_token", null);
        long expires        = prefs.getLong("access_expires", 0);
        if(access_token != null) 
        {
            facebook.setAccessToken(access_token);
        }
        if(expires != 0) 
        {
            facebook.setAccessExpires(expires);
        }
	    // A session that looks valid locally is also checked with a network request. If that check
	    // fails, authorize runs as if no token existed.
	    Boolean	bIsValid	= facebook.isSessionValid();
	    if (bIsValid)
	    {
	    	 bIsValid		= GetUser();
	    }
	    
	    if (bIsValid == false)
	    {
		    // authorize is called only when no working session was found; its listener runs later,
		    // after the login dialog or activity returns.
		    facebook.authorize(activity, new String[] {"publish_stream"}, 
			    		new DialogListener() { 
		    				@Override 
		    				public void onComplete(Bundle values) 
		    				{
		    			        SharedPreferences.Editor editor = prefs.edit();
		    			        editor.putString("access_token", facebook.getAccessToken());
		    			        editor.putLong("access_expires", facebook.getAccessExpires());
		    			        editor.commit();

		    			        // onComplete runs on the UI thread, so the user lookup goes to the
		    			        // network thread.
		    			        handler.post(new Runnable() { public void run() { GetUser(); } });
					        	System.gc();
		    				} 
		    				@Override 
		    				public void onFacebookError(FacebookError e) 
		    				{
					        	// Dropping facebook makes the next PerformLogin build a new
					        	// instance from szID.
					        	facebook	= null;
					        	nativeFBCallback(-2147483647, "", e.getLocalizedMessage());
					        	System.gc();
		    				} 
		    				@Override 
		    				public void onError(DialogError e) 
		    				{
					        	facebook	= null;
					        	nativeFBCallback(-2147483647, "", e.getLocalizedMessage());
					        	System.gc();
		    				} 
		    				@Override 
		    				public void onCancel() 
		    				{
					        	facebook	= null;
					        	nativeFBCallback(-2147483646, "", "Canceled");
					        	System.gc();
		    				}
		    			}
	    	);
	    }
	}
	
	/**
	 * szID is set before the post so that PerformLogin can use it. Without a connection, the login
	 * ends with no callback to native code.
	 */
	public void FacebookLogin(String szID)
	{
		
	    this.szID		= szID;
        this.handler.post(new Runnable() { 
        	public void run() 
        	{
        		if (HasConnection())
        		{
        			PerformLogin();
        		}
        	}});
	}

	public void FacebookLogout()
	{
        this.handler.post(new Runnable() { 
        	public void run() 
        	{
        		try
        		{
            		if (HasConnection())
            		{
            			if (facebook != null)
            			{
            				facebook.logout(activity);
            			}
            		}
        		    // The saved token and expiry are removed even without a connection, in which
        		    // case facebook.logout was skipped.
        		    prefs 				= activity.getPreferences(Context.MODE_PRIVATE);
        		    SharedPreferences.Editor editor = prefs.edit();
    			    editor.remove("access_token");
    			    editor.remove("access_expires");
    			    editor.commit();

        		} catch (MalformedURLException e)
        		{
					// If logout throws, the preference removal above is skipped.
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
        	}});
	}
	
	/**
	 * Posts to me/feed only when there is a connection, facebook exists and its session is valid.
	 * In any other case nothing is posted and native code gets no callback. Exceptions are printed
	 * and dropped.
	 */
	public void FacebookPost(final String szName, final String szCaption, final String szDescription, final String szLink, final String szPicture)
	{
        this.handler.post(new Runnable() { 
        	public void run() 
        	{
        		try
        		{
					if (HasConnection())
					{
						if (facebook != null)
						{
							if (facebook.isSessionValid())
							{
						        Bundle params = new Bundle();
        						
	        		        	params.putString("name", szName);
		        		        params.putString("caption", szCaption);
			        	        params.putString("description", szDescription);
				        	    params.putString("link", szLink);
					            params.putString("picture", szPicture);

					        	String response = facebook.request("me/feed", params, "POST");
					        	
					        	if (response.contains("error"))
					        	{
					        	}
							}
						}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
        	}
        });
	}
	

	/**
	 * Result codes used in this class: 0 with the user name on success, -2147483647 with the SDK
	 * message on an error, and -2147483646 on a cancel.
	 */
	private static native void nativeFBCallback(int iResult, String szName, String szMessage);
}
