package com.jalrorel.di.module;

import app.contract.UserListModel;
import app.contract.UserListView;

import com.jalrorel.mvp.model.UserProfileModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the UserListView it is built with (UserProfileDraletroActivity). provideView() hands that
 * view to the component, and provideModel(model) hands the UserProfileModel on as the
 * UserListModel its presenter takes.
 */
@Module
public class UserProfileModule {
  private final UserListView view;

  public UserProfileModule(UserListView view) {
    this.view = view;
  }

  @Provides
  public UserListView provideView() {
    return view;
  }

  @Provides
  public UserListModel provideModel(UserProfileModel model) {
    return model;
  }
}
