/*
 * Supplies a UserListModel built from a UserProfileModel. The model is read from modelProvider,
 * passed through UserProfileModule.provideModel and returned once checked for null. Control runs
 * get(), then proxyProvide, then proxyProvideModel, and the provider is queried again on every
 * request.
 */
package com.jalrorel.di.module;

import app.contract.UserListModel;
import com.jalrorel.mvp.model.UserProfileModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserProfileProviderFactory implements Factory<UserListModel> {
  private final UserProfileModule module;

  /**
   * Model source, left unresolved until a value is requested, so the provider's scope decides
   * whether instances are shared.
   */
  private final Provider<UserProfileModel> modelProvider;

  public UserProfileProviderFactory(UserProfileModule module, Provider<UserProfileModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public UserListModel get() {
    return proxyProvide(module, modelProvider);
  }

  public static UserProfileProviderFactory create(UserProfileModule module,
      Provider<UserProfileModel> modelProvider) {
    return new UserProfileProviderFactory(module, modelProvider);
  }

  public static UserListModel proxyProvide(UserProfileModule instance,
      Provider<UserProfileModel> valueProvider) {
    // The value read from the provider here is the exact object later returned.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static UserListModel proxyProvideModel(UserProfileModule instance,
      UserProfileModel model) {
    // The module receives the model, and what it returns is discarded.
    instance.provideModel(model);
    // Since the null test follows the module call, provideModel can be invoked with null before
    // the NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
