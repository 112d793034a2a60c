/*
 * Supplies a LoginStatusView by calling provideView on the held TakePhotoModule. The chain runs
 * get(), then provide, then proxyProvide, and the module is called once for each get() with no
 * value kept between calls.
 */
package com.jalrorel.di.module;

import app.contract.LoginStatusView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigProviderFactory implements Factory<LoginStatusView> {
  private final TakePhotoModule module;

  public ConfigProviderFactory(TakePhotoModule module) {
    this.module = module;
  }

  @Override
  public LoginStatusView get() {
    return provide(module);
  }

  public static ConfigProviderFactory create(TakePhotoModule module) {
    return new ConfigProviderFactory(module);
  }

  public static LoginStatusView provide(TakePhotoModule instance) {
    return proxyProvide(instance);
  }

  public static LoginStatusView proxyProvide(TakePhotoModule instance) {
    // If the module hands back null, checkNotNull throws a NullPointerException with this message,
    // and the caller gets no value.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
