/*
 * Robolectric tests that launch the MMVMF activity and check the fields it fills before the shared
 * base setup runs: Emu from the telephony operator name, the package name, the expansion-file
 * version and the file paths. start sets the operator name before setup, and
 * obbVersionWithActivityMetaData registers activity meta-data before launching, so the launch
 * already sees both.
 */
package com.LANLAVO.MMVMF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MMVMFTest
{
    private static ActivityController<MMVMF> start(String operatorName)
    {
        ActivityController<MMVMF> controller = Robolectric.buildActivity(MMVMF.class);
        // The operator name has to be set on the shadow TelephonyManager before setup, because
        // setup drives create, start and resume, and the fields are checked right after.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName(operatorName);
        return controller.setup();
    }

    private static int obbVersionWithActivityMetaData(String key) throws Exception
    {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The activity's entry is fetched with GET_META_DATA, given a bundle holding 5 under the
        // key, and written back so the next launch reads it.
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MMVMF.class), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putInt(key, 5);
        shadowOf(pm).addOrUpdateActivity(info);
        return start("T-Mobile").get().ObbVersion;
    }

    @Test
    public void activityMetaDataOverridesTheObbVersionOnlyWithItsKey() throws Exception
    {
        // An unrelated key leaves the default version of 1; only the key ObbVersion replaces it
        // with 5.
        assertEquals(1, obbVersionWithActivityMetaData("com.example.other"));
        assertEquals(5, obbVersionWithActivityMetaData("ObbVersion"));
    }

    @Test
    public void startsTheGame()
    {
        ActivityController<MMVMF> controller = start("Android");
        MMVMF game = controller.get();

        assertSame(game.view3d, shadowOf(game).getContentView());
        assertEquals(1, game.Emu);
        assertEquals("com.LANLAVO.MMVMF", game.PackageName);
        assertEquals(1, game.ObbVersion);
        assertNotNull(game.apkFilePath);
        // The expansion path is built as external storage, then /Android/obb/, the package, then
        // main.<version>.<package>.obb, here with version 1.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/com.LANLAVO.MMVMF/main.1.com.LANLAVO.MMVMF.obb", game.expFilePath);
        assertEquals(game.getFilesDir().getAbsolutePath() + "/", game.localFiles);

        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A rotation must not recreate the activity: the same instance and the same surface stay
        // on screen.
        controller.configurationChange(landscape);
        assertSame(game, controller.get());
        assertSame(game.view3d, shadowOf(game).getContentView());

        // A carrier operator name gives Emu 0, against 1 for the name Android.
        assertEquals(0, start("T-Mobile").get().Emu);
    }
}
