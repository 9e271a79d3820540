package com.example.fileexplorerfinal.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.example.fileexplorerfinal.FileDeserializer;
import com.example.fileexplorerfinal.Models.DriveServiceHelper;
import com.example.fileexplorerfinal.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Foreground service started by ChooseFileFragment's upload button. "Files" holds the chosen
 * files as JSON written with FileSerializer, and "ACCOUNT" the signed-in GoogleSignInAccount,
 * which may be null. Each file is uploaded through DriveServiceHelper, whose single thread takes
 * them one at a time in list order; the notification shows the progress, and the service stops
 * once every file has succeeded or failed.
 */
public class UploadService extends Service {
    RemoteViews collapsedview;
    // Totals over every start of the service, so a second batch started during the first is
    // counted too.
    int totalfiles = 0, finishedfiles = 0, failedfiles = 0;
    long totalfilesize = 0L, uploadedsize = 0L, starttime = 0L;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("UploadService", "onStartCommand: ");
        // startForegroundService requires startForeground soon after, even if nothing is uploaded.
        showNotification(null, 0);
        String file_str = intent == null ? null : intent.getStringExtra("Files");
        // FileDeserializer reads back the {"path": ...} objects that FileSerializer wrote.
        Gson gson = new GsonBuilder().registerTypeAdapter(File.class, new FileDeserializer()).create();
        Type type = new TypeToken<ArrayList<File>>() {
        }.getType();
        ArrayList<File> files = gson.fromJson(file_str, type);
        GoogleSignInAccount googleSignInAccount = intent == null ? null : intent.getParcelableExtra("ACCOUNT");
        if (googleSignInAccount == null || files == null || files.isEmpty()) {
            if (googleSignInAccount == null) {
                Toast.makeText(getApplicationContext(), "This action requires access to a Google account.", Toast.LENGTH_SHORT).show();
            }
            stopWhenDone();
            return START_NOT_STICKY;
        }

        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(googleSignInAccount.getAccount());
        Drive googleDriveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL))
                        .build();
        DriveServiceHelper driveServiceHelper = new DriveServiceHelper(googleDriveService);

        if (finishedfiles == totalfiles) {
            starttime = System.currentTimeMillis();
        }
        totalfiles += files.size();
        for (File file : files) {
            totalfilesize += file.length();
        }
        for (File file : files) {
            driveServiceHelper.createFile(file.getAbsolutePath())
                    .addOnSuccessListener(id -> fileFinished(file, true))
                    .addOnFailureListener(e -> {
                        Log.d("UploadService", "upload failed: " + file + " " + e);
                        fileFinished(file, false);
                    });
        }
        return START_NOT_STICKY;
    }

    /**
     * Counts one file as done, updates the notification and stops the service after the last
     * one. Task listeners run on the main thread, one at a time.
     */
    private void fileFinished(File file, boolean uploaded) {
        finishedfiles++;
        if (uploaded) {
            uploadedsize += file.length();
        } else {
            failedfiles++;
        }
        if (finishedfiles < totalfiles) {
            int percent = totalfilesize > 0 ? (int) (uploadedsize * 100 / totalfilesize) : finishedfiles * 100 / totalfiles;
            showNotification(file, percent);
            return;
        }
        if (failedfiles > 0) {
            String message = "Upload Failed for " + failedfiles + " file(s)\n(Requires a stable internet connection).";
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        stopWhenDone();
    }

    private void stopWhenDone() {
        if (finishedfiles == totalfiles) {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * lastfile is the file just finished. A null lastfile shows the "Fetching files" layout with an indeterminate bar, as
     * DownloadService does before its first progress event.
     */
    private void showNotification(File lastfile, int percent) {
        collapsedview = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
        if (lastfile == null) {
            collapsedview.setTextViewText(R.id.noofilesandsize, "Fetching files");
            collapsedview.setProgressBar(R.id.my_progressBar, 100, 0, true);
            collapsedview.setViewVisibility(R.id.infolayout, View.GONE);
        } else {
            String totalsize = Formatter.formatFileSize(this, totalfilesize);
            long elapsed = Math.max(1L, System.currentTimeMillis() - starttime);
            // Bytes per ms so far; time left assumes the rest goes at the same rate.
            double rate = (double) uploadedsize / elapsed;
            long timeleft = rate > 0 ? (long) ((totalfilesize - uploadedsize) / rate) : 0L;
            collapsedview.setViewVisibility(R.id.infolayout, View.VISIBLE);
            collapsedview.setTextViewText(R.id.noofilesandsize, finishedfiles + "/" + totalfiles + " files" + " (" + totalsize + ")");
            collapsedview.setTextViewText(R.id.totaltime, "Est. time left: " + showTime(timeleft));
            collapsedview.setTextViewText(R.id.currentfileandsize, lastfile.getName() + " (" + Formatter.formatFileSize(this, lastfile.length()) + ")");
            collapsedview.setTextViewText(R.id.downloadrate, "Upload rate: " + Formatter.formatFileSize(this, (long) (rate * 1000)) + "/s");
            collapsedview.setTextViewText(R.id.totaldownloaded, "Uploaded: " + Formatter.formatFileSize(this, uploadedsize) + "/" + totalsize);
            collapsedview.setProgressBar(R.id.my_progressBar, 100, percent, false);
            Log.d("UploadService", "uploaded: " + lastfile + " " + percent + "%");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ELLO", "My Background Service", NotificationManager.IMPORTANCE_LOW);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
        }
        // Its own id, so an upload and a download running together keep separate notifications.
        startForeground(124, new NotificationCompat.Builder(this, "ELLO")
                .setOngoing(true)
                .setSmallIcon(R.drawable.appicon)
                .setCustomContentView(collapsedview)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setCustomBigContentView(collapsedview)
                .build());
    }

    /**
     * Milliseconds as hh:mm:ss, for example 3,723,000 gives "01:02:03".
     */
    private String showTime(long i) {
        long hr = TimeUnit.MILLISECONDS.toHours(i);
        long min = TimeUnit.MILLISECONDS.toMinutes(i) % 60;
        long sec = TimeUnit.MILLISECONDS.toSeconds(i) % 60;
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }
}
