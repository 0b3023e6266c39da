/*
 * A LiveData whose value is computed once, at construction, by running the callable on the given
 * executor. The result is published with postValue, so observers receive it on the main thread
 * after the background call finishes. There is no later refresh; a new instance is needed for a
 * new value.
 */
package com.galdalia.data;

import android.arch.lifecycle.LiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

public final class ExecutorLiveData<T> extends LiveData<T> {

    public ExecutorLiveData(ExecutorService executorService,
                            Callable<T> callable
    ) {
        super();
        Intrinsics.checkParameterIsNotNull(executorService, "executorService");
        Intrinsics.checkParameterIsNotNull(callable, "callable");
        executorService.submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    postValue(callable.call());
                } catch (Throwable throwable) {
                    // Any Throwable from the callable, checked or not, is rethrown from run
                    // without wrapping. submit keeps it in the returned Future, which is not
                    // stored here, and no value is posted.
                    throw sneakyThrow(throwable);
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
                // The unchecked cast to the erased type parameter lets a checked Throwable leave a
                // method that declares none.
                throw (T) e;
            }
        });
    }

}
