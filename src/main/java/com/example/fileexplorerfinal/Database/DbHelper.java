/*
 * Opens an encrypted Realm database and stores or lists file path records in it. The key is read
 * as a Base64 string from the "Sharedkeys" preferences under "key". The constructor must run
 * first: it decodes the key, initialises Realm, makes the encrypted configuration the process-wide
 * default and opens one instance. addFilePath and getAllPaths share that instance: the first
 * writes one FilepathEntity per call, and the second reads every stored entity back as a plain
 * string.
 */
package com.example.fileexplorerfinal.Database;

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

public class DbHelper {
    Realm realm;
    Context context;
    SharedPreferences sharedPreferences;
    public DbHelper(Context context) {
        this.context=context;
        sharedPreferences=context.getSharedPreferences("Sharedkeys",Context.MODE_PRIVATE);
        byte[] mainR;
        // With no stored key this is null, and it goes straight to decodeFromString.
        String valueToBeReplaced=sharedPreferences.getString("key",null);
        mainR=decodeFromString(valueToBeReplaced);
        Realm.init(context);
        // A schema that no longer matches the stored file makes Realm delete the file, with all
        // saved paths, instead of migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .encryptionKey(mainR)
                .build();

        // EncDbHelper sets the same kind of default, so whichever helper was built last defines it
        // for later getDefaultInstance calls.
        Realm.setDefaultConfiguration(config);
        realm = Realm.getDefaultInstance();
    }
    public void addFilePath(FilepathEntity filePath) {
        // Each call is its own write transaction, so adding many paths commits once per path.
        realm.beginTransaction();
        realm.copyToRealm(filePath);
        realm.commitTransaction();
    }
    public List<String> getAllPaths() {
        List<String> paths = new ArrayList<>();
        // No sort is applied, so paths come back in Realm's stored order, and an empty database
        // gives an empty list.
        RealmResults<FilepathEntity> filepathEntities = realm.where(FilepathEntity.class).findAll();

        for (FilepathEntity entity : filepathEntities) {
            paths.add(entity.getFilepath());
        }

        return paths;
    }
    /**
     * java.util.Base64 is used from API 26, when it is available, and android.util.Base64 below
     * that. On the older path a decode failure is logged and gives null, which Realm refuses as a
     * key, as the newer path throws.
     */
    public byte[] decodeFromString(String encodedKey) {
        byte[] key=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            key=Base64.getDecoder().decode(encodedKey);
        }else {
            try {
                Log.d("savekey", "decodeFromString: in DBhelper");
                key=android.util.Base64.decode(encodedKey, android.util.Base64.DEFAULT);
            }catch (Exception e){
                Log.d("ddddd", " EXCEPTION decodeFromString: FROM DBhelper "+e);

            }
        }
        return key;
    }

}
