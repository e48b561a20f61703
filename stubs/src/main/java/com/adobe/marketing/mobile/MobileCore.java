// Stand-in for the Adobe Experience Platform Mobile SDK's MobileCore (not served from Maven Central here).
// Only the members the app calls; no marketing service is reached and nothing is recorded.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public final class MobileCore {
    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    /** Configures the SDK with an app id; the stand-in has no service to configure. */
    public static void configureWithAppID(String appId) {
        // Logs only when the level is DEBUG, so VERBOSE prints nothing here, although in the Adobe
        // SDK VERBOSE shows everything DEBUG does.
        if (logLevel == LoggingMode.DEBUG) Log.d("MobileCore", "configure (stand-in, no service)");
    }

    /** Registers the SDK start callback; the stand-in starts at once and hands on no event. */
    public static void start(AdobeCallback<Object> callback) {
        if (callback != null) callback.call(null);
    }

    /** Lifecycle start with optional context data; nothing is sent. */
    public static void lifecycleStart(Map<String, String> contextData) {
        if (logLevel == LoggingMode.DEBUG) Log.d("MobileCore", "lifecycle start (stand-in) for " + application);
    }
}
