/*
 * Builds a file browser's home screen: storage cards for Google Drive, device storage and a safe
 * folder, category tiles, and a searchable list of recent media and document files. onCreateView
 * binds the views, starts background jobs that measure Drive usage and internal storage, and posts
 * displayAllVersion. On Android 10 and above displayAllVersion fills the list from MediaStore;
 * below that it walks external storage recursively. The two paths keep separate backing lists and
 * adapters: mediaFiles with latestAdapter, and fileList with recyclerAdapter. OnMenuitem picks the
 * MediaStore or the File variant of the rename, delete and detail dialogs by whether a MediaFiles
 * item is passed. Storage permission checks gate most navigation, and results from the all-files
 * settings page and from Google sign-in come back through onActivityResult.
 */
package com.example.fileexplorerfinal.Fragments;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.fileexplorerfinal.Adapters.CardAdapter;
import com.example.fileexplorerfinal.Adapters.LatestAdapter;
import com.example.fileexplorerfinal.Adapters.RecyclerAdapter;
import com.example.fileexplorerfinal.ApplicationsCategory;
import com.example.fileexplorerfinal.BaseApp;
import com.example.fileexplorerfinal.Cards.GoogleDrive;
import com.example.fileexplorerfinal.Cards.InternalStorage;
import com.example.fileexplorerfinal.Cards.SafeFolder;
import com.example.fileexplorerfinal.CatContainer;
import com.example.fileexplorerfinal.Downloads;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.MediastoreCategories;
import com.example.fileexplorerfinal.Models.CardModel;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.example.fileexplorerfinal.StorageInfo;
import com.example.fileexplorerfinal.ads.AdsManagerBanner;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * Acts as the OnFileSelectedListener for both list adapters; of those callbacks, only
 * OnFileItemClick and OnMenuitem do any work. The view fields are filled by init, which must run
 * before any listener or background job reads them.
 */
public class HomeFragment extends Fragment implements OnFileSelectedListener {
    RecyclerView recyclerView;
    /**
     * Backs recyclerAdapter below Android 10. The rename and delete dialogs address it by adapter
     * position, so it must stay in the same order as the rows the adapter shows.
     */
    ArrayList<File> fileList;
    /**
     * Backs latestAdapter on Android 10 and above. displayFilesFor10and11 replaces it on every
     * reload, and msdeleteDialog removes a deleted entry from it.
     */
    ArrayList<MediaFiles> mediaFiles;
    ArrayList<MediaFiles> initiallist;
    ArrayList<MediaFiles> updatedlist;
    ProgressBar progressBar, googleprogressBar;
    /**
     * Pool shared by the startup jobs and the list reloads; its sizing and discard policy are set
     * in onCreateView.
     */
    ThreadPoolExecutor threadPoolExecutor;
    RecyclerAdapter recyclerAdapter;
    LatestAdapter latestAdapter;
    /**
     * Request code sent with the single READ_EXTERNAL_STORAGE request made by
     * checkPermissionREAD_EXTERNAL_STORAGE and showDialog.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    Context context;
    LinearLayout linim, linvid, linaud, lindown, lindocs, linapps, linarch, lininfo,storagelay,categorieslay;
    SearchView searchView;
    BaseApp baseApp;
    /**
     * Drive client; GetDriveFilesSize builds one, and handleSignInIntent builds another after a
     * successful sign-in.
     */
    Drive ddrive;
    /**
     * Running byte total of downloaded Drive file contents. It starts at zero for each new
     * fragment instance, and GetDriveFilesSize only ever adds to it.
     */
    int drivefilessize;
    /**
     * Holds the first page of Drive listing results, as read by GetDriveFilesSize.
     */
    ArrayList<com.google.api.services.drive.model.File> files;
    private ProgressBar googleprogress, internalprogress, safefolderprogress;
    private ConstraintLayout googlecard, internalstoragecard, safefoldercard;
    private TextView gsize, gtsize, inttsize, intsize;
    private CardAdapter cardAdapter;
    private ArrayList<CardModel> cardModelArrayList;
    private ViewPager viewPager;
    private ArrayList<String> arrayList;

    /**
     * Request code for the WRITE_EXTERNAL_STORAGE request in permission().
     */
    private final int REQUEST_CODE = 1;

    int count = 0;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout and binds views through init, then starts three independent jobs: the
     * Drive usage count on an AsyncTask, the internal storage percentage on the pool, and the
     * recent-file list. All search, card and tile listeners are attached before returning, so taps
     * work while those jobs are still running.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        context = view.getContext();
        googleprogressBar = view.findViewById(R.id.googleloadingprogress);

        // The cast requires the application object to be a BaseApp; any other class makes it throw
        // ClassCastException.
        baseApp = (BaseApp) requireContext().getApplicationContext();

