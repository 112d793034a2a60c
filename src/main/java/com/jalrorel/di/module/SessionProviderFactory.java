/*
 * Supplies a PushMessageView from the held PushMessageModule. Each get() calls provideView once
 * through provide and proxyProvide and keeps no copy, so this factory and
 * PushMessageProviderFactory can share one module instance for both the view and the model.
 */
package com.jalrorel.di.module;

import app.contract.PushMessageView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionProviderFactory implements Factory<PushMessageView> {
  private final PushMessageModule module;

  public SessionProviderFactory(PushMessageModule module) {
    this.module = module;
  }

  @Override
  public PushMessageView get() {
    return provide(module);
  }

  public static SessionProviderFactory create(PushMessageModule module) {
    return new SessionProviderFactory(module);
  }

  public static PushMessageView provide(PushMessageModule instance) {
    return proxyProvide(instance);
  }

  public static PushMessageView proxyProvide(PushMessageModule instance) {
    // The module's view is returned only if non-null. Otherwise a NullPointerException with this
    // message is thrown.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
