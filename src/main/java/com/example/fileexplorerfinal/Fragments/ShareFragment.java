/*
 * Runs the share page: the sender side starts a local-only Wi-Fi hotspot and shows its name and
 * key as a QR code, while the receiver side opens a separate activity. A background server on port
 * 9500 waits for a one-string hello, takes the address it came from as ipfordatasend and switches
 * the page to choosing files. Category buttons fill one RecyclerView, mostly from MediaStore
 * queries on Android 10 and later and from recursive storage walks otherwise, and the adapters
 * report ticks back through the listener methods into multifilesarrayList. The send button pushes
 * each selected file as its name on port 9000 and its bytes on port 9700, then clears the
 * selection as transfers finish. Hotspot state is shared through currentConfig, the Constant
 * reservation holder and the AXCV preferences, and the server socket is static so a rebuilt page
 * takes over the port.
 */
package com.example.fileexplorerfinal.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.LatestAdapter;
import com.example.fileexplorerfinal.Adapters.MultiSelectRecyclerAdapter;
import com.example.fileexplorerfinal.Adapters.UsernameBottomSheetDialog;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Interfaces.OnMultiFilesSelected;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.example.fileexplorerfinal.Reciever;
import com.example.fileexplorerfinal.utils.Constant;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the callback for both list adapters, so ticks from the storage-walk list and
 * from the MediaStore list land in the same multifilesarrayList; the bottom-sheet callback is
 * implemented but does nothing.
 */
public class ShareFragment extends Fragment implements OnMultiFilesSelected, OnFileSelectedListener, UsernameBottomSheetDialog.BottomSheetListener {

    AppCompatButton sender, receiver, cancelsender;
    ImageView mainimageview;
    LinearLayout optionlay, qrlay, choosefilelay;
    WifiManager wifi;
    Context context;
    /**
     * dpath is the public Downloads folder from Environment and is walked only below Android 10;
     * dpath1011 is a fixed path, walked for the document list on Android 10 and for the download
     * list on Android 10 and later.
     */
    File dpath, dpath1011;
    ProgressBar progressBar;
    LocationManager lm;
    /**
     * Hotspot settings that feed the QR code: filled by the local-only hotspot's onStarted
     * callback, or on the reflection path read from the saved hotspot while still null.
     */
    WifiConfiguration currentConfig;
    /**
     * Last raw value read through the hidden getWifiApState method; checkhotspotstate and
     * checkifhotspotalreadyexists both overwrite it just before testing it, so no earlier value is
     * relied on.
     */
    int actualState = 0;
    BroadcastReceiver broadcastReceiver;
    /**
     * multifilesarrayList is the selection to send. It is replaced, not cleared, on select-all and
     * unselect-all, emptied after each finished byte transfer, and fed by both adapter callbacks;
     * File equality is by path, so adds and removes match entries built from the same path.
     */
    ArrayList<File> fileList, multifilesarrayList;
    ArrayList<MediaFiles> multimediafilesarrayList;
    AppCompatButton document, download, image, video, audio, sendfiles, cancelsendingfiles;
    /**
     * Address of the phone that last sent a hello to port 9500; it stays null until then, and the
     * send button refuses to send while it is null.
     */
    String ipfordatasend = null;
    RecyclerView recyclerView;
    ThreadPoolExecutor threadPool, threadPoolExecutor;
    MultiSelectRecyclerAdapter multiSelectRecyclerAdapter;
    LatestAdapter latestAdapter;
    MaterialToolbar toolbar;
    /**
     * Select-all toggle driven by the toolbar menu and passed to displayFiles and to each
     * MultiSelectRecyclerAdapter it builds.
     */
    boolean checked = false;
    TextView currenttitle;
    /**
     * Editor for the private preferences file AXCV; its boolean key state is set true whenever a
     * QR code is built and false when the reflected hotspot state reads 11.
     */
    SharedPreferences.Editor qrcodestate;
    SharedPreferences getqrcodestate;
    /**
     * Kept so onDestroyView can close this page's server socket and end its thread.
     */
    MessageOnlyServer messageOnlyServer;

    public ShareFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        // The view's context is kept for the whole fragment and used by every helper, dialog and
        // toast below, including code running after the view is gone.
        context = view.getContext();
        dpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dpath1011 = new File("/sdcard/Download/");
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        sender = view.findViewById(R.id.sender_btn);
        receiver = view.findViewById(R.id.reciever_btn);
        progressBar = view.findViewById(R.id.progresswait);
        mainimageview = view.findViewById(R.id.qrcodeimage);
        optionlay = view.findViewById(R.id.conn_option_lay);
        qrlay = view.findViewById(R.id.qrcode_lay);
        cancelsender = view.findViewById(R.id.cancelsender_btn);
        recyclerView = view.findViewById(R.id.share_recycler);
        choosefilelay = view.findViewById(R.id.choosefile_lay);
        currenttitle = view.findViewById(R.id.currenttitle);
        //to recognize document selected by user.
        image = view.findViewById(R.id.imagebtn);
        video = view.findViewById(R.id.videobtn);
        audio = view.findViewById(R.id.audiobtn);
        document = view.findViewById(R.id.documentbtn);
        download = view.findViewById(R.id.donwloadbtn);
        multifilesarrayList = new ArrayList<>();
        multimediafilesarrayList = new ArrayList<>();
        sendfiles = view.findViewById(R.id.fabbtn);
        cancelsendingfiles = view.findViewById(R.id.cancelsendingbtn);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        qrcodestate = context.getSharedPreferences("AXCV", Context.MODE_PRIVATE).edit();
        getqrcodestate = context.getSharedPreferences("AXCV", Context.MODE_PRIVATE);
        //toolbar-select all file:
        toolbar = view.findViewById(R.id.materialtoolbar);
        threadPool = new ThreadPoolExecutor(2, 6, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<>(3), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

        // Only the selectall item turns select-all on, but once it is on, any menu item turns it
        // off again. Both ways reload the image category through displayFiles, whatever category
        // is showing, and displayFiles walks storage on every version instead of querying
        // MediaStore.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (checked == false) {
                    if (id == R.id.selectall) {
                        checked = true;
                        displayFiles("image", checked);
                    }
                } else {
                    checked = false;
                    multifilesarrayList = new ArrayList<>(); // nothing is ticked any more
                    displayFiles("image", checked);
                }