        init(view);
        // Two core threads, up to six in total, with extra threads stopping after three idle
        // seconds, and at most three tasks waiting in the queue. When six threads are busy and
        // three tasks wait, DiscardOldestPolicy drops the oldest waiting task to make room for the
        // new one.
        threadPoolExecutor = new ThreadPoolExecutor(2, 6, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<>(3), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

        // Drive usage is measured only when the device has at least one Google-type account.
        // Otherwise the card shows a fixed 15 GB total and zero use, with no network work.
        if (deviceHasGoogleAccount()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // The network listing and the downloads run here, off the main thread. Any
                        // exception is printed, and the card then shows whatever total had been
                        // reached.
                        GetDriveFilesSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // onPostExecute already runs on the main thread, so the runOnUiThread block inside
                // it runs at once, and only while an activity is attached.
                @Override
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // In KB against the total, a fixed label (15 GB), not a value read from Drive.
                                googleprogress.setMax(15000000);
                                // Bytes become KB here. For example, 6,000,000 bytes gives a
                                // progress of 6,000 out of 15,000,000.
                                googleprogress.setProgress(drivefilessize / 1000);
                                gtsize.setText("15 GB");
                                // formatShortFileSize picks the unit, so the same int total feeds
                                // both the bar and the label.
                                gsize.setText("" + Formatter.formatShortFileSize(context, drivefilessize));

                            }
                        });
                    }

                }
            }.execute();
        } else {
            // Defaults when there is no account. Progress is zero, so the bar stays empty even
            // though its max differs from the signed-in case.
            googleprogress.setMax(15000);
            googleprogress.setProgress(0);
            gtsize.setText(15 + "GB");
            gsize.setText(0 + "GB");
        }


        // The size helpers use getBlockSizeLong and related StatFs calls, which need API level 18;
        // this guard checks for that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            threadPoolExecutor.execute(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    // Used share in whole percent. With 64 GB total and 16 GB free, (64 − 16) / 64
                    // × 100 = 75. Each helper call builds a new StatFs, so the labels below reread
                    // the values, and those can differ slightly from i.
                    int i = (int) Math.round(((getTotalInternalMemorySizel() - getAvailableInternalMemorySizel())
                            / (double) getTotalInternalMemorySizel()) * 100.0);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                internalprogress.setProgress(i);
                                internalprogress.setMax(100);
                                // Labels come from formatSizeString, which truncates. A 64 GiB
                                // partition shows as "64GB", and 48.7 GiB used shows as "48GB".
                                intsize.setText("" + formatSizeString(getTotalInternalMemorySizel() - getAvailableInternalMemorySizel()));
                                inttsize.setText("" + formatSizeString(getTotalInternalMemorySizel()));
                            }
                        });
                    }
                }
            });
        }

        // Each display method sets these list settings again and swaps in a new adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);


        // Clears the background of the SearchView's inner query plate, which belongs to the
        // appcompat widget's own layout.
        searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);

        // Filtering runs on every keystroke, on the main thread. Android 10 and above query
        // MediaStore again; older versions walk all of external storage again. The matches are
        // then handed to the current adapter.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false on submit leaves SearchView to run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each path filters only when its adapter already exists, which means
                // displayAllVersion has built the list at least once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (latestAdapter != null) {
                        filter10and11(query);
                    }
                } else {
                    if (recyclerAdapter != null) {
                        // Only the older path trims the query, so on Android 10 and above a
                        // trailing space becomes part of the match text.
                        filter(query.trim());

                    }
                }
                return false;
            }
        });
        
        // Opening search hides the storage cards and the category tiles so the result list gets
        // the space. The close listener shows them again.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
                storagelay.setVisibility(View.GONE);
                categorieslay.setVisibility(View.GONE);
            }
        });
        
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storagelay.setVisibility(View.GONE);
                categorieslay.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Without storage permission the layouts stay hidden. Returning true tells
                // SearchView that the close was handled, so it skips its default clearing and
                // collapsing.
                if (ispermissiongranted()) {

                    storagelay.setVisibility(View.VISIBLE);
                    categorieslay.setVisibility(View.VISIBLE);
                    return false;
                }

                return true;
            }
        });


        // Sign-in starts only when a network connection is up. The spinner shown here is hidden
        // again in handleSignInIntent, on success or on failure.
        googlecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfConnectedtoNetwork()) {
                    googleprogressBar.setVisibility(View.VISIBLE);
                    requestSignIn();
                } else {
                    Toast.makeText(context, "A stable internet connection is required for this action.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        internalstoragecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage screen opens only after the interstitial ad's close callback fires,
                // and only if permission is held. Without permission the tap shows nothing
                // further.
                AdsManagerBanner.getInstance().showInterstitialAd(requireActivity(), new AdsManagerBanner.Listener() {
                    @Override
                    public void intersitialAdClosedCallback() {
                        if (ispermissiongranted()) {

                            startActivity(new Intent(context, InternalStorage.class));

                        }
                    }
                });

            }
        });

        safefoldercard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The safe folder opens with no ad and no permission check.
                startActivity(new Intent(context, SafeFolder.class));
            }
        });

        // All category tiles share one Bundle and one Intent. putExtras merges the Bundle into the
        // Intent on each tap, so keys set by an earlier tap stay unless they are overwritten; this
        // is why the info tile clears its keys after launching.
        Bundle args = new Bundle();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 and above open the MediaStore-based category screen, and older versions
            // open the file-walk one. The choice is fixed when the view is created.
            intent = new Intent(context, MediastoreCategories.class);
        } else {
            intent = new Intent(context, CatContainer.class);
        }

        linim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("bb", "onClick:IM ");
             AdsManagerBanner.getInstance().showInterstitialAd(requireActivity(), new AdsManagerBanner.Listener() {
                    @Override
                    public void intersitialAdClosedCallback() {
                        if (ispermissiongranted()) {
                            // fileType tells the target screen which category to show. Every tile
                            // overwrites it before launching.
                            args.putString("fileType", "image");
                            intent.putExtras(args);
                            startActivity(intent);
                        }
                    }
                });

            }
        });

        linvid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AdsManagerBanner.getInstance().showInterstitialAd(requireActivity(), new AdsManagerBanner.Listener() {
                    @Override
                    public void intersitialAdClosedCallback() {
                        if (ispermissiongranted()) {
                            args.putString("fileType", "video");
                            intent.putExtras(args);
                            startActivity(intent);
                        }
                    }
                });

            }
        });


        // Music, documents and archives open right away. Images and videos first show the
        // interstitial ad.
        linaud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (ispermissiongranted()) {
                    args.putString("fileType", "music");
                    intent.putExtras(args);
                    startActivity(intent);
                }
            }
        });

        lindocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ispermissiongranted()) {
                    args.putString("fileType", "docs");
                    intent.putExtras(args);
                    startActivity(intent);
                }
            }
        });

        lindown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android 10 and above, Downloads opens its own screen with no permission
                // check. Older versions reuse the shared category intent with fileType
                // "downloads".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    startActivity(new Intent(getContext(), Downloads.class));
                } else if (ispermissiongranted()) {
                    args.putString("fileType", "downloads");
                    intent.putExtras(args);
                    startActivity(intent);
                }
            }
        });

        linarch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ispermissiongranted()) {
                    args.putString("fileType", "archive");
                    intent.putExtras(args);
                    startActivity(intent);
                }
            }
        });

        linapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ispermissiongranted()) {
                    startActivity(new Intent(context, ApplicationsCategory.class));
                }

            }
        });

        lininfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 10 and above, StorageInfo opens directly. On older versions the
                // shared intent carries one key for each category, from fileTypeIN through
                // fileTypeDOW.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startActivity(new Intent(getContext(), StorageInfo.class));
                } else if (ispermissiongranted()) {

                    Log.d("disd", "onClick: INFO");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Log.d("disd", "onClick: INFO Q+");
                        args.putString("fileType", "info");
                        args.putString("fileTypeAR", "archives");
                    } else {
                        args.putString("fileTypeIN", "info");
                        args.putString("fileType", "image");
                        args.putString("fileTypeV", "video");
                        args.putString("fileTypeDOC", "docs");
                        args.putString("fileTypeMS", "music");
                        args.putString("fileTypeAR", "archives");
                        args.putString("fileTypeDOW", "downloads");
                    }
                    intent.putExtras(args);
                    startActivity(intent);

                    // Each key is set to null after launch so that it does not travel with the
                    // shared intent on a later tile tap. putExtras also copies null values, so
                    // these keys stay present but empty.
                    args.putString("fileTypeIN", null);
                    args.putString("fileType", null);
                    args.putString("fileTypeV", null);
                    args.putString("fileTypeDOC", null);
                    args.putString("fileTypeMS", null);
                    args.putString("fileTypeAR", null);
                    args.putString("fileTypeDOW", null);

                }

            }
        });


        // When no input method is active, the cards and tiles are forced visible, undoing any
        // hidden state left over from search.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager.isActive()==false){
            storagelay.setVisibility(View.VISIBLE);
            categorieslay.setVisibility(View.VISIBLE);
        }

      // The pool thread only hands back to the main thread, where displayAllVersion runs; the file
      // scan itself therefore runs on the main thread.
      threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayAllVersion(context);

                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Uses the last signed-in account with the drive.file scope and lists one page of at most ten
     * files, asking only for id and name. Sizes then come from downloading each file's full
     * content into memory and counting the bytes. nextPageToken is requested but never followed,
     * so only that first page is counted.
     */
    private void GetDriveFilesSize() throws Exception {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));

        if (GoogleSignIn.getLastSignedInAccount(context).getAccount() != null) {
            credential.setSelectedAccount(GoogleSignIn.getLastSignedInAccount(context).getAccount());

            ddrive = new com.google.api.services.drive.Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL)).build();

            FileList driveFiles = null;
            try {
                // An IOException here leaves driveFiles null, and files keeps whatever value it had
                // before.
                driveFiles = ddrive.files().list().setPageSize(10).setFields("nextPageToken, files(id, name)").execute();
            } catch (IOException e) {
                e.printStackTrace();
            }


            if (driveFiles != null) {
                files = (ArrayList<com.google.api.services.drive.model.File>) driveFiles.getFiles();

            }

            for (com.google.api.services.drive.model.File file : files) {

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Each download is a separate blocking request made on the calling background
                // thread.
                ddrive.files().get(file.getId()).executeMediaAndDownloadTo(byteArrayOutputStream);
                // Counts the array length of one file's bytes and adds it to the int running
                // total.
                int filesize = byteArrayOutputStream.toByteArray().length;
                drivefilessize = drivefilessize + filesize;

            }

        }

    }

    /**
     * True when at least one account of type com.google is registered on the device. The Drive job
     * runs only in that case.
     */
    private boolean deviceHasGoogleAccount() {
        AccountManager accMan = AccountManager.get(context);
        Account[] accArray = accMan.getAccountsByType("com.google");
        return accArray.length >= 1;
    }


    /**
     * Must run before any listener or job in onCreateView, since all of them read these fields. It
     * also creates the two empty MediaFiles lists.
     */
    void init(View view) {
        searchView = view.findViewById(R.id.searchviewhome);
        googlecard = view.findViewById(R.id.googlecon);
        internalstoragecard = view.findViewById(R.id.internalcon);
        safefoldercard = view.findViewById(R.id.safefoldercon);
        internalprogress = view.findViewById(R.id.internalprog);
        googleprogress = view.findViewById(R.id.googleprog);
        intsize = view.findViewById(R.id.internalsize);
        inttsize = view.findViewById(R.id.internaltotal_size);
        gsize = view.findViewById(R.id.gddatasize);
        gtsize = view.findViewById(R.id.gdtotalsize);

        recyclerView = view.findViewById(R.id.recent_rv);

        progressBar = view.findViewById(R.id.progress_circular);
        linim = view.findViewById(R.id.linearimages);
        linvid = view.findViewById(R.id.linearvideos);
        linaud = view.findViewById(R.id.linearmusic);
        linapps = view.findViewById(R.id.linearapps);
        linarch = view.findViewById(R.id.lineararchive);
        lindocs = view.findViewById(R.id.lineardocs);
        lindown = view.findViewById(R.id.lineardownloads);
        lininfo = view.findViewById(R.id.linearinfo);
        storagelay = view.findViewById(R.id.storageslay);
        categorieslay = view.findViewById(R.id.categorieslay);


        initiallist = new ArrayList<>();
        updatedlist = new ArrayList<>();
    }

    //------------------Runtime Permissions------------------//
    public void takePermissions() {

        // Reloads the list when permission is already held. Otherwise it starts takePermission,
        // and for the settings page the reload comes back through onActivityResult.
        if (ispermissiongranted()) {

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayAllVersion(context);
                            }
                        });
                    }
                }
            });


        } else {
            takePermission();
        }

    }

    /**
     * Android 11 and above require all-files access. Older versions check only
     * READ_EXTERNAL_STORAGE, even though takePermission asks for more.
     */
    private boolean ispermissiongranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Log.d("TAGA", "ispermissiongranted: " + Environment.isExternalStorageManager());

            return Environment.isExternalStorageManager();
        } else {

            int write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

            return write == PackageManager.PERMISSION_GRANTED;
        }


    }

    /**
     * Android 11 and above send the user to this package's all-files access settings page with
     * request code 100. If that intent cannot start, the general all-files list opens instead.
     * Older versions ask for five runtime permissions under code 101.
     */
    private void takePermission() {
        Log.d("homeFragment", "takePermission: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (context.getPackageName() != null) {
                    intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                    startActivityForResult(intent, 100);
                }
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 100);
            }
        } else {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_SETTINGS};
            ActivityCompat.requestPermissions(getActivity(), permissions, 101);
        }
    }

