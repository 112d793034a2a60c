/*
 * Supplies a DeviceControlModel built from a RegisterModel. The model is fetched from
 * modelProvider, passed to RegisterModule.provideModel, and returned after a null check. get()
 * re-reads the provider every time, and the factory holds only the module and the provider.
 */
package com.jalrorel.di.module;

import app.contract.DeviceControlModel;
import com.jalrorel.mvp.model.RegisterModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RegisterProviderFactory implements Factory<DeviceControlModel> {
  private final RegisterModule module;

  /**
   * Provider of the model. It is called once per get(), not when the factory is constructed.
   */
  private final Provider<RegisterModel> modelProvider;

  public RegisterProviderFactory(RegisterModule module, Provider<RegisterModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public DeviceControlModel get() {
    return proxyProvide(module, modelProvider);
  }

  public static RegisterProviderFactory create(RegisterModule module,
      Provider<RegisterModel> modelProvider) {
    return new RegisterProviderFactory(module, modelProvider);
  }

  public static DeviceControlModel proxyProvide(RegisterModule instance,
      Provider<RegisterModel> valueProvider) {
    // The single provider read per request happens here, and proxyProvideModel then handles the
    // module call and the null check.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static DeviceControlModel proxyProvideModel(RegisterModule instance,
      RegisterModel model) {
    // The module is called for its effect only, and its return value is discarded.
    instance.provideModel(model);
    // Because this follows the module call, a null model still reaches provideModel before a
    // NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
