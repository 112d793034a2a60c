/*
 * Supplies a DeviceManageModel on each get() by pulling a DeviceManagerModel from the injected
 * Provider, handing it to DeviceManagerModule.provideModel and returning that same instance. This
 * compiles only because DeviceManagerModel is a DeviceManageModel.
 */
package com.jalrorel.di.module;

import app.contract.DeviceManageModel;

import com.jalrorel.mvp.model.DeviceManagerModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceManagerModelFactory implements Factory<DeviceManageModel> {

    private final DeviceManagerModule module;

    private final Provider<DeviceManagerModel> modelProvider;

    public DeviceManagerModelFactory(DeviceManagerModule module, Provider<DeviceManagerModel> modelProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
    }

    public static DeviceManagerModelFactory create(DeviceManagerModule module, Provider<DeviceManagerModel> modelProvider) {
        return new DeviceManagerModelFactory(module, modelProvider);
    }

    public static DeviceManageModel proxyProvide(DeviceManagerModule module, Provider<DeviceManagerModel> modelProvider) {
        return provide(module, modelProvider.get());
    }

    /**
     * Returns the argument once it passes the null check; a null model is passed to provideModel
     * before the check throws NullPointerException.
     */
    public static DeviceManageModel provide(DeviceManagerModule module, DeviceManagerModel model) {
        module.provideModel(model);

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    /**
     * Nothing is cached; each call goes back to modelProvider and the module.
     */
    @Override
    public DeviceManageModel get() {
        return proxyProvide(this.module, this.modelProvider);
    }
}
