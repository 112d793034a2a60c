/*
 * Builds a per-screen dependency graph that puts a UserProfilePresenter into a
 * UserProfileDraletroActivity. The builder collects a UserProfileModule and an AppComponent, and
 * build() checks both before the constructor runs initialize. The nested provider classes each
 * forward one AppComponent getter and reject null. The model, the module-supplied contract model
 * and view, and the presenter are wrapped in DoubleCheck, so each is made once per component on
 * its first get(). Injection takes the presenter from presenterProvider and sets it on the
 * activity through BaseActivity_MembersInjector.
 */
package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.UserListModel;
import app.contract.UserListView;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.NetworkProviderFactory;
import com.jalrorel.di.module.UserProfileModule;
import com.jalrorel.di.module.UserProfileProviderFactory;
import com.jalrorel.mvp.model.UserProfileModel;
import com.jalrorel.mvp.model.UserProfileModel_Factory;
import com.jalrorel.mvp.presenter.UserProfilePresenter;
import com.jalrorel.mvp.presenter.UserProfilePresenterFactory;
import com.jalrorel.mvp.ui.activity.UserProfileDraletroActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Gives UserProfileDraletroActivity its UserProfilePresenter, built from UserProfileModule and
 * objects held by AppComponent.
 */
public final class DaggerUserProfileComponent implements UserProfileComponent {
  /**
   * On its first get() this reads repositoryManager(), gson() and application() from the app
   * component through the three forwarding providers, then keeps the resulting model.
   */
  private Provider<UserProfileModel> modelProvider;

  private Provider<UserListModel> contractModelProvider;

  private Provider<UserListView> viewProvider;

  /**
   * Root of the graph: its first get() pulls the contract model, which pulls the model, then the
   * view, then the four app-component values.
   */
  private Provider<UserProfilePresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  /**
   * Given to both the model factory and the presenter factory; because it keeps nothing, each of
   * them gets application() read afresh.
   */
  private ApplicationProvider applicationProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private ImageLoaderProvider imageLoaderProvider;

  private AppManagerProvider appManagerProvider;

  /**
   * Reached only through the builder's build(), so both builder fields are already known to be
   * non-null here.
   */
  private DaggerUserProfileComponent(UserProfileComponentBuilder builder) {
    initialize(builder);
  }

  public static UserProfileComponentBuilder builder() {
    return new UserProfileComponentBuilder();
  }

  /**
   * Only wiring happens here; the model and presenter are built on the first injection. Fields are
   * passed by their current value, so each provider is assigned before the factory that takes it.
   */
  private void initialize(final UserProfileComponentBuilder builder) {

    // Only wrappers are made here; AppComponent is not called until some get() runs.
    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    this.gsonProvider = new GsonProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // DoubleCheck keeps the first UserProfileModel, so there is one per component instance.
    this.modelProvider =
        DoubleCheck.provider(
            UserProfileModel_Factory.create(
                repositoryManagerProvider,
                gsonProvider,
                applicationProvider));

    // userProfileModule hands the cached model on as the UserListModel the presenter takes.
    this.contractModelProvider =
        DoubleCheck.provider(UserProfileProviderFactory.create(builder.userProfileModule, modelProvider));

    // The UserListView comes from the module, not from the activity being injected.
    this.viewProvider = DoubleCheck.provider(NetworkProviderFactory.create(builder.userProfileModule));

    // These three feed only the presenter, so they just need to be assigned before
    // presenterProvider.
    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.appManagerProvider = new AppManagerProvider(builder.appComponent);

    // The provider fields go in as they are. Two are cached (contract model, view) and four are
    // forwarders that call AppComponent on each get().
    this.presenterProvider =
        DoubleCheck.provider(
            UserProfilePresenterFactory.create(
                contractModelProvider,
                viewProvider,
                rxErrorHandlerProvider,
                applicationProvider,
                imageLoaderProvider,
                appManagerProvider));
  }

  @Override
  public void injectUserProfile(UserProfileDraletroActivity activity) {
    // The injected instance returned by the helper is dropped; the activity is changed in place.
    injectUserProfileDraletroActivity(activity);
  }

  private UserProfileDraletroActivity injectUserProfileDraletroActivity(UserProfileDraletroActivity instance) {
    // Example: the first injection builds model, contract model, view and presenter in that order.
    // A second activity injected through the same component gets that same presenter object with
    // no new AppComponent reads.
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

  /**
   * Same pattern as RepositoryManagerProvider: no caching, and a null from gson() becomes a
   * NullPointerException at this get().
   */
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

  /**
   * Only the presenter factory takes this; a null imageLoader() fails at the time the presenter is
   * first built.
   */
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

  /**
   * Its fields are read directly by initialize, so values set after build() do not reach an
   * already built component.
   */
  public static final class UserProfileComponentBuilder {
    private UserProfileModule userProfileModule;

    private AppComponent appComponent;

    private UserProfileComponentBuilder() {}

    /**
     * Both the module and the app component must be set; otherwise IllegalStateException names the
     * missing class. Each call builds a separate component with its own cached presenter.
     */
    public UserProfileComponent build() {
      // The module is checked first, so when both are missing the message names UserProfileModule.
      if (userProfileModule == null) {
        throw new IllegalStateException(UserProfileModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      // The builder is passed whole; calling build() again makes a second independent component
      // from the same module and app component.
      return new DaggerUserProfileComponent(this);
    }

    /**
     * Null is refused here with NullPointerException. A later call replaces the earlier module.
     */
    public UserProfileComponentBuilder userProfileModule(UserProfileModule userProfileModule) {
      this.userProfileModule = checkNotNull(userProfileModule);
      return this;
    }

    /**
     * Same rule as the module setter: null throws NullPointerException at once, and a later call
     * replaces the earlier app component.
     */
    public UserProfileComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
