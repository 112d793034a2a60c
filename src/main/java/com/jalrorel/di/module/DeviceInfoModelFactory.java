/*
 * Supplies a DeviceBindModel on each get(): a DeviceInfoModel comes from the injected Provider,
 * DeviceInfoModule.provideModel receives it, and the same object is returned after a null check.
 * The return type works because DeviceInfoModel is a DeviceBindModel.
 */
package com.jalrorel.di.module;

import app.contract.DeviceBindModel;

import com.jalrorel.mvp.model.DeviceInfoModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceInfoModelFactory implements Factory<DeviceBindModel> {

    private final DeviceInfoModule module;

    private final Provider<DeviceInfoModel> modelProvider;

    public DeviceInfoModelFactory(DeviceInfoModule module, Provider<DeviceInfoModel> modelProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
    }

    public static DeviceInfoModelFactory create(DeviceInfoModule module, Provider<DeviceInfoModel> modelProvider) {
        return new DeviceInfoModelFactory(module, modelProvider);
    }

    public static DeviceBindModel proxyProvide(DeviceInfoModule module, Provider<DeviceInfoModel> modelProvider) {
        return provide(module, modelProvider.get());
    }

    /**
     * Passes the model to the module first and checks it for null afterwards, so a null from the
     * provider reaches provideModel before NullPointerException is thrown.
     */
    public static DeviceBindModel provide(DeviceInfoModule module, DeviceInfoModel model) {
        module.provideModel(model);

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public DeviceBindModel get() {
        return proxyProvide(this.module, this.modelProvider);
    }
}
