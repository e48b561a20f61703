/*
 * Supplies the application-level objects from static providers, most of them @Singleton, so each
 * is built once on first request and then shared. Two chains run through it. The one preferences
 * file feeds the three local data sources, and the one ApiClient feeds the three repositories,
 * which in turn feed the system and config-file use cases. Access token and language are passed as
 * functions, so they are read from AppConfig when used rather than fixed at construction.
 */
package com.jalmetra.lifepoints.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmetra.lifepoints.core.network.ApiClient;

import analytics.AnalyticsEventBuilder;
import config.GetConfigFileUseCase;
import core.AppConfig;
import datasource.CampaignAdsDataSource;
import lg.PanelConfigurationDataSource;
import repository.DrupalRepository;
import repository.OnePAccountRepository;
import repository.OnePBridgeRepository;
import system.GetSystemUseCase;
import usecase.PanelistLocalDataSource;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * The application-wide objects the view models and screens take: the API client (with the signed-in panelist's
 * access token from AppConfig), the repositories, the data sources kept in the app's SharedPreferences and the
 * use cases built on them.
 */
@Module
public final class ApplicationModule {
    /**
     * Never instantiated; Dagger calls the static methods directly.
     */
    private ApplicationModule() {
    }

    /** The application as the plain Context that use cases take. */
    @Provides
    static Context context(@ApplicationContext Context context) {
        // Rebinds the application context without a qualifier, so anything here asking for a plain
        // Context gets the application, never an activity.
        return context;
    }

    @Provides
    @Singleton
    static SharedPreferences preferences(@ApplicationContext Context context) {
        // A singleton, so the three data sources below share this one instance and see each
        // other's writes.
        return context.getSharedPreferences("lifepoints", Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    static ApiClient apiClient() {
        // The token is read whenever ApiClient calls this function, not when the client is built.
        return new ApiClient(() -> AppConfig.instance.getAccessToken());
    }

    @Provides
    @Singleton
    static PanelistLocalDataSource panelistLocalDataSource(SharedPreferences preferences) {
        return new PanelistLocalDataSource(preferences);
    }

    @Provides
    @Singleton
    static PanelConfigurationDataSource panelConfigurationDataSource(SharedPreferences preferences) {
        return new PanelConfigurationDataSource(preferences);
    }

    @Provides
    @Singleton
    static CampaignAdsDataSource campaignAdsDataSource(SharedPreferences preferences) {
        return new CampaignAdsDataSource(preferences);
    }

    @Provides
    @Singleton
    static OnePAccountRepository onePAccountRepository(ApiClient client, PanelistLocalDataSource localDataSource) {
        // All three repositories take their API from the same singleton client.
        return new OnePAccountRepository(client.getOnePApi(), localDataSource);
    }

    @Provides
    @Singleton
    static DrupalRepository drupalRepository(ApiClient client) {
        return new DrupalRepository(client.getDrupalApi());
    }

    @Provides
    @Singleton
    static OnePBridgeRepository onePBridgeRepository(ApiClient client) {
        return new OnePBridgeRepository(client.getOnePBridgeApi());
    }

    @Provides
    @Singleton
    static GetSystemUseCase getSystemUseCase(DrupalRepository repository) {
        return new GetSystemUseCase(repository);
    }

    @Provides
    @Singleton
    static GetConfigFileUseCase getConfigFileUseCase(DrupalRepository repository, PanelConfigurationDataSource dataSource) {
        // The language is likewise read from AppConfig each time the function is called.
        return new GetConfigFileUseCase(repository, dataSource, () -> AppConfig.instance.getLanguage());
    }

    /** Facebook sign-in, through the sign-in stand-in (stubs/src/main/java/signinstub). */
    @Provides
    @javax.inject.Named("facebook")
    static sociallogin.LoginManager facebookLoginManager() {
        // The Facebook and Google managers share one type, so consumers must ask with the matching
        // @Named value. Neither is scoped, so each injection gets a new manager.
        return new signinstub.StandInLoginManager(com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider.FACEBOOK);
    }

    /** Google sign-in, through the sign-in stand-in (stubs/src/main/java/signinstub). */
    @Provides
    @javax.inject.Named("google")
    static sociallogin.LoginManager googleLoginManager() {
        return new signinstub.StandInLoginManager(com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider.GOOGLE);
    }

    @Provides
    static AnalyticsEventBuilder analyticsEventBuilder() {
        // Unscoped, so every injection point gets its own builder.
        return new AnalyticsEventBuilder();
    }
}
