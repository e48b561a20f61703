/*
 * Supplies the CreationExtras for a lazily created ViewModel. An optional initializer is tried
 * first; if it is absent or returns null, the activity's default ViewModel creation extras are
 * returned instead, so the result is never null.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.login.ui;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasSupplier extends Lambda<CreationExtras> implements Function0<CreationExtras> {

    public final Function0 initializer;
    public final ComponentActivity activity;

    public CreationExtrasSupplier(Function0 initializer, ComponentActivity activity) {
        super(0);
        this.initializer = initializer;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras result;
        CreationExtras fromInitializer;
        Function0 producer = this.initializer;
        // A null initializer and a null result from it both fall through to the activity defaults
        // below; the login activity passes null here, so it always gets the defaults.
        if (producer != null) {
            fromInitializer = (CreationExtras) producer.invoke();
            if (fromInitializer != null) {
                result = fromInitializer;
                return result;
            }
        }

        result = this.activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(result, "this.defaultViewModelCreationExtras");
        return result;
    }
}
