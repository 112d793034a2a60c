/*
 * Supplies a DeviceVoiceModel2 by obtaining a DeviceVoiceModel from the injected provider and
 * passing it to DeviceVoiceModule.provideModel. get() calls proxyProvide, which reads the
 * provider, and then proxyProvideModel, which calls the module and checks for null. No value is
 * held between calls.
 */
package com.jalrorel.di.module;

import app.contract.DeviceVoiceModel2;
import com.jalrorel.mvp.model.DeviceVoiceModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceVoiceProviderFactory implements Factory<DeviceVoiceModel2> {
  private final DeviceVoiceModule module;

  /**
   * Lazily supplies the model. Its scoping decides whether repeated get() calls yield one instance
   * or many.
   */
  private final Provider<DeviceVoiceModel> modelProvider;

  public DeviceVoiceProviderFactory(DeviceVoiceModule module,
      Provider<DeviceVoiceModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public DeviceVoiceModel2 get() {
    return proxyProvide(module, modelProvider);
  }

  public static DeviceVoiceProviderFactory create(DeviceVoiceModule module,
      Provider<DeviceVoiceModel> modelProvider) {
    return new DeviceVoiceProviderFactory(module, modelProvider);
  }

  public static DeviceVoiceModel2 proxyProvide(DeviceVoiceModule instance,
      Provider<DeviceVoiceModel> valueProvider) {
    // Reads the provider once, so each call to this method yields at most one new model.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static DeviceVoiceModel2 proxyProvideModel(DeviceVoiceModule instance,
      DeviceVoiceModel model) {
    // The module's return value is not kept. The caller receives the model argument itself.
    instance.provideModel(model);
    // The module sees the model before this null test, so a null model reaches provideModel and
    // then fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
