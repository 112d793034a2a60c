/*
 * Supplies an OtaModel on each get(). An OTAModel comes from the injected Provider,
 * OTAModule.provideModel receives it, and that same instance is returned; the types line up only
 * because OTAModel is an OtaModel.
 */
package com.jalrorel.di.module;

import app.contract.OtaModel;

import com.jalrorel.mvp.model.OTAModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OTAModelFactory implements Factory<OtaModel> {

    private final OTAModule module;

    private final Provider<OTAModel> modelProvider;

    public OTAModelFactory(OTAModule module, Provider<OTAModel> modelProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
    }

    public static OTAModelFactory create(OTAModule module, Provider<OTAModel> modelProvider) {
        return new OTAModelFactory(module, modelProvider);
    }

    public static OtaModel proxyProvide(OTAModule module, Provider<OTAModel> modelProvider) {
        return provide(module, modelProvider.get());
    }

    /**
     * Returns the argument once it passes the null check; a null model is passed to provideModel
     * before the check throws NullPointerException.
     */
    public static OtaModel provide(OTAModule module, OTAModel model) {
        module.provideModel(model);

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public OtaModel get() {
        return proxyProvide(this.module, this.modelProvider);
    }
}
