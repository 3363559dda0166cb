package com.galvovo.student.im;

/**
 * Build settings. ENVIRONMENT false points the app at the test backend (NetPortConfig.BASE_NET).
 */
public final class BuildConfig {
    public static final boolean ENVIRONMENT = false;
}
