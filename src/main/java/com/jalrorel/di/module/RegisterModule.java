package com.jalrorel.di.module;

import app.contract.DeviceControlModel;
import app.contract.SettingsView;

import com.jalrorel.mvp.model.RegisterModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the SettingsView it is built with (RegisterCodeActivity or SetPasswordActivity).
 * provideView() hands that view to the component, and provideModel(model) hands the RegisterModel
 * on as the DeviceControlModel its presenter takes.
 */
@Module
public class RegisterModule {
  private final SettingsView view;

  public RegisterModule(SettingsView view) {
    this.view = view;
  }

  @Provides
  public SettingsView provideView() {
    return view;
  }

  @Provides
  public DeviceControlModel provideModel(RegisterModel model) {
    return model;
  }
}
