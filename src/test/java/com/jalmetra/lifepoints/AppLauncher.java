/*
 * Boots the launcher activity against a StubServer, then walks each activity the app starts until
 * no new one follows, and dumps the last one. The main looper moves on only in the fixed slices
 * idled here, with the choreographer paused, and each wait also sleeps in real time.
 */
package com.jalmetra.lifepoints;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import com.jalmetra.lifepoints.core.network.ApiSettings;

import stubs.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric (its host here): resolves the manifest's LAUNCHER activity, starts it,
 * follows the screens it opens, prints the last one's view tree (ids, texts, hints) and saves a PNG of it to
 * target/screen.png. The app's base URL points at the stand-in server (stubs/server), started here.
 * Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The app talks to the stand-in server (stubs/server) on this machine.
        StubServer server = StubServer.start(0);
        // This is set before any activity is built, which is when the app first runs.
        ApiSettings.INSTANCE.setBaseUrl(server.baseUrl());
        android.app.Application context = RuntimeEnvironment.getApplication();
        // The user answers the first start's camera and microphone prompts with yes.
        org.robolectric.Shadows.shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A device always has its id (the login sends it); the host's settings start empty.
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // With no launcher entry this intent would be null, and getComponent would throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Frames run only as the clock moves on, so endless animations (spinners) can't keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start and resume and makes the window visible, so the decor view is
        // attached before the dump.
        Activity shown = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        System.out.println("Screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), "");
        // Follows the screens the app opens (the permission prompts, then where the start routes) until one stays.
        for (int step = 0; step < 8; step++) {
            Intent next = null;
            // Each hop waits up to 100 rounds of 50 ms looper time plus 50 ms of sleep, about five
            // seconds of each. The sleep gives work on other threads real time to post back.
            for (int wait = 0; wait < 100 && next == null; wait++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                // getNextStartedActivity removes the intent it returns, so each start is seen only
                // once.
                next = org.robolectric.Shadows.shadowOf(context).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            // No new intent, or one with no explicit component, ends the walk, and the last
            // activity built is the one reported.
            if (next == null || next.getComponent() == null) break;
            System.out.println("Started next: " + next.getComponent().getClassName());
            // Robolectric records starts without launching them, so the next activity is built by
            // hand from its intent.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        server.stop();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        print(root, "");
        File png = new File("target/screen.png");
        // Math.max(1, ...) keeps createBitmap from refusing a zero size when the root was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // an id that has no resource entry.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text is printed only when it is not empty, while an EditText's hint is printed
            // whenever it is not null, even when empty.
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            CharSequence hint = ((TextView) view).getHint();
            if (view instanceof EditText && hint != null) line.append(" hint=\"").append(hint).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