//------------------Runtime Permissions------------------//

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 comes back from the all-files settings page. The list reloads whatever the user
        // chose there, and displayAllVersion does not check permission again.
        if (requestCode == 100) {

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayAllVersion(context);
                            }
                        });
                    }
                }
            });


        } else {
            Log.d("TAGA", "onActivityResult: Perm denied");
        }

        // The result code is only logged; nothing depends on it.
        if (resultCode == Activity.RESULT_OK) {
            Log.d("TAGA", "onActivityResult: HOME RESULT OK");
        }

        // Code 400 belongs to the sign-in intent started by requestSignIn.
        switch (requestCode) {
            case 400:
                handleSignInIntent(data);
                break;


        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles only request 101, and only its first entry, READ_EXTERNAL_STORAGE, decides the
        // outcome. A denial leads straight to another takePermission request.
        if (grantResults.length > 0 && requestCode == 101) {

            boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (!write) {
                takePermission();
            }


        }


    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE alone, under REQUEST_CODE, when it is not yet granted.
     * onRequestPermissionsResult does not handle that code.
     */
    private void permission() {
        int write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (write != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE);
        }
    }

    //------------------SEARCH FILTER------------------//
    private void filter(String text) {
        // A case-insensitive substring test on each name, over the full list returned by getF. An
        // empty query keeps every file.
        ArrayList<File> filteredlist = new ArrayList<>();
        ArrayList<File> formnfiles = getF(Environment.getExternalStorageDirectory());
        for (File item : formnfiles) {
            if (item.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                filteredlist.add(item);
            }
        }

        recyclerAdapter.filterList(filteredlist);

    }


    /**
     * The same substring test on display names, run against a fresh MediaStore query in the
     * default recent order. The result goes to filterListFor10and11 on the current adapter.
     */
    private void filter10and11(String text) {
        ArrayList<MediaFiles> filteredlist = new ArrayList<>();
        ArrayList<MediaFiles> files = findFilesFor10and11(context, false, false, false, false);
        for (MediaFiles item : files) {
            if (item.getDisplayName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                filteredlist.add(item);
            }
        }
        latestAdapter.filterListFor10and11(filteredlist);

    }

    //------------------SEARCH FILTER------------------//

    //------------------INTERNAL STORAGE INFO------------------//

    public int getAvailableInternalMemorySize() {
        // Free space of the data partition as a bare number in whatever unit formatSizeInt
        // reaches, so the unit is lost: 3 GiB free returns 3, and 500 MiB free returns 500.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSizeInt(availableBlocks * blockSize);
    }

    public long getAvailableInternalMemorySizel() {
        // Free bytes are available blocks times block size; onCreateView uses this long form for
        // the percentage and the labels.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }


    public int getTotalInternalMemorySize() {
        // Total size as a bare, unit-less number from formatSizeInt, like
        // getAvailableInternalMemorySize.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSizeInt(totalBlocks * blockSize);
    }

    public long getTotalInternalMemorySizel() {
        // Total bytes are the block count times the block size of the data partition.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }


    /**
     * Divides by 1024 up to three times, so the largest unit is GB, then inserts a comma every
     * three digits from the right. 1,048,575 bytes gives 1,023 after one division, so the result
     * is "1,023kb". 999 bytes gets no suffix and gives "999". Fractions are truncated, so
     * 1,572,864 bytes shows as "1MB".
     */
    public String formatSizeString(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "kb";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "GB";
                    size /= 1024;
                }
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // commaOffset starts three digits from the end and moves left. For "12345" it inserts at
        // index 2, giving "12,345", then drops to −1 and stops.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * The same truncating divisions with no unit: 3,221,225,472 bytes returns 3, and 2,000 bytes
     * returns 1.
     */
    public int formatSizeInt(long size) {
        if (size >= 1024) {
            size /= 1024;
            if (size >= 1024) {
                size /= 1024;
                if (size >= 1024) {
                    size /= 1024;
                }
            }
        }

        return ((int) size);
    }

    //------------------INTERNAL STORAGE INFO------------------//
    private void displayAllVersion(Context context) {
        // Chooses the list source by version and posts the build to the pool, which hands it back
        // to the main thread. The progress bar calls around each post run at once, before the
        // posted work does.
        Log.d("TAGA", "displayAllVersion: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progressBar.setVisibility(View.VISIBLE);
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayFilesFor10and11(context);
                        }
                    });
                }
            });


            progressBar.setVisibility(View.GONE);

        } else {
            progressBar.setVisibility(View.VISIBLE);

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayFiles();
                        }
                    });
                }
            });

            progressBar.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds mediaFiles in the default recent order and attaches a new LatestAdapter tagged
     * "recent". Every call replaces the adapter, so filter10and11 and msdeleteDialog act on
     * whichever adapter was set last.
     */
    private void displayFilesFor10and11(Context context) {

        mediaFiles = new ArrayList<>();
        mediaFiles.addAll(findFilesFor10and11(context, false, false, false, false));
        recyclerView.setHasFixedSize(true);
        latestAdapter = new LatestAdapter(context, mediaFiles, this, "recent");
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(latestAdapter);


    }

    /**
     * Passes the four sort flags through and uses the adapter constructor without a tag. The list
     * is local, so msdeleteDialog's removal from mediaFiles does not touch it.
     */
    private void displayFilteredFilesfor10and11(Context context, boolean sortbynameasc, boolean sortbynamedes, boolean lowtohigh, boolean hightolow) {
        ArrayList<MediaFiles> files = new ArrayList<>();
        files.addAll(findFilesFor10and11(context, sortbynameasc, sortbynamedes, lowtohigh, hightolow));

        recyclerView.setHasFixedSize(true);
        latestAdapter = new LatestAdapter(getContext(), files, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(latestAdapter);

    }

    /**
     * Walks the primary volume on Android 11 and above, or the external storage directory below
     * that. Matching files go into fileList, and a new RecyclerAdapter tagged "recent" is
     * attached. If the primary volume cannot be resolved, the error is logged and the list stays
     * empty.
     */
    private void displayFiles() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fileList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // The path of the primary volume's directory becomes the root of the walk.
                fileList.addAll(getF(new File(getPrimaryStorageVolumeForAndroid11AndAbove())));
            } catch (Exception e) {
                Log.d("displayerrors", "displayFiles: filelist: " + e);
            }
        } else {
            Log.d("filess", "displayFiles: " + fileList.size());

            fileList.addAll(getF(Environment.getExternalStorageDirectory()));
            Log.d("filess", "displayFiles: " + fileList.size());

        }
        recyclerAdapter = new RecyclerAdapter(getContext(), fileList, this, "recent");
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * A depth-first walk that returns every file whose lowercased name ends in one of eleven
     * extensions. Hidden directories are not entered, but their names are still tested like files;
     * hidden files are included when they match. Any folder that cannot be listed shows a toast,
     * so several unreadable folders produce several toasts in one walk.
     */
    public ArrayList<File> getF(File dir) {
        ArrayList<File> al = new ArrayList<>();
        File[] files = dir.listFiles();

        if (files != null) {
            for (File singleFile : files) {
                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                    al.addAll(getF(singleFile));
                } else {
                    if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".png")
                            || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".swf") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                        al.add(singleFile);
                    }
                }
            }
        } else {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

        }

        // Both branches return the same list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return al;
        }
        return al;


    }

    /**
     * Queries every column of the primary external Files collection and keeps rows whose DATA path
     * ends in one of nine extensions. This test is case-sensitive, unlike getF, so "IMG.JPG" is
     * dropped, and the set differs from getF's: no .swf or .doc. Only the first true flag applies,
     * checked in order: name ascending, name descending, the two size flags, then the default.
     */
    public ArrayList<MediaFiles> findFilesFor10and11(Context context, boolean sortbynameasc, boolean sortbynamedes, boolean lowtohigh, boolean hightolow) {
        ArrayList<MediaFiles> tempArraylist = new ArrayList<>();
        ArrayList<MediaFiles> arrayList = new ArrayList<>();
        Uri collection;


        collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        String sortOrder = null;

        if (hightolow) {
            sortOrder = MediaStore.Files.FileColumns.SIZE + " ASC";
        } else if (lowtohigh) {
            sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC";
        } else {
            // The default orders by modification time scaled to milliseconds, which sorts the same
            // as the raw seconds column, in ascending order.
            sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " * 1000";
        }


        // A null projection returns all columns; getColumnIndexOrThrow throws
        // IllegalArgumentException if a named column is missing.
        Cursor cursor = context.getContentResolver().query(collection, null, null, null, sortOrder);
        // Dates show as day-month-year and are formatted with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        if (cursor != null) {

            while (cursor.moveToNext()) {
                // DATE_ADDED and DATE_MODIFIED hold seconds; they are multiplied by 1000L before
                // building a Date, which avoids int overflow.
                MediaFiles files = new MediaFiles(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)), cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)),
                        sdf.format(new Date(1000L * cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)))),
                        sdf.format(new Date(1000L * cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)))),
                        collection);
                String parent = files.getPath().substring(0, files.getPath().lastIndexOf("/"));

                tempArraylist.add(files);
                // Every row is added to tempArraylist, so its index always equals
                // cursor.getPosition(), and the lookup returns the row just built.
                if (tempArraylist.get(cursor.getPosition()).getPath().endsWith(".jpeg") || tempArraylist.get(cursor.getPosition()).getPath().endsWith(".jpg") || tempArraylist.get(cursor.getPosition()).getPath().endsWith(".txt") || tempArraylist.get(cursor.getPosition()).getPath()
                        .endsWith(".png") || tempArraylist.get(cursor.getPosition()).getPath().endsWith(".mp4") || tempArraylist.get(cursor.getPosition()).getPath().endsWith(".wav") || tempArraylist.get(cursor.getPosition()).getPath().endsWith(".mp3") || tempArraylist.get(cursor.getPosition()).getPath().endsWith(".pdf") || tempArraylist.get(cursor.getPosition()).getPath().endsWith(".apk")) {
                    arrayList.add(tempArraylist.get(cursor.getPosition()));
                }

            }
            cursor.close();
        }

        // List.sort needs API level 24 (N), hence each guard; below that level the list stays in
        // query order. String.compareTo orders by UTF-16 code, so "Zebra" sorts before "apple".
        if (sortbynameasc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arrayList.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o1.getDisplayName().compareTo(o2.getDisplayName());
                    }
                });
            }

        } else if (sortbynamedes) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arrayList.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o2.getDisplayName().compareTo(o1.getDisplayName());
                    }
                });
            }

        } else if (lowtohigh) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            }

        } else if (hightolow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Collections.reverse(arrayList); // recent files newest first: the cursor gave them oldest first
            }
        }

        return arrayList;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private String getPrimaryStorageVolumeForAndroid11AndAbove() {
        // getDirectory needs API level 30. displayFiles catches any exception thrown from here.
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume storageVolume = storageManager.getPrimaryStorageVolume();
        return storageVolume.getDirectory().getPath();
    }

    /**
     * Opens the file through FileOpen. An IOException is logged and the tap has no further effect;
     * the Uri argument is not used.
     */
    @Override
    public void OnFileItemClick(File file, android.net.Uri uri) {
        try {
            FileOpen fileOpen = new FileOpen();

            fileOpen.openF(context, file);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("EXX", "OnFileItemClick: " + e);
        }
    }

    /**
     * These callbacks are empty, so multi-select, long-press, MediaStore item taps and empty-list
     * signals from the adapters change nothing on this screen.
     */
    @Override
    public void OnFileItemMultiSelect(File file, MediaFiles mediaFiles, int position, boolean ismultiselect) {

    }

    @Override
    public void MultiSelect(boolean ismultiselect) {

    }

    @Override
    public void MultiSelectStaggered(boolean ismultiselect) {

    }

    /**
     * Called from a row's item menu. A non-null mediaFiles means the row came from the MediaStore
     * list; otherwise file is the row. Each action picks the matching dialog and passes the
     * position on for list updates.
     */
    @Override
    public void OnMenuitem(File file, MediaFiles mediaFiles, MenuItem item, int position) {

        switch (item.getItemId()) {
            case R.id.copy:
                if (mediaFiles != null) {
                    try {

                        // The copy happens only when READ_EXTERNAL_STORAGE is already granted.
                        // Otherwise the check starts a request, and this tap copies nothing.
                        if (checkPermissionREAD_EXTERNAL_STORAGE(context)) {
                            Log.d("pathchk", "OnMenuitem: " + mediaFiles.getPath());
                            File file1 = new File(mediaFiles.getPath());
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip holds a Uri parsed from the plain path, labeled "URI", so
                            // the clipboard carries a path reference rather than the file's
                            // contents.
                            Uri uri = Uri.parse(String.valueOf(file1));
                            clipboard.setPrimaryClip(ClipData.newUri(context.getContentResolver(), "URI", uri));
                        }
                    } catch (Exception e) {
                        Log.d("copychk", "OnMenuitem: " + e);

                    }
                } else {
                    if (checkPermissionREAD_EXTERNAL_STORAGE(context)) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Marks the file writable for its owner before its path goes to the
                        // clipboard; the returned result is ignored.
                        file.setWritable(true);
                        File file1 = new File(file.getAbsolutePath());
                        Uri uri = Uri.parse(String.valueOf(file1));
                        clipboard.setPrimaryClip(ClipData.newUri(context.getContentResolver(), "URI", uri));
                    }
                }
                break;

            case R.id.rename:

                if (mediaFiles != null) {
                    msrenameDialog(mediaFiles, position);
                } else {
                    renameDialog(file, position);
                }
                break;

            case R.id.delete:
                if (mediaFiles != null) {
                    msdeleteDialog(mediaFiles, position);
                } else {
                    deleteDialog(file, position);
                }
                break;

            case R.id.details:
                if (mediaFiles != null) {
                    msdetailDialog(mediaFiles);
                } else {
                    detailDialog(file);
                }

                break;
        }
    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles mediaFiles) {

    }

    @Override
    public void OnFileItemLongClick(File file, int position, android.net.Uri uri, ArrayList<MediaFiles> fffiles) {

    }

    @Override
    public void ListEmpty(boolean listisempty) {

    }


    /**
     * Returns false and leaves MediaStore untouched when File.renameTo fails. On success it
     * deletes the Images row for the old path and sends a scan broadcast for the new path, so the
     * media index follows the rename.
     */
    public boolean renameImageFile(Context context, File from, File to) {

        if (from.renameTo(to)) {
            removeMedia(context, from);
            addMedia(context, to);
        } else {
            return false;
        }
        return true;
    }


    /**
     * Asks the media scanner, through the scan-file broadcast, to index the given file.
     */
    public void addMedia(Context context, File renameTo) {
        Intent ascantIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        ascantIntent.setData(Uri.fromFile(renameTo));
        context.sendBroadcast(ascantIntent);
    }

    /**
     * Deletes rows from the Images collection whose DATA equals the old absolute path; rows of
     * other media types are left alone.
     */
    private void removeMedia(Context context, File moved) {

        String where = MediaStore.Images.Media.DATA + "=?";
        String[] selectionsArgs = new String[]{
                moved.getAbsolutePath()
        };
        ContentResolver mContentResolver = context.getContentResolver();
        mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                where,
                selectionsArgs);


    }

    /**
     * Below API 23, permissions are granted at install, so it returns true. Otherwise, without the
     * grant it shows the rationale dialog or requests the permission directly, and returns false
     * either way; the calling action is skipped and must be retried after the user answers. The
     * context is cast to Activity for these calls.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    showDialog("External storage", context, permission);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * Builds a cancelable dialog whose Yes button requests the permission under
     * MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE. Dismissing it requests nothing.
     */
    public void showDialog(String msg, Context context, String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Deletes children before their parent, because File.delete fails on a non-empty directory.
     * The results of the deletes are not checked.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.listFiles() != null) {
            if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();


    }

    /**
     * Scans the path first so that MediaScannerConnection reports its content Uri, then deletes
     * that Uri from the provider inside the callback.
     */
    private void deletefrommediastore(String deletedvideoPath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{deletedvideoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {
                    context.getContentResolver().delete(uri, null, null);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renameDialog(File file, int position) {
        final Dialog connDialog;
        connDialog = new Dialog(context);
        // With setCancelable(false), the back key and outside taps do not close the dialog; only
        // its buttons do.
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_rename_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton acceptconnbutton = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancelconnbutton = connDialog.findViewById(R.id.cancel_conn);
        EditText renameedit = connDialog.findViewById(R.id.name_edittext);
        String OldName = file.getName();
        // The extension is the text after the last dot. A name that starts with its only dot, such
        // as ".nomedia", has none, because i must be above 0.
        int i = OldName.lastIndexOf('.');
        String extension = "";
        if (i > 0) {
            extension = OldName.substring(i + 1);
        }

        // The prefill removes every dot, then every occurrence of the extension text:
        // "photo.v2.jpg" becomes "photov2jpg" and then "photov2".
        renameedit.setText("" + file.getName().replace(".", "").replace(extension, ""));

        acceptconnbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String value = renameedit.getEditableText().toString();
                File from = new File(file.getAbsolutePath());
                // extension1 keeps its dot. With "/sdcard/a/photo.jpg" and the input "trip", to
                // becomes "/sdcard/a/trip.jpg".
                String extension1 = file.getPath().substring(file.getAbsolutePath().lastIndexOf("."));
                File to = new File(file.getAbsolutePath().replace(file.getName(), value) + extension1);
                // On Android 11 and above the rename goes through renameImageFile so MediaStore
                // follows, and the adapter refreshes without replacing the fileList entry. Below
                // that, only the file is renamed, and on success fileList[position] becomes the
                // new File.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    renameImageFile(context, from, to);
                    recyclerAdapter.notifyItemChanged(position);
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    if (from.renameTo(to)) {
                        fileList.set(position, to);
                        recyclerAdapter.notifyItemChanged(position);
                        recyclerAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "Renamed", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Couldnt rename", Toast.LENGTH_SHORT).show();

                    }
                }
                connDialog.cancel();
            }
        });


        cancelconnbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connDialog.cancel();
            }
        });

        connDialog.show();
    }

    /**
     * After confirmation, deletes the file or directory tree, then drops its row from fileList by
     * position before refreshing the adapter.
     */
    private void deleteDialog(File file, int position) {
        final Dialog connDialog;
        connDialog = new Dialog(context);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_delete_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton acceptconnbutton = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancelconnbutton = connDialog.findViewById(R.id.cancel_conn);
        TextView msgtext = connDialog.findViewById(R.id.messagetext);
        msgtext.setText("Are you sure you want to delete " + file.getName() + "?");

        acceptconnbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                deleteRecursive(file);
                fileList.remove(position);
                recyclerAdapter.notifyDataSetChanged();


                connDialog.cancel();
            }
        });


        cancelconnbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connDialog.cancel();
            }
        });


        connDialog.show();
    }

    /**
     * Shows the name, the formatted length and the path. File.length returns 0 for a missing file.
     */
    private void detailDialog(File file) {
        final Dialog connDialog;
        connDialog = new Dialog(context);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_detail_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton acceptconnbutton = connDialog.findViewById(R.id.proceed_conn);
        TextView nametext = connDialog.findViewById(R.id.nametext);
        TextView sizetext = connDialog.findViewById(R.id.sizetext);
        TextView pathtext = connDialog.findViewById(R.id.pathtext);

        nametext.setText(file.getName());
        sizetext.setText(Formatter.formatShortFileSize(context, file.length()));
        pathtext.setText(file.getPath());

        acceptconnbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                connDialog.cancel();
            }
        });


        connDialog.show();
    }

    /**
     * Confirmation flow for MediaStore rows. The delete matches the row's DATA path in the
     * external Files collection.
     */
    private void msdeleteDialog(MediaFiles mediaFiles, int position) {
        final Dialog connDialog;
        connDialog = new Dialog(context);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_delete_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton acceptconnbutton = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancelconnbutton = connDialog.findViewById(R.id.cancel_conn);
        TextView msgtext = connDialog.findViewById(R.id.messagetext);
        msgtext.setText("Are you sure you want to delete " + mediaFiles.getDisplayName() + "?");

        acceptconnbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The provider delete runs off the main thread. The row leaves the list and the
                // adapter is notified back on the main thread, and only while the fragment is
                // attached.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        context.getContentResolver().delete(
                                MediaStore.Files.getContentUri("external"),
                                MediaStore.MediaColumns.DATA + "=?",
                                new String[]{mediaFiles.getPath()}
                        );


                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HomeFragment.this.mediaFiles.remove(mediaFiles);
                                    latestAdapter.notifyDataSetChanged();
                                }
                            });
                        }


                        return null;
                    }
                }.execute();


                connDialog.cancel();
            }
        });


        cancelconnbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connDialog.cancel();
            }
        });


        connDialog.show();
    }

    /**
     * Prefills the title. On accept, the target is the path with the display name replaced by the
     * input, plus the original extension: "/storage/emulated/0/DCIM/a.jpg" with input "b" becomes
     * "/storage/emulated/0/DCIM/b.jpg".
     */
    private void msrenameDialog(MediaFiles mediaFiles, int position) {
        final Dialog connDialog;
        connDialog = new Dialog(context);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_rename_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton acceptconnbutton = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancelconnbutton = connDialog.findViewById(R.id.cancel_conn);
        EditText renameedit = connDialog.findViewById(R.id.name_edittext);
        renameedit.setText("" + mediaFiles.getTitle());

        acceptconnbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String value = renameedit.getEditableText().toString();
                String extension1 = mediaFiles.getPath().substring(mediaFiles.getPath().lastIndexOf("."));
                File from = new File(mediaFiles.getPath());
                File to = new File(mediaFiles.getPath().replace(mediaFiles.getDisplayName(), value) + extension1);

                // The rename runs on a new thread. Synchronizing on Lock.class makes renames
                // started here run one at a time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Lock.class) {
                            renameImageFile(context, from, to);
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));

                            // After the rename and the scan request, the list is rebuilt from
                            // MediaStore on the main thread after a 200 ms sleep there, which
                            // holds the UI for that time.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                        displayFilesFor10and11(context);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                        }
                    }

                }).start();


                connDialog.cancel();
            }
        });


        cancelconnbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connDialog.cancel();
            }
        });

        connDialog.show();
    }

    /**
     * Parses the MediaStore size string as a long. Long.parseLong throws NumberFormatException for
     * a null or non-numeric size.
     */
    private void msdetailDialog(MediaFiles mediaFiles) {
        final Dialog connDialog;
        connDialog = new Dialog(context);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_detail_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton acceptconnbutton = connDialog.findViewById(R.id.proceed_conn);
        TextView nametext = connDialog.findViewById(R.id.nametext);
        TextView sizetext = connDialog.findViewById(R.id.sizetext);
        TextView pathtext = connDialog.findViewById(R.id.pathtext);

        nametext.setText(mediaFiles.getDisplayName());
        sizetext.setText(Formatter.formatShortFileSize(context, Long.parseLong(mediaFiles.getSize())));
        pathtext.setText(mediaFiles.getPath());

        acceptconnbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                connDialog.cancel();
            }
        });


        connDialog.show();
    }


    /**
     * Requests the email and the drive.file scope, the same scope GetDriveFilesSize uses for its
     * credential; the request code is 400.
     */
    private void requestSignIn() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive.file")).build();
        GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        startActivityForResult(client.getSignInIntent(), 400);
    }


    /**
     * On success it builds a Drive client for the chosen account, hides the spinner, opens the
     * Drive screen and broadcasts the signed-in flag. On failure it shows a toast and hides the
     * spinner. Both listeners run on the main thread by default.
     */
    private void handleSignInIntent(Intent data) {
        Log.d("sert", "handleSignInIntent: ");
        GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        Log.d("uploadedd", "handleSignInIntent: Success");
                        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                        Log.d("Acctt", "onSuccess: GooleDrive CARD " + googleSignInAccount.getAccount());
                        credential.setSelectedAccount(googleSignInAccount.getAccount());
                        ddrive = new com.google.api.services.drive.Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL)).build();
                        googleprogressBar.setVisibility(View.GONE);
                        startActivity(new Intent(context, GoogleDrive.class));
                        sendSignedInBroadcast();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("uploadedd", "handleSignInIntent: Failed" + e.getLocalizedMessage());
                        Toast.makeText(context, "This action requires access to a Google account.", Toast.LENGTH_SHORT).show();
                        googleprogressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * An implicit broadcast with the action set below and a boolean extra "signedin"; every
     * receiver registered for that action gets it.
     */
    private void sendSignedInBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("signedin", true);
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        context.sendBroadcast(intent);
    }


    /**
     * True only when an active network exists and reports itself both available and connected.
     * getActiveNetworkInfo returns null when there is no network.
     */
    private boolean checkIfConnectedtoNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }
}
