/*
 * Supplies a PlaceholderModel built from a TakePhotoModel. The model is taken from modelProvider,
 * handed to TakePhotoModule.provideModel and then returned after a null check. Each get() repeats
 * the provider read and the module call, and only the module and the provider are stored.
 */
package com.jalrorel.di.module;

import app.contract.PlaceholderModel;
import com.jalrorel.mvp.model.TakePhotoModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TakePhotoProviderFactory implements Factory<PlaceholderModel> {
  private final TakePhotoModule module;

  /**
   * Resolved on each request inside proxyProvide, so this factory never holds a model itself.
   */
  private final Provider<TakePhotoModel> modelProvider;

  public TakePhotoProviderFactory(TakePhotoModule module, Provider<TakePhotoModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public PlaceholderModel get() {
    return proxyProvide(module, modelProvider);
  }

  public static TakePhotoProviderFactory create(TakePhotoModule module,
      Provider<TakePhotoModel> modelProvider) {
    return new TakePhotoProviderFactory(module, modelProvider);
  }

  public static PlaceholderModel proxyProvide(TakePhotoModule instance,
      Provider<TakePhotoModel> valueProvider) {
    // The provider is read exactly once here, and that instance is both given to the module and
    // returned.
    return proxyProvideModel(instance, valueProvider.get());
  }

  public static PlaceholderModel proxyProvideModel(TakePhotoModule instance,
      TakePhotoModel model) {
    // provideModel's return value is ignored. Only its effect on the module matters to this
    // method.
    instance.provideModel(model);
    // The module call comes first, so a null model is passed to provideModel before checkNotNull
    // throws a NullPointerException with this message.
    return Preconditions.checkNotNull(model, "Cannot return null from a non-@Nullable @Provides method");
  }
}
