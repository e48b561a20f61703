package com.jalmetra.lifepoints.features.profile.edit.presentation;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies creation extras: the producer's result when there is a producer and it returns
 * non-null, otherwise the activity's defaults. EditProfileActivity passes a null producer, so it
 * always gets the defaults.
 */
public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final Function0<CreationExtras> $extrasProducer;
    public final ComponentActivity $this_viewModels;

    public CreationExtrasProvider(Function0<CreationExtras> function0, ComponentActivity componentActivity) {
        super(0);
        this.$extrasProducer = function0;
        this.$this_viewModels = componentActivity;
    }

    @Override
    public final CreationExtras invoke() {
        Function0<CreationExtras> function0 = this.$extrasProducer;
        if (function0 != null) {
            CreationExtras invoke = function0.invoke();
            if (invoke != null) {
                return invoke;
            }
        }
        CreationExtras defaultViewModelCreationExtras = this.$this_viewModels.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");
        return defaultViewModelCreationExtras;
    }
}
