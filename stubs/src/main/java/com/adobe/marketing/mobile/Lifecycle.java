// Stand-in for the Adobe Lifecycle extension (not served from Maven Central here).
package com.adobe.marketing.mobile;

public final class Lifecycle {
    private Lifecycle() {
    }

    /** Registers the extension with MobileCore; the stand-in has nothing to register. */
    public static void registerExtension() throws InvalidInitException {
        android.util.Log.d("Lifecycle", "registered (stand-in)");
    }
}
