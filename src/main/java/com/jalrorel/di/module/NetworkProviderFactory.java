/*
 * Supplies a UserListView by calling provideView on the held UserProfileModule. get() goes through
 * provide to proxyProvide, and the module is consulted afresh on each request because no result is
 * stored.
 */
package com.jalrorel.di.module;

import app.contract.UserListView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkProviderFactory implements Factory<UserListView> {
  private final UserProfileModule module;

  public NetworkProviderFactory(UserProfileModule module) {
    this.module = module;
  }

  @Override
  public UserListView get() {
    return provide(module);
  }

  public static NetworkProviderFactory create(UserProfileModule module) {
    return new NetworkProviderFactory(module);
  }

  public static UserListView provide(UserProfileModule instance) {
    return proxyProvide(instance);
  }

  public static UserListView proxyProvide(UserProfileModule instance) {
    // A non-null view is returned unchanged. A null one makes checkNotNull throw a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
