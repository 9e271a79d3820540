package com.example.fileexplorerfinal.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.example.fileexplorerfinal.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {
    RemoteViews collapsedview;
    ConnectivityManager connectivityManager;
    private IBinder binder = new LocalBinder();
    WifiManager.LocalOnlyHotspotReservation hotspotReservation;
    BroadcastReceiver br;
    WifiConfiguration currentConfig;
    ProgressBar progressBar;
    Context context;
    ConnectivityManager.NetworkCallback networkCallback;
    NetworkRequest networkRequest;
    Network network;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    int position;
    GoogleSignInAccount googleSignInAccount;
    /**
     * tms holds the wall-clock start of the current file's transfer in milliseconds and is reset
     * by downloadcallable for each file. processingfilesize is replaced by each file's size when
     * that file completes. processedFileSize is the current file's downloaded bytes plus
     * processingfilesize: with files of 10 MB and then 5 MB, 2 MB into the second file it reads 12
     * MB.
     */
    Long tms = 0L, dtime = 0L, processingfilesize = 0L, processedFileSize = 0L;
    /**
     * Written by the progress listeners as getProgress() times 100, so it ranges from 0.0 to
     * 100.0; downloadcallable rounds it for the notification's progress bar, whose maximum is 100.
     */
    double percent = 0.0;
    Long mainsizedownloaded = 0L;
    float ftime = 0.4f;
    /**
     * Submits a single task to a ten-thread pool; the task logs and calls sum(10). shutdown() lets
     * that already-queued task run to the end but refuses any new submissions.
     */
    public class ExecutorServiceExample {
        public void main() {
            final ExecutorService executor = Executors.newFixedThreadPool(10);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    System.out.println("ExecutorService");
                    Log.d("exec", "run: -1801150976");
                    Log.d("exec", "run: ");
                    Log.d("exec", "run: -1801150976");
                    Log.d("exec", "run: ");
                    Log.d("exec", "run: ");
                    sum(10);
                    Log.d("exec", "run: ");
                    Log.d("exec", "run: -1801150976");
                    Log.d("exec", "run: -1801150976");
                    Log.d("exec", "run: -1801150976");
                }
            });
            executor.shutdown();
        }
    }

    /**
     * Counts down recursively, logging every value from num to 0, so sum(10) logs eleven lines.
     * Every path ends in the base case's 0, so the result is always 0; zero or negative input
     * returns at once with one log line. Recursion depth equals num.
     */
    public int sum(int num){
        Log.d("exec", "sum: "+ num);
        if (num>0){
            return  sum(num-1);
        }
        return 0;
    }

    //Create local binder
    public class LocalBinder extends Binder {
        /**
         * A client bound in the same process casts the IBinder from onBind to LocalBinder and
         * calls this to reach the running service instance directly.
         */
        DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("servicebound", "onBind: binded");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("servicebound", "onUnbind: unbinded");
        stopForeground(true);
        stopSelf();
        return super.onUnbind(intent);
    }
    /**
     * Moves the blocking Drive network calls off the main thread, where Android would refuse them.
     * doInBackground works its own total size out from the files list and passes the list's length
     * as the count, so it does not read the size, position or totalfilesize fields.
     */
    private class DownTask extends AsyncTask<Void, Void, Void> {
        ArrayList<com.google.api.services.drive.model.File> files;
        Drive drive;
        int size;
        ArrayList<Integer> position;
        long totalfilesize;

        //Constructor
        public DownTask(ArrayList<com.google.api.services.drive.model.File> files, ArrayList<Integer> position, Drive drive, int size, long totalfilesize) {
            this.files = files;
            this.drive = drive;
            this.size = size;
            this.position = position;
            this.totalfilesize = totalfilesize;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                Log.d("callableexecs", "doInBackground: performexecutors");
                Long files_size = 0L;
                for (com.google.api.services.drive.model.File filee : files) {
                    // Makes one metadata request per file, asking only for the size field, so n
                    // files cost n round trips before the first byte is fetched.
                    files_size = files_size + drive.files().get(filee.getId()).setFields("size").execute().getSize();
                    // Integer division by 1048576 (2^20) truncates: a running total of 5,000,000
                    // bytes logs as 4 MB.
                    Log.d("speed", "doInBackground: TOTAL FILES SIZE: MB: "+ (files_size/1048576L));
                }
                // files.size() becomes the start position for the reverse walk in
                // recdownloadSelectedFilesFromDrive, so indices size-1 down to 0 are processed.
                performexecutors(drive, files, files.size(),files_size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits after the try/catch so the notification is removed and the service stops both
            // after a full batch and after a failure.
            stopForeground(true);
            stopSelf();
            return null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DownloadService", "onStartCommand: SERVICE STARTED 1");
        //Open prefs and read the selected files from the intent
        editor = getSharedPreferences("failed", Context.MODE_PRIVATE).edit();
        // The editor and the reader both point at the same private "failed" preferences file.
        preferences = getSharedPreferences("failed", Context.MODE_PRIVATE);
        String file_str = intent.getStringExtra("Files");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type ArrayList<File> at runtime.
        // Without it, erasure would leave Gson with a bare ArrayList, and it would fill the list
        // with maps instead of File objects.
        Type type = new TypeToken<ArrayList<com.google.api.services.drive.model.File>>() {
        }.getType();
        ArrayList<com.google.api.services.drive.model.File> files = gson.fromJson(file_str, type);
        String pos = intent.getStringExtra("Pos");
        Type pos_type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ArrayList<Integer> position = gson.fromJson(pos, pos_type);
        // The nested intent in EXTRA_INTENT is only logged here.
        Intent intenn = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Log.d("getint", "onSuccess: uploaded " + intenn);


        // The credential asks only for the DRIVE_FILE scope, so Drive calls are limited to what
        // that scope grants this app.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE));
        GoogleSignInAccount googleSignInAccount = intent.getParcelableExtra("ACCOUNT");
        credential.setSelectedAccount(googleSignInAccount.getAccount());
        Log.d("getacc", "onStartCommand: " + credential.getSelectedAccount());
        // The root URL comes from the "drive.root" system property when it is set; otherwise the
        // client uses Drive.DEFAULT_ROOT_URL.
        Drive googleDriveService =
                new Drive.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(),
                        credential)
                        .setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL))
                        .build();
        //Now get file metadata or download to local
        if (files != null) {
            Log.d("docs", "onStartCommand: ");
            int size = files.size();
            Log.d("docs", "onStartCommand: Nof files:" + size);
            // AsyncTask.execute runs doInBackground on the serial default executor, so this call
            // returns at once and onStartCommand goes on to register the receiver and show the
            // first notification.
            new DownTask(files, position, googleDriveService, size, 123).execute();

        }
        // The receiver reads only the boolean "flag" extra into a local variable. It is registered
        // on the application context, so its registration is not tied to this service's context.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean saveToLocalOnly = intent.getBooleanExtra("flag", false);
            }
        };


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and above need an explicit export flag
            getApplicationContext().registerReceiver(br, new IntentFilter("com.example.hotspotdatasharing"),Context.RECEIVER_NOT_EXPORTED);
        } else{
            getApplicationContext().registerReceiver(br, new IntentFilter("com.example.hotspotdatasharing"));
        }

        // Both branches first show the indeterminate "Fetching files" state: a null total selects
        // that branch, and the 11 passed as progress is ignored because the bar is indeterminate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationn(11, null, 0L, null, null, "0:0:0", 11, null);
        } else {
            showNotificationbelow8(11, null, 0L, null, null, "0:0:0", 11, null);
        }

        // 0 is the value of Service.START_STICKY_COMPATIBILITY.
        return 0;
    }

    /**
     * Builds a new RemoteViews on each call and re-posts it through startForeground under id 123,
     * which replaces the previous notification. A null totalfilessize_string selects the "Fetching
     * files" layout with an indeterminate bar and the info block hidden. Re-creating the "ELLO"
     * channel on each call does nothing once it exists, apart from updating its name.
     * NotificationChannel needs API 26, which is why the caller checks the version first.
     */
    public void showNotificationn(int size, final String totalfilessize_string, Long downloadedsize, final String fielsizeinString, final String filenamestring, final String showtimestring, final int indexprogress, String current_Download_Rate) {
        DecimalFormat formater = new DecimalFormat("#.0");
        collapsedview = new RemoteViews(getPackageName(),
                R.layout.notification_collapsed);
        if (totalfilessize_string == null) {

            collapsedview.setTextViewText(R.id.noofilesandsize, "Fetching files");
            collapsedview.setProgressBar(R.id.my_progressBar, 100, indexprogress, true);
            collapsedview.setViewVisibility(R.id.infolayout, View.GONE);

        } else {
            collapsedview.setViewVisibility(R.id.infolayout, View.VISIBLE);
            // For example, size 3 and a total of "12 MB" give "3 files (12 MB)". size is the
            // 1-based index of the current file, so in reverse order it counts down.
            collapsedview.setTextViewText(R.id.noofilesandsize, size + " files" + " (" + totalfilessize_string + ")");
            collapsedview.setTextViewText(R.id.totaltime, "Est. time left: " + showtimestring);
            collapsedview.setTextViewText(R.id.currentfileandsize, filenamestring + " (" + fielsizeinString + ")");
            collapsedview.setTextViewText(R.id.downloadrate, "Download rate: " + current_Download_Rate);
            collapsedview.setTextViewText(R.id.totaldownloaded, "Downloaded: " + Formatter.formatFileSize(getApplicationContext(), downloadedsize) + "/" + totalfilessize_string);
            // The maximum is 100, so indexprogress must be a percentage from 0 to 100.
            collapsedview.setProgressBar(R.id.my_progressBar, 100, indexprogress, false);
        }
        NotificationChannel mChannel = new NotificationChannel("ELLO", "My Background Service", NotificationManager.IMPORTANCE_LOW);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
        startForeground(123, new NotificationCompat.Builder(this, "ELLO")
                .setOngoing(true)
                .setSmallIcon(R.drawable.appicon)
                .setCustomContentView(collapsedview)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setCustomBigContentView(collapsedview)
                .build());
    }

    /**
     * The pre-API-26 path fills the legacy Notification fields directly instead of using a builder
     * and channel. It posts the same notification under id 12345 with notify and under id 123 with
     * startForeground, so the two ids are updated separately.
     */
    private void showNotificationbelow8(int size, final String totalfilessize_string, Long downloadedsize, final String fielsizeinString, final String filenamestring, final String showtimestring, final int indexprogress, String current_Download_Rate) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        Notification notificationbar = new Notification();
        int flag = NotificationCompat.FLAG_ONGOING_EVENT;
        notificationbar.flags = flag;
        notificationbar.icon = R.drawable.appicon;

        notificationbar.when = System.currentTimeMillis();
        notificationbar.contentView = new RemoteViews(getPackageName(),
                R.layout.notification_collapsed);
        if (totalfilessize_string == null) {

            notificationbar.contentView.setTextViewText(R.id.noofilesandsize, "Fetching files");
            notificationbar.contentView.setProgressBar(R.id.my_progressBar, 100, indexprogress, true);
            notificationbar.contentView.setViewVisibility(R.id.infolayout, View.GONE);

        }
        else {
            notificationbar.contentView.setViewVisibility(R.id.infolayout, View.VISIBLE);
            // The labels here, "in queue for encryption" and "Uploaded:", differ from the "files"
            // and "Downloaded:" labels on the API 26+ path for the same data.
            notificationbar.contentView.setTextViewText(R.id.noofilesandsize, size + " in queue for encryption");
            notificationbar.contentView.setTextViewText(R.id.totaltime, "Est. time left: " + showtimestring);
            notificationbar.contentView.setTextViewText(R.id.currentfileandsize, filenamestring + " (" + fielsizeinString + ")");
            notificationbar.contentView.setTextViewText(R.id.downloadrate, "Download rate: " + current_Download_Rate);
            notificationbar.contentView.setTextViewText(R.id.totaldownloaded, "Uploaded: " + Formatter.formatFileSize(getApplicationContext(), downloadedsize) + "/" + totalfilessize_string);
            notificationbar.contentView.setProgressBar(R.id.my_progressBar, 100, indexprogress, false);
        }
        mNotificationManager.notify(12345, notificationbar);
        startForeground(123, notificationbar);
    }

    //Get current Wifi Signal level
    public int getWifiLevel() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // calculateSignalLevel maps the connection's RSSI onto 5 buckets, so the result is from 0
        // to 4.
        int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
        return level;
    }

    /**
     * Does work only when nested is true. It then downloads the whole file at the given position
     * into an in-memory buffer, which is dropped when the method returns, so memory use peaks at
     * the file's size.
     */
    protected void downloadSelectedFileFromDrive(Drive googleDriveService, int position, boolean nested, ArrayList<com.google.api.services.drive.model.File> files) throws Exception {
        //check whether this is a nested call
        if (nested) {
            // create new OutputStream for selected file
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Log.d("filesfromdrive", "doGetInputStream: Downloaded" + files.get(position).getName());
            // download file to outputstream
            Drive.Files.Get retrieve = googleDriveService.files().get(files.get(position).getId());
            retrieve.executeMediaAndDownloadTo(outputStream);
        }
    }

    /**
     * Recurses from startposition down to 1, starting one raw Thread per step for index
     * startposition-1, so a start of 3 starts threads for indices 2, 1 and 0. The threads are
     * never joined, so the method returns 0 while transfers may still run, and any number of files
     * download at once. Recursion depth equals the file count.
     */
    public int downloadSelectedFilesFromDrive(Drive googleDriveService, @NonNull ArrayList<com.google.api.services.drive.model.File> files, @NonNull ArrayList<Integer> positions, int startposition, long totalfilesize, final List<Callable<Void>> callables) throws Exception {


        Log.d("docs", "downloadSelectedFilesFromDrive: Called ");
        //stop once no files are left
        if (startposition > 0) {
            //decrement start position
            startposition--;
            final int finalStartposition = startposition;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Name and size are fetched by two separate metadata requests before the
                        // media request, so each file costs three round trips.
                        Log.d("docs", "Current run: Name:" + googleDriveService.files().
                                get(files.get(finalStartposition).getId()).setFields("name").execute().getName()
                                + " Size:" + googleDriveService.files().get(files.get(finalStartposition).getId()).setFields("size").execute().getSize()
                        );
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        googleDriveService.files().get(files.get(finalStartposition).getId()).executeMediaAndDownloadTo(outputStream);
                    } catch (IOException e) {
                        // Only IOException is caught, so any other exception ends just this thread
                        // and leaves the remaining threads running.
                        e.printStackTrace();
                    }
                }
            }).start();

            //call this method recursively for downloading all selected files
            return downloadSelectedFilesFromDrive(googleDriveService, files, positions, startposition, totalfilesize, callables);
        } else {
            Log.d("docs", "downloadSelectedFilesFromDrive: No Files");
            return 0;
        }
    }

    private void performexecutors(Drive googleDriveService, @NonNull ArrayList<com.google.api.services.drive.model.File> files, final int size, final Long totalfiilessize) throws Exception {

        // Below API 24 nothing is downloaded, and the worker goes straight on to stopForeground
        // and stopSelf.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            downloadwithexecutor(getCallableList(googleDriveService, files, size, totalfiilessize));
        }
    }

    private List<Callable<String>> getCallableList(Drive googleDriveService, @NonNull ArrayList<com.google.api.services.drive.model.File> files, int startposition, Long totalfilesize) throws Exception {
        // The list ends up holding one entry per file, in reverse index order, because the
        // recursion starts at the file count and counts down.
        List<Callable<String>> callableList = new ArrayList<Callable<String>>();
        recdownloadSelectedFilesFromDrive(googleDriveService, files, startposition, callableList, totalfilesize);
        return callableList;
    }

    /**
     * Each step runs the download for index startposition-1 on the caller's thread (the AsyncTask
     * worker) before adding its Callable, so files are saved one after another, last index first.
     * With 3 files, indices 2, 1 and 0 download in turn, and any IOException that escapes
     * downloadcallable stops the recursion and skips the rest.
     */
    private int recdownloadSelectedFilesFromDrive(Drive googleDriveService, @NonNull ArrayList<com.google.api.services.drive.model.File> files, int startposition, final List<Callable<String>> callables, Long totalfilesize_in_long) throws Exception {
        //stop once no files are left
        if (startposition > 0) {
            //decrement start position
            startposition--;
            final int finalStartposition = startposition;
            // On API 23+ this loop issues a size request for every file on every step, so n files
            // cost n*n metadata requests. dtime ends each step as the total minus the size of the
            // last file in the list.
            for (com.google.api.services.drive.model.File files_sizee : files) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    dtime = totalfilesize_in_long - googleDriveService.files().get(files_sizee.getId()).setFields("size").execute().getSize();
                }
            }
            callables.add(downloadcallable(googleDriveService, finalStartposition, files, totalfilesize_in_long));
            //call this method recursively for downloading all selected files
            return recdownloadSelectedFilesFromDrive(googleDriveService, files, startposition, callables, totalfilesize_in_long);
        } else {
            Log.d("docs", "downloadSelectedFilesFromDrive: No Files");
            return 0;
        }
    }

    /**
     * Splits a duration in milliseconds into hours, minutes and seconds: 3,725,000 ms is 1 h, 2
     * min and 5 s, which gives "01:02:05". Hours are not capped at 24, and leftover milliseconds
     * appear only in the log.
     */
    private String showTime(long i) {
        long hr = TimeUnit.MILLISECONDS.toHours(i);
        long min = TimeUnit.MILLISECONDS.toMinutes(i - TimeUnit.HOURS.toMillis(hr));
        long sec = TimeUnit.MILLISECONDS.toSeconds(i - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min));
        long ms = TimeUnit.MILLISECONDS.toMillis(i - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min) - TimeUnit.SECONDS.toMillis(sec));
        Log.d("speed", "showTime: hr min sec:  " + String.format("%02d:%02d:%02d", hr, min, sec));
        Log.d("speed", "showTime: min sec ms:  " + String.format("%02d:%02d:%02d", min, sec, ms));
        return String.format("%02d:%02d:%02d", hr, min, sec);

    }

    /**
     * Returns the first unit that is larger than the next smaller one, formatted with two digits.
     * For 125,300 ms the parts are 0 h, 2 min, 5 s and 300 ms; hr>min, min>sec and sec>ms are all
     * false, so the result is "300".
     */
    private String returnTime(long i) {
        long hr = TimeUnit.MILLISECONDS.toHours(i);
        long min = TimeUnit.MILLISECONDS.toMinutes(i - TimeUnit.HOURS.toMillis(hr));
        long sec = TimeUnit.MILLISECONDS.toSeconds(i - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min));
        long ms = TimeUnit.MILLISECONDS.toMillis(i - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min) - TimeUnit.SECONDS.toMillis(sec));
        Log.d("speed", "showTime: hr min sec:  " + String.format("%02d:%02d:%02d", hr, min, sec));
        Log.d("speed", "showTime: min sec ms:  " + String.format("%02d:%02d:%02d", min, sec, ms));
        if (hr > min) {
            return String.format("%02d", hr);
        } else if (min > sec) {
            return String.format("%02d", min);
        } else if (sec > ms) {
            return String.format("%02d", sec);

        }
        return String.format("%02d", ms);

    }

    /**
     * Uses the same selection as returnTime but returns the number itself, so 125,300 ms also
     * gives 300.
     */
    private long returnTimelong(long i) {
        long hr = TimeUnit.MILLISECONDS.toHours(i);
        long min = TimeUnit.MILLISECONDS.toMinutes(i - TimeUnit.HOURS.toMillis(hr));
        long sec = TimeUnit.MILLISECONDS.toSeconds(i - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min));
        long ms = TimeUnit.MILLISECONDS.toMillis(i - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min) - TimeUnit.SECONDS.toMillis(sec));
        Log.d("speed", "showTime: hr min sec:  " + String.format("%02d:%02d:%02d", hr, min, sec));
        Log.d("speed", "showTime: min sec ms:  " + String.format("%02d:%02d:%02d", min, sec, ms));
        if (hr > min) {
            return hr;
        } else if (min > sec) {
            return min;
        } else if (sec > ms) {
            return sec;

        }
        return ms;

    }

    /**
     * Treats its input as a count of seconds and builds "hr:min:sec" strings: 125 gives "00:02:05"
     * and 45 gives "00:00:45". Zero or negative input returns "00:00:00".
     */
    private String getcalculatedtime(long calculation) {
        if (calculation > 0) {
            String sec = "00"+"";
            String min =  "00"+"";
            String hr = "00"+"";
            if (calculation >= 60) {
                min = String.format("%02d", (calculation / 60));
                sec = String.format("%02d", (calculation % 60));
            } else if (calculation >= 3600) {
                hr = String.format("%02d", (calculation / 3600));
                sec = "00"+"";
                min = "00"+"";
            } else if (calculation < 60) {
                sec = String.format("%02d", (calculation));
                min =  "00"+"";

            }
            return hr + ":" + min + ":" + sec;
        }
        return "00:00:00";
    }

    /**
     * Compares canonical paths, so a name with ".." segments or a symlink that resolves outside
     * the base folder throws IOException. For example, "../x" resolves to /sdcard/x. Adding the
     * separator to the base keeps a sibling folder such as /sdcard/Downloads from passing the
     * prefix test.
     */
    private static java.io.File resolveDownloadTarget(String name) throws IOException {
        java.io.File base = new java.io.File("/sdcard/Download/");
        java.io.File target = new java.io.File("/sdcard/Download/" + name);
        String basePath = base.getCanonicalPath() + java.io.File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * The transfer happens inside this method, before it returns. The returned Callable only hands
     * back the file's name, so running it later downloads nothing. An IOException from
     * resolveDownloadTarget or from opening the stream is thrown before the try and reaches the
     * caller.
     */
    private Callable<String> downloadcallable(Drive googleDriveService, int finalStartposition, ArrayList<com.google.api.services.drive.model.File> files, Long totalfilesize) throws IOException {
        // Opening the stream creates or truncates the target file before any bytes arrive, so a
        // failed download leaves an empty or partly written file behind.
        FileOutputStream stream = new FileOutputStream(resolveDownloadTarget(files.get(finalStartposition).getName()));
        Drive.Files.Get retrieve = googleDriveService.files().get(files.get(finalStartposition).getId());
        try {
            Log.d("callableexecs", "downloadcallable: Downloaded:" + files.get(finalStartposition).getName());

            int connectionetwork = getWifiLevel();
            Log.d("speeddd", "downloadcallable: Before get Network");

            // This size request returns the exact byte count; it feeds the remaining-bytes and
            // time estimates in the listener.
            long filesizeofcurrentfile = googleDriveService.files().get(files.get(finalStartposition).getId()).setFields("size").execute().getSize();
            // Integer division truncates, so 5,500,000 bytes become 5 MB, and any file under 1 MiB
            // becomes 0.
            long totalfilessize_in_mb = filesizeofcurrentfile / 1024 / 1024;
            // Integer arithmetic: 5 MB gives 5000/3600 = 1.
            long kbps = (totalfilessize_in_mb * 1000) / 3600;
            // Disabling direct download makes MediaHttpDownloader fetch the file in ranged
            // requests of the chunk size and report MEDIA_IN_PROGRESS after each one. A 1 MiB file
            // therefore takes four 262,144-byte requests and fires four progress events.
            retrieve.getMediaHttpDownloader().setDirectDownloadEnabled(false);
            retrieve.getMediaHttpDownloader()
                    .setChunkSize(256 * 1024);
            // Overwrites the shared start time for this file. This is correct only because files
            // are fetched one at a time on the same worker.
            tms = System.currentTimeMillis();
            Log.d("speed", "progressChanged: Start " + showTime(tms));


            retrieve.getMediaHttpDownloader().setProgressListener(new MediaHttpDownloaderProgressListener() {
                @Override
                public void progressChanged(MediaHttpDownloader downloader) throws IOException {
                    switch (downloader.getDownloadState()) {
                        case MEDIA_IN_PROGRESS:

                            // getProgress() is a fraction from 0 to 1, so a half-downloaded file
                            // gives 50.0.
                            percent = downloader.getProgress() * 100.0;
                            Long end = System.nanoTime();
                            long millitime = System.currentTimeMillis() - tms;
                            // Long division of bytes by milliseconds, truncated before it becomes
                            // a double, so the value is bytes per ms (thousands of bytes per
                            // second): 2,000,000 bytes in 1000 ms give 2000.0.
                            double speed = (downloader.getNumBytesDownloaded() / millitime);
                            DecimalFormat df = new DecimalFormat("00.00");
                            Log.d("speed", "Bytes donwloaded: " + (downloader.getNumBytesDownloaded() / 1024 / 1024) + " MB" +
                                    "| Bytes in byte: " + downloader.getNumBytesDownloaded()
                                    + "| Time: " + showTime(System.currentTimeMillis() - tms) + " | Time in millis: " +
                                    (System.currentTimeMillis() - tms) + " Download rate: " + speed + " mb/s rate:"
                            );
                            Float convertedspeed = Float.parseFloat(String.valueOf((filesizeofcurrentfile - downloader.getNumBytesDownloaded()) / (System.currentTimeMillis() - tms) / 1024 / 2));
                            long bytesLeft = ((filesizeofcurrentfile - downloader.getNumBytesDownloaded()) / 1024 / 1024);
                            String estimatedtime = showTime(System.currentTimeMillis() - tms);
                            // Divides the bytes still missing by the elapsed milliseconds. The
                            // result is only logged.
                            long downloadingspeed = ((filesizeofcurrentfile - downloader.getNumBytesDownloaded()) / (System.currentTimeMillis() - tms));
                            String calculate = showTime(((filesizeofcurrentfile - downloader.getNumBytesDownloaded()) / (System.currentTimeMillis() - tms)));
                            Log.d("speed", "progressChanged: Bytes LEFT: " + bytesLeft + " MB | Estimated Time left: " + estimatedtime + " Downloading speed: " + downloadingspeed + " MB/s" + " showtime: " + calculate + " Formatter " + (speed / 1024) + " =" + Formatter.formatShortFileSize(context, (long) speed));
                            Log.d("FILESIZEINMB", "progressChanged: " + downloader.getNumBytesDownloaded());
                            // Adds the previous completed file's size to this file's progress to
                            // give the running total shown as "Downloaded".
                            processedFileSize = downloader.getNumBytesDownloaded() + processingfilesize;
                            long currentfilesize = downloader.getNumBytesDownloaded();

                            try {
                                // These lines only log, and any exception they throw is caught, so
                                // the notification update below still runs.
                                Log.d("speed", "progressChanged: CALCULATED TIME: " + getcalculatedtime((int) (totalfilessize_in_mb - (downloader.getNumBytesDownloaded() / 1024 / 1024) / (speed / 1024))));
                                Log.d("speed", "progressChanged: SHOW TIME: " + showTime((long) (((filesizeofcurrentfile - downloader.getNumBytesDownloaded()) / ((speed))))));
                                Log.d("speed", "progressChanged: RATE: " + Formatter.formatFileSize(DownloadService.this, (long) (speed)) + "/s");
                            } catch (Exception e) {
                                Log.d("speed", "progressChanged:CAL TIME " + e);

                            }
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                // The time left is the remaining bytes divided by speed in bytes
                                // per ms: 8,000,000 bytes left at 2000 give 4000 ms, shown as
                                // "00:00:04". The rate shown is the truncated speed times 1024, so
                                // 2000 is formatted as 2,048,000 bytes per second. The current
                                // file's size is fetched again on every progress event.
                                showNotificationn(finalStartposition + 1, Formatter.formatFileSize(getApplicationContext(), totalfilesize), processedFileSize,
                                        Formatter.formatFileSize(getApplicationContext(), googleDriveService.files().get(files.get(finalStartposition).getId()).
                                                setFields("size").execute().getSize()),
                                        files.get(finalStartposition).getName(),
                                        "" + showTime(((long) (((filesizeofcurrentfile - downloader.getNumBytesDownloaded()) / ((speed))))))
                                        , Math.toIntExact(Math.round(percent)), Formatter.formatFileSize(DownloadService.this, (long) speed * 1024) + "/s");
                            } else {
                                // Same arguments as the API 26+ branch, except that the percentage
                                // is narrowed with a plain (int) cast instead of Math.toIntExact.
                                showNotificationbelow8(finalStartposition + 1, Formatter.formatFileSize(getApplicationContext(), totalfilesize), processedFileSize,
                                        Formatter.formatFileSize(getApplicationContext(), googleDriveService.files().get(files.get(finalStartposition).getId()).
                                                setFields("size").execute().getSize()),
                                        files.get(finalStartposition).getName(),
                                        "" + showTime(((long) (((filesizeofcurrentfile - downloader.getNumBytesDownloaded()) / ((speed))))))
                                        , (int) Math.round(percent), Formatter.formatFileSize(DownloadService.this, (long) speed * 1024) + "/s");

                            }
                            break;
                        case MEDIA_COMPLETE:

                            Log.d("speed", "progressChanged: End " + showTime(System.currentTimeMillis() - tms));
                            System.out.println("Download is complete!");
                            Log.d("speed", "progressChanged: Download is complete! Name: " + downloader.getLastBytePosition());
                            Log.d("speed", "progressChanged: Current Progress :" + (downloader.getProgress() * 100.0));
                            // Replaces rather than adds to the carried size, so the next file's
                            // running total starts from this file's size alone.
                            processingfilesize = filesizeofcurrentfile;

                            break;
                        case NOT_STARTED:
                            System.out.println("Download Not Started!");
                            break;
                        default:
                            break;
                    }
                }
            });
            // Each chunk is written to the file as it arrives, so memory does not grow with the
            // size of the file.
            retrieve.executeMediaAndDownloadTo(stream);
            Log.d("callableexecs", "downloadcallable: Downloaded: DONE: " + files.get(finalStartposition).getName());
            // The stream is closed only on the success path, after every chunk has been written.
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();

            // The catch runs on the AsyncTask worker, which has no Looper, so the Toast is posted
            // to the main thread's Handler.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Download Failed\n(Requires a stable internet connection).", Toast.LENGTH_LONG).show());

            Log.d("speed", "downloadcallable: EXCEPTION " + e);
        }
        // The lambda holds on to the list and the index; calling it just reads the file's name
        // from the list.
        return () -> files.get(finalStartposition).getName();
    }

    /**
     * Reads the platform's estimated link bandwidth in kbps rather than measuring a transfer. It
     * then divides by 8, 1000 and 8: 80,000 kbps gives 10,000, then 10, then 1.25. The upstream
     * figure is computed only as a local variable.
     */
    public double checkNetworkSpeed() {
        double downSpeed = 0.0;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = cm.getActiveNetwork();
        NetworkCapabilities nc = cm.getNetworkCapabilities(nw);
        downSpeed = (nc.getLinkDownstreamBandwidthKbps() / 8.0) / 1000 / 8.0;
        long uploadingspeed = (nc.getLinkUpstreamBandwidthKbps() / 8) / 1000;
        return downSpeed;
    }

    private void downloadwithexecutor(List<Callable<String>> list) throws ExecutionException, InterruptedException {
        // The callables in list only return file names; the transfers already happened in
        // downloadcallable while getCallableList built the list.
        Log.d("execss", "downloadwithexecutor: " + list.size());
        //Creating ExecutorService using Executors factory class
        ExecutorService executor = Executors.newFixedThreadPool(0);

        List<Future<String>> futureList = executor.invokeAll(list);
        //Shutdown executor
        executor.shutdownNow();


    }

    private void downloadMediahttp(Drive drive) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void executorsandcallablees() throws ExecutionException, InterruptedException {
        //Here we get the name of the first callable to complete it's task this code is not time-bound
        String result
                = Executors.newWorkStealingPool()
                .invokeAny(Arrays.asList(
                        callable("task1", 2),
                        callable("task2", 1),
                        callable("task3", 3)));

        System.out.println(result);
    }

    private void scheduledexecs() {
        // With a delay of 1 s counted from the end of each run, and each run sleeping 2 s, runs
        // would start about 3 s apart. Calling shutdown straight after scheduling cancels the
        // later repeats under the executor's default policy.
        ScheduledExecutorService executors = Executors.newScheduledThreadPool(1);
        executors.scheduleWithFixedDelay(() -> {
            try {
                TimeUnit.SECONDS.sleep(2);
                Log.d("sched", "scheduledexecs: " + System.nanoTime());
                System.out.println("Scheduling: " + System.nanoTime());
            } catch (InterruptedException e) {
                Log.d("sched", "scheduledexecs: Interrupted: " + e);
            }
        }, 0, 1, TimeUnit.SECONDS);
        executors.shutdown();
    }

    private void asynchronousexec() throws ExecutionException, InterruptedException {
        // invokeAll waits for all three tasks, so this takes about 3 s when the pool has enough
        // threads. The futures come back in list order (task1, task2, task3) whatever order they
        // finish in, so get() in the loop does not block.
        List<Future<String>> futures
                = Executors.newWorkStealingPool()
                .invokeAll(Arrays.asList(
                        callable("task1", 2),
                        callable("task2", 1),
                        callable("task3", 3)));

        for (Future<String> future : futures) {
            Log.d("ascexec", "asynchronousexec: " + future.get());
        }

    }

    /**
     * Sleeps for the given number of seconds and then returns result. An interrupt during the
     * sleep is thrown out of call() as InterruptedException.
     */
    Callable<String> callable(
            String result,
            long sleepSeconds) {
        return () -> {
            TimeUnit.SECONDS.sleep(sleepSeconds);
            return result;
        };
    }

    /**
     * The tasks are kept in a HashSet, whose iteration order depends on the identity hashes of the
     * anonymous classes, not on insertion order. So myfutures.get(0) is not guaranteed to be "Task
     * 3". With a single-thread executor the tasks run one at a time.
     */
    public class ExecutorServiceExampleGetOneAtTime {
        //invokeAll() this allows to pass list of tasks to the Executor service
        public void main() throws InterruptedException, ExecutionException {
            //creating the Executors Service
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            //creating set of callable tasks
            final Set<Callable<String>> callables = new HashSet<Callable<String>>();
            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 3";
                }
            });
            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 1";
                }
            });
            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 2";
                }
            });
            //invoking list of callable tasks
            List<Future<String>> myfutures = executor.invokeAll(callables);
            //print the return value of Future, notice the output delay in console
            // because Future.get() waits for task to get completed
            Log.d("anyc", "main: " + myfutures.get(0).get() + " 0");
            Log.d("anyc", "main: " + myfutures.get(1).get() + " 1");
            Log.d("anyc", "main: " + myfutures.get(2).get() + " 2");

            //Shutdown executor
            executor.shutdown();
        }

        /**
         * Submits two tasks, waits for both through invokeAll, and discards the results before
         * shutting down.
         */
        public void ontattime() throws InterruptedException {
            //creating the Executors Service
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            //creating set of callable tasks
            final Set<Callable<String>> callables = new HashSet<Callable<String>>();

            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 3";
                }
            });
            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 1";
                }
            });

            //invoking list of callable tasks
            List<Future<String>> myfutures = executor.invokeAll(callables);

            executor.shutdown();
        }
    }

    /**
     * Despite the class name, it uses a plain single-thread executor with no scheduling. The
     * HashSet again decides the task order, and the loop blocks on each Future in the order
     * invokeAll returns them.
     */
    public class ExecutorScheduledServiceExample {
        //invokeAll() this allows to pass list of tasks to the Executor service
        public void main() throws InterruptedException, ExecutionException {
            //creating the Executors Service
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            //creating set of callable tasks
            final Set<Callable<String>> callables = new HashSet<Callable<String>>();
            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 1";
                }
            });
            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 2";
                }
            });
            callables.add(new Callable<String>() {
                public String call() throws Exception {
                    return "Task 3";
                }
            });
            //invoking list of callable tasks
            List<Future<String>> myfutures = executor.invokeAll(callables);
            //print the return value of Future, notice the output delay in console
            // because Future.get() waits for task to get completed
            for (Future<String> future : myfutures) {
                Log.d("exect", "main: " + future.get());
            }

            //Shutdown executor
            executor.shutdown();
        }
    }

    /**
     * Logs the upload percentage for the given name on each MEDIA_IN_PROGRESS event. A null
     * uploader and every other state are ignored.
     */
    private class FileUploadProgressListener implements MediaHttpUploaderProgressListener {
        private String mFileUploadedName;

        public FileUploadProgressListener(String aFileUploadedName) {
            mFileUploadedName = aFileUploadedName;
        }

        @Override
        public void progressChanged(MediaHttpUploader aUploader) throws IOException {

            if (aUploader == null) {
                return;
            }

            switch (aUploader.getUploadState()) {
                case MEDIA_IN_PROGRESS: {
                    double theProgress = aUploader.getProgress() * 100;
                    Log.d("speed", "Upload to Dropbox: " + mFileUploadedName + " - " + String.valueOf(theProgress) + "%");
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * Logs the download percentage while in progress and logs a line on completion. A null
     * downloader returns early, and other states do nothing.
     */
    private class FileDownloadProgressListener implements MediaHttpDownloaderProgressListener {
        private String mFileUploadedName;

        public FileDownloadProgressListener(String aFileUploadedName) {
            mFileUploadedName = aFileUploadedName;
        }

        @Override
        public void progressChanged(MediaHttpDownloader aDownloader) throws IOException {
            if (aDownloader == null) return;
            switch (aDownloader.getDownloadState()) {
                case MEDIA_IN_PROGRESS: {
                    double theProgress = aDownloader.getProgress() * 100;
                    Log.d("speed", "Download from GDrive:" + "from file downloadprogresslistener: " + mFileUploadedName + " - " + String.valueOf(theProgress) + "%");
                    break;
                }
                case MEDIA_COMPLETE: {
                    Log.d("speed", "progressChanged: from file downloadprogresslistener: Complete");
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Writes the shared percent field during progress, the same field that downloadcallable's
     * listener uses for the notification bar, so either listener can change what the next
     * notification shows.
     */
    class CustomProgressListener implements MediaHttpDownloaderProgressListener {

        @Override
        public void progressChanged(MediaHttpDownloader downloader) {
            switch (downloader.getDownloadState()) {
                case MEDIA_IN_PROGRESS:
                    percent = downloader.getProgress() * 100.0;
                    break;
                case MEDIA_COMPLETE:
                    System.out.println("Download is complete!");
                    break;
                case NOT_STARTED:
                    System.out.println("Download Not Started!");
                    break;
                default:
                    break;
            }
        }
    }
}
