/*
 * Supplies a DraletroModel on each get() by pulling a MainModel from the injected Provider, giving
 * it to MainModule.provideModel and returning that same instance. The return compiles only because
 * MainModel is a DraletroModel.
 */
package com.jalrorel.di.module;

import app.contract.DraletroModel;

import com.jalrorel.mvp.model.MainModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModelFactory implements Factory<DraletroModel> {

    private final MainModule module;

    private final Provider<MainModel> modelProvider;

    public MainModelFactory(MainModule module, Provider<MainModel> modelProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
    }

    public static MainModelFactory create(MainModule module, Provider<MainModel> modelProvider) {
        return new MainModelFactory(module, modelProvider);
    }

    public static DraletroModel proxyProvide(MainModule module, Provider<MainModel> modelProvider) {
        return provide(module, modelProvider.get());
    }

    /**
     * Returns the argument after the null check; a null model still reaches provideModel first and
     * only then raises NullPointerException.
     */
    public static DraletroModel provide(MainModule module, MainModel model) {
        module.provideModel(model);

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public DraletroModel get() {
        return proxyProvide(this.module, this.modelProvider);
    }
}
