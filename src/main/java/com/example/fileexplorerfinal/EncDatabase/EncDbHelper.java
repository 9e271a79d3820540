/*
 * Opens the same key-encrypted Realm as DbHelper, using the same preference key, and stores
 * records of encryption settings. The constructor decodes the key and builds a configuration only
 * when decoding gave bytes. It then sets that configuration as the default and opens the instance
 * that addEncKey and getKeys share. getKeys flattens the first stored record into four strings in
 * a fixed order, so callers must read them by position.
 */
package com.example.fileexplorerfinal.EncDatabase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class EncDbHelper {
    private Realm realm;
    SharedPreferences sharedPreferences;
    Context context;
    RealmConfiguration config;

    public EncDbHelper(Context context) {
        this.context=context;
        sharedPreferences=context.getSharedPreferences("Sharedkeys",Context.MODE_PRIVATE);
        byte[] mainR;
        String valueToBeReplaced=sharedPreferences.getString("key",null);
        mainR=decodeFromString(valueToBeReplaced);
        Realm.init(context);
        if (mainR != null) {
         config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .encryptionKey(mainR)
                .build();}

        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);
    }

    /**
     * Decodes the same way as DbHelper, except that failures on older APIs are not logged. Null
     * there leaves config unset, which Realm refuses.
     */
    public byte[] decodeFromString(String encodedKey) {
        byte[] key=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            key=Base64.getDecoder().decode(encodedKey);
        }else {
            try {
                key=android.util.Base64.decode(encodedKey, android.util.Base64.DEFAULT);
            }catch (Exception e){

            }
        }
        return key;
    }
    /**
     * Records are only ever added, never replaced, so calling this twice leaves the older record
     * as the one getKeys reads.
     */
    public void addEncKey(EncKEntity enckeyentity) {
        realm.beginTransaction();
        realm.copyToRealm(enckeyentity);
        realm.commitTransaction();
    }
    public List<String> getKeys() {
        List<String> paths = new ArrayList<>();
        RealmResults<EncKEntity> filepathEntities = realm.where(EncKEntity.class).findAll();
        if (filepathEntities != null && filepathEntities.size() > 0) {
            EncKEntity entity = filepathEntities.get(0); // Only the first stored entry is used
            // Order is fixed: index 0 salt bytes, 1 iterations, 2 encryption algorithm, 3 PBE
            // algorithm; e.g. 16 and 1000 become "16" and "1000".
            paths.add(String.valueOf(entity.getSALT_BYTES()));
            paths.add(String.valueOf(entity.getPBK_ITERATIONS()));
            // String.valueOf on a null String field gives the text "null", not an empty string or
            // a null entry.
            paths.add(String.valueOf(entity.getENCRYPTION_ALGORITHM()));
            paths.add(String.valueOf(entity.getPBE_ALGORITHM()));
        } else {
            // An empty result returns an empty list, so callers indexing positions 0 to 3 must
            // check the size first.
            Log.e("EncDbHelper", "No encryption keys found in Realm database.");
        }
        return paths;
    }
}
