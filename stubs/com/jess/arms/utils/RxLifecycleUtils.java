// Stand-in for MVPArms (not served): ends a stream when the view it feeds is destroyed.
package com.jess.arms.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jess.arms.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public final class RxLifecycleUtils {

    private RxLifecycleUtils() {
    }

    /**
     * For a view with a lifecycle (an activity or fragment) the stream completes, and its source is
     * disposed, when that lifecycle reaches ON_DESTROY; other views get the stream unchanged.
     */
    public static <T> ObservableTransformer<T, T> bindToLifecycle(IView view) {
        if (!(view instanceof LifecycleOwner)) {
            return upstream -> upstream;
        }
        Lifecycle lifecycle = ((LifecycleOwner) view).getLifecycle();
        return upstream -> upstream.takeUntil(destroyed(lifecycle));
    }

    private static Observable<Lifecycle.Event> destroyed(Lifecycle lifecycle) {
        return Observable.create(emitter -> {
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                emitter.onNext(Lifecycle.Event.ON_DESTROY);
                return;
            }
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> lifecycle.removeObserver(observer));
        });
    }
}
