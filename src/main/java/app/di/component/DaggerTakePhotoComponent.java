/*
 * Wires TakePhotoDraletroActivity to a RequestPermissionPresenter. The constructor only builds
 * lazy providers from the module and app component. The model, the module's view and the presenter
 * are each created once, on the first injection, and then kept for this component instance.
 */
package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import app.contract.LoginStatusView;
import app.contract.PlaceholderModel;

import com.jess.arms.di.component.AppComponent;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.ConfigProviderFactory;
import com.jalrorel.di.module.TakePhotoModule;
import com.jalrorel.di.module.TakePhotoProviderFactory;
import com.jalrorel.mvp.model.TakePhotoModel;
import com.jalrorel.mvp.presenter.RequestPermissionPresenter;
import com.jalrorel.mvp.presenter.RequestPermissionPresenterFactory;
import com.jalrorel.mvp.ui.activity.TakePhotoDraletroActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Gives TakePhotoDraletroActivity its RequestPermissionPresenter, built from TakePhotoModule (the
 * screen as LoginStatusView, the TakePhotoModel as PlaceholderModel) and objects held by
 * AppComponent.
 */
public final class DaggerTakePhotoComponent implements TakePhotoComponent {
  /**
   * Only the presenter provider is kept; the model and view providers live on inside it.
   */
  private final Provider<RequestPermissionPresenter> presenterProvider;

  private DaggerTakePhotoComponent(TakePhotoComponentBuilder builder) {
    final AppComponent app = builder.appComponent;
    // Builds the model from the repository manager, then sets cacheManager from gson() and
    // application. If any of these returns null, the first get() throws NullPointerException.
    Provider<TakePhotoModel> modelProvider = DoubleCheck.provider(() -> {
      TakePhotoModel model = new TakePhotoModel(checkNotNull(app.repositoryManager()));
      model.cacheManager = checkNotNull(app.gson());
      model.application = checkNotNull(app.application());
      return model;
    });
    Provider<PlaceholderModel> contractModelProvider =
        DoubleCheck.provider(TakePhotoProviderFactory.create(builder.takePhotoModule, modelProvider));
    // The view comes from the module, not from the activity being injected.
    Provider<LoginStatusView> viewProvider =
        DoubleCheck.provider(ConfigProviderFactory.create(builder.takePhotoModule));
    // The four AppComponent lambdas ask app again on each call, but DoubleCheck builds the
    // presenter only once.
    this.presenterProvider =
        DoubleCheck.provider(
            RequestPermissionPresenterFactory.create(
                contractModelProvider,
                viewProvider,
                () -> checkNotNull(app.rxErrorHandler()),
                () -> checkNotNull(app.application()),
                () -> checkNotNull(app.imageLoader()),
                () -> checkNotNull(app.appManager())));
  }

  public static TakePhotoComponentBuilder builder() {
    return new TakePhotoComponentBuilder();
  }

  @Override
  public void injectTakePhoto(TakePhotoDraletroActivity activity) {
    // The first call builds the model and presenter; later calls reuse that presenter.
    BaseActivity_MembersInjector.injectMPresenter(activity, presenterProvider.get());
  }

  public static final class TakePhotoComponentBuilder {
    private TakePhotoModule takePhotoModule;

    private AppComponent appComponent;

    private TakePhotoComponentBuilder() {}

    /**
     * Checks the module before the app component. Each build makes a separate component with its
     * own presenter.
     */
    public TakePhotoComponent build() {
      if (takePhotoModule == null) {
        throw new IllegalStateException(TakePhotoModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTakePhotoComponent(this);
    }

    /**
     * A null module throws NullPointerException here; a later call replaces the earlier module.
     */
    public TakePhotoComponentBuilder takePhotoModule(TakePhotoModule takePhotoModule) {
      this.takePhotoModule = checkNotNull(takePhotoModule);
      return this;
    }

    public TakePhotoComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
