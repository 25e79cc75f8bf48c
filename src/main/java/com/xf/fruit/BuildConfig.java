package com.xf.fruit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
