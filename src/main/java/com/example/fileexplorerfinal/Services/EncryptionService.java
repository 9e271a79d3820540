/*
 * An Android service that takes a list of files from its start intent, records each path through
 * DbHelper, writes an encrypted, serialized copy of each supported file into a per-category folder
 * under /sdcard/EncryptedFiles, and then deletes the originals that were written. onCreate puts
 * the service in the foreground with an indeterminate notification. onStartCommand then builds the
 * shared EncryptedData from four values in EncDbHelper, or stops at once if fewer exist. The
 * encryption runs in the EncryptFiles AsyncTask. Its onPostExecute deletes the originals on a
 * separate thread, broadcasts an "encrypt" flag and stops the service.
 */
package com.example.fileexplorerfinal.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.example.fileexplorerfinal.Database.DbHelper;
import com.example.fileexplorerfinal.Database.FilepathEntity;
import com.example.fileexplorerfinal.EcryptedWithPass.EncryptedData;
import com.example.fileexplorerfinal.EncDatabase.EncDbHelper;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.Drive;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Fields are shared between the start path and the background task: onStartCommand fills the
 * helpers and encryptedData, and startEncryption fills filesArray, before EncryptFiles reads any
 * of them.
 */
public class EncryptionService extends Service {
    /**
     * Comes from the serializable extra "files" on API 31 and up, or from the JSON string extra
     * "Files" below that.
     */
    ArrayList<File> filesArray;
    RemoteViews collapsedview;
    /**
     * Nothing in the shown code assigns this, so it stays 0 and reaches EncryptFiles as its total
     * file size.
     */
    long size = 0;
    /**
     * One instance is reused for every path: its filepath is overwritten and handed to addFilePath
     * once per file.
     */
    FilepathEntity filepathEntity;
    DbHelper dbHelper;
    /**
     * Encryption dereferences this, so it must be built in onStartCommand before startEncryption
     * runs.
     */
    EncryptedData encryptedData;
    EncDbHelper encDbHelper;

    public EncryptionService() {
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Needs at least four stored key values. The first two are parsed as ints and the last two are
     * passed as strings. For example, three stored values take the else branch, which logs, stops
     * the service and asks the system not to restart it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("EncryptionService", "onStartCommand: ");

        filepathEntity= new FilepathEntity();
        dbHelper= new DbHelper(getApplicationContext());

        encDbHelper = new EncDbHelper(getApplicationContext());
        List<String> keys = encDbHelper.getKeys();
        if (keys.size() >= 4) {
            encryptedData = new EncryptedData(
                    Integer.parseInt(keys.get(0)),
                    Integer.parseInt(keys.get(1)),
                    keys.get(2),
                    keys.get(3)
            );

            startEncryption(intent);
            return START_STICKY;
        } else {
            Log.e("EncryptionService", "Insufficient keys in database");
            stopSelf();
            return START_NOT_STICKY;
        }
    }


    /**
     * Runs on the main thread, records paths synchronously, then hands the whole list to the
     * background task.
     */
    private void startEncryption(Intent intent) {
        Log.d("uploadingdata", "startEncryption: STARTED ");
        String JsonStreams = intent.getStringExtra("Files");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<File>>() {
        }.getType();
        // API 31 (S) and later read a serialized ArrayList from the "files" extra. Older versions
        // rebuild the list from JSON, using a TypeToken so Gson produces ArrayList<File>.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            filesArray = new ArrayList<>();
            filesArray = (ArrayList<File>) intent.getExtras().getSerializable("files");
        }else{
            filesArray = gson.fromJson(JsonStreams, type);
        }
        Log.d("uplaodingdata", "startEncryption: "+filesArray);


        // Null entries are skipped for the database, and each path is trimmed before it is stored.
        for(File file:filesArray){
            if(file!=null){
                filepathEntity.setFilepath(file.getPath().trim());
                dbHelper.addFilePath(filepathEntity);
            }
        }

