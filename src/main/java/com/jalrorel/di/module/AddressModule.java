package com.jalrorel.di.module;

import app.contract.UserModel;
import app.contract.UserView;

import com.jalrorel.mvp.model.EditAddressModel;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the UserView it is built with (AddressDraletroActivity or EditAddressDraletroActivity).
 * provideView() hands that view to the component, and provideModel(model) hands the
 * EditAddressModel on as the UserModel its presenter takes.
 */
@Module
public class AddressModule {
  private final UserView view;

  public AddressModule(UserView view) {
    this.view = view;
  }

  @Provides
  public UserView provideView() {
    return view;
  }

  @Provides
  public UserModel provideModel(EditAddressModel model) {
    return model;
  }
}
