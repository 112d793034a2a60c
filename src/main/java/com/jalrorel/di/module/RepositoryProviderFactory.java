/*
 * Binds the view returned by ActivityModule's sweep-view method as the DeviceMapOverlayView. get()
 * delegates to the static provide, which delegates to proxyProvide, so callers holding only a
 * module can bypass the factory instance.
 */
package com.jalrorel.di.module;

import app.contract.DeviceMapOverlayView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies DeviceMapOverlayView from module.provideSweepView(). Each get() calls it again, and no
 * instance is kept in this factory.
 */
public final class RepositoryProviderFactory implements Factory<DeviceMapOverlayView> {
  private final ActivityModule module;

  public RepositoryProviderFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public DeviceMapOverlayView get() {
    return provide(module);
  }

  public static RepositoryProviderFactory create(ActivityModule module) {
    return new RepositoryProviderFactory(module);
  }

  public static DeviceMapOverlayView provide(ActivityModule instance) {
    return proxyProvide(instance);
  }

  public static DeviceMapOverlayView proxyProvide(ActivityModule instance) {
    // This calls provideSweepView, not provideView. A null result makes checkNotNull throw a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSweepView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
