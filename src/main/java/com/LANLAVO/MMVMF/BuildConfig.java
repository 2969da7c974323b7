package com.LANLAVO.MMVMF;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
