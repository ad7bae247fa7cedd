package com.rd.ayd;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
