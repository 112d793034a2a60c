/*
 * Supplies a LoginModel2 on each get(). A LoginModel comes from the injected Provider,
 * LoginModule.provideModel receives it, and the same object is returned, which compiles only
 * because LoginModel is a LoginModel2.
 */
package com.jalrorel.di.module;

import app.contract.LoginModel2;

import com.jalrorel.mvp.model.LoginModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModelFactory implements Factory<LoginModel2> {

    private final LoginModule module;

    private final Provider<LoginModel> modelProvider;

    public LoginModelFactory(LoginModule module, Provider<LoginModel> modelProvider) {
        this.module = module;
        this.modelProvider = modelProvider;
    }

    public static LoginModelFactory create(LoginModule module, Provider<LoginModel> modelProvider) {
        return new LoginModelFactory(module, modelProvider);
    }

    public static LoginModel2 proxyProvide(LoginModule module, Provider<LoginModel> modelProvider) {
        return provide(module, modelProvider.get());
    }

    /**
     * Hands the model to the module before the null check, so a null from the provider reaches
     * provideModel and then fails with NullPointerException.
     */
    public static LoginModel2 provide(LoginModule module, LoginModel model) {
        module.provideModel(model);

        Preconditions.checkNotNull(
                model,
                "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public LoginModel2 get() {
        return proxyProvide(this.module, this.modelProvider);
    }
}
