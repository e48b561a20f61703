/*
 * Supplies the CreationExtras used when the activity's view model is first created. A caller-given
 * producer's result wins, and the activity's default extras are the fallback. The activity passes
 * a null producer, so in that case the defaults are always returned.
 */
package com.jalmetra.lifepoints.features.profile.edit.presentation;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final Function0<CreationExtras> extrasProducer;
    public final ComponentActivity activity;

    public CreationExtrasProvider(Function0<CreationExtras> extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        Function0<CreationExtras> producer = this.extrasProducer;
        // A null producer and a producer that returns null both fall through to the activity
        // defaults.
        if (producer != null) {
            CreationExtras extras = producer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        CreationExtras defaults = this.activity.getDefaultViewModelCreationExtras();
        // Throws if the activity hands back null extras, so callers never receive null.
        Intrinsics.checkNotNullExpressionValue(defaults, "this.defaultViewModelCreationExtras");
        return defaults;
    }
}
