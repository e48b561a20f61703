package com.jalmetra.lifepoints.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import rm.LocaleDelegate;
import rm.LocaleDelegateImpl;
import rm.LocaleHelper;

import vo.Intrinsics;

/**
 * Activity base that routes its base, configuration and application contexts through the locale
 * delegate and helper, and forwards create, pause and resume to the delegate.
 */
public class BaseComponentActivity extends ComponentActivity {
    public final LocaleDelegate delegate = new LocaleDelegateImpl();

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        Intrinsics.checkNotNullParameter(overrideConfiguration, "overrideConfiguration");
        Context context = super.createConfigurationContext(overrideConfiguration);
        LocaleHelper localeHelper = LocaleHelper.instance;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return localeHelper.wrapContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the delegate sees an already created activity.
        this.delegate.onCreate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.delegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.delegate.onResume(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        // The delegate wraps the context before super attaches it, so everything the activity
        // resolves from its base context goes through that wrapping.
        super.attachBaseContext(this.delegate.wrapBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        LocaleDelegate localeDelegate = this.delegate;
        Context applicationContext = super.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "super.getApplicationContext()");
        // Callers get the delegate's wrapping of the application context, not the raw one.
        return localeDelegate.wrapApplicationContext(applicationContext);
    }
}
