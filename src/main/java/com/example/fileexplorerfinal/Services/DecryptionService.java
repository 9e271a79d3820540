/*
 * Decrypts a list of files in a started service and writes the plain bytes either back to paths
 * stored in DbHelper or into a DecryptedF folder on external storage. onCreate first puts the
 * service in the foreground with an indeterminate notification. onStartCommand then builds an
 * EncryptedData from the keys in EncDbHelper and, on a background thread, runs startDecryption.
 * startDecryption reads the file list from the intent and passes each file through
 * SaveDecryptedFile, Decryption and writeBytesToFile, and the combined result is broadcast before
 * the service stops itself. DecryptFiles offers a second path that builds one callable per file
 * and runs them on a single-thread executor.
 */
package com.example.fileexplorerfinal.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.fileexplorerfinal.Database.DbHelper;
import com.example.fileexplorerfinal.EcryptedWithPass.EncryptedData;
import com.example.fileexplorerfinal.EncDatabase.EncDbHelper;
import com.example.fileexplorerfinal.EncDatabase.GetEncKey;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.Drive;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DecryptionService extends Service {
    Intent serviceIntent;
    /**
     * Filled by startDecryption from the intent extras, and then iterated there file by file.
     */
    ArrayList<File> filesArray;
    DbHelper dbHelper;
    EncDbHelper encDbHelper;
    /**
     * Built in onStartCommand from the stored key entries; Decryption depends on it, so no file
     * work is started when it cannot be built.
     */
    EncryptedData encryptedData;
    GetEncKey getEncKey;
    long size = 0;
    /**
     * Replaced on every notification call; in showNotificationn the same views serve as both the
     * collapsed and the expanded content.
     */
    RemoteViews collapsedview;
    BroadcastReceiver broadcastReceiver;
    boolean defpath = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DecryptionService", "onStartCommand: ");
        serviceIntent = intent;
        // Picks the destination: true restores to stored paths from DbHelper, false writes under
        // DecryptedF on external storage.
        defpath = intent.getBooleanExtra("Defpath", false);
        dbHelper = new DbHelper(this);
        encDbHelper = new EncDbHelper(getApplicationContext());
        getEncKey = new GetEncKey(this);
        // When the list is non-empty, the first four entries are read: the first two are parsed as
        // integers and the next two are passed as strings. A list with one to three entries, or a
        // non-numeric first or second entry, throws here.
        List<String> keys = encDbHelper.getKeys();
        if (keys.size() > 0) {
            encryptedData = new EncryptedData(
                    Integer.parseInt(keys.get(0)), Integer.parseInt(keys.get(1)),
                    keys.get(2), keys.get(3));
            // onStartCommand runs on the main thread, so the files are decrypted on AsyncTask's
            // background executor, one start after another, and the broadcast, which says whether
            // every file was decrypted, and stopSelf follow there. The monitor is the Lock class
            // object, shared with any other code in the process that locks on it. If the system
            // kills the service before that, it is started again with the same intent.
            AsyncTask.execute(() -> {
                synchronized (Lock.class) {
                    displayDecryptedFragment(startDecryption(intent));
                    stopForeground(true);
                    stopSelf();
                }
            });
            return START_REDELIVER_INTENT;
        }
        // With no keys nothing is decrypted, and START_NOT_STICKY keeps the system from restarting
        // the service with this intent.
        Log.e("EncryptionService", "Insufficient keys in database");
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posting the notification here puts the service in the foreground before onStartCommand
        // starts any work, and the null totalsize selects the indeterminate "Decrypting files"
        // view. NotificationChannel exists only from API 26, hence the split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationn(11, null, 0L, null, null, "0:0:0", 11, null);
        } else {
            showNotificationbelow8(11, null, 0L, null, null, "0:0:0", 11, null);
        }
    }

    private boolean startDecryption(Intent intent) {
        // The list arrives under a different extra depending on the API level. It is a
        // Serializable ArrayList under "decryptfiles" on API 31 and later, and a Gson JSON array
        // under "DecFiles" below that, so the sender must use the matching key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            filesArray = new ArrayList<>();
            filesArray = new ArrayList<>();
            filesArray = (ArrayList<File>) intent.getExtras().getSerializable("decryptfiles");
            Log.d("taggedh", "startDecryption: " + filesArray);
        } else {
            String files = intent.getStringExtra("DecFiles");
            // The anonymous TypeToken subclass keeps the generic ArrayList<File> type, so Gson
            // knows the element type to build.
            Type listType = new TypeToken<ArrayList<File>>() {
            }.getType();
            filesArray = new Gson().fromJson(files, listType);
        }

        // Files are handled one after another. An IOException in one is caught inside
        // SaveDecryptedFile, so the rest still run; the result is false if any of them failed.
        boolean decrypted = true;
        // An empty list skips the loop and reports true.
        for (File file : filesArray) {
            decrypted &= SaveDecryptedFile(file);
        }
        return decrypted;
    }

    /**
     * Re-posts the same indeterminate foreground notification that onCreate shows.
     */
    private void startNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationn(11, null, 0L, null, null, "0:0:0", 11, null);
        } else {
            showNotificationbelow8(11, null, 0L, null, null, "0:0:0", 11, null);
        }

    }

    /**
     * Of the progress arguments, only totalsize and progressInt are read. A null totalsize fills
     * the indeterminate view, and any other value leaves the layout as inflated. The channel is
     * created on each call; creating a channel whose ID already exists does not change its
     * importance.
     */
    public void showNotificationn(int noofiles, String totalsize, Long filesize, String filesizeString,
                                  String filename, String currenttime, int progressInt, String downloadspeeds) {
        String channelId = "ELLO";

        final DecimalFormat df = new DecimalFormat("#.0");
        collapsedview = new RemoteViews(getPackageName(), R.layout.notification_collapsed);

        if (totalsize == null) {
            collapsedview.setTextViewText(R.id.noofilesandsize, "Decrypting files");
            collapsedview.setProgressBar(R.id.my_progressBar, 100, progressInt, true);
            collapsedview.setViewVisibility(R.id.infolayout, View.GONE);
        }
        NotificationChannel chan = new NotificationChannel(channelId,
                "My Background Service", NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.appicon)

                .setCustomContentView(collapsedview)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setCustomBigContentView(collapsedview)
                .build();
        // Each API path reuses its own ID (123 here, 12345 below API 26), so repeated calls update
        // one notification rather than adding new ones.
        startForeground(123, notification);
    }

    /**
     * Builds the notification by hand for devices below API 26, where no channel is needed.
     */
    private void showNotificationbelow8(int noofiles, String totalsize, Long filesize, String filesizeString,
                                        String filename, String currenttime, int progressInt, String downloadspeeds) {

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        Notification mNotification = new Notification();
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotification.icon = R.drawable.appicon;
        mNotification.when = System.currentTimeMillis();
        mNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
        collapsedview = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
        if (totalsize == null) {
            collapsedview.setTextViewText(R.id.noofilesandsize, "Decrypting files");
            collapsedview.setProgressBar(R.id.my_progressBar, 100, progressInt, true);
            collapsedview.setViewVisibility(R.id.infolayout, View.GONE);

        } else {
            // With a total size, the attached contentView shows the queue count, estimated time,
            // current file, rate and a determinate progress bar. For example, noofiles 3 gives "3
            // in queue for encryption", and progressInt 40 fills 40 of 100.
            mNotification.contentView.setViewVisibility(R.id.infolayout, View.VISIBLE);
            mNotification.contentView.setTextViewText(R.id.noofilesandsize, noofiles + " in queue" + " for encryption");
            mNotification.contentView.setTextViewText(R.id.totaltime, "Est. time left: " + currenttime);
            mNotification.contentView.setTextViewText(R.id.currentfileandsize, filename + " (" + filesizeString + ")");
            mNotification.contentView.setTextViewText(R.id.downloadrate, "Download rate: " + downloadspeeds);
            mNotification.contentView.setTextViewText(R.id.totaldownloaded, "Uploaded: " + Formatter.formatFileSize(getApplicationContext(), filesize) + "/" + totalsize);
            mNotification.contentView.setProgressBar(R.id.my_progressBar, 100, progressInt, false);
        }
        // notify and startForeground use the same ID, so both refer to one notification.
        mNotificationManager.notify(12345, mNotification);
        startForeground(12345, mNotification);
    }


    /**
     * Reads exactly one serialized EncryptedData.Data object from the file and writes its
     * decrypted bytes to one or more destinations. Returns false when the file cannot be read or
     * decrypted, and then writes nothing, or when a write fails.
     */
    private boolean SaveDecryptedFile(File file) {

        EncryptedData.Data data;
        Log.d("deccheck", "SaveDecryptedFile: " + defpath + " " + file);
        try (
                FileInputStream fileInputStream = new FileInputStream(file);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                    // Only EncryptedData.Data and byte arrays may be resolved. Any other class
                    // named in the stream, including the type of any object field of Data, raises
                    // InvalidClassException, and the IOException catch turns that into false
                    // before anything is written.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!name.equals(EncryptedData.Data.class.getName())
                                && !name.equals(byte[].class.getName())) {
                            throw new InvalidClassException(name, "Unexpected class in encrypted file");
                        }
                        return super.resolveClass(desc);
                    }
                };
        ) {
            // Only the first object in the stream is read; any bytes after it are ignored.
            data = (EncryptedData.Data) objectInputStream.readObject();
            byte[] decrypted = Decryption(data);
            if (decrypted == null) return false;
            if (defpath) {
                // Restore to every stored path whose name matches the encrypted file
                List<String> paths = dbHelper.getAllPaths();
                for (String name : paths) {
                    // Case-insensitive match of the whole file name, with only the final ".dat"
                    // stripped. For example, "photo.jpg.dat" becomes "photo.jpg", which matches
                    // "/x/Photo.jpg" but not "/x/photo.jpg.bak", and each match is overwritten.
                    if (new File(name).getName().equalsIgnoreCase(file.getName().replaceAll("\\.dat$", "")))
                        writeBytesToFile(name, decrypted);

                    else Log.d("fpe", "SaveDecryptedFile: NOT");
                }
            } else {
                // No directory is created here. If the directory is missing, FileOutputStream
                // throws and the catch below skips the file.
                String decodedfile = Environment.getExternalStorageDirectory() + "/DecryptedF/" + file.getName().replaceAll("\\.dat$", "");
                writeBytesToFile(decodedfile, decrypted);
            }
            // True is returned once every attempted write has succeeded, including the case where
            // no stored path matched and nothing was written.
            return true;

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }


    }


    /**
     * Creates or truncates outfile and writes all bytes, with the same effect as writeBytesToFile
     * but as a static method.
     */
    private static void writeDecodedBytesToFile(String outfile, byte[] encryptedData)
            throws IOException {
        try (FileOutputStream fos = new FileOutputStream(outfile)) {
            fos.write(encryptedData);
        }
    }

    /**
     * Any crypto exception is logged and null is returned, so the caller writes nothing.
     */
    public byte[] Decryption(EncryptedData.Data data) {
        byte[] decData = null;
        try {
            Log.d("tagggedkeys", "Decryption METHOD: ");
            // The salt, IV and ciphertext come from the deserialized object, and the encryptedData
            // field must already have been built in onStartCommand.
            decData = encryptedData.decrypt("test12345", data.salt, data.iv,
                    data.encryptedData);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return decData;
    }

    /**
     * FileOutputStream creates the file or truncates an existing one, so a matched path is
     * replaced whole. An IOException propagates to SaveDecryptedFile, which returns false.
     */
    private void writeBytesToFile(String outfile, byte[] encryptedData)
            throws IOException {
        try (FileOutputStream fos = new FileOutputStream(outfile)) {
            fos.write(encryptedData);
        }
    }

    private void displayDecryptedFragment(boolean value) {
        // Sends an implicit broadcast with this action, carrying value as the boolean extra
        // "decrypt". From onStartCommand the value is true only when every file succeeded; from
        // DecryptFiles it is always true.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.example.fileexplorerfinal.Fragments");
        broadcastIntent.putExtra("decrypt", value);
        sendBroadcast(broadcastIntent);
    }

    /**
     * invokeAll blocks until every callable has finished on the single worker thread, and
     * shutdownNow then releases that thread. The callables only return paths, because the
     * decryption already ran while uploadcallable built them.
     */
    private void downloadwithexecutor(List<Callable<String>> calls)
            throws ExecutionException, InterruptedException {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.invokeAll(calls);
        executorService.shutdownNow();
    }

    private List<Callable<String>> getCallableList(ArrayList<File> filesIdList, int noofiles, Long totalsize) throws Exception {
        List<Callable<String>> calls = new ArrayList<>();
        transfertodevice(filesIdList, noofiles, calls, totalsize);
        return calls;
    }

    /**
     * Walks the list from the last index down, one recursion level per file. With three files it
     * adds callables for indexes 2, 1 and 0, so the files are decrypted last to first. It always
     * returns 0, and a count of 0 only logs.
     */
    private int transfertodevice(ArrayList<File> filesId, int noofiles, List<Callable<String>> calls, Long totalSize) throws Exception {
        Log.d("taggered", "transfertodevice: ");
        if (noofiles > 0) {
            calls.add(uploadcallable(noofiles - 1, filesId.get(noofiles - 1), totalSize));
            return transfertodevice(filesId, noofiles - 1, calls, totalSize);
        } else Log.d("docs", "downloadSelectedFilesFromDrive: No Files");
        return 0;
    }

    /**
     * The file is decrypted right here, on the calling thread, and the result is not checked.
     * noofiles carries the index that transfertodevice passes in.
     */
    private Callable<String> uploadcallable(int noofiles, File file, Long filesize) throws IOException {
        Log.d("tagged", "uploadcallable: SEND FOR ENCRYPT : " + file.getName());

        SaveDecryptedFile(file);
        try {
            // Each call starts its own one-thread scheduler. Starting immediately and then every
            // second, it reposts the notification with this file's name and size, the total size
            // and a progress of 0.
            ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(1);
            scheduleTaskExecutor.scheduleWithFixedDelay(() -> {
                Log.d("tiime", "onCreate: " + System.nanoTime());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showNotificationn(noofiles, Formatter.formatFileSize(this, filesize), null,
                            Formatter.formatFileSize(this, file.length()), file.getName(), null,
                            0, "" + Formatter.formatFileSize(this, 0L));
                } else {
                    showNotificationbelow8(noofiles, Formatter.formatFileSize(this, filesize), null,
                            Formatter.formatFileSize(this, file.length()), file.getName(), null,
                            0, "" + (Formatter.formatFileSize(this, 0L)));
                }
            }, 0, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.d("uploadingdata", "createFile: " + e);
        }
        // The returned callable does no work beyond yielding the file's absolute path.
        return () -> {
            return file.getAbsolutePath();
        };
    }

    /**
     * Runs the callable-based path on AsyncTask's background thread, then broadcasts and stops the
     * service on the main thread.
     */
    private class DecryptFiles extends AsyncTask<Void, Void, Void> {

        Drive drive;
        ArrayList<File> files;
        int size;
        long totalfilesize;
        public DecryptFiles(ArrayList<File> files, int size, long totalfilesize) {
            this.files = files;
            this.size = size;
            this.totalfilesize = totalfilesize;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // Below API 24 nothing is decrypted, yet onPostExecute still runs.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    downloadwithexecutor(getCallableList(files, files.size(), totalfilesize));
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Log.d("uploadingdata", "doInBackground: EXEC exception "+e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The broadcast reports true whatever happened in doInBackground, since exceptions
            // there are only logged.
            displayDecryptedFragment(true);
            stopForeground(true);
            stopSelf();
        }
    }

}
