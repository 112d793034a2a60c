/*
 * Supplies a FeedBackModel2 from a FeedBackModel taken from the injected provider. The model
 * passes through FeedBackModule.provideModel and is then returned after a null check. Each get()
 * reads modelProvider again, and the factory itself keeps nothing.
 */
package com.jalrorel.di.module;

import app.contract.FeedBackModel2;
import com.jalrorel.mvp.model.FeedBackModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FeedBackProviderFactory implements Factory<FeedBackModel2> {
  private final FeedBackModule module;

  /**
   * Supplies the model on demand. It is read inside proxyProvide, not in the constructor.
   */
  private final Provider<FeedBackModel> modelProvider;

  public FeedBackProviderFactory(FeedBackModule module, Provider<FeedBackModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public FeedBackModel2 get() {
    return proxyProvide(module, modelProvider);
  }

  public static FeedBackProviderFactory create(FeedBackModule module,
      Provider<FeedBackModel> modelProvider) {
    return new FeedBackProviderFactory(module, modelProvider);
  }

  public static FeedBackModel2 proxyProvide(FeedBackModule instance,
      Provider<FeedBackModel> valueProvider) {
    // One provider read per call. The value read here is both passed to the module and returned.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static FeedBackModel2 proxyProvideModel(FeedBackModule instance,
      FeedBackModel model) {
    // The module receives the model, but its return value is dropped and does not affect what is
    // returned.
    instance.provideModel(model);
    // Since this runs after provideModel, the module may be called with null before this throws a
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
