/*
 * Supplies PushMessageModel instances to the injection graph, resolving the repository manager
 * lazily on each get().
 */
package com.jalrorel.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PushMessageModel from the repository manager on each get(). Nothing is cached here.
 */
public final class PushMessageModel_Factory implements Factory<PushMessageModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  /**
   * Keeps the provider rather than its value, so nothing is resolved when the factory is built.
   */
  public PushMessageModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public PushMessageModel get() {
    // A fresh model is built on every call; any exception from the provider propagates unchanged.
    return new PushMessageModel(repositoryManagerProvider.get());
  }

  public static PushMessageModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new PushMessageModel_Factory(repositoryManagerProvider);
  }
}
