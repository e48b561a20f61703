/*
 * Runs a Dagger component tree under the real Hilt runtime on Robolectric, with the application
 * and activity base classes written out in the Hilt_* pattern. TestApp builds the singleton app
 * component lazily. The activity base gets its activity component from ActivityComponentManager,
 * which reaches it through the retained component's builder, and injects the activity once its
 * context is available. The activity then asks ViewModelProvider for GreetingViewModel, and the
 * wrapped default factory builds it from the Hilt view-model map. Greeter is singleton-scoped in
 * the app component, so the activity's field and the view model's constructor get the same
 * instance.
 */
package com.jalmetra.lifepoints.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The app's components under the real Hilt runtime: an activity on a Hilt_*-style base gets its field injected and
 * its view model from DefaultViewModelFactories, built with its constructor's dependency.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HiltComponentsTest.TestApp.class)
public class HiltComponentsTest {

    @Test
    public void activityGetsFieldsAndViewModelThroughHilt() {
        // setup() drives create, start, post-create, resume and visible, so both the injection and
        // the view-model lookup in onCreate have run before the asserts.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("Hello, member", activity.greeter.greet("member"));
        // Same instance, not just equal: this shows the view model was built by the Hilt factory
        // with the app component's Greeter.
        assertSame(activity.greeter, activity.viewModel.getGreeter());
    }

    /** Stands in for a screen's injector, as di.MainActivityComponent or injectors.Survey_GeneratedInjector. */
    public interface TestActivity_GeneratedInjector {
        void injectTestActivity(TestActivity activity);
    }

    /** The app's component tree; the activity component also implements the test screen's injector. */
    @Singleton
    @Component(modules = {AppComponent.CoreModule.class, TestModule.class})
    interface TestAppComponent extends AppComponent {
    }

    /**
     * The retained scope sits between the app and activity scopes, and its builder module makes
     * the activity component's builder reachable from it.
     */
    @ActivityRetainedScoped
    @Subcomponent(modules = {AppActivityRetainedComponent.CoreModule.class, TestActivityBuilderModule.class})
    interface TestRetainedComponent extends AppActivityRetainedComponent {
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    @ActivityScoped
    @Subcomponent(modules = AppActivityComponent.CoreModule.class)
    interface TestActivityComponent extends AppActivityComponent, TestActivity_GeneratedInjector {
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Declares the activity component as a child of whichever component installs this module, and
     * binds its builder to Hilt's ActivityComponentBuilder type so Hilt's managers can ask for it.
     */
    @Module(subcomponents = TestActivityComponent.class)
    interface TestActivityBuilderModule {
        @Binds
        ActivityComponentBuilder bind(TestActivityComponent.Builder builder);
    }

    /** The retained component's builder, and the view model as a screen's view model is registered. */
    @Module(subcomponents = TestRetainedComponent.class)
    interface TestModule {
        /**
         * Lets Hilt's activity manager get the retained component's builder by its Hilt type;
         * TestModule is on the app component, so the retained component becomes the app
         * component's child.
         */
        @Binds
        ActivityRetainedComponentBuilder bind(TestRetainedComponent.Builder builder);

        /**
         * The view model's entry in the map that DefaultViewModelFactories reads, keyed by its
         * class; Dagger builds it with the app component's Greeter.
         */
        @Binds
        @IntoMap
        @ClassKey(GreetingViewModel.class)
        @HiltViewModelMap
        ViewModel greetingViewModel(GreetingViewModel viewModel);

        /**
         * The key-set entry marks GreetingViewModel as a class Hilt's factory should build;
         * classes missing from it go to the default factory.
         */
        @Provides
        @IntoMap
        @ClassKey(GreetingViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean greetingViewModelKey() {
            return true;
        }
    }

    /** Written like Hilt_LifePointsApplication. */
    public static class TestApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * The lambda runs only when the manager first needs the component, so the app component is
         * built lazily, with this application as its context module.
         */
        final ApplicationComponentManager componentManager = new ApplicationComponentManager(
                () -> DaggerHiltComponentsTest_TestAppComponent.builder()
                        .applicationContextModule(new ApplicationContextModule(this)).build());

        @Override
        public Object generatedComponent() {
            return componentManager.generatedComponent();
        }
    }

    /** Written like the project's Hilt_* activity bases. */
    public abstract static class Hilt_TestActivity extends ComponentActivity implements GeneratedComponentManager<Object> {
        /**
         * Created on first use in generatedComponent; volatile so that a manager set on one thread
         * is visible on others.
         */
        private volatile ActivityComponentManager componentManager;
        /**
         * Keeps injection to once per instance if the context-available callback fires again.
         */
        private boolean injected;

        Hilt_TestActivity() {
            // ComponentActivity dispatches this listener inside its onCreate, before a subclass's
            // onCreate continues, so fields are injected by the time TestActivity's super.onCreate
            // returns.
            addOnContextAvailableListener(new OnContextAvailableListener() {
                @Override
                public void onContextAvailable(Context context) {
                    if (!injected) {
                        injected = true;
                        ((TestActivity_GeneratedInjector) generatedComponent()).injectTestActivity((TestActivity) UnsafeCasts.unsafeCast(Hilt_TestActivity.this));
                    }
                }
            });
        }

        @Override
        public final Object generatedComponent() {
            if (componentManager == null) {
                componentManager = new ActivityComponentManager(this);
            }
            return componentManager.generatedComponent();
        }

        @Override
        public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
            // Wraps the default factory so that ViewModelProvider(this) uses Hilt's factory;
            // GreetingViewModel has no no-argument constructor, so the plain factory alone could
            // not create it.
            return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
        }
    }

    public static class TestActivity extends Hilt_TestActivity {
        @Inject
        Greeter greeter;
        GreetingViewModel viewModel;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate, when the injection listener has already fired.
            viewModel = new ViewModelProvider(this).get(GreetingViewModel.class);
        }
    }
}
