package com.braderio.app.tianwenjiaxiao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
