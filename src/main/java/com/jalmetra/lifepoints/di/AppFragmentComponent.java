/*
 * Defines the per-fragment subcomponent, created under AppActivityComponent, that injects every
 * listed fragment and supplies the fragment-level view-model factory. It sees all activity-level
 * bindings.
 */
package com.jalmetra.lifepoints.di;

import dagger.Subcomponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.internal.GeneratedComponent;

/** One per fragment (FragmentComponentManager): gives DefaultViewModelFactories the fragment's factory. */
@FragmentScoped
@Subcomponent
public interface AppFragmentComponent extends GeneratedComponent, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, FragmentInjectors {

    /**
     * Bound to Hilt's FragmentComponentBuilder in AppActivityComponent.CoreModule.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
}
