/*
 * Defines the subcomponent that sits between the application component and each activity.
 * AppComponent creates it, and both AppActivityComponent and AppViewModelComponent are created
 * from it. Because ViewModelsModule.Keys is installed here, the key set of Hilt-built view models
 * is visible to every activity and fragment below it. The saved-state module provides the
 * activity's SavedStateHandle to the components below.
 */
package com.jalmetra.lifepoints.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Lives as long as an activity across configuration changes; parent of the activity and view-model components.
 */
@ActivityRetainedScoped
@Subcomponent(modules = {AppActivityRetainedComponent.CoreModule.class, AppActivityRetainedComponent.ActivityBuilderModule.class})
public interface AppActivityRetainedComponent extends GeneratedComponent, ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    // Bound to Hilt's ActivityRetainedComponentBuilder in AppComponent.RetainedBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }

    /** The retained lifecycle, the activity's SavedStateHandle and the view-model component's builder. */
    @Module(includes = {HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            HiltWrapper_ActivitySavedStateHandleModule.class, ViewModelsModule.Keys.class}, subcomponents = AppViewModelComponent.class)
    interface CoreModule {
        // Lets HiltViewModelFactory start a fresh AppViewModelComponent for each view model it
        // creates.
        @Binds
        ViewModelComponentBuilder bind(AppViewModelComponent.Builder builder);
    }

    // Declares AppActivityComponent as a child and maps Hilt's builder interface onto its Builder,
    // which Hilt's activity code needs to create that component.
    @Module(subcomponents = AppActivityComponent.class)
    interface ActivityBuilderModule {
        @Binds
        ActivityComponentBuilder bind(AppActivityComponent.Builder builder);
    }
}
