/*
 * Shows one storage category (images, videos, audio, documents, archives, APKs or downloads), or a
 * pie chart of storage use, chosen by the launching intent's "fileType" extra. Below Android 10
 * the lists come from recursive walks of external storage filtered by file extension and are bound
 * through RAdapter over fileList. From Android 10 on, images, videos and audio come from
 * MediaStore queries bound through LAdapter over mediaFileList, and the documents and downloads
 * lists are built by walking a fixed Download folder. The toolbar's sort items re-run the loader
 * that fits the API level and category with one sort flag set, and the search item re-filters the
 * same source on each text change. Long-press selection fills two lists that the delete button
 * hands to a small thread pool, whose tasks post their list edits back to the main thread. Several
 * loaders bind a new adapter to recyclerView as a side effect, so the adapter on screen is the one
 * bound by the most recent call.
 */
package com.example.fileexplorerfinal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.LAdapter;
import com.example.fileexplorerfinal.Adapters.RAdapter;
import com.example.fileexplorerfinal.Adapters.StaggeredRecyclerAdapter;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Interfaces.OnMultiFilesSelected;
import com.example.fileexplorerfinal.Interfaces.OnStaggeredMultiFilesSelected;
import com.example.fileexplorerfinal.Interfaces.SortInterface;
import com.example.fileexplorerfinal.Models.ApplicationInfo;
import com.example.fileexplorerfinal.Models.FileDeleteionModel;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.PieChartClasses.MyPercentFormatter;
import com.example.fileexplorerfinal.ads.AdsManagerBanner;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The activity is the callback target for its adapters. OnMenuitem and OnFileItemMultiSelect
 * receive either a File or a MediaFiles and branch on which one is null: File events edit fileList
 * and recyclerAdapter, and MediaFiles events go to the MediaStore side, mediaFileList and
 * mediastoreAdapter.
 */
public class CatContainer extends AppCompatActivity implements OnFileSelectedListener, OnMultiFilesSelected, OnStaggeredMultiFilesSelected{
    BroadcastReceiver br;
    RecyclerView recyclerView;
    MaterialToolbar toolbar,multimaterial;
    /**
     * Handed to each new RAdapter by the walk-based and Download-folder loaders. Rename, delete
     * and the multi-delete tasks edit it in place and then notify recyclerAdapter, so it must be
     * the list the current RAdapter was built with.
     */
    private ArrayList<File> fileList;
    /**
     * Replaced, not updated, by every loader that builds a new RAdapter. Code that notifies it
     * after a reload therefore notifies the newest adapter.
     */
    private RAdapter recyclerAdapter;
    /**
     * Replaced by catdisplayfor10and11, stagcatdisplayfor10and11, displayfor10and11 and by the
     * image, video and ascending audio fetchers. filterFor10and11 and the media delete paths use
     * whichever of these bound last.
     */
    private LAdapter mediastoreAdapter;
    StaggeredRecyclerAdapter staggeredRecyclerAdapter;
    String data, sddata, sdsecondarystorage, type = null;
    private String secondarystorage;
    private TextView textviewcatname, size;
    /**
     * dpath is set once in initv. It is the root for every Download-folder loader (getDownloads),
     * for the Android 10+ filters, and for the document and download totals of the storage chart.
     */
    File storage, sdstorage, dpath;
    ImageView staggeredlayout_btn, listlayout_btn, multioptionscheck;
    LinearLayout layoutformultioptions;
    AppCompatButton delete_btn, copy_btn;
    /**
     * onCreate fills each of these from getIntent().getExtras(). The walkers read different keys:
     * "fileType" from bundle, "fileTypeIN" and "fileTypeV" from bundlev, "fileTypeMS" from
     * bundlem, "fileTypeDOC" from bundledoc, "fileTypeDOW" from bundledow and "fileTypeAR" from
     * bundlear.
     */
    Bundle bundle, bundleim, bundlev, bundlear, bundlem, bundledoc, bundledow, bundlein;
    /**
     * Request code 123, used by both permission paths: the direct request in
     * checkPermissionREAD_EXTERNAL_STORAGE and the request made from showDialog's Yes button.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    ProgressBar progressBar;
    LinearLayout linearLayoutChart;
    private PieChart pieChart;
    /**
     * visualmedia is set true for the image and video categories and passed as the last RAdapter
     * argument. fluid holds the grid (true) or list (false) choice, so later reloads such as the
     * navigation and delete handlers reuse the layout the user last picked.
     */
    boolean visualmedia = false, fluid = false;
    /**
     * Selections made in RAdapter rows (File set, MediaFiles null). Filled and emptied by
     * OnFileItemMultiSelect and drained by the delete button.
     */
    ArrayList<FileDeleteionModel> multifilesarrayList;
    /**
     * Selections made in LAdapter rows (File null, MediaFiles set). These are deleted through the
     * MediaStore path of the delete button.
     */
    ArrayList<FileDeleteionModel> multimediailesarrayList;
    /**
     * Created in onCreate and shut down in onDestroy. It runs the search, storage-info,
     * initial-load and delete tasks.
     */
    ThreadPoolExecutor threadPool;
    SearchView searchView;
    /**
     * Backing list shared by the LAdapter instances built in catdisplayfor10and11,
     * stagcatdisplayfor10and11 and displayfor10and11. Those first two only append to it, so a
     * reload must clear it first, as displayFiles does.
     */
    private ArrayList<MediaFiles> mediaFileList;
    /**
     * Root of the walk used by displayFiles and filter below Android 10. It is the public
     * Downloads directory for "downloads" and the external storage root otherwise.
     */
    File path;
    public SortInterface sortInterface;


