// Stand-in for Play services' com.google.android.gms.tasks.OnFailureListener: gets a task's exception.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
