/*
 * Robolectric tests for CrashHandler, the screen opened with a crash log URI as its intent data.
 * One test presses report and waits for the email intent while a progress dialog shows. The other
 * checks which broadcasts leave the app and that back closes the screen.
 */
package com.jalnozo.devtech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.LANLAVO.MMVMF.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest
{
    /**
     * The report must attach this same URI as its stream.
     */
    private final Uri crash = Uri.parse("content://com.LANLAVO.MMVMF.crash/last.txt");

    private CrashHandler show()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashHandler.class).setData(crash);
        return Robolectric.buildActivity(CrashHandler.class, intent).setup().get();
    }

    @Test
    public void reportSendsTheCrashToSupportAndCloses() throws Exception
    {
        // Fixed model and manufacturer let the subject line be compared in full.
        ShadowBuild.setModel("Model 7");
        ShadowBuild.setManufacturer("Maker");
        CrashHandler screen = show();
        assertEquals("MMVMF has stopped", screen.getTitle().toString());

        screen.findViewById(R.id.report).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The email intent does not come at once, so the test polls every 10 ms, idling the main
        // looper each time, for up to 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] { "support@example.com", "" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject holds name and version, then model, manufacturer, a third field and the
        // build fingerprint inside the parentheses.
        assertEquals("MMVMF 1.0 crash report (Model 7, Maker, original, " + Build.FINGERPRINT + ")",
                email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(crash, email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(screen.getString(R.string.crash_preamble), email.getStringExtra(Intent.EXTRA_TEXT));
        // Once the intent is sent, the progress dialog is gone and the screen is finishing.
        assertFalse(progress.isShowing());
        assertTrue(screen.isFinishing());

        // A fresh screen checks that the close button alone finishes it.
        CrashHandler again = show();
        again.findViewById(R.id.close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void sdkActionsStayInProcessAndBackPressCloses()
    {
        CrashHandler screen = show();
        // Each SDK action is sent both with and without a null permission, and none of them may
        // reach the application's broadcast list.
        for (String action : new String[] { "com.sysafen.INVOKE", "com.sysafen.HOSTAPP_INITIALIZE", "com.sysafen.HOSTAPP_PAUSE", "com.sysafen.HOSTAPP_RESUME" })
        {
            screen.sendBroadcast(new Intent(action));
            screen.sendBroadcast(new Intent(action), null);
        }
        screen.sendBroadcast(new Intent("com.LANLAVO.MMVMF.SCORE"));
        screen.sendBroadcast(new Intent("com.LANLAVO.MMVMF.LEVEL"), "com.LANLAVO.MMVMF.permission");

        List<String> sent = new ArrayList<String>();
        for (Intent intent : shadowOf(screen.getApplication()).getBroadcastIntents())
            sent.add(intent.getAction());
        // Only the app's own two actions are broadcast, in order, whether or not a permission is
        // given.
        assertEquals(List.of("com.LANLAVO.MMVMF.SCORE", "com.LANLAVO.MMVMF.LEVEL"), sent);

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
