package com.velritec.unity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
