// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignIn: the account kept by
// SignInActivity, a client for the sign-in intent, and the result of that intent as a Task.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = SignInActivity.store(context).getString("last", null);
        return name == null ? null : GoogleSignInAccount.fromAccount(new Account(name, "com.google"));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    // Fails with ApiException 12501 (cancelled) when there is no result, or the status SignInActivity gave.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.call(Runnable::run, () -> {
            GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(SignInActivity.EXTRA_ACCOUNT);
            if (account == null)
                throw new ApiException(data == null ? 12501 : data.getIntExtra(SignInActivity.EXTRA_STATUS, 12501));
            return account;
        });
    }
}