        // The index argument 0 becomes the task's own size field, and the service's size becomes
        // its totalfilesize.
        new EncryptFiles(filesArray, 0, size).execute();

    }

    /**
     * onCreate runs before the first onStartCommand, so the service is in the foreground before
     * any work starts. A null total size selects the indeterminate "Encrypting files" layout in
     * both notification helpers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationn(11, null, 0L, null, null, "0:0:0", 11, null);
        } else {
            showNotificationbelow8(0, null, 0L, null, null, "0", 0, null);
        }
    }

    /**
     * The files list is shared by doInBackground, which trims it, and onPostExecute, whose thread
     * deletes whatever remains.
     */
    private class EncryptFiles extends AsyncTask<Void, Void, Void> {
        int size;
        ArrayList<File> files;
        Drive drive;
        long totalfilesize;

        /**
         * The int argument is stored as size, and the long argument is stored as totalfilesize.
         */
        public EncryptFiles(ArrayList<File> files, int i, long size) {
            this.files = files;
            this.drive = drive;
            this.size = i;
            this.totalfilesize = size;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.d("uploadingdata", "doInBackground: performexecutors");

                // A file of a kind not handled, or whose encrypted copy could not be written, is
                // dropped from the list, so onPostExecute keeps it.
                for(File file: new ArrayList<>(files)){
                    // Iterating over a copy lets entries be removed from files mid-loop; removing
                    // from the list being iterated would throw ConcurrentModificationException.
                    if (Encryption(file) == null) files.remove(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("uploadingdata", "doInBackground: EXEC exception " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // On API 30 (R) and up, originals are removed through MediaStore by path; older
            // versions call File.delete directly. In both cases the broadcast is sent only after
            // every deletion has been attempted, and the work runs off the main thread.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(File file:files){
                            deletefrommediastore(file.getPath());
                        }
                        displayDecryptedFragment(true);
                    }
                }).start();
            }else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(File file:files){
                            file.delete();
                        }
                        displayDecryptedFragment(true);
                    }
                }).start();
            }
            // stopForeground(true) removes the notification. stopSelf does not wait for the
            // deletion thread started above.
            stopForeground(true);
            stopSelf();
        }
    }

    // Removes the MediaStore entry whose data column matches the given path
    private void deletefrommediastore(String path) {
        ContentResolver contentResolver = getContentResolver();
        // The "external" Files collection spans all media types, so audio, video and document rows
        // can match as well as images. The DATA column holds the absolute path, which must equal
        // the given path exactly, and the number of deleted rows is ignored.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Images.ImageColumns.DATA + "=?";
        contentResolver.delete(filesUri, selection, new String[]{path});
    }


    /**
     * Sends an implicit broadcast with action com.example.fileexplorerfinal.Fragments, carrying
     * the boolean extra "encrypt" set to b.
     */
    private void displayDecryptedFragment(boolean b) {
        Intent intent = new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("encrypt",b);
        sendBroadcast(intent);
    }

    /**
     * invokeAll blocks until every task has finished on the single worker thread, so tasks run one
     * after another, and shutdownNow then releases that thread.
     */
    private void downloadwithexecutor(List<Callable<String>> tasks) throws ExecutionException, InterruptedException {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.invokeAll(tasks);
        executor.shutdownNow();

    }

    /**
     * Returns the callables in reverse index order, as built by transfertodevice.
     */
    private List<Callable<String>> getCallableList(ArrayList<File> files, int i, Long totalfilesize) throws Exception {
        List<Callable<String>> callables = new ArrayList<>();
        transfertodevice(files, i, callables, totalfilesize);
        return callables;
    }

    /**
     * Recurses from index i-1 down to 0, adding one callable per step. For example, i = 3 adds
     * files 2, 1 and 0 in that order and recurses three times before returning 0. i <= 0 adds
     * nothing.
     */
    private int transfertodevice(ArrayList<File> files, int i, List<Callable<String>> callables, Long totalfilesize) throws Exception {
        Log.d("taggered", "transfertodevice: ");
        Log.d("speed", "transfertodevice: Called " + "File Size: " + totalfilesize);
        if (i > 0) {
            int temp = i - 1;
            callables.add(uploadcallable(temp, files.get(temp), totalfilesize));
            return transfertodevice(files, temp, callables, totalfilesize);
        } else {
            Log.d("docs", "downloadSelectedFilesFromDrive: No Files");
            return 0;
        }
    }

    /**
     * The file is encrypted here, while the callable is being built, not when the callable runs;
     * checked crypto exceptions are only logged. It then starts a one-thread scheduler that
     * refreshes the notification every second from time zero with this file's name and size. The
     * returned callable only yields the file's absolute path.
     */
    private Callable<String> uploadcallable(int i, File file, Long totalfilesize) throws IOException {


        try {
            Log.d("tagged", "uploadcallable: SEND FOR ENCRYPT : "+file.getName());
            Encryption(file);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Log.d("tagged", "uploadcallable: EXCEPT : "+e);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            Log.d("tagged", "uploadcallable: EXCEPT : "+e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.d("tagged", "uploadcallable: EXCEPT : "+e);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Log.d("tagged", "uploadcallable: EXCEPT : "+e);
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Log.d("tagged", "uploadcallable: EXCEPT : "+e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Log.d("tagged", "uploadcallable: EXCEPT : "+e);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            Log.d("tagged", "uploadcallable: EXCEPT : "+e);
        }

        try {
            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
            executorService.scheduleWithFixedDelay(() -> {
                Log.d("tagged", "onCreate: " + System.nanoTime());
                Log.d("tagged", "onCreate: File " + file.getName());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The index i is shown as the queue count, progress is fixed at 0, and the
                    // rate shows a formatted zero size.
                    showNotificationn(i, Formatter.formatFileSize(this, totalfilesize), null, Formatter.formatFileSize(this, file.length()), file.getName(), null, 0, "" + Formatter.formatFileSize(this, 0));
                } else {
                    showNotificationbelow8(i, Formatter.formatFileSize(this, totalfilesize), null, Formatter.formatFileSize(this, file.length()), file.getName(), null, 0, ""+Formatter.formatFileSize(this, 0));
                }
            }, 0, 1, TimeUnit.SECONDS);

        } catch (Exception e) {
            Log.d("uploadingdata", "createFile: " + e);
        }
        return () -> {
            return file.getAbsolutePath();
        };
    }

    /**
     * The branch is chosen by the lower-cased extension: jpg, png and jpeg go to Images; mp3 and
     * wav to Audios; mp4 to Videos; pdf, doc and txt to Documents; and apk to Apks. The output
     * name keeps the original case plus ".dat", so "Photo.JPG" matches ".jpg" and is written to
     * Images/Photo.JPG.dat. Directories are not created here, so a missing folder makes
     * FileOutputStream throw and the method return null. A null return tells doInBackground to
     * keep the original.
     */
    public EncryptedData.Data Encryption(File file) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException {
        if (file.isFile() && (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg"))) {
            try (FileOutputStream fos = new FileOutputStream("/sdcard/EncryptedFiles/Images/" + file.getName() + ".dat");
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                // ObjectOutputStream uses Java serialization, so the Data object must be
                // Serializable; otherwise a NotSerializableException, an IOException, leads to the
                // null return.
                oos.writeObject(encryptedData.encrypt("test12345", readFileToByteArray(file)));
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
                return null;
            }
        } else if (file.isFile() && (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav"))) {
            try (FileOutputStream fos = new FileOutputStream("/sdcard/EncryptedFiles/Audios/" + file.getName() + ".dat");
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(encryptedData.encrypt("test12345", readFileToByteArray(file)));
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
                return null;
            }
        } else if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
            try (FileOutputStream fos = new FileOutputStream("/sdcard/EncryptedFiles/Videos/" + file.getName() + ".dat");
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(encryptedData.encrypt("test12345", readFileToByteArray(file)));
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
                return null;
            }
        } else if (file.isFile() && (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt"))) {
            try (FileOutputStream fos = new FileOutputStream("/sdcard/EncryptedFiles/Documents/" + file.getName() + ".dat");
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(encryptedData.encrypt("test12345", readFileToByteArray(file)));
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
                return null;
            }
        } else if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
            try (FileOutputStream fos = new FileOutputStream("/sdcard/EncryptedFiles/Apks/" + file.getName() + ".dat");
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(encryptedData.encrypt("test12345", readFileToByteArray(file)));
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
                return null;
            }
        }
        else {
            // Encryption runs on the AsyncTask's background thread, and a Toast must be shown from
            // the main looper, hence the Handler post.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "File cannot be encrypted", Toast.LENGTH_SHORT).show());
            return null;
        }
        // A successful write falls through to here. This returns the result of another encrypt
        // call over the file's bytes, and a non-null result is what marks the file as done.
        return encryptedData.encrypt("test12345", readFileToByteArray(file));
    }

    /**
     * The buffer is sized from file.length() cast to int, so a length above Integer.MAX_VALUE
     * wraps. On an IOException the stack trace is printed and the unfilled, zeroed buffer is still
     * returned.
     */
    private byte[] readFileToByteArray(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Two modes, selected by whether totalfilesize is null. Null shows an indeterminate bar with
     * "Encrypting files" and hides the info layout. Otherwise the layout shows queue count, time
     * left, current file, rate and transferred/total, with a determinate bar out of 100. Every
     * call rebuilds the channel and calls startForeground with id 12345, which replaces the single
     * ongoing notification.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showNotificationn(int queued, String totalfilesize, Long filetransferred, String currentfilesize, String currentfilename, String estimatedTimeLeft, int prog, String speedwithbpm) {
        Log.d("hello", "showNotification: STEPS TAKEN ");
        DecimalFormat df = new DecimalFormat("#.0");
        collapsedview = new RemoteViews(getPackageName(), R.layout.notification_collapsed);

        if (totalfilesize == null) {
            {
                collapsedview.setTextViewText(R.id.noofilesandsize, "Encrypting files");
                collapsedview.setProgressBar(R.id.my_progressBar, 100, prog, true);
                collapsedview.setViewVisibility(R.id.infolayout, View.GONE);

            }
        } else {
            collapsedview.setViewVisibility(R.id.infolayout, View.VISIBLE);
            collapsedview.setTextViewText(R.id.noofilesandsize, queued + " in queue" + " for encryption");
            collapsedview.setTextViewText(R.id.totaltime, "Est. time left: " + estimatedTimeLeft);
            collapsedview.setTextViewText(R.id.currentfileandsize, currentfilename + " (" + currentfilesize + ")");
            collapsedview.setTextViewText(R.id.downloadrate, "Download rate: " + speedwithbpm);
            // In this branch filetransferred must be non-null, because formatFileSize takes a
            // primitive long and unboxing null throws NullPointerException.
            Log.d("sizedown", "showNotification:  current:" + Formatter.formatFileSize(getApplicationContext(), filetransferred));
            collapsedview.setTextViewText(R.id.totaldownloaded, "Uploaded: " + Formatter.formatFileSize(getApplicationContext(), filetransferred) + "/" + totalfilesize);
            collapsedview.setProgressBar(R.id.my_progressBar, 100, prog, false);
        }

        String channelId = "ELLO";
        String channelName = "My Background Service";
        // Recreating a channel with an existing id does not add a second channel. IMPORTANCE_NONE
        // keeps it from alerting.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        startForeground(12345, new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.appicon)
                .setCustomContentView(collapsedview)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE).setCustomBigContentView(collapsedview).build());
    }
    /**
     * The pre-API-26 path builds a legacy Notification without a channel and uses the same layout,
     * the same two modes and the same id 12345 as showNotificationn. Exceptions from notify are
     * swallowed, and startForeground is still called with the same notification.
     */
    private void showNotificationbelow8(int queued,String totalfilesize,Long filetransferred,String currentfilesize,String currentfilename,String estimatedTimeLeft,int prog,String speedwithbpm) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.appicon;
        notification.when = System.currentTimeMillis();
        notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);

        if (totalfilesize == null) {
            {
                notification.contentView.setTextViewText(R.id.noofilesandsize,"Encrypting files");
                notification.contentView.setProgressBar(R.id.my_progressBar, 100, prog, true);
                notification.contentView.setViewVisibility(R.id.infolayout, View.GONE);

            }
        } else {
            notification.contentView.setViewVisibility(R.id.infolayout, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.noofilesandsize, queued + " in queue" + " for encryption");
            notification.contentView.setTextViewText(R.id.totaltime, "Est. time left: " + estimatedTimeLeft);
            notification.contentView.setTextViewText(R.id.currentfileandsize, currentfilename + " (" + currentfilesize + ")");
            notification.contentView.setTextViewText(R.id.downloadrate, "Download rate: " + speedwithbpm);
            notification.contentView.setTextViewText(R.id.totaldownloaded, "Uploaded: " + Formatter.formatFileSize(getApplicationContext(), filetransferred) + "/" + totalfilesize);
            notification.contentView.setProgressBar(R.id.my_progressBar, 100, prog, false);
        }

        try {
            notificationManager.notify(12345, notification);
        } catch (Exception e) {

        }
        startForeground(12345, notification);
    }



}
