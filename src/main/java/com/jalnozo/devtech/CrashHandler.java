/*
 * Shows a crash screen from which the user can email a crash report or close the screen. It also
 * forwards its lifecycle callbacks, back presses, activity results and broadcasts to a set of SDK
 * managers before the platform's own handling. The report button starts an AsyncTask with no
 * background work. Its onPostExecute calls EmailSupport on the UI thread, while a 3000 ms timer
 * cancels the task and dismisses the progress dialog if the task has not finished. EmailSupport
 * builds a send intent with the activity's intent data as attachment and a subject formatted from
 * app and device details, falling back to a chooser.
 */
package com.jalnozo.devtech;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.LANLAVO.MMVMF.R;
import com.sysafen.adView.AdViewManager;
import com.sysafen.sdk.FGLReceiver;
import com.sysafen.sdk.PostitialManager;
import com.sysafen.sdk.achievement.AchievementManager;
import com.sysafen.sdk.crosspromo.CrossPromoClient;
import com.sysafen.sdk.incentive.IncentiveManager;
import com.sysafen.sdk.multiplayer.MultiplayerManager;
import com.sysafen.sdk.showRewarded.RewardNetworkManager;
import com.sysafen.sdk.tools.Inject;
import com.sysafen.sdk.tools.InjectionMethod;
import com.sysafen.sdk.tools.InjectionUtils;
import com.sysafen.sdk.tools.InsertionLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class CrashHandler extends Activity
{
    /**
     * Actions equal to com.sysafen.INVOKE are delivered in-process instead of broadcast. The three
     * HOSTAPP lifecycle actions are dropped. Any other action is passed to the platform. A null
     * action would throw here.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void sendBroadcast(Intent intent, String receiverPermission)
    {
        // FGL intents are handled locally; host app lifecycle intents are swallowed
        if (intent.getAction().equals("com.sysafen.INVOKE"))
        {
            FGLReceiver.emulateReceive(this, intent);
        }
        else if (!intent.getAction().equals("com.sysafen.HOSTAPP_INITIALIZE")
                && !intent.getAction().equals("com.sysafen.HOSTAPP_PAUSE")
                && !intent.getAction().equals("com.sysafen.HOSTAPP_RESUME"))
        {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent, receiverPermission);
        }
    }

    /**
     * Inflates the crash layout and wires the report and close buttons. Then each SDK manager gets
     * its onCreate call. The managers run after setContentView, so the views already exist when
     * they are called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.crashtitle);
        setContentView(R.layout.crashhandler);

        Button reportButton = findViewById(R.id.report);
        Button closeButton = findViewById(R.id.close);

        reportButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The dialog cannot be cancelled by the user, so it stays up until onPostExecute
                // or the 3000 ms timer dismisses it.
                final ProgressDialog progress = new ProgressDialog(CrashHandler.this);
                progress.setMessage(getString(R.string.starting_email));
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();

                // The background step returns at once. The email is started from onPostExecute,
                // which runs on the UI thread where startActivity may be called.
                final AsyncTask task = new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
						return null;
                    }

                    @Override
                    protected void onCancelled()
                    {
          
                    }

                    @Override
                    protected void onPostExecute(Void result)
                    {
                    	// getIntent().getData() is the Uri this activity was started with and
                    	// becomes the email attachment. If the starting intent carried no data, a
                    	// null stream extra is passed on.
                    	boolean isSuccess = CrashHandler.this.EmailSupport(CrashHandler.this, getString(R.string.crash_preamble), getIntent().getData());
                        progress.dismiss();
                        // The screen closes only when an email activity or the chooser was
                        // started. Otherwise it stays open with both buttons, so the user can
                        // press report again.
                        if (isSuccess)
                            finish();
                    }
                }.execute();

                // After 3000 ms, a task that has not reached FINISHED is cancelled and its dialog
                // dismissed. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
                // no email is started in that case. If the task already finished, this runnable
                // does nothing.
                reportButton.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (task.getStatus() != AsyncTask.Status.FINISHED)
                        {
                            progress.dismiss();
                            task.cancel(true);
                        }
                    }
                }, 3000);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        

        FGLReceiver.onCreate(this);
        RewardNetworkManager.onCreateStatic(this);
        AchievementManager.onCreate(this);
        IncentiveManager.onCreate(this);
        MultiplayerManager.onCreate(this);
        CrossPromoClient.onCreate(this);
        AdViewManager.onCreate(this);
    }

    /**
     * Same routing as the two-argument overload above, for broadcasts sent without a receiver
     * permission.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void sendBroadcast(Intent intent)
    {
        // FGL intents are handled locally; host app lifecycle intents are swallowed
        if (intent.getAction().equals("com.sysafen.INVOKE"))
        {
            FGLReceiver.emulateReceive(this, intent);
        }
        else if (!intent.getAction().equals("com.sysafen.HOSTAPP_INITIALIZE")
                && !intent.getAction().equals("com.sysafen.HOSTAPP_PAUSE")
                && !intent.getAction().equals("com.sysafen.HOSTAPP_RESUME"))
        {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent);
        }
    }

    /**
     * Reads the stream to its end line by line and appends a newline after every line, including
     * the last. For example, input "1.2" with no newline returns "1.2" plus a newline, which
     * EmailSupport removes with trim().
     */
    String readAllOf(InputStream stream) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream), 1024);
        StringBuilder log = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null)
        {
            log.append(line);
            log.append("\n");
        }
        return log.toString();
    }

    /**
     * SDK managers are resumed before super.onResume. Besides the managers called in onCreate,
     * PostitialManager is called here too.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onResume() {
        FGLReceiver.onResume(this);
        AdViewManager.onResume(this);
        PostitialManager.onResume(this);
        RewardNetworkManager.onResumeStatic(this);
        AchievementManager.onResume(this);
        IncentiveManager.onResume(this);
        MultiplayerManager.onResume(this);
        CrossPromoClient.onResume(this);
        InjectionUtils.END_INJECTION();
        super.onResume();
    }

    /**
     * Builds an email intent for the support address and starts it with the given context. Returns
     * true when either the direct start or the chooser fallback starts without an exception, and
     * false otherwise. The result only tells that an activity was launched, not that mail was
     * sent.
     */
    boolean EmailSupport(Context c, String preamble, Uri attachment)
    {
        boolean emailed = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        String address = c.getString(R.string.support_email);
        String modVer = "";
        try
        {
            // Runs getprop for ro.modversion and reads its output. Any exception here is swallowed
            // and leaves modVer empty.
            Process versionTest = Runtime.getRuntime().exec(new String[] { "getprop", "ro.modversion" });
            modVer = readAllOf(versionTest.getInputStream()).trim();
            versionTest.destroy();
        }
        catch (Exception e)
        {
        }
        // An empty output or a failed lookup becomes the literal "original", so this subject field
        // is never empty.
        if (modVer.length() == 0)
            modVer = "original";

        intent.putExtra(Intent.EXTRA_EMAIL, new String [] { address, "" });
        // MessageFormat fills the crash_subject pattern's {0} to {5} with, in order: app name,
        // versionName from getVersion, Build.MODEL, Build.MANUFACTURER, modVer and
        // Build.FINGERPRINT.
        intent.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format(c.getString(R.string.crash_subject), c.getString(R.string.app_name),
                                                                   getVersion(c), Build.MODEL, Build.MANUFACTURER, modVer, Build.FINGERPRINT));
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        intent.putExtra(Intent.EXTRA_TEXT, preamble != null ? preamble : "");
        try
        {
            // startActivity throws ActivityNotFoundException when no app handles message/rfc822
            // sends. Only that exception triggers the chooser fallback; any other exception from
            // this first attempt propagates to the caller.
            c.startActivity(intent);
            emailed = true;
        }
        catch (ActivityNotFoundException e)
        {
            // Fall back to a chooser when no direct handler exists
            try
            {
                c.startActivity(Intent.createChooser(intent, null));
                emailed = true;
            }
            catch (Exception e2)
            {
                // A failed chooser start leaves emailed false. The trace is printed and nothing is
                // rethrown.
                e2.printStackTrace();
            }
        }
        return emailed;
    }

    /**
     * Managers are paused before super.onPause. CrossPromoClient gets no onPause call here,
     * although it is called in onResume.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onPause() {
        RewardNetworkManager.onPauseStatic(this);
        FGLReceiver.onPause(this);
        AchievementManager.onPause(this);
        IncentiveManager.onPause(this);
        MultiplayerManager.onPause(this);
        AdViewManager.onPause(this);
        PostitialManager.onPause(this);
        InjectionUtils.END_INJECTION();
        super.onPause();
    }

    /**
     * Returns the versionName of this app's own package. Any exception during the lookup yields
     * the unknown_version string instead.
     */
    static String getVersion(Context c)
    {
        String version;
        try
        {
            PackageInfo info = c.getPackageManager().getPackageInfo( c.getPackageName(), 0 );
            version = info.versionName;
        }
        catch (Exception e)
        {
            version = c.getString(R.string.unknown_version);
        }
        return version;
    }
    
    /**
     * Only five managers are released before super.onDestroy. RewardNetworkManager,
     * AchievementManager and PostitialManager get no onDestroy call from this class.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onDestroy()
    {
        FGLReceiver.onDestroy(this);
        IncentiveManager.onDestroy(this);
        MultiplayerManager.onDestroy(this);
        CrossPromoClient.onDestroy(this);
        AdViewManager.onDestroy(this);
        InjectionUtils.END_INJECTION();
        super.onDestroy();
    }
    
    /**
     * Four managers are started before super.onStart. onStop below stops the same four in the same
     * order.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStart()
    {
        FGLReceiver.onStart(this);
        AchievementManager.onStart(this);
        IncentiveManager.onStart(this);
        MultiplayerManager.onStart(this);
        InjectionUtils.END_INJECTION();
        super.onStart();
    }
    
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStop()
    {
        FGLReceiver.onStop(this);
        AchievementManager.onStop(this);
        IncentiveManager.onStop(this);
        MultiplayerManager.onStop(this);
        InjectionUtils.END_INJECTION();
        super.onStop();
    }
    
    /**
     * Passes the new configuration to two managers before super applies it. The platform calls
     * this only for configuration changes the manifest declares as handled by the activity.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void onConfigurationChanged(Configuration newConfig)
    {
        RewardNetworkManager.onConfigurationChangedStatic(this, newConfig);
        AchievementManager.onConfigurationChanged(this, newConfig);
        InjectionUtils.END_INJECTION();
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Only AchievementManager sees the new intent. super.onNewIntent does not replace getIntent(),
     * so the report handler's getData() still reads the intent that started the activity.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void onNewIntent(Intent intent)
    {
        AchievementManager.onNewIntent(this, intent);
        InjectionUtils.END_INJECTION();
        super.onNewIntent(intent);
    }
    
    /**
     * The managers are asked in order: FGLReceiver, RewardNetworkManager, then AchievementManager.
     * The first that returns true consumes the press, and the remaining managers, END_INJECTION
     * and super are skipped. Only when all three return false does the default back handling run,
     * which finishes the activity.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void onBackPressed()
    {
        if (FGLReceiver.onBackPressed(this)) {
            return;
        }
        else if (RewardNetworkManager.onBackPressedStatic(this)) {
            return;
        }
        else if (AchievementManager.onBackPressed(this)) {
            return;
        }
        InjectionUtils.END_INJECTION();
        super.onBackPressed();
    }
    
    /**
     * Every request code goes to all three managers and then to super. No manager's result can
     * keep the others from seeing the result.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        FGLReceiver.onActivityResult(this, requestCode, resultCode, data);
        RewardNetworkManager.onActivityResultStatic(this, requestCode, resultCode, data);
        AchievementManager.onActivityResult(this, requestCode, resultCode, data);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
