/*
 * Test helpers that launch MMVMF as a first start and wait for a helper's background jobs. Before
 * each launch the DLHelper and FBHelper singletons are cleared and the recorded native calls
 * emptied, so a test sees nothing left over from an earlier one.
 */
package com.jalnozo.devtech;

import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.LANLAVO.MMVMF.MMVMF;
import com.jalnozo.engine.ShadowDLHelper;
import com.jalnozo.engine.ShadowFBHelper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the host does, in a fresh process. */
final class Game
{
    static ActivityController<MMVMF> start() throws Exception
    {
        for (Class<?> helper : new Class<?>[] { DLHelper.class, FBHelper.class })
        {
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clearing the static instance field keeps a helper built in one test out of the next.
            instance.set(null, null);
        }
        ShadowDLHelper.calls.clear();
        ShadowFBHelper.calls.clear();
        return Robolectric.buildActivity(MMVMF.class).setup();
    }

    /** Returns once every job posted so far to the helper's thread has run. */
    static void drain(Object helper) throws Exception
    {
        Field field = helper.getClass().getDeclaredField("handler");
        field.setAccessible(true);
        // The latch goes onto the helper's own handler, whose looper runs messages in order, so it
        // opens only after earlier jobs; the 30-second limit fails the test instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) field.get(helper)).post(done::countDown);
        assertTrue("helper thread did not finish its jobs", done.await(30, TimeUnit.SECONDS));
    }
}
