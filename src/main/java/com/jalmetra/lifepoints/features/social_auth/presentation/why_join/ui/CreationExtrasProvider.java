/*
 * Supplies the CreationExtras used when creating SendWhyJoinViewModel. It reads the same lazy
 * owner as the store and factory providers, so all three describe one owner.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.why_join.ui;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements kotlin.jvm.functions.Function0<CreationExtras> {
    public final kotlin.jvm.functions.Function0 extrasProducer;
    public final Lazy ownerDelegate;

    public CreationExtrasProvider(kotlin.jvm.functions.Function0 extrasProducer, Lazy ownerDelegate) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerDelegate = ownerDelegate;
    }

    /**
     * Lookup order: the explicit producer first, then the owner's default extras if it implements
     * HasDefaultViewModelProviderFactory, then CreationExtras.Empty.INSTANCE. The fragment passes a null producer, so
     * the first step is skipped. The result is never null.
     */
    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        kotlin.jvm.functions.Function0 producer = this.extrasProducer;
        if(producer == null || (extras = (CreationExtras)producer.invoke()) == null) {
            // Reading the lazy owner resolves it here on first access if the store or factory
            // provider has not already done so.
            ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerDelegate.getValue());
            // Needed because extras is unassigned when the producer is null; leaving it null lets
            // the Empty fallback apply if the owner offers no defaults.
            extras = null;
            // With the fragment as owner this test passes, since androidx Fragment implements
            // HasDefaultViewModelProviderFactory.
            HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory)owner) : null;
            if(factoryOwner != null) {
                extras = factoryOwner.getDefaultViewModelCreationExtras();
            }
        }
        if(extras == null) {
            extras = CreationExtras.Empty.INSTANCE;
        }
        return extras;
    }
}
