// Stand-in for Play services' com.google.android.gms.auth.GooglePlayServicesAvailabilityException: only so that
// GoogleAccountCredential, which catches it, loads; the stand-ins are always available, so it is never thrown.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    GooglePlayServicesAvailabilityException(String message, Intent intent) {
        super(message, intent);
    }
}
