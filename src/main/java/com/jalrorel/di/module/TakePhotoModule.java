package com.jalrorel.di.module;

import app.contract.LoginStatusView;
import app.contract.PlaceholderModel;

import com.jalrorel.mvp.model.TakePhotoModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the LoginStatusView it is built with (the photo screen). provideView() hands that view to
 * the component, and provideModel(model) hands the TakePhotoModel on as the PlaceholderModel its
 * presenter takes.
 */
@Module
public class TakePhotoModule {
  private final LoginStatusView view;

  public TakePhotoModule(LoginStatusView view) {
    this.view = view;
  }

  @Provides
  public LoginStatusView provideView() {
    return view;
  }

  @Provides
  public PlaceholderModel provideModel(TakePhotoModel model) {
    return model;
  }
}
