package app.di.component;

import static dagger.internal.Preconditions.checkNotNull;

import app.contract.PushMessageModel2;
import app.contract.PushMessageView;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jalrorel.baseconfig.BaseActivity_MembersInjector;
import com.jalrorel.di.module.PushMessageModule;
import com.jalrorel.di.module.PushMessageProviderFactory;
import com.jalrorel.di.module.SessionProviderFactory;
import com.jalrorel.mvp.model.PushMessageModel;
import com.jalrorel.mvp.model.PushMessageModel_Factory;
import com.jalrorel.mvp.presenter.PushMessagePresenter;
import com.jalrorel.mvp.presenter.PushMessagePresenterFactory;
import com.jalrorel.mvp.ui.activity.PushMessageActivity;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Gives PushMessageActivity its PushMessagePresenter, built from PushMessageModule and objects held
 * by AppComponent.
 */
public final class DaggerPushMessageComponent2 implements PushMessageComponent {
  private Provider<PushMessageModel> modelProvider;

  private Provider<PushMessageModel2> contractModelProvider;

  private Provider<PushMessageView> viewProvider;

  private Provider<PushMessagePresenter> presenterProvider;

  private RepositoryManagerProvider repositoryManagerProvider;

  private RxErrorHandlerProvider rxErrorHandlerProvider;

  private DaggerPushMessageComponent2(PushMessageComponentBuilder builder) {
    initialize(builder);
  }

  public static PushMessageComponentBuilder builder() {
    return new PushMessageComponentBuilder();
  }

  /**
   * Only wiring happens here; the model and presenter are built on the first injection. Fields are
   * passed by their current value, so each provider is assigned before the factory that takes it.
   */
  private void initialize(final PushMessageComponentBuilder builder) {

    this.repositoryManagerProvider = new RepositoryManagerProvider(builder.appComponent);

    // DoubleCheck keeps the first PushMessageModel, so there is one per component instance.
    this.modelProvider =
        DoubleCheck.provider(PushMessageModel_Factory.create(repositoryManagerProvider));

    // pushMessageModule hands the cached model on as the PushMessageModel2 the presenter takes.
    this.contractModelProvider =
        DoubleCheck.provider(PushMessageProviderFactory.create(builder.pushMessageModule, modelProvider));

    // The PushMessageView comes from the module, not from the activity being injected.
    this.viewProvider = DoubleCheck.provider(SessionProviderFactory.create(builder.pushMessageModule));

    this.rxErrorHandlerProvider = new RxErrorHandlerProvider(builder.appComponent);

    // Cached, so repeated injection through one component instance reuses one presenter. The
    // factory takes f.a.a_2 providers, so each provider goes in as a method reference.
    this.presenterProvider =
        DoubleCheck.provider(
            PushMessagePresenterFactory.create(
                contractModelProvider::get,
                viewProvider::get,
                rxErrorHandlerProvider::get));
  }

  @Override
  public void injectPushMessage(PushMessageActivity activity) {
    injectPushMessageActivity(activity);
  }

  private PushMessageActivity injectPushMessageActivity(PushMessageActivity instance) {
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

  public static final class PushMessageComponentBuilder {
    private PushMessageModule pushMessageModule;

    private AppComponent appComponent;

    private PushMessageComponentBuilder() {}

    /**
     * Both the module and the app component must be set; otherwise IllegalStateException names the
     * missing class. Each call builds a separate component with its own cached presenter.
     */
    public PushMessageComponent build() {
      if (pushMessageModule == null) {
        throw new IllegalStateException(PushMessageModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPushMessageComponent2(this);
    }

    /**
     * Null is refused here with NullPointerException. A later call replaces the earlier module.
     */
    public PushMessageComponentBuilder pushMessageModule(PushMessageModule pushMessageModule) {
      this.pushMessageModule = checkNotNull(pushMessageModule);
      return this;
    }

    public PushMessageComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }
}
