package com.example.fileexplorerfinal.EncDatabase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Makes sure the safe folder's keys exist, creating only what is missing: the 64-byte Realm key
 * that DbHelper and EncDbHelper read from "Sharedkeys"/"key", and the one EncKEntity row that
 * EncDbHelper.getKeys returns. A stored key or row is never replaced, because files encrypted
 * with them could then no longer be read.
 */
public class GetEncKey {
    private static final int SALT_BYTES = 16;
    private static final int PBK_ITERATIONS = 10000;
    private static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String PBE_ALGORITHM = "PBKDF2WithHmacSHA1";

    public GetEncKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Sharedkeys", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("key", null) == null) {
            byte[] key = new byte[64];
            new SecureRandom().nextBytes(key);
            // NO_WRAP keeps the text on one line, which both java.util.Base64's basic decoder and
            // android.util.Base64 accept. commit, not apply: the key must be on disk before any
            // Realm is opened with it.
            sharedPreferences.edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        }
        EncDbHelper encDbHelper = new EncDbHelper(context);
        if (encDbHelper.getKeys().isEmpty()) {
            encDbHelper.addEncKey(new EncKEntity(SALT_BYTES, PBK_ITERATIONS, ENCRYPTION_ALGORITHM, PBE_ALGORITHM));
        }
    }
}
