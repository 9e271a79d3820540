// Host's side: how the system takes the intent that starts a service. startService and
// startForegroundService send it through a Parcel at the call, so the service gets the extras as
// they were then, not a list the app changes afterwards; Robolectric would keep the caller's own
// Intent, so this shadow of ContextImpl (robolectric.properties "shadows=") records a parcelled copy.
package com.example.fileexplorerfinal.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServiceStarts extends ShadowContextImpl {
    @Override
    @Implementation
    protected ComponentName startService(Intent service) {
        return super.startService(parcelled(service));
    }

    @Override
    @Implementation
    protected ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(parcelled(service));
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
