/*
 * Supplies a DeviceMapView from the held DeviceMapModule. Each get() passes through provide and
 * proxyProvide and calls provideView once, so whether the same view comes back depends only on the
 * module.
 */
package com.jalrorel.di.module;

import app.contract.DeviceMapView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiProviderFactory implements Factory<DeviceMapView> {
  private final DeviceMapModule module;

  public ApiProviderFactory(DeviceMapModule module) {
    this.module = module;
  }

  @Override
  public DeviceMapView get() {
    return provide(module);
  }

  public static ApiProviderFactory create(DeviceMapModule module) {
    return new ApiProviderFactory(module);
  }

  public static DeviceMapView provide(DeviceMapModule instance) {
    return proxyProvide(instance);
  }

  public static DeviceMapView proxyProvide(DeviceMapModule instance) {
    // A null from provideView is turned into a NullPointerException carrying this message rather
    // than being returned.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
