package com.jalrorel.di.module;

import app.contract.DeviceRemoteModel;
import app.contract.TextBindView;

import com.jalrorel.mvp.model.CustomSettingsModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the TextBindView it is built with (CustomSettingsDraletroActivity). provideView() hands
 * that view to the component, and provideModel(model) hands the CustomSettingsModel on as the
 * DeviceRemoteModel its presenter takes.
 */
@Module
public class CustomSettingsModule {
  private final TextBindView view;

  public CustomSettingsModule(TextBindView view) {
    this.view = view;
  }

  @Provides
  public TextBindView provideView() {
    return view;
  }

  @Provides
  public DeviceRemoteModel provideModel(CustomSettingsModel model) {
    return model;
  }
}
