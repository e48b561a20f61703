/*
 * Supplies view model creation extras as a zero-argument function. A non-null result from the
 * optional producer wins; otherwise the hosting activity's default extras are used. The address
 * fragment passes a null producer, so there it resolves to the activity's extras.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.address;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies creation extras from the given producer, falling back to the hosting activity's defaults.
 */
public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    public final Function0 extrasProducer;

    public final Fragment fragment;

    public CreationExtrasProvider(final Function0 extrasProducer, final Fragment fragment) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        final Function0 producer = extrasProducer;
        // A null producer, or a producer that returns null, falls through to the activity defaults
        // below.
        if (producer != null && (creationExtras = (CreationExtras) producer.invoke()) != null) {
            return creationExtras;
        }
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        creationExtras = fragment.requireActivity().getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(creationExtras, "requireActivity().defaultViewModelCreationExtras");
        return creationExtras;
    }
}
