/*
 * Supplies a DeviceRemoteModel on each get() by pulling a CustomSettingsModel from the injected
 * Provider, passing it to CustomSettingsModule.provideModel and returning that same instance. The
 * assignment to DeviceRemoteModel compiles only because CustomSettingsModel implements or extends
 * it.
 */
package com.jalrorel.di.module;

import app.contract.DeviceRemoteModel;

import com.jalrorel.mvp.model.CustomSettingsModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomSettingsModelFactory implements Factory<DeviceRemoteModel> {

    private final CustomSettingsModule module;

    private final Provider<CustomSettingsModel> modelProvider;

    public CustomSettingsModelFactory(CustomSettingsModule module, Provider<CustomSettingsModel> modelProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
    }

    public static CustomSettingsModelFactory create(CustomSettingsModule module, Provider<CustomSettingsModel> modelProvider) {
        return new CustomSettingsModelFactory(module, modelProvider);
    }

    public static DeviceRemoteModel proxyProvide(CustomSettingsModule module, Provider<CustomSettingsModel> modelProvider) {
        return provide(module, modelProvider.get());
    }

    /**
     * Returns the model argument after the null check; a null from the provider still reaches
     * provideModel before NullPointerException is thrown.
     */
    public static DeviceRemoteModel provide(CustomSettingsModule module, CustomSettingsModel model) {
        module.provideModel(model);

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    /**
     * Each call asks modelProvider again and repeats the module call; this factory keeps nothing.
     */
    @Override
    public DeviceRemoteModel get() {
        return proxyProvide(this.module, this.modelProvider);
    }
}
