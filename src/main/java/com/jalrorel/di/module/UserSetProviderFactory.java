/*
 * Supplies a DeviceFileModel built from a UserSetModel. The model is obtained from modelProvider,
 * passed to UserSetModule.provideModel and then returned. Every get() performs one provider read
 * and one module call, and the factory caches nothing.
 */
package com.jalrorel.di.module;

import app.contract.DeviceFileModel;
import com.jalrorel.mvp.model.UserSetModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserSetProviderFactory implements Factory<DeviceFileModel> {
  private final UserSetModule module;

  /**
   * Read lazily per request. It is not touched when the factory is created.
   */
  private final Provider<UserSetModel> modelProvider;

  public UserSetProviderFactory(UserSetModule module, Provider<UserSetModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public DeviceFileModel get() {
    return proxyProvide(module, modelProvider);
  }

  public static UserSetProviderFactory create(UserSetModule module,
      Provider<UserSetModel> modelProvider) {
    return new UserSetProviderFactory(module, modelProvider);
  }

  public static DeviceFileModel proxyProvide(UserSetModule instance,
      Provider<UserSetModel> valueProvider) {
    // The single provider read for this request. proxyProvideModel then does the rest.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static DeviceFileModel proxyProvideModel(UserSetModule instance,
      UserSetModel model) {
    // The returned object is the model argument, not whatever provideModel gives back.
    instance.provideModel(model);
    // This check runs only after the module has been called, so a null model reaches provideModel
    // before a NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
