// Stand-in for Play services' Task (not served with Firebase's parts): its one listener gets
// the result on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private OnCompleteListener<TResult> listener;
    private boolean complete = false;
    private TResult result;

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Only one listener is kept, and a later call replaces a pending one; Play services' Task
        // calls every added listener.
        this.listener = listener;
        notifyListener();
        return this;
    }

    public synchronized void setResult(TResult result) {
        this.result = result;
        complete = true;
        notifyListener();
    }

    public synchronized boolean isSuccessful() {
        return complete;
    }

    public synchronized TResult getResult() {
        return result;
    }

    private void notifyListener() {
        if (complete && listener != null) {
            OnCompleteListener<TResult> done = listener;
            listener = null;
            new Handler(Looper.getMainLooper()).post(() -> done.onComplete(this));
        }
    }
}
