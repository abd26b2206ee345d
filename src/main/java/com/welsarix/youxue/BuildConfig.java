package com.welsarix.youxue;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
