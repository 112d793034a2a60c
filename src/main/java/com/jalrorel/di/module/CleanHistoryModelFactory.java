/*
 * Supplies a CleanHistoryModel2 on each get(). The injected Provider yields a CleanHistoryModel,
 * ActivityModule.provideModel receives it, and that same object is returned after a null check.
 * The result type is CleanHistoryModel2, which compiles only because CleanHistoryModel is one.
 */
package com.jalrorel.di.module;

import app.contract.CleanHistoryModel2;

import com.jalrorel.mvp.model.CleanHistoryModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CleanHistoryModelFactory implements Factory<CleanHistoryModel2> {

    private final ActivityModule module;

    private final Provider<CleanHistoryModel> modelProvider;

    public CleanHistoryModelFactory(ActivityModule module, Provider<CleanHistoryModel> modelProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
    }

    public static CleanHistoryModelFactory create(ActivityModule module, Provider<CleanHistoryModel> modelProvider) {
        return new CleanHistoryModelFactory(module, modelProvider);
    }

    public static CleanHistoryModel2 proxyProvide(ActivityModule module, Provider<CleanHistoryModel> modelProvider) {
        return provide(module, modelProvider.get());
    }

    /**
     * The argument itself is what comes back from here. A null model is handed to provideModel
     * first and only then rejected with NullPointerException.
     */
    public static CleanHistoryModel2 provide(ActivityModule module, CleanHistoryModel model) {
        module.provideModel(model);

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public CleanHistoryModel2 get() {
        return proxyProvide(this.module, this.modelProvider);
    }
}
