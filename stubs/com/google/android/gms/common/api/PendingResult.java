// Stand-in for Google Play services, a host that cannot run here: a result computed off the main thread and
// handed to its callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PendingResult<R> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Future<R> future;
    private volatile boolean canceled;

    public PendingResult(Callable<R> work) {
        future = EXECUTOR.submit(work);
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final R result = await();
            handler.post(() -> {
                if (!canceled) callback.onResult(result);
            });
        });
    }

    public R await() {
        try {
            return future.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void cancel() {
        canceled = true;
        future.cancel(true);
    }
}
