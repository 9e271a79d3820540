// Stand-in for Play services' com.google.android.gms.auth.GoogleAuthUtil, as GoogleAccountCredential calls it:
// the token is the one SignInActivity made at the account's first sign-in, kept in its store, given only for
// scopes the account granted there.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.SignInActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    // scope is "oauth2:" and the scope URLs, separated by white space.
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        SharedPreferences store = SignInActivity.store(context);
        String token = store.getString("token/" + accountName, null);
        String asked = (scope.startsWith("oauth2:") ? scope.substring(7) : scope).trim();
        if (token == null || !Arrays.asList(store.getString("scopes/" + accountName, "").split(" "))
                .containsAll(Arrays.asList(asked.split("\\s+"))))
            throw new UserRecoverableAuthException("NeedPermission",
                    new Intent(context, SignInActivity.class).putExtra(SignInActivity.EXTRA_SCOPES, asked));
        return token;
    }

    // A token the server refused is dropped; the account must sign in again for a new one.
    public static void clearToken(Context context, String token) {
        SharedPreferences store = SignInActivity.store(context);
        SharedPreferences.Editor editor = store.edit();
        for (Map.Entry<String, ?> e : store.getAll().entrySet())
            if (e.getKey().startsWith("token/") && e.getValue().equals(token)) editor.remove(e.getKey());
        editor.commit();
    }
}
