package com.lordara.t20;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
