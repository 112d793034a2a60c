// Stand-in for MVPArms (not served): the app-wide objects every screen component draws on.
package com.jess.arms.di.component;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;

import java.io.InputStream;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import okhttp3.OkHttpClient;

public interface AppComponent {

    Application application();

    IRepositoryManager repositoryManager();

    RxErrorHandler rxErrorHandler();

    ImageLoader imageLoader();

    Gson gson();

    AppManager appManager();

    static Builder builder() {
        return new Builder();
    }

    final class Builder {

        private Application application;
        private GlobalConfigModule globalConfigModule;

        private Builder() {
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder globalConfigModule(GlobalConfigModule globalConfigModule) {
            this.globalConfigModule = globalConfigModule;
            return this;
        }

        /**
         * No check that both parts were set, so a missing module or application fails here with a
         * NullPointerException, whereas the Dagger-built component in MVPArms throws an
         * IllegalStateException naming the missing part.
         */
        public AppComponent build() {
            Gson gson = globalConfigModule.provideGson(application);
            OkHttpClient client = globalConfigModule.provideClient(application);
            // As the framework's Glide set-up does: pictures load through the app's HTTP client.
            Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
            return new Component(application,
                    new RepositoryManager(globalConfigModule.provideRetrofit(application, client, gson)),
                    globalConfigModule.provideRxErrorHandler(application),
                    globalConfigModule.provideImageLoader(),
                    gson);
        }

        private static final class Component implements AppComponent {

            private final Application application;
            private final IRepositoryManager repositoryManager;
            private final RxErrorHandler rxErrorHandler;
            private final ImageLoader imageLoader;
            private final Gson gson;

            Component(Application application, IRepositoryManager repositoryManager,
                      RxErrorHandler rxErrorHandler, ImageLoader imageLoader, Gson gson) {
                this.application = application;
                this.repositoryManager = repositoryManager;
                this.rxErrorHandler = rxErrorHandler;
                this.imageLoader = imageLoader;
                this.gson = gson;
            }

            @Override
            public Application application() {
                return application;
            }

            @Override
            public IRepositoryManager repositoryManager() {
                return repositoryManager;
            }

            @Override
            public RxErrorHandler rxErrorHandler() {
                return rxErrorHandler;
            }

            @Override
            public ImageLoader imageLoader() {
                return imageLoader;
            }

            @Override
            public Gson gson() {
                return gson;
            }

            @Override
            public AppManager appManager() {
                return AppManager.getAppManager();
            }
        }
    }
}
