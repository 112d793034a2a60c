// Stand-in for MVPArms (not served): Retrofit services made once per interface and kept.
package com.jess.arms.integration;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public final class RepositoryManager implements IRepositoryManager {

    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Takes Retrofit directly, and MVPArms' manager also serves RxCache caches, which this stub
     * lacks.
     */
    public RepositoryManager(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public synchronized <T> T obtainRetrofitService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            instance = retrofit.create(service);
            services.put(service, instance);
        }
        return service.cast(instance);
    }
}