    /**
     * Activity setup. It binds views, picks the walk root from the "fileType" extra, builds the
     * pool and then installs the handlers before displayAllVersion loads the first list. The
     * handlers read fields that initv and the pool creation set, so this order has to stay.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_container);
        LinearLayout layout = findViewById(R.id.banner_layout_cat_container);
        AdsManagerBanner.getInstance().showAdMobBannerAd(this,layout);
        // initv has to run before anything below. The toolbar, buttons, progress bar and both
        // selection lists it creates are read by the handlers installed next and by
        // displayAllVersion.
        initv();
        mediaFileList = new ArrayList<>();
        linearLayoutChart = findViewById(R.id.optionname);
        // Precondition: the intent carries a "fileType" string, because every branch below and
        // most loaders call equals or switch on it. The other seven fields take the same extras so
        // the walkers can read their own keys.
        bundle = getIntent().getExtras();
        bundleim = getIntent().getExtras();
        bundlev = getIntent().getExtras();
        bundlear = getIntent().getExtras();
        bundlem = getIntent().getExtras();
        bundledoc = getIntent().getExtras();
        bundledow = getIntent().getExtras();
        bundlein = getIntent().getExtras();
        // "downloads" walks the public Downloads directory. Image and video also set visualmedia
        // for RAdapter. Every other category walks the whole external storage root.
        if (bundle.getString("fileType").equals("downloads")){
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Log.d("pathss", "onCreateView: " + path);
        }
        else if (bundle.getString("fileType").equals("image") || bundle.getString("fileType").equals("video"))
        {
            visualmedia = true;
            path = Environment.getExternalStorageDirectory();
        }
        else {
            path = Environment.getExternalStorageDirectory();
        }
        // Pool limits: 2 core threads, up to 6 in total, and extra threads stop after 3 idle
        // seconds. Threads beyond the first 2 start only once 3 tasks are already waiting in the
        // queue. When all 6 threads are busy and 3 tasks are queued, CallerRunsPolicy runs the new
        // task on the submitting thread, so no task is dropped. This covers every task submitted
        // in this class, search and delete tasks alike.
        threadPool = new ThreadPoolExecutor(2, 6, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(3),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
        // Sort items route by API level. Below N the size and name items do nothing. N through P
        // use the recursive walks. Android 10 sends "docs" and "downloads" to the Download-folder
        // loader and the rest to MediaStore loaders. Android 11 and later do the same, except that
        // "docs" has no branch of its own. The last-modified item has no N check.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_sizelargetosmall:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10 exactly gets a separate branch that sends "docs" to
                                // the Download-folder documents list. On 11 and later, "docs"
                                // reaches the generic MediaStore path instead.
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    if (bundle.getString("fileType").equals("docs")) {
                                        // The flags after dpath are, in order, nameasc, namedesc,
                                        // size23, size32 and latest. Only size23 is set, which
                                        // getDownloads turns into a largest-first sort.
                                        displaydownlodsfor10and11(true, CatContainer.this, dpath, false, false, true, false, false);
                                    } else if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, true, false, false);
                                    } else if (bundle.getString("fileType").equals("image")) {
                                        // fetchimagesdesc asks the provider for SIZE DESC order
                                        // and binds its own LAdapter, so the returned list is not
                                        // needed here.
                                        fetchimagesdesc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("video")) {
                                        fetchvideosdesc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("music")) {
                                        fetchAudiodesc(CatContainer.this);
                                    } else {
                                        // Other categories go through displayfor10and11 with
                                        // size23 set. Its getF call parses each size as a long and
                                        // sorts largest first.
                                        displayfor10and11(CatContainer.this, false, false, true, false, false);
                                    }
                                } else {
                                    if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, true, false, false);
                                    } else if (bundle.getString("fileType").equals("image")) {
                                        fetchimagesdesc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("video")) {
                                        fetchvideosdesc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("music")) {
                                        fetchAudiodesc(CatContainer.this);
                                    } else {
                                        displayfor10and11(CatContainer.this, false, false, true, false, false);
                                    }
                                }
                            } else {
                                // Below Android 10 the size sort walks the whole external storage
                                // root, whatever the category, and passes fluid so the adapter
                                // keeps the current layout.
                                displayFilesBySize(true, false, fluid);
                            }
                        }
                        break;
                    case R.id.nav_sizesmalltolarge:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    if (bundle.getString("fileType").equals("docs")) {
                                        // size32 is the smallest-first flag in getDownloads. With
                                        // files of 10, 300 and 45 bytes the order becomes 10, 45,
                                        // 300.
                                        displaydownlodsfor10and11(true, CatContainer.this, dpath, false, false, false, true, false);
                                    } else if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, false, true, false);
                                    } else if (bundle.getString("fileType").equals("image")) {
                                        // fetchimagesasc is the ascending twin of fetchimagesdesc.
                                        // It also binds its own adapter.
                                        fetchimagesasc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("video")) {
                                        fetchvideosasc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("music")) {
                                        fetchAudioasc(CatContainer.this);
                                    }
                                } else {
                                    if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, false, true, false);
                                    } else if (bundle.getString("fileType").equals("image")) {
                                        fetchimagesasc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("video")) {
                                        fetchvideosasc(CatContainer.this);
                                    } else if (bundle.getString("fileType").equals("music")) {
                                        fetchAudioasc(CatContainer.this);
                                    } else {
                                        // On Android 11 and later, ascending size order exists
                                        // only for downloads, image, video and music. Any other
                                        // category just shows this toast.
                                        Toast.makeText(CatContainer.this, "Nothing", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // displayFilesBySize(false, true) takes the else branch of
                                // findFilesBySiz's sort, which orders by File.length ascending.
                                displayFilesBySize(false, true, fluid);
                            }
                        }
                        break;
                    case R.id.nav_atoz:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    if (bundle.getString("fileType").equals("docs")) {
                                        // nameasc is set here. getDownloads compares names with
                                        // String.compareTo, which is case-sensitive.
                                        displaydownlodsfor10and11(true, CatContainer.this, dpath, true, false, false, false, false);
                                    } else if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, true, false, false, false, false);
                                    } else {
                                        // For MediaStore categories the name sort happens in getF,
                                        // which compares getDisplayName values with
                                        // String.compareTo.
                                        displayfor10and11(CatContainer.this, true, false, false, false, false);
                                    }
                                } else {
                                    if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, true, false, false, false, false);
                                    } else {
                                        displayfor10and11(CatContainer.this, true, false, false, false, false);
                                    }
                                }
                            } else {
                                // displayFilesByAlp(true, false) walks from the storage root and
                                // sorts names A to Z. The second argument is not read by the
                                // comparator.
                                displayFilesByAlp(true, false);
                            }
                        }
                        break;
                    case R.id.nav_ztoa:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    if (bundle.getString("fileType").equals("docs")) {
                                        displaydownlodsfor10and11(true, CatContainer.this, dpath, false, true, false, false, false);
                                    } else if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, false, true, false, false, false);
                                    } else {
                                        // namedesc reverses the comparison, so "b.jpg" comes
                                        // before "a.jpg".
                                        displayfor10and11(CatContainer.this, false, true, false, false, false);
                                    }
                                } else {
                                    if (bundle.getString("fileType").equals("downloads")) {
                                        displaydownlodsfor10and11(false, CatContainer.this, dpath, false, true, false, false, false);
                                    } else {
                                        displayfor10and11(CatContainer.this, false, true, false, false, false);
                                    }
                                }
                            } else {
                                // With a false, findFilesByAlpha compares o2 to o1, giving Z to A.
                                displayFilesByAlp(false, true);
                            }
                        }
                        break;
                    case R.id.nav_lastmodified:
                        // This item has no N check. Below Android 10 it reloads through
                        // displayFiles, which lists files in the order the walk finds them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                if (bundle.getString("fileType").equals("docs")) {
                                    // Only latest is set. getDownloads never reads latest, so with
                                    // the other four flags false it lands in its last branch,
                                    // which sorts oldest-modified first.
                                    displaydownlodsfor10and11(true, CatContainer.this, dpath, false, false, false, false, true);
                                } else if (bundle.getString("fileType").equals("downloads")) {
                                    displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, false, false, true);
                                } else {
                                    // getF has no branch for latest, so its list keeps the order
                                    // it was built in.
                                    displayfor10and11(CatContainer.this, false, false, false, false, true);
                                }
                            } else {
                                if (bundle.getString("fileType").equals("downloads")) {
                                    displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, false, false, true);
                                } else {
                                    displayfor10and11(CatContainer.this, false, false, false, false, true);
                                }
                            }
                        } else {
                            displayFiles(fluid);
                        }
                        break;
                    // Any item id not matched above is treated as the search item: it is expanded
                    // and its action view is cast to SearchView.
                    default:
                        item.expandActionView();
                        // Returning true from both callbacks lets the action view expand and
                        // collapse.
                        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                            @Override
                            public boolean onMenuItemActionExpand(MenuItem item) {
                                return true;
                            }

                            @Override
                            public boolean onMenuItemActionCollapse(MenuItem item) {
                                return true;
                            }
                        });
                        // This local searchView hides the field of the same name inside this
                        // block. The listeners attach to the menu item's own view.
                        SearchView searchView = (SearchView) item.getActionView();
                        searchView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap on the search field shows the navigation icon. Its click
                                // handler, installed below, restores the menu and reloads the
                                // category.
                                toolbar.setNavigationIcon(R.drawable.ic_group_371);
                            }
                        });
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                // Returning false leaves submit handling to the SearchView.
                                // Filtering already happens in onQueryTextChange.
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // The pool task only posts back to the main thread, so the
                                // filtering itself runs there. On a busy pool the keystroke task
                                // runs on the main thread itself (CallerRunsPolicy).
                                threadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same routing as the sort items. On Android 10,
                                                // docs and downloads filter the Download-folder
                                                // lists and everything else filters MediaStore
                                                // results. On 11 and later, only downloads is
                                                // special-cased.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                                        if (bundle.getString("fileType").equals("docs")) {
                                                            filterdownloadsfor10and11(true, newText, dpath);
                                                        } else if (bundle.getString("fileType").equals("downloads")) {
                                                            filterdownloadsfor10and11(false, newText, dpath);
                                                        } else {
                                                            filterFor10and11(newText, CatContainer.this);
                                                        }
                                                    } else {
                                                        if (bundle.getString("fileType").equals("downloads")) {
                                                            filterdownloadsfor10and11(false, newText, dpath);
                                                        } else {
                                                            filterFor10and11(newText, CatContainer.this);
                                                        }
                                                    }
                                                } else {
                                                    // Below Android 10, filter walks path again on each
                                                    // text change, so every keystroke costs a full
                                                    // directory walk on the main thread.
                                                    filter(newText);
                                                }
                                            }
                                        });
                                    }
                                });
                                // Returning true tells the SearchView the change was handled.
                                return true;
                            }
                        });
                }
                // Every item click is reported as consumed, including ids that only fell through
                // to the search branch.
                return true;
            }
        });
        // Leaves multi-select or search mode. MultiSelect cleared the menu, so inflating
        // category_menu puts the sort and search items back before the list is reloaded with the
        // current layout.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.VISIBLE);
                toolbar.inflateMenu(R.menu.category_menu);
                toolbar.setNavigationIcon(null);
                layoutformultioptions.setVisibility(View.GONE);
                staggeredlayout_btn.setVisibility(View.VISIBLE);
                listlayout_btn.setVisibility(View.VISIBLE);
                displayFiles(fluid);
            }
        });

        // fluid is stored before the reload, so later reloads (navigation, delete) also use the
        // grid.
        staggeredlayout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fluid = true;
                displayFiles(fluid);
            }
        });
        // The list layout is the default value of fluid.
        listlayout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fluid = false;
                displayFiles(fluid);
            }
        });
        // Queues one pool task per selected File and one per selected MediaFiles, then returns the
        // screen to normal mode and reloads at once. The tasks finish later and patch fileList or
        // mediaFileList when they post back.
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                if (multifilesarrayList != null) {
                    for (FileDeleteionModel file : multifilesarrayList) {
                        // With CallerRunsPolicy, a saturated pool runs this task inline on the
                        // main thread, so the deletion then happens synchronously inside this
                        // loop.
                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (file.getFile().exists()) { // not the selection, which is cleared below before the tasks run
                                    // The file-system work runs on the pool thread. The list and
                                    // adapter edits are posted with runOnUiThread because views
                                    // and adapters belong to the main thread.
                                    deleteRecursive(file.getFile());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fileList.remove(file.getFile()); // by file: earlier removals shift the positions
                                            recyclerAdapter.notifyDataSetChanged();
                                            Toast.makeText(CatContainer.this, "Deleted", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reached when the path is already gone, for example
                                            // when two selected entries point into the same
                                            // directory tree and an earlier task removed it.
                                            Toast.makeText(CatContainer.this, "File not found.", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
                // This task only posts to the main thread, so deletefrommediastore and the list
                // edit both run there.
                if (multimediailesarrayList != null) {
                    for (FileDeleteionModel media : multimediailesarrayList) {
                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null path skips the MediaStore delete, but the
                                        // removeIf below still runs with that path.
                                        if (media.getFiles().getPath() != null) {
                                            try {
                                                // deletefrommediastore starts a media scan. The
                                                // MediaStore row is deleted later, in the scan
                                                // callback, and any exception here is swallowed.
                                                deletefrommediastore(media.getFiles().getPath());
                                            }
                                            catch (Exception e) {}
                                        }
                                        // By path: displayFiles below may have loaded the list
                                        // again, with new entries for the same files.
                                        mediaFileList.removeIf(m -> m.getPath().equals(media.getFiles().getPath()));
                                        // Notifies whichever LAdapter is current. If displayFiles
                                        // below has already rebound a new adapter over
                                        // mediaFileList, this refreshes that one.
                                        mediastoreAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                }
                // These steps run right after queuing, usually before the tasks finish. The menu
                // comes back, the multi-select bar hides, and displayFiles(fluid) rebuilds the
                // list from storage.
                toolbar.setVisibility(View.VISIBLE);
                toolbar.inflateMenu(R.menu.category_menu);
                toolbar.setNavigationIcon(null);
                layoutformultioptions.setVisibility(View.GONE);
                staggeredlayout_btn.setVisibility(View.VISIBLE);
                listlayout_btn.setVisibility(View.VISIBLE);
                multifilesarrayList.clear();
                multimediailesarrayList.clear();
                displayFiles(fluid);
            }
        });
        // displayAllVersion performs the first load, after every handler is installed.
        Log.d("category", "onCreate: " + bundle.getString("fileType"));
        displayAllVersion();
    }
    /**
     * First load, and also the list-mode reload on Android 10+ (displayFiles calls it when display
     * is false). It routes on API level and "fileType". Below Android 10 it reads "fileTypeIN"
     * instead to choose between the storage chart and the walked list.
     */
    private void displayAllVersion()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                if (bundle.getString("fileType").equals("docs")) {

                    // Android 10 "docs" uses the Download-folder documents list with no sort flag,
                    // so getDownloads orders it oldest-modified first.
                    displaydownlodsfor10and11(true, CatContainer.this, dpath, false, false, false, false, false);
                } else if (bundle.getString("fileType").equals("downloads")) {
                    displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, false, false, false);
                } else if (bundle.getString("fileType").equals("info")) {
                    Log.d("storagein", "onCreate: STORAGE");
                    // The bar is shown before the task is queued and hidden inside the posted
                    // runnable once the chart is drawn.
                    progressBar.setVisibility(View.VISIBLE);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // getStorageInfo10 relies on N-level APIs such as
                                    // List.sort, hence the check.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        getStorageInfo10();
                                        // The chart screen has no list, so the layout toggles are
                                        // hidden.
                                        staggeredlayout_btn.setVisibility(View.GONE);
                                        listlayout_btn.setVisibility(View.GONE);
                                        textviewcatname.setText("Storage Info");
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The remaining categories on Android 10 go to catdisplayfor10and11, which
                    // picks a loader from the category string.
                    catdisplayfor10and11(CatContainer.this, false, false, false, false, false, bundle.getString("fileType"));
                }
            } else {
                if (bundle.getString("fileType").equals("downloads")) {
                    displaydownlodsfor10and11(false, CatContainer.this, dpath, false, false, false, false, false);
                } else if (bundle.getString("fileType").equals("docs")) {
                    // On Android 11 and later the "docs" category computes getDocFiles1011 here
                    // only for this log line.
                    Log.d("cald", "displayAllVersion: SIZE " + getDocFiles1011(CatContainer.this, false, false, false, false, false).size());
                } else if (bundle.getString("fileType").equals("info")) {
                    Log.d("storagein", "onCreate: STORAGE");
                    progressBar.setVisibility(View.VISIBLE);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        getStorageInfo10();
                                        staggeredlayout_btn.setVisibility(View.GONE);
                                        listlayout_btn.setVisibility(View.GONE);
                                        textviewcatname.setText("Storage Info");
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Exceptions from the loaders on Android 11 and later are logged here instead
                    // of ending the activity.
                    try {
                        catdisplayfor10and11(CatContainer.this, false, false, false, false, false, bundle.getString("fileType"));
                    } catch (Exception e) {
                        Log.d("filechecker", "onCreate: " + e);
                    }
                }
            }
        } else {
            // Below Android 10 the "fileTypeIN" extra decides. "info" builds the chart from walks
            // of storage. No extra at all loads the walked list. Any other value leaves the screen
            // empty.
            if (bundlev.getString("fileTypeIN") != null) {
                if (bundlev.getString("fileTypeIN").equals("info")) {
                    progressBar.setVisibility(View.VISIBLE);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        staggeredlayout_btn.setVisibility(View.GONE);
                                        listlayout_btn.setVisibility(View.GONE);
                                        // getAllFileSize walks external storage several times.
                                        // Because the pool task only re-posts, that work runs on
                                        // the main thread.
                                        getAllFileSize();
                                        textviewcatname.setText("Storage Info");
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }
            }
                else {
                // Same pool-then-main-thread hop. displayFiles below Android 10 walks path and
                // binds RAdapter.
                progressBar.setVisibility(View.VISIBLE);
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        CatContainer.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayFiles(fluid);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Walks path again and keeps names that contain the text, ignoring case. For example, "img"
     * matches "IMG_01.jpg". An empty query matches everything, since contains("") is true.
     */
    private void filter(String text) {
        Log.d("searchimp", "filter: ");
        ArrayList<File> files = new ArrayList<>();
        for (File file : getFiles(path)) {
            // Locale.ROOT makes the lowercasing independent of the device language. Under a
            // Turkish locale, "I" would not become "i".
            if (file.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                files.add(file);
            }
        }
        // The matches go to the current recyclerAdapter, not to a new one.
        recyclerAdapter.filterList(files);
    }
    /**
     * Same matching rule as filter, but the result goes to staggeredRecyclerAdapter.
     */
    private void filterStaggered(String text) {
        ArrayList<File> files = new ArrayList<>();
        for (File file : getFiles(path)) {
            if (file.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                files.add(file);
            }
        }
        staggeredRecyclerAdapter.filterList(files);
    }
    /**
     * docorimage true filters the documents set of getDownloads, false filters the downloads set.
     * The lists are rebuilt from dpath on each call, with no sort flag, so matches come out
     * oldest-modified first.
     */
    private void filterdownloadsfor10and11(boolean docorimage, String text, File dpath) {
        ArrayList<File> files = new ArrayList<>();

        if (docorimage) {
            for (File file :
                    getDownloads(true, dpath, false, false, false, false, false)) {
                if (file.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                    files.add(file);
                }
            }
        } else {
            for (File file :
                    getDownloads(false, dpath, false, false, false, false, false)) {
                if (file.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                    files.add(file);
                }
            }
        }
        // Unlike filterFor10and11, this hands the matches to the RAdapter bound by
        // displaydownlodsfor10and11.
        recyclerAdapter.filterList(files);
    }
    /**
     * getFiles1011ForFilter runs first. For images it also binds a new mediastoreAdapter, so the
     * filtered list is handed to the adapter bound just before this call returns.
     */
    private void filterFor10and11(String text, Context context) {
        // The source list comes from getFiles1011ForFilter with every sort flag false, so matches
        // keep the fetch order.
        ArrayList<MediaFiles> files = new ArrayList<>();
        for (MediaFiles file :
                getFiles1011ForFilter(context, false, false, false, false, false)) {
            // Display names are compared in lowercase, so "Beach" is matched by "bea".
            if (file.getDisplayName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                files.add(file);
            }
        }
        mediastoreAdapter.filterListFor10and11(files);
    }

    /**
     * Scans every row of the MediaStore Files table and keeps rows whose path ends with a document
     * extension, then applies at most one sort. It reads the "fileType" extra, not a parameter, so
     * the result depends on the launching intent.
     */
    private ArrayList<MediaFiles> getDocFiles1011(Context context, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest) {
        ArrayList<MediaFiles> videoFiles = new ArrayList<>();
        ArrayList<MediaFiles> folders = new ArrayList<>();
        // The Files table covers every media type. With a null projection the cursor returns all
        // columns, and getColumnIndexOrThrow throws IllegalArgumentException if a named column is
        // absent.
        Uri uri = MediaStore.Files.getContentUri("external");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("downloadtag", "getFiles: 11" + MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // One entry is appended to videoFiles per row, starting with row 0. That keeps
            // videoFiles.get(cursor.getPosition()) pointing at the row just read.
            while (cursor.moveToNext()) {
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                String datemodified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                MediaFiles mediafiles = new MediaFiles(album, artist, duration, path, id, title, size, datemodified, uri);
                title.lastIndexOf("/");
                videoFiles.add(mediafiles);
                // The switch runs once per row. Only the "docs" and "info" cases do any work.
                switch (bundle.getString("fileType")) {
                    case "music":

                        break;
                    case "image":
                        break;
                    case "video":
                        break;
                    case "docs":
                        // && binds tighter than ||, so this reads as (N through P) or exactly R.
                        // On Android 10 no documents are collected here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {

                            // endsWith is case-sensitive on the stored path, so "scan.PDF" is not
                            // kept while "scan.pdf" is.
                            if (videoFiles.get(cursor.getPosition()).getPath().endsWith(".doc") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".docx") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".txt") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".xlsx") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".pdf")) {
                                folders.add(videoFiles.get(cursor.getPosition()));
                                for (MediaFiles files :
                                        folders) {

                                    Log.d("docfile", "getFiles: " + files.getDisplayName());
                                }
                            }
                        }
                        break;
                    case "downloads":
                        break;

                    case "info":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            getStorageInfo10(CatContainer.this);
                        }
                        break;
                }
            }
            // The cursor is closed only when the query returned one. A null cursor simply yields
            // an empty list.
            cursor.close();
        }
        // The first true flag wins, in this order: nameasc, namedesc, size23, size32. With none
        // set, the last branch sorts by getDatelastmodified.
        if (nameasc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o1.getDisplayName().compareTo(o2.getDisplayName());
                    }
                });
            }
        } else if (namedesc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o2.getDisplayName().compareTo(o1.getDisplayName());
                    }
                });
            }
        } else if (size23) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Comparator.comparing uses the natural order of the value getSize returns.
                folders.sort(Comparator.comparing(MediaFiles::getSize));
            }
        } else if (size32) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(Comparator.comparing(MediaFiles::getSize).reversed());
            }
        } else {
            // This branch runs when no flag is set. The only caller passes all five as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(Comparator.comparing(MediaFiles::getDatelastmodified));
            }
        }
        return folders;

    }

    /**
     * Returns the MediaStore list that filterFor10and11 searches, built from the "fileType" extra.
     * fetchimagesdesc and fetchvideosdesc also bind a new LAdapter as a side effect.
     * fetchAudiodesc does not.
     */
    private ArrayList<MediaFiles> getFiles1011ForFilter(Context context, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest) {
        ArrayList<MediaFiles> folders = new ArrayList<>();
        switch (bundle.getString("fileType")) {
            case "music":
                // For music no adapter is rebound, so filterFor10and11 filters whatever LAdapter
                // is current.
                folders = fetchAudiodesc(context);
                break;
            case "image":
                folders = fetchimagesdesc(context);
                break;
            case "video":
                folders = fetchvideosdesc(context);
                break;
            case "docs":

                // Categories with no filled case, such as "docs", "downloads", "archive" or "apk",
                // keep the empty list, so filtering them shows no rows.
                break;
            case "downloads":
                break;

            case "info":
                // For "info" this draws the storage chart as a side effect and still returns an
                // empty list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getStorageInfo10(CatContainer.this);
                }
                break;
        }


        // The only caller passes all flags false, so none of these sorts run and the fetchers'
        // size-descending order is kept.
        if (nameasc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o1.getDisplayName().compareTo(o2.getDisplayName());
                    }
                });
            }
        } else if (namedesc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o2.getDisplayName().compareTo(o1.getDisplayName());
                    }
                });
            }
        } else if (size23) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(Comparator.comparing(MediaFiles::getSize));
            }
        } else if (size32) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(Comparator.comparing(MediaFiles::getSize).reversed());
            }
        }


        return folders;
    }

    /**
     * Rebuilds fileList from a walk of the whole external storage root, sorted by size, and binds
     * a new RAdapter. The layout manager set earlier is kept.
     */
    private void displayFilesBySize(boolean size23, boolean size32, boolean display) {
        fileList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below N, fileList stays empty. The menu only calls this from N through P.
            fileList.addAll(findFilesBySiz(Environment.getExternalStorageDirectory(), size23, size32));
        }
        Log.d("mdd", "displayFilesBySize: " + visualmedia);
        // display is the fluid flag passed by the menu. visualmedia comes from the category chosen
        // in onCreate.
        recyclerAdapter = new RAdapter(this, fileList, this, display, "categories", visualmedia);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Depth-first walk. Non-hidden directories are descended into. Hidden directories are not, and
     * they fall into the else branch, where they are matched by name like files. Each level sorts
     * its own list, and the top-level sort decides the final order.
     */
    public ArrayList<File> findFilesBySiz(File directory, boolean size23, boolean size32) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isDirectory() && !file.isHidden()) {
                folders.addAll(findFilesBySiz(file,size23,size32));
            } else {
                // Category names not listed here, such as "encrypt", add nothing.
                switch (bundle.getString("fileType")) {
                    case "image":
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||  file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                            folders.add(file);
                        }
                        break;
                    case "video":
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                            folders.add(file);
                        }
                        break;
                    case "music":
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") && !file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            folders.add(file);
                        }
                        break;
                    case "apk":
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            folders.add(file);
                        }
                        break;
                    case "archive":
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                            folders.add(file);
                        }
                        break;
                    case "docs":
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                            folders.add(file);
                        }
                        break;
                    case "downloads":
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            folders.add(file);
                        }
                        break;
                }
            }
        }
        // size23 sorts by length in reverse. Files of 10, 300 and 45 bytes come out as 300, 45,
        // 10. Otherwise the order is 10, 45, 300.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (size23) {
                folders.sort(Comparator.comparing(File::length).reversed());
            } else {
                folders.sort(Comparator.comparing(File::length));
            }
        } else {
            if (size23) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return Long.compare(f1.length(), f2.length());
                    }
                });

            } else {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return Long.compare(f2.length(), f1.length());
                    }
                });
            }
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findFilesBySiz(file,size23,size32));
                } else {
                    switch (bundle.getString("fileType")) {
                        case "image":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||  file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                folders.add(file);
                            }
                            break;
                        case "video":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                folders.add(file);
                            }
                            break;
                        case "music":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") && !file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "apk":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "archive":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                folders.add(file);
                            }
                            break;
                        case "docs":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                folders.add(file);
                            }
                            break;
                        case "downloads":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                    }
                }
            }
        }

        return folders;
    }


    /**
     * Binds the views and creates the objects that the handlers in onCreate read. It must run
     * before those handlers can fire.
     */
    private void initv() {
        textviewcatname = findViewById(R.id.tvcatnamecc);
        toolbar = findViewById(R.id.materialtoolbar);
        multimaterial = findViewById(R.id.multimaterialtoolbar);
        recyclerView = findViewById(R.id.categoryrecycler);
        pieChart = findViewById(R.id.pie);
        // This is a literal path. The path field for "downloads" comes from
        // getExternalStoragePublicDirectory instead, so the two roots can differ on a device.
        dpath = new File("/sdcard/Download");
        size = findViewById(R.id.textForSize);
        // Both selection lists exist from here on, so OnFileItemMultiSelect and the delete button
        // can add to and clear them without null checks.
        multifilesarrayList = new ArrayList<>();
        multimediailesarrayList = new ArrayList<>();
        progressBar = findViewById(R.id.progresscontainer);
        staggeredlayout_btn = findViewById(R.id.fluid);
        listlayout_btn = findViewById(R.id.list);
        multioptionscheck = findViewById(R.id.multioptions);
        layoutformultioptions = findViewById(R.id.lay_multioptions);
        delete_btn = findViewById(R.id.deletebtn);
    }


    /**
     * List-mode loader for Android 10+. mediaFileList.addAll appends, so callers clear it first
     * when reloading, as displayFiles does. The image and video fetchers bind their own adapter,
     * and that adapter is replaced by the LAdapter over mediaFileList bound a few lines later.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void catdisplayfor10and11(Context context, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest, String cattype) {
        Log.d("disd", "displayfor10and11: ");
        recyclerView.setHasFixedSize(true);
        if (cattype.equals("image")) {
            textviewcatname.setText("Images");
            // fetchimagesdesc briefly binds an adapter over its own list. The next lines replace
            // it with one over mediaFileList.
            mediaFileList.addAll(fetchimagesdesc(context));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "list");
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediastoreAdapter);
        } else if (cattype.equals("video")) {
            textviewcatname.setText("Videos");
            mediaFileList.addAll(fetchvideosdesc(context));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "list");
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediastoreAdapter);
        } else if (cattype.equals("music")) {
            textviewcatname.setText("Audios");
            mediaFileList.addAll(fetchAudiodesc(context));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "list");
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediastoreAdapter);
        } else if (cattype.equals("archive")) {
            textviewcatname.setText("Archives");
            // Archives come from getF, which scans the Files table for .zip, .tar, .gz and .rar
            // paths and applies the given sort flags.
            mediaFileList.addAll(getF(context, nameasc, namedesc, size23, size32, latest));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "list");
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediastoreAdapter);
        } else {
            textviewcatname.setText("Documents");
            // Every category not named above ("docs", "apk", "downloads", ...) lands here and
            // shows the Download-folder documents list.
            displaydownlodsfor10and11(true, this, dpath, false, false, false, false, false);
        }
    }
    /**
     * Grid-mode loader for Android 10+, reached from displayFiles(true). It uses a three-column
     * grid and the "grid" LAdapter mode. fileList was replaced by a new empty list in displayFiles
     * just before, so the addAll calls here start from empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void stagcatdisplayfor10and11(Context context, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest, String cattype) {
        Log.d("disd", "displayfor10and11: ");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        if (cattype.equals("music")) {
            textviewcatname.setText("Audios");
            mediaFileList.addAll(fetchAudiodesc(context));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "grid");
            recyclerView.setAdapter(mediastoreAdapter);
        } else if (cattype.equals("image")) {
            textviewcatname.setText("Images");
            mediaFileList.addAll(fetchimagesdesc(this));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "grid");
            recyclerView.setAdapter(mediastoreAdapter);
        } else if (cattype.equals("video")) {
            textviewcatname.setText("Videos");
            mediaFileList.addAll(fetchvideosdesc(this));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "grid");
            recyclerView.setAdapter(mediastoreAdapter);
        } else if (cattype.equals("archive")) {
            textviewcatname.setText("Archives");

            mediaFileList.addAll(getF(context, nameasc, namedesc, size23, size32, latest));
            mediastoreAdapter = new LAdapter(context, mediaFileList, this, "grid");
            recyclerView.setAdapter(mediastoreAdapter);
        } else if (cattype.equals("docs")) {
            textviewcatname.setText("Documents");
            // Builds the documents list from dpath. The RAdapter's display argument is true to
            // match the grid layout set above.
            fileList.addAll(getDownloads(true, dpath, nameasc, namedesc, size23, size32, latest));
            recyclerAdapter = new RAdapter(context, fileList, this, true, "categories", false);
            recyclerView.setAdapter(recyclerAdapter);
        } else
        {
            textviewcatname.setText("Downloads");
            fileList.addAll(getDownloads(false, dpath, nameasc, namedesc, size23, size32, latest));
            recyclerAdapter = new RAdapter(context, fileList, this, true, "categories", false);
            recyclerView.setAdapter(recyclerAdapter);
        }
    }

    /**
     * Fills mediaFileList from getF according to the "fileType" extra and shows it as a list.
     * mediaFileList is emptied first, so a reload replaces the earlier entries.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void displayfor10and11(Context context, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest) {
        // Rebinds recyclerView to a vertical list.
        Log.d("filechecker", "displayfor10and11: 11 all files");
        recyclerView.setHasFixedSize(true);

        mediaFileList.clear();
        mediaFileList.addAll(getF(context, nameasc, namedesc, size23, size32, latest));
        // "list" selects the LAdapter's list mode, matching the LinearLayoutManager set on the
        // next line.
        mediastoreAdapter = new LAdapter(context, mediaFileList, this, "list");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mediastoreAdapter);


    }

    /**
     * Builds a MediaFiles list for the category. Music, image and video take the result of the
     * matching fetch*desc query. Docs, archive and apk scan the whole Files table and keep rows
     * whose path ends with one of that category's extensions (case-sensitive). At most one sort is
     * then applied.
     */
    private ArrayList<MediaFiles> getF(Context context, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest) {



        ArrayList<MediaFiles> videoFiles = new ArrayList<>();
        ArrayList<MediaFiles> folders = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("downloadtag", "getFiles: 11" + MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }
        // Null projection, so every column of the Files table is read.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                String datemodified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                MediaFiles mediafiles = new MediaFiles(album, artist, duration, path, id, title, size, datemodified, uri);
                int lastSlashIndex = title.lastIndexOf("/");
                title.substring(0, lastSlashIndex);
                // videoFiles gets exactly one entry per row, so the index lookups below match the
                // cursor's current position.
                videoFiles.add(mediafiles);
                // The "fileType" extra selects the case for every row. The fetch cases replace
                // folders with a freshly queried list.
                switch (bundle.getString("fileType")) {
                    case "music":
                        folders = fetchAudiodesc(context);
                        break;
                    case "image":
                        folders = fetchimagesdesc(context);
                        break;
                    case "video":
                        folders = fetchvideosdesc(context);
                        break;
                    case "docs":
                        // As in getDocFiles1011, the condition reads (N through P) or exactly R,
                        // so Android 10 collects no documents here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {

                            if (videoFiles.get(cursor.getPosition()).getPath().endsWith(".doc") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".docx") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".txt") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".xlsx") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".pdf")) {
                                folders.add(videoFiles.get(cursor.getPosition()));
                                for (MediaFiles files :
                                        folders) {

                                    Log.d("docfile", "getFiles: " + files.getDisplayName());
                                }
                            }
                        }
                        break;
                    case "info":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            getStorageInfo10(CatContainer.this);
                        }
                        break;
                    case "archive":
                        // Only the four archive extensions count, in lowercase. "backup.ZIP" is
                        // not kept.
                        if (videoFiles.get(cursor.getPosition()).getPath().endsWith(".zip") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".tar") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".gz") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".rar")) {
                            folders.add(videoFiles.get(cursor.getPosition()));
                        }
                        break;
                    case "apk":
                        // APKs are kept by the ".apk" suffix of the stored path.
                        if (videoFiles.get(cursor.getPosition()).getPath().endsWith(".apk")) {
                            folders.add(videoFiles.get(cursor.getPosition()));
                        }
                        break;
                }
            }
            cursor.close();
        }
        // At most one sort runs, chosen in flag order. The latest flag has no branch here.
        if (nameasc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o1.getDisplayName().compareTo(o2.getDisplayName());
                    }
                });
            }
        } else if (namedesc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return o2.getDisplayName().compareTo(o1.getDisplayName());
                    }
                });
            }
        } else if (size23) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Sizes are parsed to long, so "900", "1000" and "25" sort as 1000, 900, 25 for
                // size23. A null or non-numeric size throws NumberFormatException out of the
                // method.
                folders.sort(Comparator.comparing((MediaFiles f) -> Long.parseLong(f.getSize())).reversed());
            }
        } else if (size32) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // size32 is the ascending counterpart: 25, 900, 1000.
                folders.sort(Comparator.comparing((MediaFiles f) -> Long.parseLong(f.getSize())));
            }
        }


        return folders;
    }

    /**
     * Rebuilds fileList from a name-sorted walk of the storage root and binds a new RAdapter. It
     * uses fluid for the layout flag and visualmedia for the category.
     */
    private void displayFilesByAlp(boolean a, boolean b) {
        Log.d("mdd", "displayFilesBySize: " + visualmedia);
        fileList = new ArrayList<>();
        fileList.addAll(findFilesByAlpha(Environment.getExternalStorageDirectory(), a, b));
        recyclerAdapter = new RAdapter(this, fileList, this, fluid, "categories", visualmedia);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Depth-first walk like findFilesBySiz, with a null check on listFiles. An unreadable
     * directory shows a toast and contributes nothing instead of stopping the walk.
     */
    public ArrayList<File> findFilesByAlpha(File directory, boolean a, boolean b) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findFilesByAlpha(file, a, b));
                } else {
                    switch (bundle.getString("fileType")) {
                        case "image":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                folders.add(file);
                            }
                            break;
                        case "video":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                folders.add(file);
                            }
                            break;
                        case "music":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") && !file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "apk":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "archive":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                folders.add(file);
                            }
                            break;
                        case "docs":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                folders.add(file);
                            }
                            break;
                        case "downloads":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                    }
                }
            }
            // String.compareTo is case-sensitive and compares UTF-16 code units. With a true,
            // "Zeta.pdf" sorts before "alpha.pdf", because 'Z' (90) is less than 'a' (97).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                folders.sort(new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (a) {
                            return o1.getName().compareTo(o2.getName());
                        } else {
                            return o2.getName().compareTo(o1.getName());
                        }

                    }
                });
            } else {
                if (a) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                } else {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o2.getName().compareTo(o1.getName());
                        }
                    });
                }
                for (File file : files) {
                    if (file.isDirectory() && !file.isHidden()) {
                        folders.addAll(findFilesByAlpha(file, a, b));
                    } else {
                        switch (bundle.getString("fileType")) {
                            case "image":
                                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                    folders.add(file);
                                }
                                break;
                            case "video":
                                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                    folders.add(file);
                                }
                                break;
                            case "music":
                                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") && !file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    folders.add(file);
                                }
                                break;
                            case "apk":
                                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    folders.add(file);
                                }
                                break;
                            case "archive":
                                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                    folders.add(file);
                                }
                                break;
                            case "docs":
                                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                    folders.add(file);
                                }
                                break;
                            case "downloads":
                                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    folders.add(file);
                                }


                                break;
                        }
                    }
                }
            }
        }else {
            // runOnUiThread lets this toast be raised from a pool thread as well as from the main
            // thread.
            CatContainer.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CatContainer.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return folders;
    }


    /**
     * Sums the byte sizes of each category from MediaStore queries, Download-folder walks and
     * installed APKs, then draws the chart. It uses the context passed in, where
     * getStorageInfo10() uses the activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getStorageInfo10(Context context) {
        // Removes the sort and search items while the chart is shown.
        toolbar.getMenu().clear();
        // This line reads the TextView field size. The local long declared further down shadows
        // that name for the rest of the method, so this line must stay above it.
        size.setText("Internal Memory Size : " + getTotalInternalMemorySize() + "\n" + "Available Internal Memory Size: " + getAvailableInternalMemorySize());
        Log.d("TAGGEDM", "getAllFileSize SIZE IM J: ");
        ArrayList<Long> allFilesList = new ArrayList<>();
        // fetchimagesdesc also rebinds recyclerView. That has no visible effect here, because
        // loadpiechart hides the list at the end.
        for (MediaFiles file : fetchimagesdesc(context)) {
            // Long.parseLong throws NumberFormatException on a null or non-numeric size. This
            // overload has no per-file catch, so that ends the method before the chart is loaded.
            allFilesList.add(Long.parseLong(file.getSize()));
        }
        long size = 0;
        for (Long integer : allFilesList) {
            // Worked example: images of "1500" and "2500" bytes give size = 4000.
            size += integer;
        }
        ArrayList<Long> allFilesListVideo = new ArrayList<>();
        for (MediaFiles file : fetchvideosdesc(context)) {
            allFilesListVideo.add(Long.parseLong(file.getSize()));
        }
        long size1 = 0;
        for (Long integer : allFilesListVideo) {
            size1 += integer;
        }
        ArrayList<Long> allFilesListMusic = new ArrayList<>();
        for (MediaFiles file : fetchAudiodesc(context)) {
            allFilesListMusic.add(Long.parseLong(file.getSize()));
        }
        long size2Mus = 0;
        for (Long integer : allFilesListMusic) {
            size2Mus += integer;
        }
        Log.d("TAGGEDM", "getAllFileSize SIZE IM M: " + size2Mus + " or" + Formatter.formatShortFileSize(context, size2Mus));
        ArrayList<Long> allFilesListDoc = new ArrayList<>();
        // The documents total covers the four top-level document extensions in dpath plus whatever
        // getFiles keeps from its subfolders for the current "fileType".
        for (File file : getDownloads(true, dpath, false, false, false, false, false)) {
            allFilesListDoc.add(file.length());
        }
        long size3Doc = 0;
        for (Long integer : allFilesListDoc) {
            size3Doc += integer;
        }
        Log.d("TAGGEDM", "getAllFileSize SIZE IM DOC: " + size3Doc + " or" + Formatter.formatShortFileSize(context, size3Doc));
        ArrayList<Long> allFilesListDown = new ArrayList<>();
        for (File file : getDownloads(false, dpath, false, false, false, false, false)) {
            allFilesListDown.add(file.length());
        }
        long size4Down = 0;
        for (Long integer : allFilesListDown) {
            size4Down += integer;
        }
        Log.d("TAGGEDM", "getAllFileSize SIZE IM DOW: " + size4Down + " or" + Formatter.formatShortFileSize(context, size4Down));
        ArrayList<Long> allFilesListAr = new ArrayList<>();
        // getFilesAR collects rows only when "fileTypeAR" is "archives". Otherwise this total is
        // 0.
        for (MediaFiles file : getFilesAR(context)) {
            allFilesListAr.add(Long.parseLong(file.getSize()));
        }
        long size5Ar = 0;
        for (Long integer : allFilesListAr) {
            size5Ar += integer;
        }
        Log.d("TAGGEDM", "getAllFileSize SIZE IM AR: " + size5Ar + " or" + Formatter.formatShortFileSize(context, size5Ar));
        ArrayList<Long> allFilesListApk = new ArrayList<>();
        // Sums the base APK lengths returned by installedApps.
        for (ApplicationInfo file : installedApps(context, false, false)) {
            allFilesListApk.add(file.getSize());
        }
        long size6Apk = 0;
        for (Long integer : allFilesListApk) {
            size6Apk += integer;
        }

        // setupPieChart only styles the chart. loadpiechart then supplies the data and labels each
        // slice by argument position, starting with the downloads total.
        setupPieChart();
        loadpiechart(size4Down, size3Doc, size2Mus, size5Ar, size, size1, size6Apk);
    }

    /**
     * Scans the whole Files table and keeps rows whose path ends with .zip, .tar, .gz or .rar, but
     * only when the "fileTypeAR" extra is "archives".
     */
    private ArrayList<MediaFiles> getFilesAR(Context context) {
        ArrayList<MediaFiles> videoFiles = new ArrayList<>();
        ArrayList<MediaFiles> folders = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("downloadtag", "getFiles: 11" + MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // One videoFiles entry per row keeps videoFiles.get(cursor.getPosition()) on the
            // current row.
            while (cursor.moveToNext()) {
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                String datemodified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                MediaFiles mediafiles = new MediaFiles(album, artist, duration, path, id, title, size, datemodified, uri);
                int lastSlashIndex = title.lastIndexOf("/");
                title.substring(0, lastSlashIndex);
                videoFiles.add(mediafiles);
                // Keyed on "fileTypeAR" through bundlear, not on "fileType". Any other value
                // collects nothing.
                switch (bundlear.getString("fileTypeAR")) {
                    case "archives":
                        if (videoFiles.get(cursor.getPosition()).getPath().endsWith(".zip") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".tar") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".gz") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".rar")) {
                            folders.add(videoFiles.get(cursor.getPosition()));
                        }
                        break;

                }
            }
            cursor.close();
        }
        return folders;

    }


    /**
     * Queries the images table sorted by SIZE DESC, wraps each row in a MediaFiles with a content
     * URI built from its id, and binds a new list-mode LAdapter over the result. The binding is a
     * side effect that several callers rely on.
     */
    private ArrayList<MediaFiles> fetchimagesdesc(Context context) {
        Log.d("imagesd", "fetchimages: DESC");

        ArrayList<MediaFiles> audio = new ArrayList<>();
        Uri uri = null;

        // Both branches choose the same URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            uri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };

        // Try-with-resources closes the cursor. If the query returns null, the first
        // getColumnIndexOrThrow throws NullPointerException, which the catch logs, and the method
        // returns an empty list without binding an adapter.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.SIZE + " DESC")) {
            int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int dateaddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);


            while (cursor.moveToNext()) {
                long id = cursor.getLong(imageIdColumn);
                String displayName = cursor.getString(displayNameColumn);
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(dataColumn);
                String dateModified = cursor.getString(dateModifiedColumn);
                String size = cursor.getString(sizeColumn);
                // Despite its name, the local datemodified holds DATE_ADDED, and dateModified
                // holds DATE_MODIFIED. The constructor receives them in that order.
                String datemodified = cursor.getString(dateaddedColumn);

                // Appends the row id as the last path segment of the images content URI, giving a
                // URI for that single image.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                audio.add(new MediaFiles(String.valueOf(id), title, displayName, size, null, data, datemodified, dateModified, contentUri));

            }
            // The binding sits inside the try, so it happens only when the query and every row
            // read succeeded.
            mediastoreAdapter = new LAdapter(context, audio, CatContainer.this, "list");
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediastoreAdapter);


        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }

        return audio;
    }

    /**
     * Ascending twin of fetchimagesdesc: same projection and row mapping, SIZE ASC order, and it
     * binds its own LAdapter.
     */
    private ArrayList<MediaFiles> fetchimagesasc(Context context) {
        Log.d("imagesd", "fetchimages: ASC");

        ArrayList<MediaFiles> audio = new ArrayList<>();
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            uri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.SIZE + " ASC")) {
            int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int dateaddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);


            while (cursor.moveToNext()) {
                long id = cursor.getLong(imageIdColumn);
                String displayName = cursor.getString(displayNameColumn);
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(dataColumn);
                String dateModified = cursor.getString(dateModifiedColumn);
                String size = cursor.getString(sizeColumn);
                String datemodified = cursor.getString(dateaddedColumn);

                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                audio.add(new MediaFiles(String.valueOf(id), title, displayName, size, null, data, datemodified, dateModified, contentUri));

            }
            for (MediaFiles file :
                    audio) {

                Log.d("imagestagg", "fetchimages: " + file.getDisplayName() + " Path:" + file.getSize());

            }
            // Set before binding, as in the other fetchers that bind an adapter.
            recyclerView.setHasFixedSize(true);
            mediastoreAdapter = new LAdapter(context, audio, CatContainer.this, "list");
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mediastoreAdapter);


        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }

        return audio;
    }

    /**
     * Queries videos sorted by SIZE DESC and binds a list-mode LAdapter. The binding sits after
     * the try, so even a failed query binds an adapter over an empty list.
     */
    private ArrayList<MediaFiles> fetchvideosdesc(Context context) {
        Log.d("images", "fetchimages: ");

        ArrayList<MediaFiles> audio = new ArrayList<>();

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // From Android 10 on, only the primary external volume is queried.
            uri= MediaStore.Video.Media.getContentUri("external_primary");
        }else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_ADDED
        };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.SIZE + " DESC")) {
            int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            int dateCreatedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(imageIdColumn);
                String displayName = cursor.getString(displayNameColumn);
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(dataColumn);
                String size = cursor.getString(sizeColumn);
                String dateModified = cursor.getString(dateModifiedColumn);
                // As in the image fetchers, the local datemodified holds DATE_ADDED and
                // dateModified holds DATE_MODIFIED.
                String datemodified = cursor.getString(dateCreatedColumn);

                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                audio.add(new MediaFiles(String.valueOf(id), title, displayName, size, null, data, datemodified, dateModified, contentUri));

            }
            for (MediaFiles file :
                    audio) {

                Log.d("imagestagg", "fetchimages: " + file.getDisplayName());

            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }
        recyclerView.setHasFixedSize(true);
        mediastoreAdapter = new LAdapter(context, audio, CatContainer.this, "list");
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mediastoreAdapter);


        return audio;
    }

    /**
     * Ascending twin of fetchvideosdesc, with the same binding after the try.
     */
    private ArrayList<MediaFiles> fetchvideosasc(Context context) {
        Log.d("images", "fetchimages: ");

        ArrayList<MediaFiles> audio = new ArrayList<>();

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            uri= MediaStore.Video.Media.getContentUri("external_primary");
        }else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_ADDED
        };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.SIZE + " ASC")) {
            int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            int dateCreatedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(imageIdColumn);
                String displayName = cursor.getString(displayNameColumn);
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(dataColumn);
                String size = cursor.getString(sizeColumn);
                String dateModified = cursor.getString(dateModifiedColumn);
                String datemodified = cursor.getString(dateCreatedColumn);

                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                audio.add(new MediaFiles(String.valueOf(id), title, displayName, size, null, data, datemodified, dateModified, contentUri));

            }
            for (MediaFiles file :
                    audio) {

                Log.d("imagestagg", "fetchimages: " + file.getDisplayName());

            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }
        recyclerView.setHasFixedSize(true);
        mediastoreAdapter = new LAdapter(context, audio, CatContainer.this, "list");
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mediastoreAdapter);


        return audio;
    }

    /**
     * Scans every Files-table row and keeps document paths when filetype is "docs" and the API
     * level is N through P or exactly R. Every other filetype returns an empty list.
     */
    private ArrayList<MediaFiles> getFilesDocs(Context context, String filetype) {
        ArrayList<MediaFiles> videoFiles = new ArrayList<>();
        ArrayList<MediaFiles> folders = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("downloadtag", "getFiles: 11" + MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                String datemodified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                MediaFiles mediafiles = new MediaFiles(album, artist, duration, path, id, title, size, datemodified, uri);
                int lastSlashIndex = title.lastIndexOf("/");
                title.substring(0, lastSlashIndex);
                // One entry per row keeps the position-based lookups below on the current row.
                videoFiles.add(mediafiles);
                switch (filetype) {
                    case "docs":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {

                            if (videoFiles.get(cursor.getPosition()).getPath().endsWith(".doc") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".docx") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".txt") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".xlsx") || videoFiles.get(cursor.getPosition()).getPath().endsWith(".pdf")) {
                                folders.add(videoFiles.get(cursor.getPosition()));
                                for (MediaFiles files :
                                        folders) {

                                    Log.d("docfile", "getFiles: " + files.getDisplayName());
                                }
                            }
                        }
                        break;

                }
            }
        }

        return folders;

    }

    /**
     * Queries audio sorted by SIZE DESC and returns the list without binding an adapter, unlike
     * the image and video fetchers and fetchAudioasc.
     */
    private ArrayList<MediaFiles> fetchAudiodesc(Context context) {
        Log.d("images", "fetchimages: ");

        ArrayList<MediaFiles> audio = new ArrayList<>();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            uri= MediaStore.Audio.Media.getContentUri("external_primary");
        }else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED

        };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.SIZE + " DESC")) {
            int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            // Here dateModifiedColumn points at DATE_ADDED and dateCreatedColumn at DATE_MODIFIED.
            // The constructor call below passes them so that each MediaFiles slot gets the same
            // column as in the image fetchers.
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
            int dateCreatedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(imageIdColumn);
                String displayName = cursor.getString(displayNameColumn);
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(dataColumn);
                String size = cursor.getString(sizeColumn);
                String dateModified = cursor.getString(dateModifiedColumn);
                String datemodified = cursor.getString(dateCreatedColumn);

                Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                // Slot order matches the image fetchers: the seventh argument is DATE_ADDED and
                // the eighth is DATE_MODIFIED.
                audio.add(new MediaFiles(String.valueOf(id), title, displayName, size, null, data, dateModified, datemodified, contentUri));

            }
            for (MediaFiles file :
                    audio) {

                Log.d("imagestagg", "fetchimages: " + file.getDisplayName());

            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }
        return audio;
    }

    /**
     * Ascending audio query. Unlike fetchAudiodesc, it binds a list-mode LAdapter after the try,
     * including over an empty list if the query failed.
     */
    private ArrayList<MediaFiles> fetchAudioasc(Context context) {
        Log.d("images", "fetchimages: ");

        ArrayList<MediaFiles> audio = new ArrayList<>();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            uri= MediaStore.Audio.Media.getContentUri("external_primary");
        }else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED

        };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.SIZE + " ASC")) {
            int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
            int dateCreatedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(imageIdColumn);
                String displayName = cursor.getString(displayNameColumn);
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(dataColumn);
                String size = cursor.getString(sizeColumn);
                String dateModified = cursor.getString(dateModifiedColumn);
                String datemodified = cursor.getString(dateCreatedColumn);

                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                audio.add(new MediaFiles(String.valueOf(id), title, displayName, size, null, data, dateModified, datemodified, contentUri));

            }
            for (MediaFiles file :
                    audio) {

                Log.d("imagestagg", "fetchimages: " + file.getDisplayName());

            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }
        recyclerView.setHasFixedSize(true);
        mediastoreAdapter = new LAdapter(context, audio, CatContainer.this, "list");
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mediastoreAdapter);
        return audio;
    }

    /**
     * Loads the Download-folder documents list (imgordocs true) or downloads list (false) from
     * selectedpath, with the given sort flags, and binds a vertical RAdapter. It also sets the
     * category title.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void displaydownlodsfor10and11(boolean imgordocs, Context context, File selectedpath, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest) {
        // fileList is created only when null and emptied before each load, so a reload replaces
        // the entries of earlier calls.
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        Log.d("mdd", "displayFilesBySize: " + visualmedia);
        // The two branches differ only in the title and in the flag passed to getDownloads. Both
        // build the RAdapter with fluid and visualmedia.
        if (imgordocs) {
            textviewcatname.setText("Documents");
            fileList.addAll(getDownloads(imgordocs, selectedpath, nameasc, namedesc, size23, size32, latest));
            recyclerAdapter = new RAdapter(context, fileList, this, fluid, "categories", visualmedia);
        } else {
            textviewcatname.setText("Downloads");
            fileList.addAll(getDownloads(imgordocs, selectedpath, nameasc, namedesc, size23, size32, latest));
            recyclerAdapter = new RAdapter(context, fileList, this, fluid, "categories", visualmedia);
        }
        recyclerView.setAdapter(recyclerAdapter);

    }

    /**
     * Lists selectedpath's direct children. Files are kept by extension: four document extensions
     * when img is true, or the full downloads set. Subfolders go through getFiles. The first set
     * sort flag is then applied, with oldest-modified first as the fallback.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private ArrayList<File> getDownloads(boolean img, File selectedpath, boolean nameasc, boolean namedesc, boolean size23, boolean size32, boolean latest) {
        ArrayList<File> arrayList = new ArrayList<>();
        // Only the top level is read here. Nested files come from getFiles.
        File[] files = selectedpath.listFiles();
        if (img) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    // Subfolders are filtered by the "fileType" extra inside getFiles, not by img.
                    // With "fileType" "docs", a .txt file in a subfolder is kept, but a top-level
                    // .txt is not when img is true.
                    arrayList.addAll(getFiles(file));
                } else {
                    // Top-level documents are .pdf, .docx, .doc and .xlsx only, compared in
                    // lowercase, so "Report.PDF" is kept.
                    if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx")) {
                        arrayList.add(file);
                    }
                }
            }
        } else {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    arrayList.addAll(getFiles(file));
                } else {
                    if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                        arrayList.add(file);
                    }
                }
            }
        }
        // The first true flag decides, in this order: nameasc, namedesc, size23, size32. latest is
        // never read.
        if (nameasc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arrayList.sort(new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Case-sensitive: "Zeta.pdf" sorts before "alpha.pdf", because uppercase
                        // letters have lower code points.
                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }
        } else if (namedesc) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arrayList.sort(new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o2.getName().compareTo(o1.getName());
                    }
                });
            }
        } else if (size23) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Largest first: files of 10, 300 and 45 bytes become 300, 45, 10.
                arrayList.sort(Comparator.comparing(File::length).reversed());
            }
        } else if (size32) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arrayList.sort(Comparator.comparing(File::length));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Fallback when no flag is set. Files modified at times 100 and 50 come out as 50,
                // 100.
                arrayList.sort(Comparator.comparing(File::lastModified));
            }
        }
        return arrayList;
    }

    private void displayFiles(boolean display) {
        // A new list on each call, so an adapter bound earlier keeps its own list.
        fileList = new ArrayList<>();
        Log.d("mdd", "displayFilesBySize: " + visualmedia);
        // From Android 10 on, content comes from the MediaStore and Download-folder methods, so
        // the category is shown again through them (the grid variant or the first load) instead
        // of the walk below. The navigation and delete handlers call this method on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            fileList.addAll(getFiles(path));
        } else {
            // Cleared because the Android 10+ loaders append to mediaFileList instead of replacing
            // it.
            mediaFileList.clear();
            if (display) {
                stagcatdisplayfor10and11(this, false, false, false, false, false, bundle.getString("fileType"));
            } else {
                displayAllVersion();
            }
            return;
        }
        // Grid mode uses three columns, list mode a vertical LinearLayoutManager, and the RAdapter
        // gets the same display flag.
        if (display) {
            Log.d("gett", "displayFiles: grid" + bundle.getString("fileType"));
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }

        recyclerAdapter = new RAdapter(this, fileList, this, display, "categories", visualmedia);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Depth-first walk that keeps files matching the "fileType" extra's extension set. As a side
     * effect it sets the category title, which means it must run on the main thread.
     */
    public ArrayList<File> getFiles(File directory) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        // listFiles returns null for a path that is not a readable directory. This loop reads the
        // array without a check.
        for (File file : files) {
            // Hidden directories are not descended into. They fall through to the switch and are
            // matched by name like files.
            if (file.isDirectory() && !file.isHidden()) {
                folders.addAll(getFiles(file));
            } else {
                switch (bundle.getString("fileType")) {
                    case "image":

                        // The title is set again for every file visited, always to the same text
                        // for a given category.
                        textviewcatname.setText("Images");
                        // Only the image case also checks exists().
                        if (file.exists() && (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png"))) {
                            folders.add(file);
                        }
                        break;
                    case "video":
                        textviewcatname.setText("Videos");
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                            folders.add(file);
                        }
                        break;
                    case "music":
                        textviewcatname.setText("Audios");
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                            folders.add(file);
                        }
                        break;
                    case "apk":
                        textviewcatname.setText("Apk");
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            folders.add(file);
                        }
                        break;
                    case "archive":
                        textviewcatname.setText("Archives");
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                            folders.add(file);
                        }
                        break;
                    case "docs":
                        textviewcatname.setText("Documents");
                        Log.d("gett", "getFiles: DOCS ");
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                            folders.add(file);
                        }
                        break;
                    case "downloads":
                        textviewcatname.setText("Downloads");
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            folders.add(file);
                        }
                        break;
                    // "encrypt" only logs, so that category yields an empty list.
                    case "encrypt":
                        Log.d("encry", "getFiles: ENCRYPT ");
                        break;

                }
            }
        }
        return folders;
    }


    /**
     * Same totals as getStorageInfo10(Context), except that null sizes are skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getStorageInfo10() {
        toolbar.getMenu().clear();
        size.setText("Internal Memory Size : " + getTotalInternalMemorySize() + "\n" + "Available Internal Memory Size: " + getAvailableInternalMemorySize());
        Log.d("TAGGEDM", "getAllFileSize SIZE IM J: ");
        ArrayList<Long> allFilesList = new ArrayList<>();
        // fetchimagesdesc also rebinds recyclerView here, which loadpiechart then hides.
        for (MediaFiles file : fetchimagesdesc(CatContainer.this)) {
            try {
                if (file.getSize() != null) {
                    // Only this image loop catches a bad size per file. In the video, audio and
                    // archive loops below, a non-numeric size makes Long.parseLong throw out of the
                    // whole method.
                    long s = Long.parseLong(file.getSize());
                    allFilesList.add(s);
                }
            } catch (Exception e) {
                Log.d("taggedI", "getStorageInfo10: " + e);
            }
        }
        long size = 0;
        for (Long integer : allFilesList) {
            size += integer;
        }
        ArrayList<Long> allFilesListVideo = new ArrayList<>();
        for (MediaFiles file : fetchvideosdesc(CatContainer.this)) {
            if (file.getSize() != null) {
                long s1 = Long.parseLong(file.getSize());
                allFilesListVideo.add(s1);
            }
        }
        long size1 = 0;
        for (Long integer : allFilesListVideo) {
            size1 += integer;
        }
        ArrayList<Long> allFilesListMusic = new ArrayList<>();
        for (MediaFiles file : fetchAudiodesc(CatContainer.this)) {
            if (file.getSize() != null) {
                long s2Mus = Long.parseLong(file.getSize());
                allFilesListMusic.add(s2Mus);
            }
        }
        long size2Mus = 0;
        for (Long integer : allFilesListMusic) {
            size2Mus += integer;
        }

        ArrayList<Long> allFilesListDoc = new ArrayList<>();
        for (File file : getDownloads(true, dpath, false, false, false, false, false)) {
            // Skipping zero lengths leaves the total unchanged. It only keeps zeros out of the
            // list.
            if (file.length() != 0) {
                allFilesListDoc.add(file.length());
            }
        }
        long size3Doc = 0;
        for (Long integer : allFilesListDoc) {
            size3Doc += integer;
        }
        ArrayList<Long> allFilesListDown = new ArrayList<>();
        for (File file : getDownloads(false, dpath, false, false, false, false, false)) {
            if (file.length() != 0) {
                long s4Down = file.length();
                allFilesListDown.add(s4Down);
            }
        }
        long size4Down = 0;
        for (Long integer : allFilesListDown) {
            size4Down += integer;
        }

        ArrayList<Long> allFilesListAr = new ArrayList<>();
        // Counted only when "fileTypeAR" is "archives". Otherwise getFilesAR returns nothing and
        // this total stays 0.
        for (MediaFiles file : getFilesAR(CatContainer.this)) {
            if (file.getSize() != null) {
                long s5Ar = Long.parseLong(file.getSize());
                allFilesListAr.add(s5Ar);
            }
        }
        long size5Ar = 0;
        for (Long integer : allFilesListAr) {
            size5Ar += integer;
        }

        ArrayList<Long> allFilesListApk = new ArrayList<>();
        for (ApplicationInfo file : installedApps(CatContainer.this, false, false)) {
            allFilesListApk.add(file.getSize());
        }
        long size6Apk = 0;
        for (Long integer : allFilesListApk) {
            size6Apk += integer;

        }
        // The arguments follow the same order as the other overload, so the slice labels line up:
        // downloads, documents, audio, archives, images, videos, APKs.
        setupPieChart();
        loadpiechart(size4Down, size3Doc, size2Mus, size5Ar, size, size1, size6Apk);
    }



    /**
     * Pre-Android-10 chart. It sums File.length over walks of external storage, one walker per
     * slice, plus installed APK sizes, and shows the totals in the pie chart. Apart from images,
     * each walker picks its extension set from its own intent extra.
     */
    public void getAllFileSize() {
        // Removes the sort and search items while the chart is shown.
        toolbar.getMenu().clear();
        size.setText("Internal Memory Size : " + getTotalInternalMemorySize() + "\n" + "Available Internal Memory Size: " + getAvailableInternalMemorySize());
        ArrayList<Long> allFilesListIM = new ArrayList<>();
        // findsizeIM uses a fixed image set, so the Images slice does not depend on any extra.
        for (File file : findsizeIM(Environment.getExternalStorageDirectory())) {
            allFilesListIM.add(file.length());
        }
        long sizeIM = 0;
        for (Long integer : allFilesListIM) {
            sizeIM += integer;
        }
        Log.d("TAGGEDA", "getAllFileSize SIZE IM J: " + sizeIM + " or" + Formatter.formatShortFileSize(CatContainer.this, sizeIM));
        ArrayList<Long> allFilesListV = new ArrayList<>();
        // findsizeV filters by the "fileTypeV" extra, so the Videos slice counts whatever category
        // that extra names.
        for (File file : findsizeV(Environment.getExternalStorageDirectory())) {
            allFilesListV.add(file.length());
        }
        long sizeV = 0;
        for (Long integer : allFilesListV) {
            sizeV += integer;
        }
        Log.d("TAGGEDA", "getAllFileSize SIZE V: " + sizeV);

        ArrayList<Long> allFilesListM = new ArrayList<>();
        // The Audio slice uses the "fileTypeMS" extra.
        for (File file : findsizeM(Environment.getExternalStorageDirectory())) {
            allFilesListM.add(file.length());
        }
        long sizeM = 0;
        for (Long integer : allFilesListM) {
            sizeM += integer;
        }
        Log.d("TAGGEDA", "getAllFileSize SIZE M: " + sizeM);

        ArrayList<Long> allFilesListD = new ArrayList<>();
        // The Documents slice uses the "fileTypeDOC" extra.
        for (File file : findsizeDOC(Environment.getExternalStorageDirectory())) {
            allFilesListD.add(file.length());
        }
        long sizeD = 0;
        for (Long integer : allFilesListD) {
            sizeD += integer;
        }
        Log.d("TAGGEDA", "getAllFileSize SIZE DOC: " + sizeD);

        ArrayList<Long> allFilesListDW = new ArrayList<>();
        // The Downloads slice walks only the public Downloads directory and filters by
        // "fileTypeDOW".
        for (File file : findsizeDOW(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))) {
            allFilesListDW.add(file.length());
        }
        long sizeDW = 0;
        for (Long integer : allFilesListDW) {
            sizeDW += integer;
        }

        ArrayList<Long> allFilesListAR = new ArrayList<>();
        // The Archives slice uses "fileTypeAR". Its archive case matches the value "archives".
        for (File file : findsizeAR(Environment.getExternalStorageDirectory())) {
            Log.d("TAGGEDA", "getAllFileSize: ARCH NAME " + file.getName() + "Size AR: " + file.length());
            allFilesListAR.add(file.length());
        }
        long sizeAR = 0;
        for (Long integer : allFilesListAR) {
            Log.d("TAGGEDA", "getAllFileSize SIZE : ARCH " + integer);
            sizeAR += integer;
        }
        Log.d("TAGGEDA", "getAllFileSize SIZE : " + sizeAR + " SORTED:" + Formatter.formatShortFileSize(CatContainer.this, sizeAR));

        ArrayList<Long> allFilesListApk = new ArrayList<>();
        for (ApplicationInfo file : installedApps(CatContainer.this, false, false)) {
            allFilesListApk.add(file.getSize());
        }
        long size7Apk = 0;
        for (Long integer : allFilesListApk) {
            size7Apk += integer;

        }

        // Styling comes first. loadpiechart then hides the list and supplies the data.
        setupPieChart();
        Log.d("ALLFILESS", "getAllFileSize: DOW:" + sizeDW + " DOC:" + sizeD + " M:" + sizeM + " AR:" + sizeAR + " IM:" + sizeIM + " V:" + sizeV);
        // sizeDW becomes "Downloads", sizeD "Documents", sizeM "Audio", sizeAR "Archives", sizeIM
        // "Images", sizeV "Videos", and size7Apk "Apk".
        loadpiechart(sizeDW, sizeD, sizeM, sizeAR, sizeIM, sizeV, size7Apk);
    }

    /**
     * Builds one ApplicationInfo per installed package, holding its data directory, package name
     * and base APK length, then sorts by name: ascending when alay is true, descending otherwise.
     * type is not read.
     */
    private ArrayList<ApplicationInfo> installedApps(Context context, boolean alay, boolean type) {
        // GET_META_DATA asks the package manager to include each package's meta-data.
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        ArrayList<ApplicationInfo> apApps2 = new ArrayList<>();
        try {
            Integer.parseInt(context.getPackageManager().getApplicationInfo(String.valueOf(apps.get(0)), 0).publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // File.length returns 0 when the path does not exist or cannot be read, so such a package
        // adds 0 to the APK total.
        for (PackageInfo i : apps) {
            android.content.pm.ApplicationInfo app = i.applicationInfo;
            // Only the base APK at sourceDir is measured; split APKs are not counted.
            apApps2.add(new ApplicationInfo(app.dataDir, app.packageName, new File(app.sourceDir).length()));
        }
        // Both callers pass false, so the list comes out in descending name order. That order does
        // not affect the sums they compute.
        if (alay) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apApps2.sort(new Comparator<ApplicationInfo>() {
                    @Override
                    public int compare(ApplicationInfo o1, ApplicationInfo o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apApps2.sort(new Comparator<ApplicationInfo>() {
                    @Override
                    public int compare(ApplicationInfo o1, ApplicationInfo o2) {
                        return o2.getName().compareTo(o1.getName());
                    }
                });
            }
        }
        return apApps2;
    }


    /**
     * Matches use a fixed image list that includes .gif, unlike the "fileType" image filters.
     */
    public ArrayList<File> findsizeIM(File directory) {
        // Non-hidden directories are descended into. An unreadable directory shows a toast and
        // contributes nothing.
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findsizeIM(file));
                } else {
                    // The extension check runs in lowercase, so "IMG.JPG" counts.
                    if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gif") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                        folders.add(file);
                    }
                }
            }
        } else {
            CatContainer.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CatContainer.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return folders;
    }

    /**
     * Depth-first walk that keeps files matching the category named by the "fileTypeV" extra. An
     * unreadable directory shows a toast.
     */
    public ArrayList<File> findsizeV(File directory) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findsizeV(file));
                } else {
                    // A value that names no case, including a missing extra, adds no files.
                    switch (bundlev.getString("fileTypeV")) {
                        case "image":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gif") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                folders.add(file);
                            }
                            break;
                        case "video":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                folders.add(file);
                            }
                            break;
                        case "music":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                                folders.add(file);
                            }
                            break;
                        case "apk":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "archive":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                folders.add(file);
                            }
                            break;
                        case "docs":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                folders.add(file);
                            }
                            break;
                        case "downloads":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                    }
                }
            }
        } else {
            CatContainer.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CatContainer.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return folders;
    }

    /**
     * Same walk as findsizeV, keyed on the "fileTypeMS" extra.
     */
    public ArrayList<File> findsizeM(File directory) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findsizeM(file));
                } else {
                    switch (bundlem.getString("fileTypeMS")) {
                        case "image":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gif") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                folders.add(file);
                            }
                            break;
                        case "video":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                folders.add(file);
                            }
                            break;
                        case "music":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                                folders.add(file);
                            }
                            break;
                        case "apk":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "archive":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                folders.add(file);
                            }
                            break;
                        case "docs":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                folders.add(file);
                            }
                            break;
                        case "downloads":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                    }
                }
            }
        } else {
            CatContainer.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CatContainer.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });

        }
        return folders;
    }

    /**
     * Same walk keyed on "fileTypeAR". Its archive case is "archives", as in getFilesAR, while the
     * other walkers use "archive".
     */
    public ArrayList<File> findsizeAR(File directory) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findsizeAR(file));
                } else {
                    switch (bundlear.getString("fileTypeAR")) {
                        case "archives":
                            Log.d("TAGGEDA", "findsizeAR: ");
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                folders.add(file);

                            }
                            break;
                        case "image":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gif") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                folders.add(file);
                            }
                            break;
                        case "video":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                folders.add(file);
                            }
                            break;
                        case "music":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                                folders.add(file);
                            }
                            break;
                        case "apk":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "docs":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                folders.add(file);
                            }
                            break;
                        case "downloads":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                    }
                }
            }
        } else {
            CatContainer.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CatContainer.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return folders;
    }

    /**
     * Same walk keyed on "fileTypeDOW". getAllFileSize starts it at the public Downloads
     * directory.
     */
    public ArrayList<File> findsizeDOW(File directory) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findsizeDOW(file));
                } else {
                    switch (bundledow.getString("fileTypeDOW")) {
                        case "image":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gif") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                folders.add(file);
                            }
                            break;
                        case "video":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                folders.add(file);
                            }
                            break;
                        case "music":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                                folders.add(file);
                            }
                            break;
                        case "apk":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "archive":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                folders.add(file);
                            }
                            break;
                        case "docs":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                folders.add(file);
                            }
                            break;
                        case "downloads":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                    }
                }
            }
        } else {

            CatContainer.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CatContainer.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return folders;
    }

    /**
     * Same walk keyed on "fileTypeDOC".
     */
    public ArrayList<File> findsizeDOC(File directory) {
        ArrayList<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    folders.addAll(findsizeDOC(file));
                } else {
                    switch (bundledoc.getString("fileTypeDOC")) {
                        case "image":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gif") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                folders.add(file);
                            }
                            break;
                        case "video":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                folders.add(file);
                            }
                            break;
                        case "music":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                                folders.add(file);
                            }
                            break;
                        case "apk":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                        case "archive":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                                folders.add(file);
                            }
                            break;
                        case "docs":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                                folders.add(file);
                            }
                            break;
                        case "downloads":
                            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                folders.add(file);
                            }
                            break;
                    }
                }
            }
        } else {
            // This toast is shown directly, not through runOnUiThread, so the walk has to run on
            // the main thread. getAllFileSize does.
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return folders;
    }

    /**
     * Free space on the data partition: available blocks times block size. Worked example:
     * 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which formatSize shows as "3,906MB".
     */
    public String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSize(availableBlocks * blockSize);
    }

    /**
     * Total size of the data partition, computed the same way from the block count.
     */
    public String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Divides by 1024 at most twice, so results stop at MB and no GB unit is produced. Worked
     * example: 3,000,000,000 becomes 2,929,687 KB, then 2861 MB, shown as "2,861MB". Values under
     * 1024 get no suffix, so 512 prints "512".
     */
    public String formatSize(long size) {
        String suffix = null;
        // Integer division truncates: 5,000,000 bytes gives 4882 KB, then 4 MB.
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Commas are inserted from the right. For "1234567" the offsets are 4, then 1, giving
        // "1234,567" and then "1,234,567". The loop stops once the offset falls to 0 or below.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Styles the chart: a center hole with a fixed caption, small black entry labels, no
     * description, and a vertical legend at the top right outside the chart. It sets no data.
     */
    private void setupPieChart() {

        pieChart.setDrawHoleEnabled(true);
        pieChart.setEntryLabelTextSize(8f);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setCenterText("Used Storage (MB)");
        pieChart.setCenterTextSize(15f);

        Description description = pieChart.getDescription();
        description.setEnabled(false);

        pieChart.setExtraOffsets(20f, 5f, 20f, 5f);
        pieChart.setDrawEntryLabels(true);
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setEnabled(true);
    }

    /**
     * Hides the list, shows the chart container and fills the pie. Slices are labelled by argument
     * position, not by parameter name: the first argument becomes "Downloads", the second
     * "Documents", then "Audio", "Archives", "Images", "Videos" and "Apk".
     */
    private void loadpiechart(long imkb, long docskb, long skb, long akb, long mkb, long dkb, long aps) {

        Log.d("bb", "loadpiechart: ");
        recyclerView.setVisibility(View.GONE);
        linearLayoutChart.setVisibility(View.VISIBLE);
        ArrayList<PieEntry> entry = new ArrayList<>();
        // 1,048,576 is 1024 × 1024, so each byte total becomes whole MiB. Integer division
        // truncates: 5,000,000 bytes gives 4, and any total under 1,048,576 gives a 0 slice.
        int mbim = 1048576;
        long imgmb = imkb / mbim;
        long docmb = docskb / mbim;
        long smb = skb / mbim;
        long amb = akb / mbim;
        long mmmb = mkb / mbim;
        long dmb = dkb / mbim;
        long apmb = aps / mbim;
        Log.d("getinmb", "loadpiechart: dow img:" + Formatter.formatFileSize(CatContainer.this, mkb));
        // A category with a 0 MiB total still gets an entry, with value 0.
        entry.add(new PieEntry(imgmb, "Downloads"));
        entry.add(new PieEntry(docmb, "Documents"));
        entry.add(new PieEntry(smb, "Audio"));
        entry.add(new PieEntry(amb, "Archives"));
        entry.add(new PieEntry(mmmb, "Images"));
        entry.add(new PieEntry(dmb, "Videos"));
        entry.add(new PieEntry(apmb, "Apk"));

        ArrayList<Integer> colors = new ArrayList<>();
        // The data set takes colors from this list in order, one per slice.
        for (int c : ColorTemplate.MATERIAL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }

        PieDataSet dataSet = new PieDataSet(entry, "Category");
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        dataSet.setSliceSpace(2f);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        // Values are drawn outside their slices, with connector lines that start at 80% of the
        // slice and run 0.3 of the radius.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        data.setDrawValues(true);

        dataSet.setSelectionShift(5f);

        dataSet.setHighlightEnabled(true);

        data.setValueFormatter(new MyPercentFormatter(pieChart));
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);

        // setData replaces the previous data, and invalidate asks the chart to redraw with it.
        pieChart.setData(data);
        pieChart.invalidate();

    }

    /**
     * Opens the tapped File through FileOpen. A null or missing file shows a toast instead, and an
     * IOException from opening is printed, not shown.
     */
    @Override
    public void OnFileItemClick(File file, Uri uri) {

        if (file != null) {
            if (file.exists()) {
                FileOpen fileOpen = new FileOpen();
                try {
                    fileOpen.openF(CatContainer.this, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void OnFileItemLongClick(File file, int position, Uri uri, ArrayList<MediaFiles> media) {

    }

    /**
     * Adds or removes one selection entry. A File goes into multifilesarrayList and a MediaFiles
     * into multimediailesarrayList, each paired with its adapter position.
     */
    @Override
    public void OnFileItemMultiSelect(File file, MediaFiles media, int position, boolean toaddorremove) {
        if (file != null) {
            if (toaddorremove) {
                multifilesarrayList.add(new FileDeleteionModel(file, null, position));
            } else
                multifilesarrayList.remove(new FileDeleteionModel(file, null, position));

        } else {
            if (toaddorremove) {
                multimediailesarrayList.add(new FileDeleteionModel(null, media, position));
            } else
                multimediailesarrayList.remove(new FileDeleteionModel(null, media, position));

        }

    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles media) {

    }

    /**
     * Handles a row's menu item. MediaFiles rows (media non-null) use AlertDialogs and MediaStore
     * calls here. File rows go to the custom dialogs and the clipboard copy and paste below.
     */
    @Override
    public void OnMenuitem(File f, MediaFiles media, MenuItem itemmenus, int position) {
        int id = itemmenus.getItemId();
        if (media != null) {
            switch (id) {
                case R.id.copy:
                    try {
                        // When the permission is missing this returns false after asking for it,
                        // so this tap copies nothing. The user has to choose copy again once the
                        // permission is granted.
                        if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {

                            Log.d("pathchk", "OnMenuitem: " + media.getPath());
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // Parsing a plain path gives a Uri with no scheme. The paste branch
                            // reads it back through getPath.
                            Uri uri1 = Uri.parse(String.valueOf(new File(media.getPath())));
                            ClipData clipData = ClipData.newUri(getContentResolver(), "URI", uri1);
                            clipboardManager.setPrimaryClip(clipData);
                        }
                    } catch (Exception e) {
                        Log.d("copychk", "OnMenuitem: " + e);
                    }


                    break;

                case R.id.delete:
                    Toast.makeText(this, "" + media.getPath(), Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(CatContainer.this);
                    builder.setTitle("Delete " + media.getDisplayName() + "?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The MediaStore row is removed later, in the scan callback of
                            // deletefrommediastore. mediaFileList is not edited here.
                            deletefrommediastore(media.getPath());
                            mediastoreAdapter.notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();

                    break;
                case R.id.rename:
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(CatContainer.this);
                    builder2.setTitle("Rename File");

                    final EditText name = new EditText(CatContainer.this);

                    builder2.setView(name);

                    builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Worked example: path "/sdcard/Pictures/cat.jpg", display name
                            // "cat.jpg" and input "dog". The extension is ".jpg", replace gives
                            // "/sdcard/Pictures/dog", and the new file is
                            // "/sdcard/Pictures/dog.jpg".
                            String editTextInputS = name.getEditableText().toString();
                            String path = media.getPath();

                            int lastSlashIndex = path.lastIndexOf('.');

                            String extension = path.substring(lastSlashIndex);
                            File oldname = new File(media.getPath());
                            File newname = new File(media.getPath().replace(media.getDisplayName(), editTextInputS) + extension);
                            // renameImageFile renames on disk and, on success, swaps the
                            // images-table entry. The adapter notifications follow without
                            // reloading mediaFileList.
                            renameImageFile(CatContainer.this, oldname, newname);
                            mediastoreAdapter.notifyDataSetChanged();
                            mediastoreAdapter.notifyItemChanged(position);
                        }
                    });
                    builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.create().show();
                    break;
                case R.id.details:
                    AlertDialog.Builder builders = new AlertDialog.Builder(CatContainer.this);
                    builders.setTitle("Details");

                    final TextView details = new TextView(CatContainer.this);

                    builders.setView(details);
                    new SimpleDateFormat("dd/mm/yy HH:mm:ss");
                    try {
                        // If the size is not numeric, the catch leaves the TextView blank and the
                        // dialog still shows.
                        details.setText("    Name: " + media.getDisplayName() + "\n" + "    Size: " + Formatter.formatShortFileSize(CatContainer.this, Long.parseLong(media.getSize())) + "\n" + "    Path: " + media.getPath());
                    } catch (Exception fe) {
                    }
                    builders.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builders.create().show();
                    break;
            }
        } else {
            // File rows: delete, rename and details open custom dialogs that edit fileList by
            // position.
            if (id == R.id.delete) {
                deleteDialog(f, position);
            } else if (id == R.id.rename) {
                renameDialog(f, position);
            } else if (id == R.id.details) {
                detailDialog(f);
            } else if (id == R.id.copy) {
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {

                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    f.setWritable(true);
                    Uri uri1 = Uri.parse(String.valueOf(new File(f.getAbsolutePath())));
                    ClipData clipData = ClipData.newUri(getContentResolver(), "URI", uri1);
                    clipboardManager.setPrimaryClip(clipData);
                }

            } else if (id == R.id.paste) {
                // Paste reads the first clip item only, as written by either copy branch.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                getContentResolver();
                File toPaste = new File(f.getAbsolutePath());
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null) {
                    Uri uri = clipData.getItemAt(0).getUri();
                    Log.d("pastechk", "onItemClick: " + uri);
                    if (uri != null) {
                        // uri has no scheme when it came from the copy branch, so getPath()
                        // returns the original file path.
                        File f1 = new File(uri.getPath());
                        // toPaste is used as the destination directory, so the copy lands at
                        // toPaste/<source name>, created by copyFilee if needed.
                        copyFileOrDirectory(f1.toString(), toPaste.toString());
                    }
                } else if (multifilesarrayList == null) {
                    Toast.makeText(this, "Nothing to paste here", Toast.LENGTH_SHORT).show();
                }
                // The paste does not add the new file to fileList, so this notification redraws
                // the existing rows.
                recyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Enters multi-select mode. It clears the menu and shows the navigation icon, whose handler
     * restores the menu, and swaps the layout toggles for the multi-option bar.
     */
    @Override
    public void MultiSelect(boolean d) {
        toolbar.getMenu().clear();
        toolbar.setNavigationIcon(R.drawable.ic_group_371);
        layoutformultioptions.setVisibility(View.VISIBLE);
        listlayout_btn.setVisibility(View.GONE);
        staggeredlayout_btn.setVisibility(View.GONE);


    }

    @Override
    public void MultiFilesArray(File f, MediaFiles media, int position, boolean b) {

    }


    /**
     * Shows a rename dialog pre-filled with the base name and renames the file, keeping its
     * extension. On Android 11+ it uses renameImageFile, otherwise a plain renameTo that also
     * replaces the fileList entry at position.
     */
    private void renameDialog(File f, int position) {
        final Dialog connDialog = new Dialog(this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_rename_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceed_btn = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancel_btn = connDialog.findViewById(R.id.cancel_conn);
        EditText renameedit = connDialog.findViewById(R.id.name_edittext);
        String filename = f.getName();
        // lastdotIndex > 0 ignores a leading dot, so ".nomedia" keeps an empty extension.
        int lastdotIndex = filename.lastIndexOf('.');
        String extension = "";
        if (lastdotIndex > 0) {
            extension = filename.substring(lastdotIndex + 1);
        }

        // Worked example: "report.pdf" loses its dots to give "reportpdf", then the "pdf"
        // extension to give "report".
        renameedit.setText("" + f.getName().replace(".", "").replace(extension, ""));
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                String editTextInputS = renameedit.getEditableText().toString();
                String path = f.getPath();

                // The extension starts at the last '.' of the path. For
                // "/sdcard/Download/report.pdf" with input "notes", the new file is
                // "/sdcard/Download/notes.pdf".
                int lastSlashIndex = f.getAbsolutePath().lastIndexOf('.');

                String extension = path.substring(lastSlashIndex);
                File oldname = new File(f.getAbsolutePath());
                File newname = new File(f.getAbsolutePath().replace(f.getName(), editTextInputS) + extension);
                // From Android 11 the rename goes through renameImageFile, which also updates the
                // images table. fileList is not changed in this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    renameImageFile(CatContainer.this, oldname, newname);
                    recyclerAdapter.notifyItemChanged(position);
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    if (oldname.renameTo(newname)) {
                        // Only a successful renameTo updates the list, so a failed rename leaves
                        // the row pointing at the old file.
                        fileList.set(position, newname);
                        recyclerAdapter.notifyItemChanged(position);
                        recyclerAdapter.notifyDataSetChanged();
                        Toast.makeText(CatContainer.this, "Renamed", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CatContainer.this, "Couldnt rename", Toast.LENGTH_SHORT).show();
                    }
                }
                connDialog.cancel();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    /**
     * Confirms and deletes a File row. It removes the entry at position from fileList, so position
     * must index the list the current recyclerAdapter was built with.
     */
    private void deleteDialog(File f, int position) {
        Dialog connDialog = new Dialog(this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_delete_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceed_btn = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancel_btn = connDialog.findViewById(R.id.cancel_conn);
        TextView messagestext = connDialog.findViewById(R.id.messagetext);
        messagestext.setText("Are you sure you want to delete " + f.getName() + "?");
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the main thread, so deleting a large directory blocks the UI until it
                // finishes.
                deleteRecursive(f);
                // remove(int) drops by index, unlike the multi-delete tasks, which remove by File.
                fileList.remove(position);
                recyclerAdapter.notifyDataSetChanged();
                Toast.makeText(CatContainer.this, "Deleted", Toast.LENGTH_SHORT).show();
                connDialog.cancel();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    /**
     * Read-only dialog with the name, the length formatted by Formatter.formatShortFileSize, and
     * the path.
     */
    private void detailDialog(File f) {
        Dialog connDialog = new Dialog(this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_detail_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceed_btn = connDialog.findViewById(R.id.proceed_conn);
        TextView name = connDialog.findViewById(R.id.nametext);
        TextView size = connDialog.findViewById(R.id.sizetext);
        TextView path = connDialog.findViewById(R.id.pathtext);
        name.setText("" + f.getName());
        size.setText("" + Formatter.formatShortFileSize(this, f.length()));
        path.setText("" + f.getPath());
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    /**
     * Grid-mode entry into multi-select. Unlike MultiSelect, it keeps the toolbar menu and the
     * layout toggles.
     */
    @Override
    public void MultiSelectStaggered(boolean d) {
        Toast.makeText(CatContainer.this, "STAGGERED", Toast.LENGTH_SHORT).show();
        toolbar.setNavigationIcon(R.drawable.ic_group_371);
        layoutformultioptions.setVisibility(View.VISIBLE);


    }


    @Override
    public void MultiSelected() {

    }

    @Override
    public void ListEmpty(boolean empty) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Copies each listed File into abs through copyFileOrDirectory. Each source ends up at
     * abs/<its name>.
     */
    private void multiFilesCopy(ArrayList<File> list, File abs) {
        for (File f : list) {
            copyFileOrDirectory(f.toString(), abs.toString());
        }
    }

    /**
     * Recursive copy. Copying "/a/pics" into "/b" sends "/a/pics/x.jpg" to "/b/pics", which yields
     * "/b/pics/x.jpg". Every recursive call has its own try, so a failing child is printed and its
     * siblings still copy.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                // An empty source directory has no children to copy, so nothing is created for it
                // at the destination.
                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);

                }
            } else {
                // A plain file is copied into dst, which is dstDir/<source name>.
                copyFilee(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies one file's bytes with FileChannel.transferFrom. It creates missing parent directories
     * and the destination file first. Null arguments return without doing anything.
     */
    public void copyFilee(File sourceFile, File destFile) throws IOException {
        if (sourceFile == null || destFile == null) {
            return;
        }
        // mkdirs creates every missing parent, so a deep destination such as "/b/pics/2020/x.jpg"
        // works from an empty "/b".
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates an existing destination, so a paste over an existing name
            // replaces its contents.
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }

            if (destination != null) {
                destination.close();
            }


        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown() lets tasks already queued finish but accepts no new ones. Under
        // CallerRunsPolicy, any execute() call after this point is dropped silently rather than
        // throwing RejectedExecutionException.
        threadPool.shutdown();

    }

    /**
     * Returns true below Android 6 or when READ_EXTERNAL_STORAGE is already granted. Otherwise it
     * asks for the permission, through the rationale dialog if the platform suggests one or
     * directly if not, and returns false, so the caller skips its action this time.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context
    ) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The context is cast to Activity, so callers must pass an activity. Both calls in
                // this class pass this.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
     * Explains why the permission is needed and requests it with request code 123 when Yes is
     * tapped. The dialog can be cancelled without asking.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }


    /**
     * Renames on disk first. Only a successful rename touches MediaStore, and a failed one returns
     * false with no MediaStore change.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public boolean renameImageFile(Context context, File from, File to) {
        if (from.renameTo(to)) {
            // First remove old file from MediaStore
            // Second make sure new file is included in MediaStore
            removeMedia(context, from);
            addMedia(context, to);
            return true;
        }
        return false;
    }

    public void addMedia(Context context, File path) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(path));
        context.sendBroadcast(i);
    }

    /**
     * Deletes images-table rows whose DATA column equals the old absolute path. Rows in other
     * media tables are left as they are.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void removeMedia(Context context, File path) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selectionlatestf = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgsf = {path.getAbsolutePath()};
        context.getContentResolver().delete(uri, selectionlatestf, selectionArgsf);

    }

    /**
     * Scans the path and deletes the MediaStore row using the Uri the scan reports. The toast
     * appears right away, before the scan callback has run.
     */
    private void deletefrommediastore(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    // The delete uses the content Uri the scanner returned for this path.
                    getContentResolver().delete(uri, null, null);
                }
            });
            Toast.makeText(this, "Deleted " + path, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete of the plain files under fileOrDirectory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null for an unreadable directory or on an I/O error. This check
            // skips such a directory instead of throwing.
            if (fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }

        } else {
            fileOrDirectory.delete();
        }

    }
}
