/*
 * Supplies a DeviceMapQueryModel by pulling a DeviceSweepModel from modelProvider and handing it
 * to ActivityModule.provideModel. Control runs get(), then proxyProvide, which reads the provider,
 * then proxyProvideModel, which involves the module and checks the result. A fresh provider read
 * happens on each get().
 */
package com.jalrorel.di.module;

import app.contract.DeviceMapQueryModel;
import com.jalrorel.mvp.model.DeviceSweepModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceSweepProviderFactory implements Factory<DeviceMapQueryModel> {
  private final ActivityModule module;

  /**
   * Provider of the concrete model. It is not called until get() or proxyProvide runs.
   */
  private final Provider<DeviceSweepModel> modelProvider;

  public DeviceSweepProviderFactory(ActivityModule module,
      Provider<DeviceSweepModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public DeviceMapQueryModel get() {
    return proxyProvide(module, modelProvider);
  }

  public static DeviceSweepProviderFactory create(ActivityModule module,
      Provider<DeviceSweepModel> modelProvider) {
    return new DeviceSweepProviderFactory(module, modelProvider);
  }

  public static DeviceMapQueryModel proxyProvide(ActivityModule instance,
      Provider<DeviceSweepModel> valueProvider) {
    // valueProvider.get() is called here, once, and its result is what the caller finally
    // receives.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static DeviceMapQueryModel proxyProvideModel(ActivityModule instance,
      DeviceSweepModel model) {
    // Whatever provideModel returns is discarded, and the method returns the same DeviceSweepModel
    // instance it was given.
    instance.provideModel(model);
    // Because this check comes after the module call, provideModel may be invoked with null before
    // the NullPointerException with this message is raised.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
