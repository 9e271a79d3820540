// Stand-in for Play services' com.google.android.gms.tasks.Task: a result or exception that arrives
// once; listeners run on the main thread, also when added after the task completed.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Task, this has no isSuccessful, getException or no-argument getResult.
 */
public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    synchronized void complete(TResult r, Exception e) {
        result = r;
        exception = e;
        complete = true;
        for (Runnable w : waiting) main.post(w);
        waiting.clear();
    }

    private synchronized void whenComplete(Runnable r) {
        if (complete) main.post(r); else waiting.add(r);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> { if (exception == null) listener.onSuccess(result); });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> { if (exception != null) listener.onFailure(exception); });
        return this;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception == null) return result;
        if (type.isInstance(exception)) throw type.cast(exception);
        // The library throws RuntimeExecutionException here, not a plain RuntimeException.
        throw new RuntimeException(exception);
    }
}
