/*
 * Defines the per-activity Dagger subcomponent that Hilt's activity code reaches through its
 * entry-point interfaces. It injects every listed activity, supplies the activity-level view-model
 * factory and hands out the builder of AppFragmentComponent. Its own builder is bound in
 * AppActivityRetainedComponent, so it is always created below that component and sees its
 * bindings, including the view-model key set.
 */
package com.jalmetra.lifepoints.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.internal.GeneratedComponent;

/**
 * One per activity (ActivityComponentManager): gives DefaultViewModelFactories its factory and the fragments their
 * component.
 */
@ActivityScoped
@Subcomponent(modules = AppActivityComponent.CoreModule.class)
public interface AppActivityComponent extends GeneratedComponent, ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, ActivityInjectors {

    /**
     * Extends Hilt's ActivityComponentBuilder, so Hilt can build this component without knowing
     * its concrete type.
     */
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }

    /** The activity's context and FragmentActivity, the view-model key set and the fragment component's builder. */
    @Module(includes = {HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class},
            subcomponents = AppFragmentComponent.class)
    interface CoreModule {
        // Without this binding, FragmentComponentBuilderEntryPoint has nothing to return and the
        // graph does not compile.
        @Binds
        FragmentComponentBuilder bind(AppFragmentComponent.Builder builder);
    }
}
