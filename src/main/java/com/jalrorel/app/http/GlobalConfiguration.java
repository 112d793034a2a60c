/*
 * Supplies the app-wide settings through the framework's ConfigModule hooks. These are the base
 * URL, the image loader, ApiHttpHandler as the global HTTP handler, ApiResponseErrorListener for
 * errors, and 10-second OkHttp timeouts. It also adds callbacks for the activity, fragment and
 * application lifecycles. When a system property is set, the OkHttp hook prepends an interceptor
 * that rewrites the scheme, host and port of each request. The application's onCreate sets up
 * AutoSize units, Hawk storage and ZXing; Hawk must be initialised there before ApiHttpHandler
 * reads the user token with Hawk.get.
 */
package com.jalrorel.app.http;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.common.core.ActivityCallbacks;
import app.init.AppInitializer;
import app.init.RetainFragmentCallbacks;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.imageloader.glide.GlideImageLoaderStrategy;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.ConfigModule;
import com.uuzuche.lib_zxing.activity.c_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import okhttp3.HttpUrl;

public final class GlobalConfiguration implements ConfigModule {
    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {

        // The framework's own HTTP logging is turned off; ApiHttpHandler logs through Timber
        // instead.
        builder.printHttpLogLevel(RequestInterceptor.Level.NONE);
        // This base URL starts with one of the prefixes ApiHttpHandler checks, so requests built
        // on it go through that class's encryption and decryption.
        builder.baseurl("http://api.service.example")
                .imageLoaderStrategy(new GlideImageLoaderStrategy())//使用GlideImageLoaderStrategy

                .globalHttpHandler(new ApiHttpHandler(context))
                .responseErrorListener(new ApiResponseErrorListener())

                .gsonConfiguration((context1, gsonBuilder) -> {//这里可以自己自定义配置Gson的参数

                    gsonBuilder.c();
                    gsonBuilder.b();
                })
                .retrofitConfiguration((context12, retrofitBuilder) -> {//这里可以自己自定义配置Retrofit的参数

                })
                .okhttpConfiguration((context13, okhttpBuilder) -> {//这里可以自己自定义配置Okhttp的参数
                    okhttpBuilder.writeTimeout(10, TimeUnit.SECONDS);
                    okhttpBuilder.readTimeout(10,TimeUnit.SECONDS);
                    okhttpBuilder.connectTimeout(10,TimeUnit.SECONDS);
                    // Runs and tests: every request goes to the stand-in host of this setting (README).
                    HttpUrl standIn = HttpUrl.parse(System.getProperty("draletro.api.url", ""));
                    if (standIn != null) okhttpBuilder.interceptors().add(0, chain -> chain.proceed(chain.request().newBuilder()
                            .url(chain.request().url().newBuilder().scheme(standIn.scheme()).host(standIn.host()).port(standIn.port()).build()).build()));
                })
                .rxCacheConfiguration((context14, rxCacheBuilder) -> {//这里可以自己自定义配置RxCache的参数
                    rxCacheBuilder.a(true);
                    return null;
                });
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityCallbacks());
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        //向 Application 的生命周期中注入一些 AppLifecycles 的实现类, 以管理一些框架外部的逻辑
        lifecycles.add(new AppInitializer() {
            @Override
            public void onCreate(Application application) {
                super.onCreate(application);
                // DP and SP adaptation are off, so layouts scale only through millimetre subunits.
                AutoSizeConfig.getInstance().getUnitsManager()
                        .setSupportDP(false)
                        .setSupportSP(false)
                        .setSupportSubunits(Subunits.MM);
                // Stored unencrypted: Hawk's default encryption needs a native library.
                Hawk.init(application).setEncryption(new NoEncryption()).build();
                //初始化 ZXing
                c_2.a(application);
            }
        });
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new RetainFragmentCallbacks());
    }
}
