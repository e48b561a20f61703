/*
 * Application start-up, run after Hilt injection. It starts push messaging, the maintenance gate
 * and analytics, and builds the user agent. It then fills static holders for the application
 * context, NuData, Firebase Analytics and a CloudWatch Logs client, and finally starts the Adobe
 * Mobile SDK. The static fields are read through Companion, whose getters throw until onCreate has
 * set them, so any reader must run after onCreate. A failed Adobe setup is only logged and does
 * not stop start-up.
 */
package com.jalmetra.lifepoints.ui.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.adobe.marketing.mobile.CampaignClassic;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.logs.AmazonCloudWatchLogsClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import utils.LoadingOverlay;

import nudata.NuDataSdk;

import system.GetSystemUseCase;

import javax.inject.Inject;

import stubs.push.PushTokenStandIn;

import helper.Analytics;

import core.AnalyticsProvider;
import core.AppConfig;
import core.PushMessaging;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LifePointsApplication extends Hilt_LifePointsApplication {
    /**
     * Holds the context from getApplicationContext rather than an activity, so it lives as long as
     * the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static FirebaseAnalytics firebaseAnalytics;
    public static AmazonCloudWatchLogsClient awsClient;
    public static NuDataSdk nuDataClient;
    /**
     * Built through the marker constructor, which only delegates to the no-argument one.
     */
    public static final Companion companion = new Companion(null);
    @Inject
    GetSystemUseCase getSystemUseCase;

    @Override
    public void onCreate() {
        // This call runs Hilt injection, so getSystemUseCase is filled before
        // MaintenanceGate.attach receives it.
        super.onCreate();
        PushMessaging.Companion pushMessaging = PushMessaging.Companion;
        pushMessaging.setTokenSource(new PushTokenStandIn(this));
        pushMessaging.initialize();
        appstatus.MaintenanceGate.INSTANCE.attach(getSystemUseCase, versionCode());
        AnalyticsProvider.Companion.getInstance().initialize(this);
        setUserAgent();
        Companion companion = LifePointsApplication.companion;
        // Must come before every companion.getContext() call below, since reading the context
        // earlier throws UninitializedPropertyAccessException.
        companion.setContext(getApplicationContext());
        NuDataSdk nuDataSdk = NuDataSdk.getInstance();
        // Throws at once if getInstance returned null, before the value reaches the setter.
        Intrinsics.checkNotNullExpressionValue(nuDataSdk, "getInstance()");
        companion.setNuDataClient(nuDataSdk);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(companion.getContext());
        Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(context)");
        companion.setFirebaseAnalytics(firebaseAnalytics);

        // The listener re-runs PushMessaging initialization through SdkInitAction.
        // Initialization is also called directly at the start of onCreate.
        pushMessaging.setListener(SdkInitAction.INSTANCE);

        // The CloudWatch Logs client takes its credentials from this Cognito provider, which
        // caches them for the given region.
        CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider = new CognitoCachingCredentialsProvider(companion.getContext(), "us-west-2:00000000-0000-0000-0000-000000000000", Regions.US_WEST_2);
        companion.setAwsClient(new AmazonCloudWatchLogsClient(cognitoCachingCredentialsProvider));

        // If any call in this block throws InvalidInitException, the rest of the block is skipped
        // and a single log entry is written, and onCreate still returns normally.
        try {
            MobileCore.setApplication(this);
            MobileCore.setLogLevel(LoggingMode.DEBUG);

            CampaignClassic.registerExtension();
            Lifecycle.registerExtension();

            MobileCore.start(LifePointsApplication::onAdobeEvent);

        } catch (InvalidInitException e){
            Analytics.log("Adobe SDK failed to initialize");
        }
    }

    /** The version code from the manifest, which the app-status gate compares with the lowest one served. */
    private int versionCode() {
        // If the package lookup fails, Integer.MAX_VALUE (2147483647) is handed to the gate
        // instead of an exception.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** The app's NuData session (Login and ResetPassword name it differently). */
    public static NuDataSdk getNuDataSdk() {
        return NuDataSdk.getInstance();
    }

    /**
     * Same result as getNuDataSdk. Both read the NuDataSdk singleton directly, not the
     * nuDataClient field, so neither goes through the uninitialized-property check.
     */
    public static NuDataSdk getNuDataManager() {
        return NuDataSdk.getInstance();
    }

    /**
     * Handed to MobileCore.start: once the SDK has started, it configures it with the app id. The argument is ignored.
     */
    public static final void onAdobeEvent(Object o) {
        MobileCore.configureWithAppID(LoadingOverlay.Companion.decode("DKfvB64wVIdGJPeRDIGEGh4J755maEWmhAZn8Z5XLH57ea9Z4wFste0RhOPR66q/rHScheU2NkyPQKvgbQtFd5FqtLZcSgZTnho="));
    }

    public final void setUserAgent() {
        // Joins the default WebView user agent, Build.MODEL and the ANDROID_ID with single spaces,
        // giving "<default agent> <model> <id>". A null id is appended as the text null.
        AppConfig.instance.setUserAgent(WebSettings.getDefaultUserAgent(this) + " " + Build.MODEL + " " + Settings.Secure.getString(getContentResolver(), "android_id"));
    }

    /**
     * Accessors for the static fields. Each getter throws UninitializedPropertyAccessException
     * while its field is null, so the return null after that call is never reached.
     */
    public static final class Companion{
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final AmazonCloudWatchLogsClient getAwsClient() {
            AmazonCloudWatchLogsClient amazonCloudWatchLogsClient = awsClient;
            if (amazonCloudWatchLogsClient != null) {
                return amazonCloudWatchLogsClient;
            }
            Intrinsics.throwUninitializedPropertyAccessException("awsClient");
            return null;
        }

        public final Context getContext() {
            Context context = LifePointsApplication.context;
            if (context != null) {
                return context;
            }
            Intrinsics.throwUninitializedPropertyAccessException("context");
            return null;
        }

        public final FirebaseAnalytics getFirebaseAnalytics() {
            FirebaseAnalytics firebaseAnalytics = LifePointsApplication.firebaseAnalytics;
            if (firebaseAnalytics != null) {
                return firebaseAnalytics;
            }
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            return null;
        }

        public final NuDataSdk getNuDataClient() {
            NuDataSdk nuDataSdk = LifePointsApplication.nuDataClient;
            if (nuDataSdk != null) {
                return nuDataSdk;
            }
            Intrinsics.throwUninitializedPropertyAccessException("nuDataClient");
            return null;
        }

        /**
         * Each setter rejects null through checkNotNullParameter, so a field that has been set
         * can't be cleared through the companion.
         */
        public final void setAwsClient(AmazonCloudWatchLogsClient amazonCloudWatchLogsClient) {
            Intrinsics.checkNotNullParameter(amazonCloudWatchLogsClient, "<set-?>");
            LifePointsApplication.awsClient = amazonCloudWatchLogsClient;
        }

        public final void setContext(Context context) {
            Intrinsics.checkNotNullParameter(context, "<set-?>");
            LifePointsApplication.context = context;
        }

        public final void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
            Intrinsics.checkNotNullParameter(firebaseAnalytics, "<set-?>");
            LifePointsApplication.firebaseAnalytics = firebaseAnalytics;
        }

        public final void setNuDataClient(NuDataSdk nuDataSdk) {
            Intrinsics.checkNotNullParameter(nuDataSdk, "<set-?>");
            LifePointsApplication.nuDataClient = nuDataSdk;
        }

        public Companion() {
        }
    }
}
