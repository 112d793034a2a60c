/*
 * Supplies a DeviceVoiceView obtained from DeviceVoiceModule.provideView. The static provide and
 * proxyProvide methods let callers reach the module without an instance of this factory, and get()
 * simply routes through them.
 */
package com.jalrorel.di.module;

import app.contract.DeviceVoiceView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseProviderFactory implements Factory<DeviceVoiceView> {
  private final DeviceVoiceModule module;

  public DatabaseProviderFactory(DeviceVoiceModule module) {
    this.module = module;
  }

  @Override
  public DeviceVoiceView get() {
    return provide(module);
  }

  public static DatabaseProviderFactory create(DeviceVoiceModule module) {
    return new DatabaseProviderFactory(module);
  }

  public static DeviceVoiceView provide(DeviceVoiceModule instance) {
    return proxyProvide(instance);
  }

  public static DeviceVoiceView proxyProvide(DeviceVoiceModule instance) {
    // The module's result is checked here, and a null view ends in a NullPointerException with
    // this message instead of being injected.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
