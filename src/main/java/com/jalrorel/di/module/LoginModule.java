package com.jalrorel.di.module;

import app.contract.LoginModel2;
import app.contract.WelcomeView;

import com.jalrorel.mvp.model.LoginModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the WelcomeView it is built with (WelcomeDraletroActivity). provideView() hands that view
 * to the component, and provideModel(model) hands the LoginModel on as the LoginModel2 its
 * presenter takes.
 */
@Module
public class LoginModule {
  private final WelcomeView view;

  public LoginModule(WelcomeView view) {
    this.view = view;
  }

  @Provides
  public WelcomeView provideView() {
    return view;
  }

  @Provides
  public LoginModel2 provideModel(LoginModel model) {
    return model;
  }
}
