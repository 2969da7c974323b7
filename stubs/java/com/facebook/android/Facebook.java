/* Stand-in for the legacy com.facebook.android client, a sign-in service that is not rebuilt here. */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers Graph API requests from accounts kept in memory. No login dialog can show here, so
 * authorize signs nobody in unless a test's own call has arranged the next outcome.
 */
public class Facebook
{
    public interface DialogListener
    {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    /** An account known to this stand-in, with its token and the posts made to its feed. */
    public static class Account
    {
        public final String id;
        public final String name;
        public final String token = UUID.randomUUID().toString();
        public final List<Bundle> posts = new ArrayList<Bundle>();

        Account(String id, String name)
        {
            this.id = id;
            this.name = name;
        }
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private static Account nextSignIn;
    private static String nextFailure;

    private String accessToken;
    private long accessExpires;

    /**
     * The appId is ignored here; the real client throws IllegalArgumentException when it is null.
     */
    public Facebook(String appId) {}

    public static Account addAccount(String name)
    {
        Account account = new Account(Integer.toString(accounts.size() + 1), name);
        accounts.put(account.token, account);
        return account;
    }

    /** The next authorize signs this account in. */
    public static void arrangeSignIn(Account account)
    {
        nextSignIn = account;
    }

    /** The next authorize fails with this message. */
    public static void arrangeSignInFailure(String message)
    {
        nextFailure = message;
    }

    public void setAccessToken(String token) { accessToken = token; }
    public String getAccessToken() { return accessToken; }
    public void setAccessExpires(long time) { accessExpires = time; }
    public long getAccessExpires() { return accessExpires; }

    public boolean isSessionValid()
    {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** The outcome reaches the listener on the main thread, as the login activity's result does. */
    public void authorize(Activity activity, String[] permissions, final DialogListener listener)
    {
        final Account account = nextSignIn;
        final String failure = nextFailure;
        nextSignIn = null;
        nextFailure = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run()
            {
                if (account != null)
                {
                    accessToken = account.token;
                    accessExpires = System.currentTimeMillis() + 3600 * 1000L;
                    Bundle values = new Bundle();
                    values.putString("access_token", accessToken);
                    listener.onComplete(values);
                }
                else if (failure != null)
                    listener.onFacebookError(new FacebookError(failure));
                else
                    listener.onCancel();
            }
        });
    }

    /** Needs the login activity, which does not exist here. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {}

    /** Needs the login service, which does not exist here; serviceListener is not called. */
    public boolean extendAccessTokenIfNeeded(Context context, Object serviceListener)
    {
        return false;
    }

    public void logout(Context context) throws MalformedURLException, IOException
    {
        // Only the token is cleared here. The real client also clears cookies and asks the server
        // to end the session.
        accessToken = null;
        accessExpires = 0;
    }

    public String request(String graphPath) throws JSONException
    {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle params, String httpMethod) throws JSONException
    {
        // A Graph request goes over the network, which Android refuses on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new NetworkOnMainThreadException();
        Account account = (isSessionValid()) ? accounts.get(accessToken) : null;
        if (account == null)
            return error("OAuthException", "Invalid OAuth access token.");
        if (graphPath.equals("me") && httpMethod.equals("GET"))
            return new JSONObject().put("id", account.id).put("name", account.name).toString();
        if (graphPath.equals("me/feed") && httpMethod.equals("POST"))
        {
            account.posts.add(new Bundle(params));
            return new JSONObject().put("id", account.id + "_" + account.posts.size()).toString();
        }
        return error("GraphMethodException", "Unsupported request: " + httpMethod + " " + graphPath);
    }

    private static String error(String type, String message) throws JSONException
    {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
    }
}
