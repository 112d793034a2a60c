package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;

import app.contract.DeviceControlModel;
import app.contract.SettingsView;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.AccountProviderFactory;
import com.jalrorel.di.module.RegisterModule;
import com.jalrorel.di.module.RegisterProviderFactory;
import com.jalrorel.mvp.model.RegisterModel;
import com.jalrorel.mvp.model.RegisterModel_Factory;
import com.jalrorel.mvp.presenter.RegisterPresenter;
import com.jalrorel.mvp.presenter.RegisterPresenterFactory;
import com.jalrorel.mvp.ui.activity.RegisterCodeActivity;
import com.jalrorel.mvp.ui.activity.SetPasswordActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Gives RegisterCodeActivity and SetPasswordActivity a RegisterPresenter, built from RegisterModule
 * and objects held by AppComponent.
 */
public final class DaggerRegisterComponent implements RegisterPasswordComponent {
  private Provider<RegisterModel> modelProvider;

  private Provider<DeviceControlModel> contractModelProvider;

  private Provider<SettingsView> viewProvider;

  private Provider<RegisterPresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private ApplicationProvider applicationProvider;

  private DaggerRegisterComponent(RegisterComponentBuilder builder) {
    initialize(builder);
  }

  public static RegisterComponentBuilder builder() {
    return new RegisterComponentBuilder();
  }

  /**
   * Only wiring happens here; the model and presenter are built on the first injection. Fields are
   * passed by their current value, so each provider is assigned before the factory that takes it.
   */
  private void initialize(final RegisterComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    // DoubleCheck keeps the first RegisterModel, so there is one per component instance.
    this.modelProvider =
        DoubleCheck.provider(RegisterModel_Factory.create(repositoryManagerProvider));

    // registerModule hands the cached model on as the DeviceControlModel the presenter takes.
    this.contractModelProvider =
        DoubleCheck.provider(RegisterProviderFactory.create(builder.registerModule, modelProvider));

    // The SettingsView comes from the module, not from the activity being injected.
    this.viewProvider = DoubleCheck.provider(AccountProviderFactory.create(builder.registerModule));

    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    this.applicationProvider = new ApplicationProvider(builder.appComponent);

    // Cached, so repeated injection through one component instance reuses one presenter.
    this.presenterProvider =
        DoubleCheck.provider(
            RegisterPresenterFactory.create(
                contractModelProvider,
                viewProvider,
                rxErrorHandlerProvider,
                applicationProvider));
  }

  @Override
  public void injectRegisterCode(RegisterCodeActivity activity) {
    injectRegisterCodeActivity(activity);
  }

  @Override
  public void injectSetPassword(SetPasswordActivity activity) {
    injectSetPasswordActivity(activity);
  }

  private RegisterCodeActivity injectRegisterCodeActivity(RegisterCodeActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
    return instance;
  }

  private SetPasswordActivity injectSetPasswordActivity(SetPasswordActivity instance) {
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

  public static final class RegisterComponentBuilder {
    private RegisterModule registerModule;

    private AppComponent appComponent;

    private RegisterComponentBuilder() {}

    /**
     * Both the module and the app component must be set; otherwise IllegalStateException names the
     * missing class. Each call builds a separate component with its own cached presenter.
     */
    public RegisterPasswordComponent build() {
      if (registerModule == null) {
        throw new IllegalStateException(RegisterModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRegisterComponent(this);
    }

    /**
     * Null is refused here with NullPointerException. A later call replaces the earlier module.
     */
    public RegisterComponentBuilder setRegisterViewModule(RegisterModule registerModule) {
      this.registerModule = checkNotNull(registerModule);
      return this;
    }

    public RegisterComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
