package com.jalrorel.di.module;

import app.contract.DeviceMapOverlayView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies DeviceMapOverlayView from module.provideView(). Each get() calls it again, and no
 * instance is kept in this factory.
 */
public final class RepositoryProviderFactory implements Factory<DeviceMapOverlayView> {
  private final DeviceSweepModule module;

  public RepositoryProviderFactory(DeviceSweepModule module) {
    this.module = module;
  }

  @Override
  public DeviceMapOverlayView get() {
    return provide(module);
  }

  public static RepositoryProviderFactory create(DeviceSweepModule module) {
    return new RepositoryProviderFactory(module);
  }

  public static DeviceMapOverlayView provide(DeviceSweepModule instance) {
    return proxyProvide(instance);
  }

  public static DeviceMapOverlayView proxyProvide(DeviceSweepModule instance) {
    // A null view fails here with NullPointerException rather than being returned to callers.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
