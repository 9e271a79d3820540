/*
 * Works out where the app's SQLite database lives: the main file, its -wal and -shm companions,
 * and the databases folder. All four are computed once in the constructor and exposed both as
 * public fields and through getters.
 */
package com.example.fileexplorerfinal.Models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class DbPaths {

    private Context context;
    public File dbfile;
    public File db_walfile;
    public File db_shmfile;
    public File db_folder;

    public DbPaths(Context context) {
        this.context = context;
        // getDatabasePath only builds the path; it does not create the file.
        this.dbfile = context.getDatabasePath("encdatabase.db");
        this.db_walfile = context.getDatabasePath("encdatabase.db-wal");
        this.db_shmfile = context.getDatabasePath("encdatabase.db-shm");

        PackageManager manager = context.getPackageManager();

        // Resolve the app's data directory to locate the databases folder.
        String dbfolder = context.getPackageName();
        // If the lookup throws, info stays null and reading applicationInfo below raises a
        // NullPointerException.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    dbfolder, 0);
        } catch (PackageManager.NameNotFoundException nfe) {
            nfe.printStackTrace();
        }
        // The folder comes from the package's data directory plus "/databases", resolved
        // separately from the getDatabasePath calls above.
        String certpath = info.applicationInfo.dataDir + "/databases";

        this.db_folder = new File(certpath);
    }

    public File getDbfile() {
        return dbfile;
    }

    public File getDb_walfile() {
        return db_walfile;
    }

    public File getDb_shmfile() {
        return db_shmfile;
    }

    public File getDb_folder() {
        return db_folder;
    }
}
