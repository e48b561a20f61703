package com.jalmetra.lifepoints.ui.activity;

import android.view.LayoutInflater;

import com.jalmetra.lifepoints.databinding.SignUpResendEmailBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Inflates [SignUpResendEmailBinding]; passed to the superclass constructor of [SignUpResendEmail].
 */
public final class SignUpBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, SignUpResendEmailBinding> {
    public static final SignUpBindingInflater INSTANCE = new SignUpBindingInflater();

    public SignUpBindingInflater() {
        // The arity 1, the method name and the signature string describe the inflate method
        // wrapped in B. Keep them in step with SignUpResendEmailBinding.
        super(1, SignUpResendEmailBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/jalmetra/lifepoints/databinding/SignUpResendEmailBinding;", 0);
    }

    @Override
    public final SignUpResendEmailBinding invoke(LayoutInflater p0) {
        // This is the only place SignUpResendEmailBinding is inflated for SignUpResendEmail.
        return SignUpResendEmailBinding.inflate(p0);
    }
}
