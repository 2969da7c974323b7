/*
 * Robolectric tests for FBHelper, which signs in through the Facebook client, posts to the feed
 * and logs out, reporting outcomes through nativeFBCallback. Results are read from
 * ShadowFBHelper.calls as result, name and message lists. The client keeps accounts in memory and
 * answers authorize with whatever a test arranged beforehand. Helper jobs run on its handler
 * thread, while authorize answers on the main looper, so login drains, idles, then drains again.
 * The token is kept in the activity's private preferences under access_token and access_expires.
 */
package com.jalnozo.devtech;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.LANLAVO.MMVMF.MMVMF;
import com.facebook.android.Facebook;
import com.jalnozo.engine.ShadowFBHelper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FBHelperTest
{
    private ActivityController<MMVMF> controller;
    private MMVMF game;
    private SharedPreferences prefs;
    /**
     * Registers an account whose token the client accepts as a session for the name Ann.
     */
    private final Facebook.Account ann = Facebook.addAccount("Ann");

    @Before
    public void startGame() throws Exception
    {
        controller = Game.start();
        game = controller.get();
        // The activity's private preferences, where the helper is expected to save the token and
        // its expiry.
        prefs = game.getPreferences(Context.MODE_PRIVATE);
    }

    private static void login(FBHelper helper) throws Exception
    {
        helper.FacebookLogin("app-id");
        // The first drain lets the login job post its outcome to the main looper; the second lets
        // the helper finish the work that outcome starts.
        Game.drain(helper);
        // The dialog's outcome comes on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        Game.drain(helper);
    }

    private static void login() throws Exception
    {
        login(FBHelper.getInstance());
    }

    private void goOffline()
    {
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static List<Object> told(int result, String name, String message)
    {
        return asList(result, name, message);
    }

    @Test
    public void loginReusesTheSavedToken() throws Exception
    {
        // An expiry of 0 counts as never expiring in isSessionValid, so the saved token alone is a
        // valid session.
        prefs.edit().putString("access_token", ann.token).putLong("access_expires", 0).commit();
        login();

        // A reached authorize would add a "Canceled" report.
        assertEquals(asList(told(0, "Ann", "OK")), ShadowFBHelper.calls);
    }

    @Test
    public void loginReportsEachAuthorizeOutcome() throws Exception
    {
        // Login right after Initialize, as the engine may ask at once.
        FBHelper started = new FBHelper();
        started.Initialize(game);
        login(started);
        // With nothing arranged, authorize cancels, reported with result -2147483646 and an empty
        // name.
        assertEquals(asList(told(-2147483646, "", "Canceled")), ShadowFBHelper.calls);

        ShadowFBHelper.calls.clear();
        Facebook.arrangeSignInFailure("Login denied");
        login();
        // An arranged failure passes its message through with result -2147483647.
        assertEquals(asList(told(-2147483647, "", "Login denied")), ShadowFBHelper.calls);

        ShadowFBHelper.calls.clear();
        Facebook.arrangeSignIn(ann);
        login();
        assertEquals(asList(told(0, "Ann", "OK")), ShadowFBHelper.calls);
        assertEquals(ann.token, prefs.getString("access_token", null));
        // A successful sign-in saves the token and an expiry later than now, since the client sets
        // it an hour ahead.
        assertTrue(prefs.getLong("access_expires", 0) > System.currentTimeMillis());
    }

    @Test
    public void loginOfflineTellsNothing() throws Exception
    {
        Facebook.arrangeSignIn(ann);
        // Offline, login reports nothing at all, not even a failure.
        goOffline();
        login();

        assertEquals(Collections.emptyList(), ShadowFBHelper.calls);
        // The arrangement is static and still unused, so it is cleared before it reaches another
        // test's authorize.
        Facebook.arrangeSignIn(null);
    }

    @Test
    public void postGoesToTheSignedInFeed() throws Exception
    {
        Facebook.arrangeSignIn(ann);
        login();
        // The five arguments map in order to the post's name, caption, description, link and
        // picture fields.
        FBHelper.getInstance().FacebookPost("Name", "Caption", "Description", "https://example.com/game", "https://example.com/icon.png");
        Game.drain(FBHelper.getInstance());

        assertEquals(1, ann.posts.size());
        Bundle post = ann.posts.get(0);
        assertEquals(asList("Name", "Caption", "Description", "https://example.com/game", "https://example.com/icon.png"),
                asList(post.getString("name"), post.getString("caption"), post.getString("description"), post.getString("link"), post.getString("picture")));
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheToken() throws Exception
    {
        Facebook.arrangeSignIn(ann);
        login();
        FBHelper.getInstance().FacebookLogout();
        // After logout the post must not reach the feed, and both saved keys must be gone.
        FBHelper.getInstance().FacebookPost("Name", "Caption", "Description", "link", "picture");
        Game.drain(FBHelper.getInstance());

        assertTrue(ann.posts.isEmpty());
        assertFalse(prefs.contains("access_token") || prefs.contains("access_expires"));

        // Logging out while offline must still remove a saved token and expiry.
        prefs.edit().putString("access_token", ann.token).putLong("access_expires", 1L).commit();
        goOffline();
        FBHelper.getInstance().FacebookLogout();
        Game.drain(FBHelper.getInstance());

        assertFalse(prefs.contains("access_token") || prefs.contains("access_expires"));
    }

    @Test
    public void activityHandsOnResumeAndResults() throws Exception
    {
        final int[] handedOn = new int[2];
        // The private facebook field is swapped by reflection for a client that counts token
        // extensions and records the request code it is handed.
        Field client = FBHelper.class.getDeclaredField("facebook");
        client.setAccessible(true);
        client.set(FBHelper.getInstance(), new Facebook("app-id") {
            @Override
            public boolean extendAccessTokenIfNeeded(Context context, Object serviceListener)
            {
                handedOn[0]++;
                return false;
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data)
            {
                handedOn[1] = requestCode;
            }
        });
        // Setup already resumed once with the old client, so one more pause and resume must extend
        // exactly once.
        controller.pause().resume();
        Intent request = new Intent("login");
        // The activity result must reach authorizeCallback with its request code unchanged.
        game.startActivityForResult(request, 32665);
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent());

        assertEquals(1, handedOn[0]);
        assertEquals(32665, handedOn[1]);
    }
}
