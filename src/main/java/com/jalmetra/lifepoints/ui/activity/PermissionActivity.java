/*
 * Short-lived screen that asks for a set of runtime permissions and reports the outcome through
 * the callback held by PermissionHelper. Callers launch it with start(), which puts the permission
 * array in the "PERMISSION" extra. onCreate reads the array back and reports denial when it is
 * missing or empty. It reports success at once if every permission is already held, and otherwise
 * shows the system request. Whichever way it ends, it calls onGranted or onDenied on the callback
 * if one is set and then finishes.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.jalmetra.lifepoints.R;

import androidx.core.content.ContextCompat;

import permissions.PermissionHelper;

import androidx.core.splashscreen.SplashScreen;

public class PermissionActivity extends Activity {
    // Returns PERMISSION_DENIED as soon as one permission is not granted, else PERMISSION_GRANTED.
    public final int checkPermissions(String[] permissions) {
        int result = PackageManager.PERMISSION_GRANTED;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                result = PackageManager.PERMISSION_DENIED;
                break;
            }
        }
        return result;
    }

    public static void start(Context context, String[] permissions) {
        // Null or empty input starts nothing, so no callback fires for that call.
        if (permissions != null && permissions.length != 0) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("PERMISSION", permissions);
            context.startActivity(intent);
        }
    }

    public final void requestPermissions(int result, String[] permissions) {
        if (result == PackageManager.PERMISSION_DENIED) {
            // Requests the whole array, including permissions already held; the answer arrives in
            // onRequestPermissionsResult, which does not check the request code 1001.
            ActivityCompat.requestPermissions(this, permissions, 1001);
        } else {
            onPermissionsGranted();
        }
    }

    public final boolean hasPermissions(String[] permissions) {
        return permissions != null && permissions.length != 0;
    }

    public final String[] getRequestedPermissions() {
        // Null when the intent has no extras or no "PERMISSION" array.
        return getIntent().getExtras() != null ? getIntent().getExtras().getStringArray("PERMISSION") : null;
    }

    public static boolean isPermissionFlowReady() {
        // Always true, so once installed the splash screen stays up until this activity finishes.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // installSplashScreen has to run before super.onCreate; below Android 12 (S) this step is
        // skipped and splashScreen stays null.
        SplashScreen splashScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? SplashScreen.installSplashScreen(this) : null;
        super.onCreate(savedInstanceState);
        if (splashScreen != null) {
            splashScreen.setKeepOnScreenCondition(() -> {
                return isPermissionFlowReady();
            });
        }
        setContentView(R.layout.activity_splash_screen);
        // FLAG_NOT_TOUCHABLE stops this window from receiving touch events while the request is in
        // progress.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String[] permissions = getRequestedPermissions();
        if (hasPermissions(permissions)) {
            requestPermissions(checkPermissions(permissions), permissions);
        } else {
            // A missing or empty permission array is reported as a denial.
            onPermissionsDenied();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array yields PERMISSION_GRANTED and is treated as granted.
        int result = checkGrantResults(grantResults);
        handlePermissionResult(result);
    }

    public final int checkGrantResults(int[] grantResults) {
        // Returns PERMISSION_DENIED at the first denied entry, otherwise PERMISSION_GRANTED.
        int result = PackageManager.PERMISSION_GRANTED;
        // Example with GRANTED 0 and DENIED -1: for {0, -1, 0}, index 0 advances, index 1 sets
        // result to -1 and breaks, so one denial fails the whole request.
        int length = grantResults.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            int grantResult = grantResults[i];
            if (grantResult != PackageManager.PERMISSION_DENIED) {
                i++;
            } else {
                result = grantResult;
                break;
            }
        }
        return result;
    }

    public final void handlePermissionResult(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted();
        } else {
            onPermissionsDenied();
        }
    }

    public final void onPermissionsGranted() {
        // With no callback registered the outcome is dropped, but the activity still finishes.
        if (PermissionHelper.getCallback() != null) {
            PermissionHelper.getCallback().onGranted();
        }
        finish();
    }

    public final void onPermissionsDenied() {
        if (PermissionHelper.getCallback() != null) {
            PermissionHelper.getCallback().onDenied();
        }
        finish();
    }
}
