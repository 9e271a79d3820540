// Stand-in for Play services' sign-in screen (the service is not rebuilt): signs in the device's first
// Google account (AccountManager type "com.google") for the scopes the sign-in intent asks, keeps it,
// its granted scopes and its token in a SharedPreferences store, and finishes with the account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.UUID;

public class SignInActivity extends Activity {
    public static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_ACCOUNT = "account", EXTRA_STATUS = "status";

    // Keys: "last" = name of the account signed in last; "token/<name>" = its bearer token, made at
    // its first sign-in; "scopes/<name>" = the scopes it granted, space-separated.
    public static SharedPreferences store(Context context) {
        return context.getSharedPreferences("gms.signin", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, 12500));
        } else {
            String name = accounts[0].name;
            SharedPreferences store = store(this);
            TreeSet<String> granted = new TreeSet<>(Arrays.asList(store.getString("scopes/" + name, "").split(" ")));
            String asked = getIntent().getStringExtra(EXTRA_SCOPES);
            if (asked != null) granted.addAll(Arrays.asList(asked.split(" ")));
            granted.remove("");
            store.edit().putString("last", name).putString("scopes/" + name, String.join(" ", granted))
                    .putString("token/" + name, store.getString("token/" + name, UUID.randomUUID().toString()))
                    .commit();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, GoogleSignInAccount.fromAccount(accounts[0])));
        }
        finish();
    }
}
