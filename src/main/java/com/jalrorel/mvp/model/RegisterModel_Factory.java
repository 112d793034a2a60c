/*
 * Supplies RegisterModel instances to the injection graph by passing the provider's repository
 * manager to the constructor.
 */
package com.jalrorel.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new RegisterModel from the repository manager on each get(). Nothing is cached here.
 */
public final class RegisterModel_Factory implements Factory<RegisterModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  /**
   * Only the provider is stored; resolution waits until get().
   */
  public RegisterModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public RegisterModel get() {
    // Every call builds a new model and asks the provider again.
    return new RegisterModel(repositoryManagerProvider.get());
  }

  public static RegisterModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new RegisterModel_Factory(repositoryManagerProvider);
  }
}
