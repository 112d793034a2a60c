/*
 * Supplies a DeviceListView from DeviceManagerModule.provideView. get() runs provide and then
 * proxyProvide, and the module is called once per get(), so any caching of the view must come from
 * the module or an outer scope.
 */
package com.jalrorel.di.module;

import app.contract.DeviceListView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceProviderFactory implements Factory<DeviceListView> {
  private final DeviceManagerModule module;

  public ServiceProviderFactory(DeviceManagerModule module) {
    this.module = module;
  }

  @Override
  public DeviceListView get() {
    return provide(module);
  }

  public static ServiceProviderFactory create(DeviceManagerModule module) {
    return new ServiceProviderFactory(module);
  }

  public static DeviceListView provide(DeviceManagerModule instance) {
    return proxyProvide(instance);
  }

  public static DeviceListView proxyProvide(DeviceManagerModule instance) {
    // checkNotNull guards the module's result and throws a NullPointerException with this message
    // when it is null, so null never reaches the caller.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
