// Stand-in for Play services' Task listener (not served with Firebase's parts).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
