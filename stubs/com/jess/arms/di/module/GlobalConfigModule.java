// Stand-in for MVPArms (not served): the app's options for the framework, and what they build.
package com.jess.arms.di.module;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.http.imageloader.glide.GlideImageLoaderStrategy;
import com.jess.arms.http.log.RequestInterceptor;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GlobalConfigModule {

    private final String baseUrl;
    private final GlideImageLoaderStrategy imageLoaderStrategy;
    private final GlobalHttpHandler globalHttpHandler;
    private final ResponseErrorListener responseErrorListener;
    private final GsonConfiguration gsonConfiguration;
    private final RetrofitConfiguration retrofitConfiguration;
    private final OkhttpConfiguration okhttpConfiguration;

    private GlobalConfigModule(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.imageLoaderStrategy = builder.imageLoaderStrategy;
        this.globalHttpHandler = builder.globalHttpHandler;
        this.responseErrorListener = builder.responseErrorListener;
        this.gsonConfiguration = builder.gsonConfiguration;
        this.retrofitConfiguration = builder.retrofitConfiguration;
        this.okhttpConfiguration = builder.okhttpConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Gson provideGson(Application application) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (gsonConfiguration != null) {
            gsonConfiguration.configGson(application, new GsonOptions(gsonBuilder));
        }
        return gsonBuilder.create();
    }

    /** The HTTP client: the app's global handler sees every request and response. */
    public OkHttpClient provideClient(Application application) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (globalHttpHandler != null) {
            clientBuilder.addInterceptor(new RequestInterceptor(globalHttpHandler));
        }
        if (okhttpConfiguration != null) {
            okhttpConfiguration.configOkhttp(application, clientBuilder);
        }
        return clientBuilder.build();
    }

    public Retrofit provideRetrofit(Application application, OkHttpClient client, Gson gson) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        if (retrofitConfiguration != null) {
            retrofitConfiguration.configRetrofit(application, retrofitBuilder);
        }
        return retrofitBuilder.build();
    }

    public RxErrorHandler provideRxErrorHandler(Application application) {
        return RxErrorHandler.builder()
                .with(application)
                .responseErrorListener(responseErrorListener)
                .build();
    }

    public ImageLoader provideImageLoader() {
        return new ImageLoader(imageLoaderStrategy);
    }

    /**
     * Receives a GsonOptions wrapper with only two switches, whereas MVPArms hands the
     * configuration Gson's own GsonBuilder, so every builder option is open there.
     */
    public interface GsonConfiguration {
        void configGson(Context context, GsonOptions builder);
    }

    public interface RetrofitConfiguration {
        void configRetrofit(Context context, Retrofit.Builder builder);
    }

    public interface OkhttpConfiguration {
        void configOkhttp(Context context, OkHttpClient.Builder builder);
    }

    public interface RxCacheConfiguration {
        Object configRxCache(Context context, RxCacheOptions builder);
    }

    /** The Gson options an app may switch on; each hands on to Gson's own builder. */
    public static final class GsonOptions {

        private final GsonBuilder gsonBuilder;

        GsonOptions(GsonBuilder gsonBuilder) {
            this.gsonBuilder = gsonBuilder;
        }

        /** Writes null fields too. */
        public void c() {
            gsonBuilder.serializeNulls();
        }

        /** Writes map keys that are objects as JSON arrays of entries. */
        public void b() {
            gsonBuilder.enableComplexMapKeySerialization();
        }
    }

    /** Options of the response cache. */
    public static final class RxCacheOptions {

        private boolean useExpiredDataIfLoaderNotAvailable;

        public void a(boolean useExpiredDataIfLoaderNotAvailable) {
            this.useExpiredDataIfLoaderNotAvailable = useExpiredDataIfLoaderNotAvailable;
        }
    }

    public static final class Builder {

        private String baseUrl;
        private GlideImageLoaderStrategy imageLoaderStrategy;
        private GlobalHttpHandler globalHttpHandler;
        private ResponseErrorListener responseErrorListener;
        private GsonConfiguration gsonConfiguration;
        private RetrofitConfiguration retrofitConfiguration;
        private OkhttpConfiguration okhttpConfiguration;

        private Builder() {
        }

        /** NONE, the one level offered, prints no HTTP log; the client writes none. */
        public Builder printHttpLogLevel(RequestInterceptor.Level level) {
            return this;
        }

        public Builder baseurl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder imageLoaderStrategy(GlideImageLoaderStrategy imageLoaderStrategy) {
            this.imageLoaderStrategy = imageLoaderStrategy;
            return this;
        }

        public Builder globalHttpHandler(GlobalHttpHandler globalHttpHandler) {
            this.globalHttpHandler = globalHttpHandler;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener responseErrorListener) {
            this.responseErrorListener = responseErrorListener;
            return this;
        }

        public Builder gsonConfiguration(GsonConfiguration gsonConfiguration) {
            this.gsonConfiguration = gsonConfiguration;
            return this;
        }

        public Builder retrofitConfiguration(RetrofitConfiguration retrofitConfiguration) {
            this.retrofitConfiguration = retrofitConfiguration;
            return this;
        }

        public Builder okhttpConfiguration(OkhttpConfiguration okhttpConfiguration) {
            this.okhttpConfiguration = okhttpConfiguration;
            return this;
        }

        /**
         * The cache is configured only when a cache service is first asked for; the app asks for
         * none, so the configuration is not kept.
         */
        public Builder rxCacheConfiguration(RxCacheConfiguration rxCacheConfiguration) {
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }
}
