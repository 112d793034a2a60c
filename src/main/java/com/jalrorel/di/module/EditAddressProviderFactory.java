/*
 * Supplies a UserModel built from an EditAddressModel. The model is fetched from modelProvider and
 * passed to AddressModule.provideModel, and then that same model is returned. get() routes through
 * proxyProvide and proxyProvideModel and reads the provider on every call.
 */
package com.jalrorel.di.module;

import app.contract.UserModel;
import com.jalrorel.mvp.model.EditAddressModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditAddressProviderFactory implements Factory<UserModel> {
  private final AddressModule module;

  /**
   * Held unresolved, so the model is created or looked up only when a value is requested.
   */
  private final Provider<EditAddressModel> modelProvider;

  public EditAddressProviderFactory(AddressModule module, Provider<EditAddressModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public UserModel get() {
    return proxyProvide(module, modelProvider);
  }

  public static EditAddressProviderFactory create(AddressModule module,
      Provider<EditAddressModel> modelProvider) {
    return new EditAddressProviderFactory(module, modelProvider);
  }

  public static UserModel proxyProvide(AddressModule instance,
      Provider<EditAddressModel> valueProvider) {
    // The single provider read for this request happens here, before the module is involved.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static UserModel proxyProvideModel(AddressModule instance,
      EditAddressModel model) {
    // Only the side effect on the module matters here, because the result of provideModel is
    // ignored.
    instance.provideModel(model);
    // The null check follows the module call, so a null from the provider is first handed to
    // provideModel and then raises a NullPointerException with this message.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