                // Returning false leaves the click unconsumed here.
                return false;
            }
        });

        sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendercustomdialog(context);
            }
        });
        receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receivercustomdialog(context);
            }
        });
        // Backs out of the QR screen to the two connection options; the reservation is closed only
        // on Android 8 and later, the versions on which hotspot() can create one.
        cancelsender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrlay.setVisibility(View.GONE);
                optionlay.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    turnOffHotspot();
                    Log.d("ShareFragment", "cancelsender: turn off hotspot ");
                }
            }
        });

        //Fetching files:
        threadPoolExecutor = new ThreadPoolExecutor(2, 6, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<>(3), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        // Android 10 and later list images from MediaStore; older versions walk storage. On
        // Android 11 and later any exception is swallowed, leaving the previous list on screen.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    displayfor10and11(context, false, false, false, false, false, "image", fetchimagesdesc(context));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    try {
                        displayfor10and11(context, false, false, false, false, false, "image", fetchimagesdesc(context));
                    } catch (Exception e) {
                    }


                } else {
                    displayFiles("image", checked);
                }
            }
        });
        // Videos follow the same split as images: MediaStore on Android 10 and later, a storage
        // walk with the video filter below that.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    displayfor10and11(context, false, false, false, false, false, "video", fetchvideosdesc(context));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    displayfor10and11(context, false, false, false, false, false, "video", fetchvideosdesc(context));
                } else {
                    displayFiles("video", checked);
                }
            }
        });


        // MediaStore audio on Android 10 and later; older versions walk storage keeping only .mp3
        // files.
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    displayfor10and11(context, false, false, false, false, false, "music", fetchAudiodesc(context));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    displayfor10and11(context, false, false, false, false, false, "music", fetchAudiodesc(context));

                } else {
                    displayFiles("audio", checked);
                }
            }
        });

        // Document sources differ per version: on Android 10 a walk of the fixed Download path
        // with the document filter, on Android 11 and later a MediaStore.Files query filtered by
        // getFilesDocs, and below 10 a walk of the whole external storage.
        document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    displaydownlodsfor10and11(true, context, dpath1011, false, false, false, false, false);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    displayfor10and11(context, false, false, false, false, false, "docs", getFilesDocs(context, "docs"));

                } else {

                    displayFiles("documents", checked);
                }
            }
        });
        // Android 10 and later walk the fixed Download path with every sort flag false, so the
        // list ends up ordered by last-modified time, oldest first; older versions walk the public
        // Downloads folder through displayFiles.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    displaydownlodsfor10and11(false, context, dpath1011, false, false, false, false, false);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    displaydownlodsfor10and11(false, context, dpath1011, false, false, false, false, false);
                } else {
                    displayFiles("downloads", checked);
                }
            }
        });

        // Every task is queued before any of them can report back, because their onPostExecute
        // runs on the main thread that is busy in this handler; the first finished byte transfer
        // then clears the selection and reloads the image list.
        sendfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ipfordatasend != null) {

                    Log.d("shareFragment", "onClick: " + ipfordatasend);

                    // Each selected file goes over two connections: its name as a modified-UTF
                    // string to port 9000, then its length-prefixed bytes to port 9700.
                    // AsyncTask.execute runs tasks one at a time in submission order, so files A
                    // and B go out as name A, bytes A, name B, bytes B.
                    for (File data : multifilesarrayList) {
                        // length() is 0 both for an empty file and for one that no longer exists,
                        // so neither opens a connection.
                        if (data.length() > 0) {
                            if (data.getAbsoluteFile() != null) {
                                Log.d("shareFragment", "onClick: " + data.getAbsolutePath());
                                new Backgroundtask(ipfordatasend.trim(), data.getName()).execute();
                                // The whole file is read into memory here, on the main thread,
                                // before its task is queued.
                                new BackgroundtaskByteArrtoStringg(ipfordatasend.trim(), readBytesfromFilee(data.getPath())).execute();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "Check your hotspot connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelsendingfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelsendingcustomdialog(context);
            }
        });
        // The server thread starts before the default list is loaded. Its Handler is built as a
        // field initializer while this line runs on the main thread, so everything it posts runs
        // on the main thread.
        new Thread(messageOnlyServer = new MessageOnlyServer()).start();
        getDefualtList();

        // A broadcast with action com.example.fileexplorerfinal whose boolean extra cancelconn is
        // true turns Wi-Fi off; a missing extra reads as false and does nothing.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("cancelconn", false)) {
                    wifi.setWifiEnabled(false);
                }
            }
        };
        // Android 13 and later need an export flag when registering; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, new IntentFilter("com.example.fileexplorerfinal"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, new IntentFilter("com.example.fileexplorerfinal"));
        }
        return view;
    }

    /**
     * Shows images when the page opens and after each finished transfer, taking the same version
     * split as the image button, including the swallowed exception on Android 11 and later.
     */
    private void getDefualtList() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            displayfor10and11(context, false, false, false, false, false, "image", fetchimagesdesc(context));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            try {
                displayfor10and11(context, false, false, false, false, false, "image", fetchimagesdesc(context));
            } catch (Exception e) {
            }


        } else {
            displayFiles("image", checked);
        }
    }

    /**
     * On KitKat and later reads the location-mode setting and reports any mode other than off; a
     * missing setting counts as disabled. Older versions report enabled when the allowed-providers
     * string is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * Reads the hotspot state through the hidden getWifiApState method by reflection and returns
     * true only when it is 11. It throws NoSuchMethodException when the runtime Wi-Fi manager
     * class does not declare that method, and every caller catches and logs it.
     */
    private boolean checkhotspotstate(Context context) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        boolean results = false;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Method method = wifi.getClass().getDeclaredMethod("getWifiApState");
        method.setAccessible(true);
        if (method != null) {
            actualState = (Integer) method.invoke(wifi, (Object[]) null);
        }

        if (actualState == 11) {
            results = true;
        }
        return results;
    }

    /**
     * Lists the walk of directory in a MultiSelectRecyclerAdapter with the current select-all
     * state. Both branches build the adapter the same way; documents only changes the filter
     * inside getDownloads.
     */
    private void displaydownlodsfor10and11(boolean documents, Context context, File directory, boolean sortnameasc, boolean sortnamedesc, boolean sortsizedesc, boolean sortsizeasc, boolean lastmodifieddesc) {
        ArrayList<File> files = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));


        if (documents) {

            multiSelectRecyclerAdapter = new MultiSelectRecyclerAdapter(context, getDownloads(documents, directory, sortnameasc, sortnamedesc, sortsizedesc, sortsizeasc, lastmodifieddesc), this, false, checked, false);
        } else {

            multiSelectRecyclerAdapter = new MultiSelectRecyclerAdapter(context, getDownloads(documents, directory, sortnameasc, sortnamedesc, sortsizedesc, sortsizeasc, lastmodifieddesc), this, false, checked, false);

        }
        recyclerView.setAdapter(multiSelectRecyclerAdapter);

    }


    private void displayfor10and11(Context context, boolean documents, boolean sortnameasc, boolean sortnamedesc, boolean sortsizedesc, boolean sortsizeasc, String doctype, ArrayList<MediaFiles> mediaFiles) {
        Log.d("shareFragment", "displayfor10and11: ");
        recyclerView.setHasFixedSize(true);
        latestAdapter = new LatestAdapter(context, mediaFiles, this, "share");
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(latestAdapter);
    }


    /**
     * Top-level files are filtered by this method's extension lists, while subfolders go to getF,
     * whose lists differ. With documents set, a .docx is kept at the top level but not inside a
     * subfolder, and a .txt only inside one. Hidden folders are not entered.
     */
    private ArrayList<File> getDownloads(boolean documents, File directory, boolean sortnameasc, boolean sortnamedesc, boolean sortsizedesc, boolean sortsizeasc, boolean lastmodifieddesc) {
        ArrayList<File> files = new ArrayList<File>();
        File[] files1 = directory.listFiles();

        if (files1 != null) {
            if (documents) {
                for (File file : files1) {
                    if (file.isDirectory() && !file.isHidden()) {
                        files.addAll(getF(file, "documents"));
                    } else {
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx")) {
                            files.add(file);
                        }
                    }
                }
            } else {
                for (File file : files1) {
                    if (file.isDirectory() && !file.isHidden()) {
                        files.addAll(getF(file, null));
                    } else {
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            files.add(file);
                        }
                    }
                }
            }
            // The first true flag picks the order: name ascending, name descending, size
            // descending, size ascending, else last-modified ascending. Below Android 7 no sort
            // runs and the order of the walk is kept.
            if (sortnameasc) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(new Comparator<File>() {
                        @Override
                        public int compare(File file, File t1) {
                            // String.compareTo is case-sensitive, so every uppercase letter sorts
                            // before every lowercase one: Zoo.pdf comes before apple.pdf.
                            return file.getName().compareTo(t1.getName());
                        }
                    });
                }
            } else if (sortnamedesc) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(new Comparator<File>() {
                        @Override
                        public int compare(File file, File t1) {
                            return t1.getName().compareTo(file.getName());
                        }
                    });
                }
            } else if (sortsizedesc) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Largest first: files of 3, 9 and 5 bytes come out as 9, 5, 3.
                    files.sort(Comparator.comparing(File::length).reversed());
                }
            } else if (sortsizeasc) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    files.sort(Comparator.comparing(File::length));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Every caller passes all flags false, so this is the branch used: files last
                    // modified at times 20 and 10 come out as 10 then 20.
                    files.sort(Comparator.comparing(File::lastModified));
                }
            }
        } else {
            // A directory that cannot be listed gives a toast and an empty list.
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();

        }
        return files;
    }

    /**
     * Reads every row of the external MediaStore.Files collection with all columns and keeps those
     * whose path ends in .doc, .docx, .txt, .xlsx or .pdf. The match is case-sensitive on the raw
     * path, so a name ending in .PDF is left out. Only doctype docs keeps anything; any other
     * value returns an empty list.
     */
    private ArrayList<MediaFiles> getFilesDocs(Context context, String doctype) {
        ArrayList<MediaFiles> files = new ArrayList<>();
        ArrayList<MediaFiles> docfiles = new ArrayList<>();
        Uri contentUri = MediaStore.Files.getContentUri("external");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Cursors on download:
            Log.d("shareFragment", "getFiles: 11" + MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        // The first moveToNext puts the cursor on row 0 for the do-while; a null or empty cursor
        // gives an empty result.
        if (cursor != null && cursor.moveToNext()) {
            do {

                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));//id
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));//title
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));//display name
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));//size column
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));//duration column
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));//path column
                String dateaddedd = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));//added
                String datemodifieddd = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));//modified

                // Each entry carries the collection URI rather than a per-item URI.
                files.add(new MediaFiles(id, title, name, size, duration, path, dateaddedd, datemodifieddd, contentUri));

                switch (doctype) {
                    case "docs":
                        // This method is reached only from the Android 11 and later branch of the
                        // document button, so this check always passes there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // files gains one entry per row, so index cursor.getPosition() is the
                            // entry just added for this row.
                            if (files.get(cursor.getPosition()).getPath().endsWith(".doc") || files.get(cursor.getPosition()).getPath().endsWith(".docx") || files.get(cursor.getPosition()).getPath().endsWith(".txt") || files.get(cursor.getPosition()).getPath().endsWith(".xlsx") || files.get(cursor.getPosition()).getPath().endsWith(".pdf")) {
                                docfiles.add(files.get(cursor.getPosition()));
                                for (MediaFiles mediaFiles : docfiles) {
                                    Log.d("shareFragment", "getFiles: " + mediaFiles.getDisplayName());
                                }
                            }
                        }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();


        return docfiles;
    }

    /**
     * Queries audio on the primary external volume, largest first, and builds each item URI from
     * the audio collection plus the row id. The projection uses Images.Media names, which are the
     * shared media column names. A null cursor or a missing column throws inside the try and is
     * logged, and the method returns whatever was collected, which is empty in those cases.
     */
    private ArrayList<MediaFiles> fetchAudiodesc(Context context) {
        Log.d("shareFragment", "fetchimages: ");
        ArrayList<MediaFiles> arrayList = new ArrayList<>();


        Uri uri;
        int id, name, title, path, size, dateaddd, datemodiffed;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            uri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};

        //largest files first
        String sort = MediaStore.Images.Media.SIZE + " DESC";

        try (Cursor cursor1 = context.getContentResolver().query(uri, projection, null, null, sort)) {
            id = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            name = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            title = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            path = cursor1.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            size = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            dateaddd = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            datemodiffed = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);


            while (cursor1.moveToNext()) {
                long cid = cursor1.getLong(id);
                String cname = cursor1.getString(name);
                String ctitle = cursor1.getString(title);
                String cpath = cursor1.getString(path);
                String csize = cursor1.getString(size);
                String dateadd = cursor1.getString(dateaddd);
                String datemod = cursor1.getString(datemodiffed);


                Uri uriImages = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cid);

                // Duration is passed as null; only name, title, path, size and the two dates come
                // from the row.
                arrayList.add(new MediaFiles(String.valueOf(cid), ctitle, cname, csize, null, cpath, dateadd, datemod, uriImages));


            }
            for (MediaFiles mediaFiles : arrayList) {
                Log.d("shareFragment", "fetchimages: " + mediaFiles.getDisplayName());

            }
        } catch (Exception e) {
            Log.d("shareFragment", "fetchsongs: " + e);
        }
        return arrayList;
    }

    /**
     * Same query shape as fetchAudiodesc for the video collection. Unlike the other fetch methods
     * it also installs its own LatestAdapter before returning; displayfor10and11 then sets a fresh
     * adapter over the same list, so the screen ends up the same.
     */
    private ArrayList<MediaFiles> fetchvideosdesc(Context context) {
        Log.d("shareFragment", "fetchimages: ");
        ArrayList<MediaFiles> arrayList = new ArrayList<>();

        Uri uri;
        int id, name, title, path, size, dateaddd, datemodiffed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED};

        //largest files first
        String sort = MediaStore.Images.Media.SIZE + " DESC";

        try (Cursor cursor1 = context.getContentResolver().query(uri, projection, null, null, sort)) {
            id = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            name = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            title = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            size = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            path = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            datemodiffed = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            dateaddd = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

            while (cursor1.moveToNext()) {
                long cid = cursor1.getLong(id);
                String cname = cursor1.getString(name);
                String ctitle = cursor1.getString(title);
                String csize = cursor1.getString(size);
                String cpath = cursor1.getString(path);
                String datemod = cursor1.getString(datemodiffed);
                String dateadd = cursor1.getString(dateaddd);

                Uri uriImages = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cid);

                arrayList.add(new MediaFiles(String.valueOf(cid), ctitle, cname, csize, null, cpath, dateadd, datemod, uriImages));
            }

            for (MediaFiles mediaFiles : arrayList) {
                Log.d("shareFragment", "fetchimages: " + mediaFiles.getDisplayName());
            }
        } catch (Exception e) {
            Log.d("shareFragment", "fetchsongs: " + e);
        }
        recyclerView.setHasFixedSize(true);
        latestAdapter = new LatestAdapter(context, arrayList, this, "share");
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(latestAdapter);
        return arrayList;
    }

    /**
     * Queries the external images collection on every version, largest first, building each item
     * URI from that collection plus the row id; a failed query is logged and yields an empty list.
     */
    private ArrayList<MediaFiles> fetchimagesdesc(Context context) {
        Log.d("shareFragment", "fetchimages: DESC");
        ArrayList<MediaFiles> arrayList = new ArrayList<>();


        Uri uri;
        int id, name, title, path, datemod, size, dateaddd;

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};

        //largest images first
        String sort = MediaStore.Images.Media.SIZE + " DESC";

        try (Cursor cursor1 = context.getContentResolver().query(uri, projection, null, null, sort)) {
            id = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            name = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            title = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            path = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            datemod = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            size = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            dateaddd = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);


            while (cursor1.moveToNext()) {
                long cid = cursor1.getLong(id);
                String cname = cursor1.getString(name);
                String ctitle = cursor1.getString(title);
                String cpath = cursor1.getString(path);
                String cdatemod = cursor1.getString(datemod);
                String csize = cursor1.getString(size);
                String dateadd = cursor1.getString(dateaddd);


                Uri uriImages = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cid);

                arrayList.add(new MediaFiles(String.valueOf(cid), ctitle, cname, csize, null, cpath, dateadd, cdatemod, uriImages));
            }
        } catch (Exception e) {
            Log.d("shareFragment", "fetchsongs: " + e);
        }
        return arrayList;
    }


    /**
     * Left empty: tapping a row does nothing on this page; only the multi-select callbacks change
     * the selection.
     */
    @Override
    public void OnFileItemClick(File files, Uri uri) {

    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles mediaFiles) {

    }


    @Override
    public void ListEmpty(boolean empty) {

    }

    /**
     * Long presses are ignored here too; selection comes only through MultiFilesArray and
     * OnFileItemMultiSelect.
     */
    @Override
    public void OnFileItemLongClick(File f, int position, Uri uri, ArrayList<MediaFiles> mediaFiles) {

    }

    @Override
    public void OnMenuitem(File file, MediaFiles mediaFiles, MenuItem item, int position) {

    }

    /**
     * Called by the storage-walk adapter. Despite its name, remove true adds the file and false
     * removes it. Adding twice keeps two entries and one removal drops only the first match, since
     * ArrayList.remove takes out a single equal element.
     */
    @Override
    public void MultiFilesArray(File selectedfiles, MediaFiles mediaFiles, int position, boolean remove) {
        if (remove == true) {

            multifilesarrayList.add(selectedfiles);
            for (File f : multifilesarrayList) {
                Log.d("shareFragment", "MultiFilesArray: " + f.getName() + " s:" + multifilesarrayList.size());
            }
        } else if (remove == false) {
            multifilesarrayList.remove(selectedfiles);
            for (File f : multifilesarrayList) {
                Log.d("shareFragment", "REM MultiFilesArray: " + f.getName() + " s:" + multifilesarrayList.size());
            }
        }
    }

    @Override
    public void MultiSelect(boolean select) {

    }

    /**
     * Called by the MediaStore adapter with a MediaFiles; a File is rebuilt from its path so
     * sendfiles can read it and a later untick removes the same path. Same convention as
     * MultiFilesArray: true adds, false removes.
     */
    @Override
    public void OnFileItemMultiSelect(File f, MediaFiles mediaFiles, int position, boolean remove) {
        if (remove == true) {

            multifilesarrayList.add(new File(mediaFiles.getPath()));
        } else if (remove == false) {
            if (mediaFiles != null && mediaFiles.getPath() != null) {
                multifilesarrayList.remove(new File(mediaFiles.getPath()));
            }
        }

    }

    @Override
    public void MultiSelectStaggered(boolean select) {

    }


    /**
     * Listens on port 9500 for one modified-UTF hello per connection, records the peer's address
     * as the send target and switches the page to file choice. It keeps accepting until its socket
     * is closed, which makes accept throw and ends the thread through the outer catch.
     */
    class MessageOnlyServer implements Runnable {
        /**
         * Created together with the object, on the main thread in onCreateView, so its posts run
         * on the main thread where views may be touched.
         */
        Handler handler = new Handler();
        String mes;
        DataInputStream dis;
        static ServerSocket ss; // shared, so a new Share page's server closes the previous one's and gets the hello
        ServerSocket own; // this page's server, closed with its view
        Socket mySocket;

        @Override
        public void run() {
            try {
                if (mySocket != null) {
                    if (mySocket.isConnected()) {
                        mySocket.close();
                    }
                }
                // Closing a previous page's server makes its accept throw, ending that page's loop
                // and freeing the port for the bind below.
                if (ss != null) {
                    if (ss.isBound()) {
                        ss.close();
                    }
                }
                // Retries every 10 ms for up to 100 tries, about one second plus bind time; the
                // 100th failure is rethrown to the outer catch and the thread ends without a
                // server.
                for (int tries = 1; ; tries++) {
                    try {
                        ss = new ServerSocket(9500);
                        // own keeps this page's socket even after a later page replaces the static
                        // ss, so onDestroyView closes the right one.
                        own = ss;
                        break;
                    } catch (java.net.BindException e) { // the closed server lets the port go once its accept() returns
                        if (tries == 100) throw e;
                        Thread.sleep(10);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                while (true) {
                    // Blocks until a peer connects; each connection carries exactly one hello and
                    // is closed right after it is read.
                    mySocket = own.accept();
                    Log.e("LIstenere:", "run: Connection accepted" + mySocket.getInetAddress());
                    dis = new DataInputStream(mySocket.getInputStream());
                    try {
                        // readUTF expects a two-byte length followed by that many modified-UTF-8
                        // bytes, the format written by DataOutputStream.writeUTF.
                        mes = dis.readUTF();
                    } catch (IOException e) { // a client that drops before a whole hello loses only that hello
                        e.printStackTrace();
                        mySocket.close();
                        continue;
                    }
                    final String from = mySocket.getInetAddress().getHostAddress(); // files go to the phone that said hello, not to an address it names
                    mySocket.close();
                    // The UI change is posted to the main thread: it hides the QR and option
                    // panels and shows the file chooser with its title.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("shareFragment", "getip run: " + mes.trim());
                            Log.d("shareFragment", "IP SENDER FROM RECC =" + mes);
                            ipfordatasend = from;
                            Log.e("shareFragment:", "run: " + ipfordatasend);
                            qrlay.setVisibility(View.GONE);
                            optionlay.setVisibility(View.GONE);
                            currenttitle.setText("Choose File");
                            choosefilelay.setVisibility(View.VISIBLE);
                        }
                    });
                }

            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only on API 23 to 25 does it check the write-settings grant; when missing it opens this
     * app's write-settings screen in a new task and returns false. Every other version returns
     * true without checking.
     */
    private boolean showWritePermissionSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                boolean canWrite = true;
                canWrite = Settings.System.canWrite(context);
                if (!canWrite) {
                    Log.v("DANG", " " + !canWrite);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Reflection path used on API 23 to 25: turns Wi-Fi off first when enabling, looks up the
     * hidden setWifiApEnabled and builds the QR code before invoking it, so the code shows even if
     * the invoke then fails. Any exception, including a missing method or a null saved config,
     * returns false.
     */
    public boolean setWifiEnabled(WifiConfiguration wifiConfig, boolean enabled, WifiManager wm) {
        Method method;
        try {
            if (enabled) {
                wm.setWifiEnabled(false);
            }
            method = wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            if (currentConfig == null) currentConfig = (WifiConfiguration) wm.getClass().getMethod("getWifiApConfiguration").invoke(wm); // the saved hotspot, which a null config turns on
            // The QR text always carries port 0 on this path.
            converttoQRCode(currentConfig.SSID, currentConfig.preSharedKey, 0);

            return (Boolean) method.invoke(wm, wifiConfig, enabled);


        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Proceed hides the options and shows the progress bar, then picks a path by version; below
     * API 23 nothing more happens. The progress bar is hidden again only by converttoQRCode.
     */
    private void sendercustomdialog(Context context) {
        Dialog dialog;
        dialog = new Dialog(context);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.custom_share_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton btnproceed, btncancel;
        btnproceed = dialog.findViewById(R.id.proceed_conn);
        btncancel = dialog.findViewById(R.id.cancel_conn);

        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionlay.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // On API 23 to 25 setWifiEnabled runs right after the write-settings check,
                // whether or not that check opened the settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                        showWritePermissionSettings();
                        Log.d("ShareFragment", "onClick: showWritePermissionSettings ");
                        setWifiEnabled(currentConfig, true, wifi);
                    }
                }
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                    Log.d("ShareFragment", "onClick: build version" + Build.VERSION.SDK_INT);
                    // Location must be on before a local-only hotspot is requested; when it is off
                    // the user is asked, and request code 102 brings the flow back through
                    // onActivityResult.
                    if (isLocationEnabled(context)) {//check for location before using hotspot.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try {
                                // On Android 10 and later, when the reflected state reads 11 and
                                // Wi-Fi is connected, the internet-connectivity panel opens with
                                // request code 200 so Wi-Fi can be turned off; otherwise hotspot()
                                // starts at once. On Android 8 and 9 hotspot() runs without this
                                // check.
                                if (checkhotspotstate(context) == true && isConnectedViaWifi() == true) {

                                    Log.d("shareFragment", " sendercustomdialog if" + " " + isConnectedViaWifi());
                                    Toast.makeText(context, "Turn off wifi to enable hotspot for connection.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                                    startActivityForResult(intent, 200);
                                } else {
                                    Log.d("shareFragment", " sendercustomdialog else" + " " + isConnectedViaWifi());
                                    hotspot();
                                }

                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                                Log.d("shareFragment", "onClick: " + e);
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                Log.d("shareFragment", "onClick: " + e);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                Log.d("shareFragment", "onClick: " + e);
                            }
                        } else {
                            hotspot();
                        }
                    } else {
                        Log.d("shareFragment", "onClick: NO ENABLED ");
                        buildAlertMessageNoGps();
                    }
                }
                // The dialog closes right after the chosen path starts; results come later through
                // onActivityResult or the hotspot callback.
                dialog.cancel();
            }

        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Reuses the share dialog layout with its own question; confirming closes the hotspot
     * reservation on Android 8 and later and returns the page to the two connection options.
     */
    private void cancelsendingcustomdialog(Context context) {
        Dialog dialog;
        dialog = new Dialog(context);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.custom_share_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton btnproceed, btncancel;
        btnproceed = dialog.findViewById(R.id.proceed_conn);
        btncancel = dialog.findViewById(R.id.cancel_conn);

        TextView text = dialog.findViewById(R.id.messagetext);
        text.setText("Are you sure you want to cancel sending files?");

        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    turnOffHotspot();
                    Log.d("ShareFragment", "turn off hotspot ");
                }
                choosefilelay.setVisibility(View.GONE);
                optionlay.setVisibility(View.VISIBLE);
                currenttitle.setText("Share Files");
                dialog.cancel();
            }

        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Yes opens the location settings with request code 102, which onActivityResult answers by
     * trying the hotspot again; No only closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 102);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Proceed opens the Reciever activity and closes the dialog; cancel only closes it. The
     * message view keeps the layout's own text here.
     */
    private void receivercustomdialog(Context context) {
        Dialog dialog;
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_share_dialog);

        AppCompatButton btnproceed, btncancel;
        btnproceed = dialog.findViewById(R.id.proceed_conn);
        btncancel = dialog.findViewById(R.id.cancel_conn);
        TextView text = dialog.findViewById(R.id.messagetext);

        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean stateofwifi = isConnectedViaWifi();

                startActivity(new Intent(getContext(), Reciever.class));
                dialog.cancel();
            }

        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Resumes the sender flow after a settings screen: request 200 returns from the connectivity
     * panel and 102 from location settings. Both end in hotspot() once Wi-Fi is no longer
     * connected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Log.d("shareFragment", "onActivityResult: resultCode:" + resultCode + "data" + data);
        if (requestCode == 200) {
            Log.d("shareFragment", "onActivityResult:  " + requestCode);

            // Request 200 is started only from Android 10 and later branches, so the panel intent
            // here runs only where it exists; while Wi-Fi stays connected the panel simply
            // reopens.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                Log.d("shareFragment", "onActivityResult: " + Build.VERSION.SDK_INT);
                if (isConnectedViaWifi() == true) {
                    Log.d("shareFragment", "onActivityResult:  if" + isConnectedViaWifi());
                    Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    startActivityForResult(intent, 200);
                } else {
                    Log.d("shareFragment", "onActivityResult: else");
                    hotspot();
                }
            }
        }
        if (requestCode == 102) {
            Log.d("shareFragment", "onActivityResult: " + requestCode);
            // The same state-and-Wi-Fi check as the sender dialog; on Android 8 and 9 hotspot()
            // runs straight away, and below 8 nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    if (checkhotspotstate(context) == true && isConnectedViaWifi() == true) {
                        Toast.makeText(context, "Turn off wifi to enable hotspot for connection.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                        startActivityForResult(intent, 200);
                    } else {
                        try {
                            hotspot();
                        } catch (Exception e) {

                        }
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    Log.d("shareFragment", "onClick: " + e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    Log.d("shareFragment", "onClick: " + e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Log.d("shareFragment", "onClick: " + e);
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hotspot();
            }
        }
    }

    /**
     * Uses the legacy per-type NetworkInfo for Wi-Fi and is true only when that network is
     * connected.
     */
    private boolean isConnectedViaWifi() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();

    }

    /**
     * Without the fine-location grant it returns silently; no permission request is made here.
     */
    private void hotspot() {
        Log.d("shareFragment", "hotspot: 1");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {

            // When the reflected state reads 10, 12 or 13 no hotspot is started and no QR code is
            // built here.
            if (checkifhotspotalreadyexists() == true) {
                Log.d("shareFragment", "hotspot: 2");
                Log.d("shareFragment", "hotspot: CON");
            } else {
                Log.d("shareFragment", "hotspot: NOT CON ");

                Log.d("shareFragment", "hotspot: 3");
                // The callback Handler is created on the calling main thread, so onStarted runs
                // there and may update views through converttoQRCode.
                wifi.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                    @Override
                    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                        super.onStarted(reservation);
                        // Stored in the shared Constant holder so turnOffHotspot can close it
                        // later, from this page or from a rebuilt one.
                        Constant.hotspotReservation = reservation;

                        currentConfig = Constant.hotspotReservation.getWifiConfiguration();
                        Log.d("shareFragment", "onStarted: ");
                        // Relaxes StrictMode for the thread running this callback, so no operation
                        // on it is reported.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll().build();
                        StrictMode.setThreadPolicy(policy);

                        Log.d("shareFragment", "onStarted: SSID: " + currentConfig.SSID);
                        converttoQRCode(currentConfig.SSID, currentConfig.preSharedKey, 0);

                    }

                    @Override
                    public void onFailed(int reason) {
                        super.onFailed(reason);
                        Log.v("shareFragment", "Local Hotspot Stopped");
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                        Log.v("shareFragment", "Local Hotspot failed to start");
                    }
                }, new Handler());
                // Runs right after the start request, before the callback fires.
                wifi.setWifiEnabled(false);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


    }


    /**
     * Closing the stored reservation stops the local-only hotspot; with none stored nothing
     * happens. The holder keeps its value after closing.
     */
    private void turnOffHotspot() {
        if (Constant.hotspotReservation != null) {
            Constant.hotspotReservation.close();
        }
    }

    /**
     * Reads the same hidden state as checkhotspotstate and returns true for 10, 12 or 13. For 11
     * it returns false and stores false under state in AXCV; any other value returns false without
     * a write.
     */
    private boolean checkifhotspotalreadyexists() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        boolean results = false;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Method method = wifi.getClass().getDeclaredMethod("getWifiApState");
        method.setAccessible(true);
        if (method != null) {
            actualState = (Integer) method.invoke(wifi, (Object[]) null);
        }
        if (actualState == 13) {
            results = true;
        } else if (actualState == 12) {
            results = true;
        } else if (actualState == 10) {
            results = true;
        } else if (actualState == 11) {
            qrcodestate.putBoolean("state", false);
            qrcodestate.apply();
        }


        return results;
    }

    @Override
    public void onBtnClicked(String text) {

    }


    //Converting data:string:
    public void converttoQRCode(String ssid, String prekey, int port) {
        // Builds the text ssid/key/port, so Net, pass1234 and 0 give Net/pass1234/0, encodes it as
        // a 200 by 200 QR bitmap and swaps the progress bar and options for the QR panel. It
        // touches views, so it must run on the main thread.
        Log.d("shareFragment", "converttoQRCode: ");

        // The flag is set before encoding, so it stays true even if encoding fails.
        qrcodestate.putBoolean("state", true).apply();

        String text = ssid + "/" + prekey + "/" + port;
        MultiFormatWriter writer = new MultiFormatWriter();

        try {
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            progressBar.setVisibility(View.GONE);
            optionlay.setVisibility(View.GONE);
            qrlay.setVisibility(View.VISIBLE);
            mainimageview.setImageBitmap(bitmap);


        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    //Lifecycle callback methods:
    @Override
    public void onStart() {
        Log.d("shareFragment", "onStart: ");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("shareFragment", "onStop: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("shareFragment", "onPause: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try { // ends this page's accept loop and frees 9500
            // messageOnlyServer is assigned before its thread starts in onCreateView, so it is set
            // here; own stays null until the bind succeeds.
            if (messageOnlyServer.own != null) messageOnlyServer.own.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("shareFragment", "onDestroy: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("shareFragment", "onResume: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("shareFragment", "onAttach: ");
    }

    /**
     * Walks storage through getF and shows the result with the select-all state. On Android 11 and
     * later it walks the whole primary volume for any category, including downloads, and a failure
     * is logged, leaving an empty list; older versions walk the public Downloads folder for
     * downloads and the external storage root otherwise.
     */
    private void displayFiles(String documents, boolean checked) {
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        fileList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android 11:

            try {
                fileList.addAll(getF(new File(getPrimaryStorageVolumeForAndroid11AndAbove()), documents));
                // Worked case: with 40 images found and select-all on, the selection becomes a
                // separate 40-entry list.
                if (checked) multifilesarrayList = new ArrayList<>(fileList); // a copy: unticking must not take rows from the adapter's list
                Log.d("shareFragment", "displayFiles:" + fileList.size());
            } catch (Exception e) {
                Log.d("shareFragment", "displayFiles: filelist: " + e);
            }
        } else {

            // The download button passes the same interned literal, so this reference comparison
            // matches for it.
            if (documents == "downloads") {
                fileList.addAll(getF(dpath, documents));
                if (checked) {
                    multifilesarrayList = new ArrayList<>(fileList);
                }
            } else {
                fileList.addAll(getF(Environment.getExternalStorageDirectory(), documents));
                if (checked) {
                    multifilesarrayList = new ArrayList<>(fileList);
                }
            }
        }
        if (checked) {
            multiSelectRecyclerAdapter = new MultiSelectRecyclerAdapter(context, fileList, this, false, checked, false);

        } else {

            multiSelectRecyclerAdapter = new MultiSelectRecyclerAdapter(context, fileList, this, false, checked, false);
        }
        recyclerView.setAdapter(multiSelectRecyclerAdapter);
    }

    //fetch files recursively, skipping hidden folders:
    public ArrayList<File> getF(File f, String documents) {
        // Depth-first walk: folders that are not hidden are entered, and every other entry is kept
        // when its lowercased name ends in an extension from the list for documents. A null
        // documents uses the broad list, and an unknown category keeps nothing. An unreadable
        // folder shows a toast and adds nothing, so a deep tree can toast many times.
        ArrayList<File> a = new ArrayList<File>();
        File[] f1 = f.listFiles();
        if (f1 != null) {

            for (File fi : f1) {
                if (fi.isDirectory() && !fi.isHidden()) {
                    a.addAll(getF(fi, documents));
                } else {

                    if (documents == null) {
                        if (fi.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".png") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".swf") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            a.add(fi);

                        }
                    } else {
                        switch (documents) {
                            case "image":
                                // Names are lowercased before matching, so Photo.JPG is kept under
                                // image.
                                if (fi.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                    a.add(fi);

                                }
                                break;
                            case "video":
                                if (fi.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                    a.add(fi);

                                }
                                break;
                            case "audio":
                                if (fi.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                                    a.add(fi);

                                }
                                break;
                            case "documents":
                                if (fi.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".doc")) {
                                    a.add(fi);

                                }
                                break;
                            case "downloads":
                                if (fi.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".png") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".swf") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || fi.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    a.add(fi);

                                }
                                break;
                        }
                    }

                }
            }

        } else {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();

        }

        return a;
    }


    /**
     * Used only inside the Android 11 and later branch of displayFiles, whose catch logs any
     * failure here, such as a volume without a directory.
     */
    private String getPrimaryStorageVolumeForAndroid11AndAbove() {
        StorageManager sm = (StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE);
        StorageVolume sv = sm.getPrimaryStorageVolume();

        return sv.getDirectory().getPath();


    }


    /**
     * Sends one file name to port 9000 of ip with writeUTF, so the peer reads a two-byte length
     * and then the modified-UTF-8 bytes. A failure is kept and reported by a toast in
     * onPostExecute, which runs on the main thread.
     */
    class Backgroundtask extends AsyncTask<Void, Void, Void> {
        private Exception exception;
        String ip, message;
        Socket s;
        DataOutputStream dataOutputStream;


        public Backgroundtask(String ip, String message) {
            this.ip = ip;
            this.message = message;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("TAG", "doInBackground: MESSAGE: " + message);
            Log.e("TAG", "doInBackground: IP: " + ip);

            try {
                s = new Socket(ip.trim(), 9000);
                dataOutputStream = new DataOutputStream(s.getOutputStream());
                dataOutputStream.writeUTF(message);
                dataOutputStream.close();
                s.close();

            } catch (IOException e) {
                e.printStackTrace();
                exception = e;
                Log.e("ShareFragment", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (exception != null) {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            Log.d("TAG", "onPostExecute: ");
        }
    }


    /**
     * Sends one file's bytes to port 9700 as a four-byte big-endian length followed by the bytes:
     * a 1,000-byte file goes out as 00 00 03 E8 and then its 1,000 bytes. An IOException is
     * printed and not shown to the user.
     */
    class BackgroundtaskByteArrtoStringg extends AsyncTask<Void, Void, Void> {
        String ip;
        Socket s;
        DataOutputStream dataOutputStream;
        byte[] message;
        Optional<String> extension;


        public BackgroundtaskByteArrtoStringg(String ip, byte[] message) {
            this.ip = ip;
            this.message = message;

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                s = new Socket(ip, 9700);
                dataOutputStream = new DataOutputStream(s.getOutputStream());
                dataOutputStream.writeInt(message.length);
                dataOutputStream.write(message);
                dataOutputStream.close();
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once the bytes are sent or the send has failed; it empties
            // the whole selection and reloads the image list, so with several files this happens
            // after each one.
            multifilesarrayList.clear();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDefualtList();
                    }
                });
            }
        }
    }

    /**
     * Reads the whole file into one array, with Files on Android 8 and later and RandomAccessFile
     * before that; on an IOException it returns null.
     */
    private byte[] readBytesfromFilee(String path) {
        byte[] readbytes = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                readbytes = Files.readAllBytes(Paths.get(path));
            } else {
                RandomAccessFile file = new RandomAccessFile(path, "r");
                readbytes = new byte[(int) file.length()];
                file.readFully(readbytes);
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readbytes;
    }

}
