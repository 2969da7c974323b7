package com.LANLAVO.MMVMF;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.jalnozo.devtech.DLHelper;
import com.jalnozo.devtech.NvEventQueueActivity;

public class MMVMF extends NvEventQueueActivity{

    static {
        // The native library is loaded once, when the class is first initialized, before any
        // activity callback runs.
        System.loadLibrary("MMVMF");
    }

    @Override public void onCreate(Bundle savedInstanceState){

        /*grab a TelephonyManager instance, get the station's name and parse it
         *to detect running on an emulator*/
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = tm.getNetworkOperatorName();

        // A network operator name of exactly "Android" is taken as running on an emulator; any
        // other name, or null, leaves Emu unchanged.
        if("Android".equals(carrierName))
            Emu = 1;

        PackageName = getPackageName();

        //Look up the version of the package and remember it so we know the name of the OBB
        try
        {
            PackageInfo pinfo = getPackageManager().getPackageInfo(PackageName,0);
            ObbVersion = pinfo.versionCode;
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }

        //Lets see if we can find a manifest file set value that is an override to the matching OBB file to use
        try
        {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // Activity meta-data "ObbVersion" overrides the versionCode. If there is no meta-data
            // the exception is swallowed and the versionCode stays; a missing key keeps it too.
            ObbVersion = ai.metaData.getInt("ObbVersion", ObbVersion);
        } catch (Exception e) {;}

        //Find the path to the APK file
        try
        {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(PackageName, 0);
            apkFilePath = appInfo.sourceDir;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // Without the APK path the activity cannot continue, so startup aborts here.
            throw new RuntimeException("Unable to locate assets, aborting!");
        }

        extStorage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        // With versionCode 12 this gives
        // "<extStorage>Android/obb/com.LANLAVO.MMVMF/main.12.com.LANLAVO.MMVMF.obb".
        expFilePath = extStorage + "Android/obb/" + PackageName + "/main." + Integer.toString(ObbVersion) + "." + PackageName + ".obb";
        localFiles = getFilesDir().getAbsolutePath() + "/";

        // All paths and versions are set before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override public void onResume(){
        super.onResume();
        DLHelper.getInstance().onResume();
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
    }

    @Override public void onPause(){
        super.onPause();
        DLHelper.getInstance().onPause();
    }

    @Override public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Only a switch to landscape reattaches view3d; portrait changes leave the content view as
        // it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            setContentView(view3d);
    }
}
