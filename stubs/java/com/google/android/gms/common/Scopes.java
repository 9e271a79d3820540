// Stand-in for Play services' com.google.android.gms.common.Scopes: OAuth scope names.
package com.google.android.gms.common;

public final class Scopes {
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";

    private Scopes() {}
}
