// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount: a signed-in
// Google account, Parcelable so it travels in intent extras.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount implements Parcelable {
    private final Account account;

    private GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public static GoogleSignInAccount fromAccount(Account account) {
        return new GoogleSignInAccount(account);
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Always gives the account name; Play services gives null here unless the sign-in options
     * asked for the email.
     */
    public String getEmail() {
        return account.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(account.name);
        out.writeString(account.type);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(new Account(in.readString(), in.readString()));
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
