/*
 * Supplies a SettingsView by asking the held RegisterModule for its view. get(), provide and
 * proxyProvide form one chain that ends in a single provideView call per request, and nothing is
 * cached here.
 */
package com.jalrorel.di.module;

import app.contract.SettingsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountProviderFactory implements Factory<SettingsView> {
  private final RegisterModule module;

  public AccountProviderFactory(RegisterModule module) {
    this.module = module;
  }

  @Override
  public SettingsView get() {
    return provide(module);
  }

  /**
   * Static entry point that builds the same factory the constructor does, for callers that wire
   * factories without using new.
   */
  public static AccountProviderFactory create(RegisterModule module) {
    return new AccountProviderFactory(module);
  }

  public static SettingsView provide(RegisterModule instance) {
    return proxyProvide(instance);
  }

  public static SettingsView proxyProvide(RegisterModule instance) {
    // checkNotNull throws a NullPointerException with this message when provideView returns null,
    // so no caller ever receives null from this chain.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
