/*
 * Defines the root Dagger component, a singleton graph holding the application context,
 * ApplicationModule's shared objects and Hilt's application-wide flags. It injects the application
 * through ApplicationInjector. Every other component descends from here: RetainedBuilderModule
 * gives the retained component's builder to the entry point Hilt queries, and the activity,
 * fragment and view-model components follow from that component.
 */
package com.jalmetra.lifepoints.di;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import javax.inject.Singleton;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Application-wide component, in the place of the one Hilt generates: Hilt_LifePointsApplication builds it
 * (DaggerAppComponent) and Hilt's ActivityRetainedComponentManager asks it for the retained component's builder.
 */
@Singleton
@Component(modules = {AppComponent.CoreModule.class, AppComponent.RetainedBuilderModule.class})
public interface AppComponent extends GeneratedComponent, appinjection.ApplicationInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    /** The application context (ApplicationContextModule) and Hilt's own application-wide bindings. */
    @Module(includes = {ApplicationContextModule.class, HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
            ApplicationModule.class})
    interface CoreModule {
    }

    @Module(subcomponents = AppActivityRetainedComponent.class)
    interface RetainedBuilderModule {
        /**
         * Maps Hilt's builder interface to AppActivityRetainedComponent.Builder; without it the
         * entry point cannot be satisfied.
         */
        @Binds
        ActivityRetainedComponentBuilder bind(AppActivityRetainedComponent.Builder builder);
    }
}
