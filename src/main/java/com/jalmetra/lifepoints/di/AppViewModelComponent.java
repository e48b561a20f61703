/*
 * Defines the subcomponent Hilt creates each time it builds a view model. It is the one place
 * where the @HiltViewModelMap providers of ViewModelsModule.Bindings are installed, so view-model
 * constructor dependencies are resolved here.
 */
package com.jalmetra.lifepoints.di;

import dagger.Subcomponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.internal.GeneratedComponent;

/**
 * One per view model that HiltViewModelFactory creates; its @HiltViewModelMap holds a provider for each view model
 * (keyed by class), built with what that view model's constructor takes.
 */
@ViewModelScoped
@Subcomponent(modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class, ViewModelsModule.Bindings.class})
public interface AppViewModelComponent extends GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    // Bound to Hilt's ViewModelComponentBuilder in AppActivityRetainedComponent.CoreModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
}
