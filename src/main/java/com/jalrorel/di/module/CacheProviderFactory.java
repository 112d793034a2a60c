/*
 * Supplies a DeviceControlView taken from UserSetModule.provideView. get() delegates through
 * provide to proxyProvide, and the module is asked again on every request because this factory
 * stores no result.
 */
package com.jalrorel.di.module;

import app.contract.DeviceControlView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheProviderFactory implements Factory<DeviceControlView> {
  private final UserSetModule module;

  public CacheProviderFactory(UserSetModule module) {
    this.module = module;
  }

  @Override
  public DeviceControlView get() {
    return provide(module);
  }

  public static CacheProviderFactory create(UserSetModule module) {
    return new CacheProviderFactory(module);
  }

  public static DeviceControlView provide(UserSetModule instance) {
    return proxyProvide(instance);
  }

  public static DeviceControlView proxyProvide(UserSetModule instance) {
    // checkNotNull passes a non-null view straight through and throws a NullPointerException with
    // this message on null.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
