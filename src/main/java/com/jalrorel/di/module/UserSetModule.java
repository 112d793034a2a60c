package com.jalrorel.di.module;

import app.contract.DeviceControlView;
import app.contract.DeviceFileModel;

import com.jalrorel.mvp.model.UserSetModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the DeviceControlView it is built with (LogActivity or DeviceLogActivity). provideView()
 * hands that view to the component, and provideModel(model) hands the UserSetModel on as the
 * DeviceFileModel its presenter takes.
 */
@Module
public class UserSetModule {
  private final DeviceControlView view;

  public UserSetModule(DeviceControlView view) {
    this.view = view;
  }

  @Provides
  public DeviceControlView provideView() {
    return view;
  }

  @Provides
  public DeviceFileModel provideModel(UserSetModel model) {
    return model;
  }
}
