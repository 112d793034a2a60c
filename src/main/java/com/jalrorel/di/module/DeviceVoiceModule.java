package com.jalrorel.di.module;

import app.contract.DeviceVoiceModel2;
import app.contract.DeviceVoiceView;

import com.jalrorel.mvp.model.DeviceVoiceModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the DeviceVoiceView it is built with (DeviceVoiceActivity). provideView() hands that view
 * to the component, and provideModel(model) hands the DeviceVoiceModel on as the DeviceVoiceModel2
 * its presenter takes.
 */
@Module
public class DeviceVoiceModule {
  private final DeviceVoiceView view;

  public DeviceVoiceModule(DeviceVoiceView view) {
    this.view = view;
  }

  @Provides
  public DeviceVoiceView provideView() {
    return view;
  }

  @Provides
  public DeviceVoiceModel2 provideModel(DeviceVoiceModel model) {
    return model;
  }
}
