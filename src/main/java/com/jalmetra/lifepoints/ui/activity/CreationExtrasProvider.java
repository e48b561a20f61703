package com.jalmetra.lifepoints.ui.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Lambda;

/**
 * Returns the extras of the given producer, or the activity's default creation extras when there
 * is no producer or it returns null.
 */
public final class CreationExtrasProvider extends Lambda<CreationExtras> implements kotlin.jvm.functions.Function0<CreationExtras> {
    public final kotlin.jvm.functions.Function0 extrasProducer;
    public final ComponentActivity activity;

    public CreationExtrasProvider(kotlin.jvm.functions.Function0 extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        kotlin.jvm.functions.Function0 producer = this.extrasProducer;
        // A null producer and a producer that returns null both fall back to the activity
        // defaults. RegistrationResendEmailSuccess passes null, so it always gets the defaults.
        return (producer == null || (extras = (CreationExtras) producer.invoke()) == null) ? this.activity.getDefaultViewModelCreationExtras() : extras;
    }
}
