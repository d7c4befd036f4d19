// Stand-in for Play services' Task (its Firebase side is not served): completes once, and hands
// its result to the listeners on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete = false;
    private TResult result;

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listeners.add(listener);
        if (complete) {
            notifyListeners();
        }
        return this;
    }

    public synchronized void setResult(TResult result) {
        this.result = result;
        complete = true;
        notifyListeners();
    }

    public synchronized boolean isSuccessful() {
        return complete;
    }

    public synchronized TResult getResult() {
        return result;
    }

    private void notifyListeners() {
        for (OnCompleteListener<TResult> listener : listeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        }
        listeners.clear();
    }
}
