/*
 * Supplies a UserView by calling provideView on the held AddressModule. get() routes through
 * provide to proxyProvide, with one module call per request and nothing remembered between
 * requests.
 */
package com.jalrorel.di.module;

import app.contract.UserView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageProviderFactory implements Factory<UserView> {
  private final AddressModule module;

  public StorageProviderFactory(AddressModule module) {
    this.module = module;
  }

  @Override
  public UserView get() {
    return provide(module);
  }

  public static StorageProviderFactory create(AddressModule module) {
    return new StorageProviderFactory(module);
  }

  public static UserView provide(AddressModule instance) {
    return proxyProvide(instance);
  }

  public static UserView proxyProvide(AddressModule instance) {
    // A null from the module becomes a NullPointerException with this message instead of a null
    // being injected.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
