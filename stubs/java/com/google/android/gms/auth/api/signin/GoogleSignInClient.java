// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient: the sign-in intent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Unlike the library's client, this has no signOut, revokeAccess or silentSignIn.
 */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_SCOPES, String.join(" ", options.scopes));
    }
}
