/*
 * Caches one manager per base URL and subscribes request observables on RxJava's io scheduler,
 * delivering results on the Android main thread. Callers get a Subscription they can unsubscribe
 * to stop further callbacks.
 */
package com.dormelio.http;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs request observables off the main thread and hands their results to a callback on the main
 * thread. One manager per base URL.
 */
public class ApiManager {
    /**
     * Guarded by the synchronized getInstance; a given baseUrl string always maps to the same
     * manager.
     */
    private static final Map<String, ApiManager> INSTANCES = new HashMap<>();

    public interface HttpCallback<T> {
        void onSuccess(T result);

        void onFailure(Throwable error);
    }

    public static synchronized ApiManager getInstance(String baseUrl) {
        // The base URL is only a cache key; the manager itself does not store it.
        ApiManager manager = INSTANCES.get(baseUrl);
        if (manager == null) {
            manager = new ApiManager();
            INSTANCES.put(baseUrl, manager);
        }
        return manager;
    }

    public <T> Subscription execute(Observable<T> observable, final HttpCallback<T> callback) {
        // onSuccess fires for each emitted item and onFailure at most once; completion is not
        // reported to the callback.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T result) {
                        callback.onSuccess(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        callback.onFailure(error);
                    }
                });
    }
}
