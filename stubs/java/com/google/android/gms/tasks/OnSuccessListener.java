// Stand-in for Play services' com.google.android.gms.tasks.OnSuccessListener: gets a task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
