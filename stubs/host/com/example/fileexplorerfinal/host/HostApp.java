// Host's side for Robolectric: the application that every test and the start run under
// (robolectric.properties "application="). It is the app's BaseApp and puts in force what a
// device gives the app: external storage at /sdcard, as on the device, with its public folders
// (Download, Documents, Pictures, Movies, Music, DCIM), also as the primary storage volume; the
// media provider (HostMediaProvider); all-files access, as a user grants it on the settings page;
// StatFs figures of the machine's own disk for the data partition; location on, and the location
// and camera permissions granted, as a user grants them at the prompt;
// Google Drive's server (DriveHost). (The EXTERNAL_STORAGE variable that a device's init exports
// to every app is set by surefire's environmentVariables in pom.xml.)
package com.example.fileexplorerfinal.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.example.fileexplorerfinal.BaseApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

public class HostApp extends BaseApp {
    public static final File SDCARD = new File("/sdcard");

    @Override
    public void onCreate() {
        for (String folder : new String[]{"Download", "Documents", "Pictures", "Movies", "Music", "DCIM"}) {
            new File(SDCARD, folder).mkdirs(); // the public folders a device's storage has
        }
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(getPackageManager()).setPackagesForUid(getApplicationInfo().uid, getPackageName());
        shadowOf((AppOpsManager) getSystemService(APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                getApplicationInfo().uid, getPackageName(), AppOpsManager.MODE_ALLOWED);
        int block = 4096;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (SDCARD.getTotalSpace() / block),
                (int) (SDCARD.getFreeSpace() / block), (int) (SDCARD.getUsableSpace() / block));
        Robolectric.setupContentProvider(HostMediaProvider.class, MediaStore.AUTHORITY);
        DriveHost.startOnce();
        shadowOf(getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated", SDCARD,
                "Internal shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        shadowOf((LocationManager) getSystemService(LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        super.onCreate();
    }
}
