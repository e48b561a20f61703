/*
 * Base ComponentActivity that routes its context creation and lifecycle callbacks through a
 * LocaleHelper delegate. attachBaseContext and createConfigurationContext pass each new Context
 * through the library before it is used. onCreate, onResume and onPause forward to the delegate
 * after the superclass call, so subclasses get this behaviour just by extending it.
 */
package com.jalmetra.lifepoints.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegate;
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl;
import com.zeugmasolutions.localehelper.LocaleHelper;

import kotlin.jvm.internal.Intrinsics;

public class BaseComponentActivity extends ComponentActivity {
    /**
     * One delegate per activity instance, and every override below shares it, so its state carries
     * from attachBaseContext through the later lifecycle calls.
     */
    public final LocaleHelperActivityDelegate delegate = new LocaleHelperActivityDelegateImpl();

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        Intrinsics.checkNotNullParameter(overrideConfiguration, "overrideConfiguration");
        Context context = super.createConfigurationContext(overrideConfiguration);
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The configuration context goes through LocaleHelper.onAttach before it is returned,
        // instead of returning the plain superclass result.
        return LocaleHelper.INSTANCE.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegate.onCreate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.delegate.onPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.delegate.onResumed(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        super.attachBaseContext(this.delegate.attachBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        Context applicationContext = super.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "super.getApplicationContext()");
        return this.delegate.getApplicationContext(applicationContext);
    }
}
