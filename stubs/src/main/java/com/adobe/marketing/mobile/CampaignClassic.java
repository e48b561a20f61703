// Stand-in for the Adobe Campaign Classic extension (not served from Maven Central here).
// No campaign server is reached: device registration always answers false (not registered).
package com.adobe.marketing.mobile;

import java.util.Map;

public final class CampaignClassic {
    private CampaignClassic() {
    }

    /** Registers the extension with MobileCore. */
    public static void registerExtension() throws InvalidInitException {
        android.util.Log.d("CampaignClassic", "registered (stand-in)");
    }

    /** Tracks a notification click; nothing is sent. */
    public static void trackNotificationClick(Map<String, String> trackInfo) {
        android.util.Log.d("CampaignClassic", "notification click (stand-in, not sent)");
    }

    public static void registerDevice(String token, String userKey, Map<String, ?> additionalParams, AdobeCallback<Boolean> callback) {
        if (callback != null) callback.call(false);
    }
}
