package com.jalmetra.lifepoints.ui.activity;

import androidx.activity.ComponentActivity;

import r4.a_2;

import vo.q_2;

/**
 * Returns the extras of the given producer, or the activity's default creation extras when there
 * is no producer or it returns null.
 */
public final class CreationExtrasProvider extends q_2<a_2> implements uo.a_2<a_2> {
    public final uo.a_2 extrasProducer;
    public final ComponentActivity activity;

    public CreationExtrasProvider(uo.a_2 extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }

    @Override
    public final a_2 q() {
        a_2 extras;
        uo.a_2 producer = this.extrasProducer;
        // A null producer and a producer that returns null both fall back to the activity
        // defaults. RegistrationResendEmailSuccess passes null, so it always gets the defaults.
        return (producer == null || (extras = (a_2) producer.q()) == null) ? this.activity.getDefaultViewModelCreationExtras() : extras;
    }
}
