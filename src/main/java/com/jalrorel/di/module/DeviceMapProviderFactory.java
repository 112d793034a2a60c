/*
 * Supplies a DeviceMapModel2 by taking a DeviceMapModel from the injected provider and passing it
 * through DeviceMapModule.provideModel. get() asks modelProvider for a value on each call, so
 * whether the same model is reused depends on how that provider is scoped.
 */
package com.jalrorel.di.module;

import app.contract.DeviceMapModel2;
import com.jalrorel.mvp.model.DeviceMapModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceMapProviderFactory implements Factory<DeviceMapModel2> {
  private final DeviceMapModule module;

  /**
   * Source of the model. It is read lazily inside proxyProvide rather than at construction.
   */
  private final Provider<DeviceMapModel> modelProvider;

  public DeviceMapProviderFactory(DeviceMapModule module, Provider<DeviceMapModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public DeviceMapModel2 get() {
    return proxyProvide(module, modelProvider);
  }

  public static DeviceMapProviderFactory create(DeviceMapModule module,
      Provider<DeviceMapModel> modelProvider) {
    return new DeviceMapProviderFactory(module, modelProvider);
  }

  public static DeviceMapModel2 proxyProvide(DeviceMapModule instance,
      Provider<DeviceMapModel> valueProvider) {
    // The provider is read exactly once per call, before the module sees the model.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static DeviceMapModel2 proxyProvideModel(DeviceMapModule instance,
      DeviceMapModel model) {
    // The return value of provideModel is not used. The object handed back is the model that was
    // passed in.
    instance.provideModel(model);
    // The null check runs after provideModel, so a null model still reaches the module before a
    // NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
