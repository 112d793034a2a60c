package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.DeviceControlView;
import app.contract.DeviceFileModel;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.CacheProviderFactory;
import com.jalrorel.di.module.UserSetModule;
import com.jalrorel.di.module.UserSetProviderFactory;
import com.jalrorel.mvp.model.UserSetModel;
import com.jalrorel.mvp.model.UserSetModel_Factory;
import com.jalrorel.mvp.presenter.UserSetPresenter;
import com.jalrorel.mvp.presenter.UserSetPresenterFactory;
import com.jalrorel.mvp.ui.activity.DeviceLogActivity;
import com.jalrorel.mvp.ui.activity.LogActivity;
import com.jalrorel.mvp.ui.activity.UserSetDraletroActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Gives LogActivity, UserSetDraletroActivity and DeviceLogActivity a UserSetPresenter, built from
 * UserSetModule and objects held by AppComponent.
 */
public final class DaggerUserSetComponent implements DeviceLogComponent {
  private Provider<UserSetModel> modelProvider;

  private Provider<DeviceFileModel> contractModelProvider;

  private Provider<DeviceControlView> viewProvider;

  private Provider<UserSetPresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private ImageLoaderProvider imageLoaderProvider;

  private AppManagerProvider appManagerProvider;

  private DaggerUserSetComponent(UserSetComponentBuilder builder) {
    initialize(builder);
  }

  public static UserSetComponentBuilder builder() {
    return new UserSetComponentBuilder();
  }

  /**
   * Only wiring happens here; the model and presenter are built on the first injection. Fields are
   * passed by their current value, so each provider is assigned before the factory that takes it.
   */
  private void initialize(final UserSetComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    this.gsonProvider = new GsonProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // DoubleCheck keeps the first UserSetModel, so there is one per component instance.
    this.modelProvider =
        DoubleCheck.provider(
            UserSetModel_Factory.create(
                repositoryManagerProvider,
                gsonProvider,
                applicationProvider));

    // userSetModule hands the cached model on as the DeviceFileModel the presenter takes.
    this.contractModelProvider =
        DoubleCheck.provider(UserSetProviderFactory.create(builder.userSetModule, modelProvider));

    // The DeviceControlView comes from the module, not from the activity being injected.
    this.viewProvider = DoubleCheck.provider(CacheProviderFactory.create(builder.userSetModule));

    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.appManagerProvider = new AppManagerProvider(builder.appComponent);

    // Cached, so repeated injection through one component instance reuses one presenter. The
    // factory takes f.a.a_2 providers, so each provider goes in as a method reference.
    this.presenterProvider =
        DoubleCheck.provider(
            UserSetPresenterFactory.create(
                contractModelProvider::get,
                viewProvider::get,
                rxErrorHandlerProvider::get,
                applicationProvider::get,
                imageLoaderProvider::get,
                appManagerProvider::get));
  }

  @Override
  public void injectLog(LogActivity activity) {
    injectLogActivity(activity);
  }

  @Override
  public void injectUserSet(UserSetDraletroActivity activity) {
    injectUserSetDraletroActivity(activity);
  }

  @Override
  public void injectDeviceLog(DeviceLogActivity activity) {
    injectDeviceLogActivity(activity);
  }

  private LogActivity injectLogActivity(LogActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private UserSetDraletroActivity injectUserSetDraletroActivity(UserSetDraletroActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private DeviceLogActivity injectDeviceLogActivity(DeviceLogActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Each get() asks appComponent again and keeps nothing. A null answer throws
   * NullPointerException at that call.
   */
  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      return checkNotNull(
          appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GsonProvider implements Provider<Gson> {
    private final AppComponent appComponent;

    GsonProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Gson get() {
      return checkNotNull(
          appComponent.gson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationProvider implements Provider<Application> {
    private final AppComponent appComponent;

    ApplicationProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return checkNotNull(
          appComponent.application(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RxErrorHandlerProvider implements Provider<RxErrorHandler> {
    private final AppComponent appComponent;

    RxErrorHandlerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      return checkNotNull(
          appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ImageLoaderProvider implements Provider<ImageLoader> {
    private final AppComponent appComponent;

    ImageLoaderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader get() {
      return checkNotNull(
          appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppManagerProvider implements Provider<AppManager> {
    private final AppComponent appComponent;

    AppManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppManager get() {
      return checkNotNull(
          appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class UserSetComponentBuilder {
    private UserSetModule userSetModule;

    private AppComponent appComponent;

    private UserSetComponentBuilder() {}

    /**
     * Both the module and the app component must be set; otherwise IllegalStateException names the
     * missing class. Each call builds a separate component with its own cached presenter.
     */
    public DeviceLogComponent build() {
      if (userSetModule == null) {
        throw new IllegalStateException(UserSetModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUserSetComponent(this);
    }

    /**
     * Null is refused here with NullPointerException. A later call replaces the earlier module.
     */
    public UserSetComponentBuilder userSetModule(UserSetModule userSetModule) {
      this.userSetModule = checkNotNull(userSetModule);
      return this;
    }

    public UserSetComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
