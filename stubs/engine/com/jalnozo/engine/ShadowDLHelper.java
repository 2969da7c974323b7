/* Stand-in for the native game library libMMVMF (the C++ engine, not rebuilt here): takes the
 * calls that DLHelper makes to it and keeps them, in order, for a run or a test to read. */
package com.jalnozo.engine;

import com.jalnozo.devtech.DLHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DLHelper.class)
public class ShadowDLHelper
{
    /** The arguments of each call, in order. */
    public static final List<List<Object>> calls = new CopyOnWriteArrayList<List<Object>>();

    @Implementation
    protected static void nativeSetDLStatus(int idStatus, int bStatus, int iFileSize)
    {
        calls.add(Arrays.<Object>asList(idStatus, bStatus, iFileSize));
    }
}
