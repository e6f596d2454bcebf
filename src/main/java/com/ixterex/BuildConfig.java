package com.ixterex;

public final class BuildConfig {
    /** The backend; the system property ixterex.apiBaseUrl points it elsewhere (tests, the start command). */
    public static final String API_BASE_URL = System.getProperty("ixterex.apiBaseUrl", "https://backend.example");
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixterex";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.5";
    public static final int VERSION_CODE = 6;
}
