package com.jalmetra.lifepoints.features.changeEmail.presentation.ui;

import android.view.LayoutInflater;

import com.jalmetra.lifepoints.databinding.ActivityChangeEmailBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless reference to ActivityChangeEmailBinding.inflate, passed to the base class to build the
 * binding. The single INSTANCE is shared.
 */
public final class ChangeEmailActivity$a extends Lambda<ActivityChangeEmailBinding> implements Function1<LayoutInflater, ActivityChangeEmailBinding> {
    public static final ChangeEmailActivity$a INSTANCE = new ChangeEmailActivity$a();

    public ChangeEmailActivity$a() {
        super(1);
    }

    @Override
    public final ActivityChangeEmailBinding invoke(LayoutInflater inflater) {
        return ActivityChangeEmailBinding.inflate(inflater);
    }
}
