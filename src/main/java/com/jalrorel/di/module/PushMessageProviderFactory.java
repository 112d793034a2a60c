/*
 * Supplies a PushMessageModel2 by reading a PushMessageModel from modelProvider, passing it to
 * PushMessageModule.provideModel and returning it once it is known to be non-null. get() triggers
 * the whole sequence, so each request causes one provider read and one module call.
 */
package com.jalrorel.di.module;

import app.contract.PushMessageModel2;
import com.jalrorel.mvp.model.PushMessageModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PushMessageProviderFactory implements Factory<PushMessageModel2> {
  private final PushMessageModule module;

  /**
   * Unresolved source of the model. Whether calls share an instance is decided by this provider's
   * scope.
   */
  private final Provider<PushMessageModel> modelProvider;

  public PushMessageProviderFactory(PushMessageModule module, Provider<PushMessageModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public PushMessageModel2 get() {
    return proxyProvide(module, modelProvider);
  }

  public static PushMessageProviderFactory create(PushMessageModule module,
      Provider<PushMessageModel> modelProvider) {
    return new PushMessageProviderFactory(module, modelProvider);
  }

  public static PushMessageModel2 proxyProvide(PushMessageModule instance,
      Provider<PushMessageModel> valueProvider) {
    // The provider is read here once, and its value flows unchanged to the caller.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static PushMessageModel2 proxyProvideModel(PushMessageModule instance,
      PushMessageModel model) {
    // The value returned by provideModel is never used. The argument itself is what this method
    // returns.
    instance.provideModel(model);
    // The order matters for null: provideModel is called first, then checkNotNull throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
