/*
 * Robolectric tests for DLHelper, which checks connectivity, downloads the expansion file and
 * reports free space. Each test starts the game through Game.start, which resets the helper
 * singletons and the recorded native calls. Results are read from ShadowDLHelper.calls, one list
 * of status id, flag and size per call to nativeSetDLStatus. Work runs on the helper's handler
 * thread, so every check first calls Game.drain.
 */
package com.jalnozo.devtech;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.LANLAVO.MMVMF.MMVMF;
import com.jalnozo.engine.ShadowDLHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DLHelperTest
{
    private MMVMF game;

    @Before
    public void startGame() throws Exception
    {
        game = Game.start().get();
    }

    @Test
    public void checkConnectionTellsTheEngine() throws Exception
    {
        // Asked right after Initialize, as the engine may ask at once.
        DLHelper started = new DLHelper();
        // A fresh instance asked straight after Initialize must already answer.
        started.Initialize(game, game.PackageName, game.ObbVersion);
        started.CheckConnection();
        Game.drain(started);
        // With no active network, the next check reports 0.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DLHelper.getInstance().CheckConnection();
        Game.drain(DLHelper.getInstance());

        // Each check reports once: 1 while connected, then 0 offline; the size slot stays 0.
        assertEquals(asList(asList(DLHelper.DLS_CONNECTION_STATUS, 1, 0), asList(DLHelper.DLS_CONNECTION_STATUS, 0, 0)), ShadowDLHelper.calls);
    }

    @Test
    public void downloadFileSavesTheExpansionFileAndReportsProgress() throws Exception
    {
        // Seeded random bytes, so the saved file can be compared byte for byte.
        byte[] obb = new byte[300 * 1024];
        new Random(7).nextBytes(obb);
        // Port 0 picks a free port, and the server answers only at the file's exact path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/main.1.com.LANLAVO.MMVMF.obb", exchange -> {
            exchange.sendResponseHeaders(200, obb.length);
            exchange.getResponseBody().write(obb);
            exchange.close();
        });
        server.start();
        try
        {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The destination's parent folders do not exist yet, so the download has to create
            // them.
            File dest = new File(game.getFilesDir(), "new/folder/main.obb");
            // The system property sets the base URL; the served path shows that
            // main.<version>.<package>.obb is appended to it.
            System.setProperty("DLHelper.baseURL", base + "/files/");
            DLHelper.getInstance().DownloadFile(dest.getPath());
            Game.drain(DLHelper.getInstance());

            assertArrayEquals(obb, Files.readAllBytes(dest.toPath()));
            List<List<Object>> calls = ShadowDLHelper.calls;
            // Expected order: the size first, then progress reports whose byte counts strictly
            // rise out of the full length and end at it, then finished with flag 1.
            assertEquals(asList(DLHelper.DLS_DOWNLOAD_SIZE, 0, obb.length), calls.get(0));
            int last = 0;
            for (List<Object> progress : calls.subList(1, calls.size() - 1))
            {
                assertEquals(DLHelper.DLS_DOWNLOAD_PROGRESS, progress.get(0));
                assertTrue((int) progress.get(1) > last);
                assertEquals(obb.length, progress.get(2));
                last = (int) progress.get(1);
            }
            assertEquals(obb.length, last);
            assertEquals(asList(DLHelper.DLS_DOWNLOAD_FINISHED, 1, 0), calls.get(calls.size() - 1));

            ShadowDLHelper.calls.clear();
            File missing = new File(game.getFilesDir(), "missing/main.obb");
            // Against a base the server does not serve, nothing is saved and the last report is
            // finished with flag 0.
            System.setProperty("DLHelper.baseURL", base + "/elsewhere/");
            DLHelper.getInstance().DownloadFile(missing.getPath());
            Game.drain(DLHelper.getInstance());

            assertFalse(missing.exists());
            assertEquals(asList(DLHelper.DLS_DOWNLOAD_FINISHED, 0, 0), calls.get(calls.size() - 1));
        }
        finally
        {
            // Cleared so the property does not carry into other tests.
            System.clearProperty("DLHelper.baseURL");
            server.stop(0);
        }
    }

    @Test
    public void getFreeSpaceGivesTheExternalStorageAvailableMiB()
    {
        // 1,000,000 blocks of 4 KiB: more bytes than an int holds.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);

        // 1,000,000 × 4096 = 4,096,000,000 bytes, past the int range; divided by 1,048,576 it
        // gives 3906 MiB. The path argument plays no part in the result.
        assertEquals(3906, DLHelper.getInstance().GetFreeSpace("ignored"));
    }
}
