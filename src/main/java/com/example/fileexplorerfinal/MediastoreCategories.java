/*
 * Shows one category of files (images, videos, audio, documents or archives), chosen by the
 * "fileType" intent extra, in a list or a three-column grid. onCreate wires the layout buttons,
 * the toolbar's sort and search menu and the multi-select delete button. Each sort or layout
 * change re-queries through fetchFilesFromMediastore and installs a new
 * MediastoreCategoriesAdapter. The adapter calls back through the OnFileSelectedListener methods
 * to open, select, rename, delete, copy or describe an item. getStorageInfo10 adds up byte sizes
 * per category and draws them as a pie chart in megabytes. Fields carry the shared state between
 * calls: the sort flags, the grid flag, the current item list and the multi-select selection.
 */
package com.example.fileexplorerfinal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.MediastoreCategoriesAdapter;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Models.ApplicationInfo;
import com.example.fileexplorerfinal.Models.FileDeleteionModel;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.PieChartClasses.MyPercentFormatter;
import com.example.fileexplorerfinal.ads.AdsManagerBanner;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * The adapter receives this activity as its OnFileSelectedListener, so item clicks, long presses,
 * menu choices and selection changes all come back to the callback methods near the end of the
 * class.
 */
public class MediastoreCategories extends AppCompatActivity implements OnFileSelectedListener {


    /**
     * Used only by the multi-select delete button. Each submitted task immediately posts its work
     * back to the UI thread.
     */
    ThreadPoolExecutor threadPool;

    MediastoreCategoriesAdapter mediastoreCategoriesAdapter;
    /**
     * Backing list of the current adapter. Every refresh assigns a new ArrayList, so a reference
     * taken before a refresh still points at the old list.
     */
    ArrayList<MediaFiles> mediaFilesArrayList;
    BroadcastReceiver broadcastReceiver;
    MaterialToolbar materialToolbar;
    TextView sizetextview;
    /**
     * Assigned in onCreate from getIntent().getExtras(), like the other Bundle fields below. This
     * one supplies "fileType" to every branch that picks a category; getFilesARSI reads
     * "fileTypeAR" from bundlear instead.
     */
    Bundle bundle;
    Bundle bundlein;
    Bundle bundleinfo;
    Bundle bundleim;
    Bundle bundledoc;
    Bundle bundledow;
    Bundle bundlev;
    Bundle bundlem;
    Bundle bundlear;
    TextView ctextView;
    LinearLayout deletebtnlay;
    MaterialToolbar toolbar;
    ImageView multioptionscheck;
    LinearLayout layoutformultioptions;
    ArrayList<MediaFiles> multimediafilesselected;
    ArrayList<File> multifilesselected;
    ArrayList<File> fileArrayList;
    ArrayList<MediaFiles> initiallist;
    ArrayList<MediaFiles> updatedlist;
    /**
     * Current multi-select selection. OnFileItemMultiSelect adds to it and removes from it, the
     * delete button consumes it, and both ways of leaving multi-select clear it.
     */
    ArrayList<FileDeleteionModel> multimediailesarrayList;
    boolean multiselect=false;
    RecyclerView recyclerView;
    TextView textviewcatname;
    int index;
    /**
     * Root folder that getStorageInfo10 scans for its document and download totals.
     */
    File dpath;

    LinearLayout linearLayoutChart;

    LinearLayout storageinfo;

    AppCompatButton copy,delete;

    String state = "lastmod";
    AppCompatImageButton copy_btn,delete_btn;

    ImageView staggeredlayout_btn;
    ImageView listlayout_btn;

    ImageView listview;
    ImageView gridview;

    private String secondarystorage;
    private PieChart pieChart;

    TextView size;
    /**
     * True means the three-column grid. It is passed to every new adapter and decides which layout
     * is rebuilt after multi-select ends.
     */
    boolean fluid=false;

    String type=null;

    /**
     * Set only for the "image" and "video" types and handed to every adapter built here.
     */
    boolean visualmedia=false;

    /**
     * Request code given to both requestPermissions calls for read access to storage.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * At most one of these five flags is true after a sort menu choice. All start false, so the
     * first load uses the provider's default row order.
     */
    boolean sortAtoZ=false;
    boolean sortZtoA=false;
    boolean sortSizeLargeToSmall=false;
    boolean sortSizeSmallToLarge=false;
    boolean sortLastModified=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initv must run before anything else here, because it binds textviewcatname, the buttons
        // and the toolbar, and creates the lists that the listeners below use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediastore_categories);
        LinearLayout  banner_layout;
        banner_layout = findViewById(R.id.banner_layout_media_store_cat);
        // Loads a banner ad into the layout's banner container.
        AdsManagerBanner.getInstance().showAdMobBannerAd(this, banner_layout);
        initv();
        // At most six threads run; three more tasks can wait, and a task beyond that runs on the
        // submitting thread, so no selected file is skipped. Idle threads above the two core ones
        // end after three seconds.
        threadPool = new ThreadPoolExecutor(2, 6, 3L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(3),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.CallerRunsPolicy());

        // The launching intent must carry a "fileType" string. Without extras or without that key,
        // the equals call in the chain below throws NullPointerException.
        bundle = getIntent().getExtras();
        bundleinfo=getIntent().getExtras();
        bundleim=getIntent().getExtras();
        bundlev=getIntent().getExtras();
        bundlear=getIntent().getExtras();
        bundlem=getIntent().getExtras();
        bundledoc=getIntent().getExtras();

        bundledow=getIntent().getExtras();
        bundlein=getIntent().getExtras();

        // Sets the title, and sets visualmedia only for images and videos. Any other value, such
        // as "apk", shows the title "NULL", yet fetchFilesFromMediastore still filters rows by
        // that value.
        if (bundle.getString("fileType").equals("image")) {
            visualmedia=true;
            textviewcatname.setText("Images");

        } else if (bundle.getString("fileType").equals("video")) {
            visualmedia=true;
            textviewcatname.setText("Videos");
        } else if (bundle.getString("fileType").equals("music")) {
            textviewcatname.setText("Audios");
        } else if (bundle.getString("fileType").equals("docs")) {
            textviewcatname.setText("Documents");

        }else if (bundle.getString("fileType").equals("archive")) {
            textviewcatname.setText("Archives");
        }else {
            textviewcatname.setText("NULL");
        }




        // Switching layout re-queries the store with the current sort flags and builds a new
        // adapter, not only a new layout manager.
        staggeredlayout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fluid=true;
                dcgridview();
            }
        });

        listlayout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fluid=false;
                dclistview();
            }
        });

        // MultiSelect is the only place that shows a navigation icon, so this click acts as
        // leaving multi-select mode.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving multi-select empties the selection and rebuilds the adapter, which drops
                // every selection mark along with the list.
                multimediailesarrayList.clear();
                // MultiSelect cleared the menu, so inflating here restores the search and sort
                // items once. The icon is then removed, so this path cannot run a second time and
                // add duplicate items.
                toolbar.inflateMenu(R.menu.category_menu);
                layoutformultioptions.setVisibility(View.GONE);
                listlayout_btn.setVisibility(View.VISIBLE);
                staggeredlayout_btn.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(null);
                if(fluid){
                    dcgridview();
                }
                else {
                    dclistview();
                }
            }
        });




            // Each sort item sets its own flag and clears the other four, then re-queries, wraps
            // the result in a new adapter and keeps the current layout manager. Every branch
            // returns false, so the click is not reported as consumed.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Handle item selection
                    int id = item.getItemId();
                    // Only the search item is expected to have an action view. For other items
                    // this may be null, which the cast accepts because only the search case uses
                    // it.
                    SearchView searchView = (SearchView) item.getActionView();

                    switch (id) {
                        case R.id.m_search:
                            // The listener is attached when the search item is clicked. Every text
                            // change then re-queries the store and filters the result, so typing
                            // "abc" runs three full queries.
                            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String query) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {

                                        filterFor10and11(newText,MediastoreCategories.this);
                                    return false;
                                }
                            });


                            return false;

                        case R.id.nav_atoz:

                            // A new list instance, so the adapter being replaced does not see its
                            // data change under it.
                            mediaFilesArrayList = new ArrayList<>();
                            sortAtoZ=true;
                            sortZtoA=false;
                            sortSizeLargeToSmall=false;
                            sortSizeSmallToLarge=false;
                            sortLastModified=false;

                            mediaFilesArrayList.addAll(fetchFilesFromMediastore(MediastoreCategories.this,sortAtoZ,sortZtoA,sortSizeLargeToSmall,sortSizeSmallToLarge,sortLastModified));
                            mediastoreCategoriesAdapter = new MediastoreCategoriesAdapter(MediastoreCategories.this,mediaFilesArrayList,MediastoreCategories.this,fluid,"multiselect",visualmedia);
                            recyclerView.setAdapter(mediastoreCategoriesAdapter);
                            return false;
                        case R.id.nav_ztoa:
                            mediaFilesArrayList = new ArrayList<>();

                            sortZtoA=true;
                            sortSizeLargeToSmall=false;
                            sortLastModified=false;
                            sortSizeSmallToLarge=false;
                            sortAtoZ=false;

                            mediaFilesArrayList.addAll(fetchFilesFromMediastore(MediastoreCategories.this,sortAtoZ,sortZtoA,sortSizeLargeToSmall,sortSizeSmallToLarge,sortLastModified));
                            mediastoreCategoriesAdapter = new MediastoreCategoriesAdapter(MediastoreCategories.this,mediaFilesArrayList,MediastoreCategories.this,fluid,"multiselect",visualmedia);
                            recyclerView.setAdapter(mediastoreCategoriesAdapter);
                            return false;
                        case R.id.nav_sizelargetosmall:
                            mediaFilesArrayList = new ArrayList<>();

                            sortZtoA=false;
                            sortAtoZ=false;
                            sortLastModified=false;
                            sortSizeLargeToSmall=true;
                            sortSizeSmallToLarge=false;
                            mediaFilesArrayList.addAll(fetchFilesFromMediastore(MediastoreCategories.this,sortAtoZ,sortZtoA,sortSizeLargeToSmall,sortSizeSmallToLarge,sortLastModified));
                            mediastoreCategoriesAdapter = new MediastoreCategoriesAdapter(MediastoreCategories.this,mediaFilesArrayList,MediastoreCategories.this,fluid,"multiselect",visualmedia);
                            recyclerView.setAdapter(mediastoreCategoriesAdapter);


                            return false;
                        case R.id.nav_sizesmalltolarge:
                            mediaFilesArrayList = new ArrayList<>();
                            sortSizeSmallToLarge=true;
                            sortZtoA=false;
                            sortAtoZ=false;
                            sortSizeLargeToSmall=false;
                            sortLastModified=false;

                            mediaFilesArrayList.addAll(fetchFilesFromMediastore(MediastoreCategories.this,sortAtoZ,sortZtoA,sortSizeLargeToSmall,sortSizeSmallToLarge,sortLastModified));
                            mediastoreCategoriesAdapter = new MediastoreCategoriesAdapter(MediastoreCategories.this,mediaFilesArrayList,MediastoreCategories.this,fluid,"multiselect",visualmedia);
                            recyclerView.setAdapter(mediastoreCategoriesAdapter);


                            return false;
                        case R.id.nav_lastmodified:
                            mediaFilesArrayList = new ArrayList<>();
                            sortLastModified=true;
                            sortZtoA=false;
                            sortAtoZ=false;
                            sortSizeLargeToSmall=false;
                            sortSizeSmallToLarge=false;

                            mediaFilesArrayList.addAll(fetchFilesFromMediastore(MediastoreCategories.this,sortAtoZ,sortZtoA,sortSizeLargeToSmall,sortSizeSmallToLarge,sortLastModified));
                            mediastoreCategoriesAdapter = new MediastoreCategoriesAdapter(MediastoreCategories.this,mediaFilesArrayList,MediastoreCategories.this,fluid,"multiselect",visualmedia);
                            recyclerView.setAdapter(mediastoreCategoriesAdapter);


                            return false;
                        default:
                            return false;
                    }
                }
            });






        //multiselect delete operation from category
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected entry becomes its own pool task. The runnable captures its own
                // media reference, so clearing the selection list further down cannot affect tasks
                // already submitted. When six threads are busy and three tasks already wait,
                // CallerRunsPolicy runs the task on the UI thread, where runOnUiThread runs the
                // body at once.
                if(multimediailesarrayList!=null){
                    for(FileDeleteionModel media:multimediailesarrayList){

                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {

                                // The store delete and the list change both happen on the UI
                                // thread, so mediaFilesArrayList is only changed from one thread
                                // on this path.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (media != null) {
                                            try {
                                                // Deletes the Files-collection row whose _data
                                                // column equals the file's path. Zero matching rows
                                                // is not an error here.
                                                getContentResolver().delete(MediaStore.Files.getContentUri("external"),"_data=?", new String[]{media.getFiles().getPath()});

                                                // The row disappears from the list only if
                                                // MediaFiles equality matches the stored instance.
                                                // Earlier removals shift later rows, so the whole
                                                // list is redrawn.
                                                mediaFilesArrayList.remove(media.getFiles());
                                                mediastoreCategoriesAdapter.notifyDataSetChanged();
                                            }catch (Exception e){
                                                Log.d("selm", "run: ERROR "+e);
                                            }
                                        }
                                    }
                                });

                            }
                        });



                    }
                }
                // The toolbar and the layout buttons are restored right after the tasks are
                // queued, without waiting for any deletion to finish.
                toolbar.setVisibility(View.VISIBLE);
                toolbar.inflateMenu(R.menu.category_menu);
                toolbar.setNavigationIcon(null);
                layoutformultioptions.setVisibility(View.GONE);
                staggeredlayout_btn.setVisibility(View.VISIBLE);
                listlayout_btn.setVisibility(View.VISIBLE);

                multimediailesarrayList.clear();
                // Turns selection off in the current adapter. A deletion finishing later only
                // removes its row and notifies this same adapter.
                mediastoreCategoriesAdapter.disableMultiSelect();
            }
        });

        // First load: list layout with all sort flags false.
        dclistview();

    }





    /**
     * Rebuilds the item list with the current sort flags and shows it in a three-column grid. Both
     * this method and dclistview replace mediaFilesArrayList and the adapter together, so the two
     * always match.
     */
    public void dcgridview() {
        Log.d("mcalled", "GRID");
        mediaFilesArrayList = new ArrayList<>();
        mediaFilesArrayList.addAll(fetchFilesFromMediastore(MediastoreCategories.this,sortAtoZ,sortZtoA,sortSizeLargeToSmall,sortSizeSmallToLarge,sortLastModified));

        mediastoreCategoriesAdapter = new MediastoreCategoriesAdapter(MediastoreCategories.this,mediaFilesArrayList,MediastoreCategories.this,fluid,"multiselect",visualmedia);
        recyclerView.setLayoutManager(new GridLayoutManager(MediastoreCategories.this, 3));
        recyclerView.setAdapter(mediastoreCategoriesAdapter);




    }



    /**
     * Same rebuild as dcgridview but with a vertical list. renameDialog also calls it after a
     * rename, so a rename always ends in list layout even if the grid was showing.
     */
    public void dclistview() {
        Log.d("mcalled", "LIST");
        mediaFilesArrayList = new ArrayList<>();
        mediaFilesArrayList.addAll(fetchFilesFromMediastore(MediastoreCategories.this,sortAtoZ,sortZtoA,sortSizeLargeToSmall,sortSizeSmallToLarge,sortLastModified));
        mediastoreCategoriesAdapter = new MediastoreCategoriesAdapter(MediastoreCategories.this,mediaFilesArrayList,MediastoreCategories.this,fluid,"multiselect",visualmedia);
        recyclerView.setLayoutManager(new LinearLayoutManager(MediastoreCategories.this));
        recyclerView.setAdapter(mediastoreCategoriesAdapter);

    }


    /**
     * Case-insensitive substring match on the display name, lowercased with Locale.ROOT. For
     * example, "IMG" matches "img_01.jpg". An empty query matches every item. The result goes to
     * the adapter's filterList, and mediaFilesArrayList is left as it was.
     */
    private void filterFor10and11(String newText,Context context) {



// creating a new array list to filter our data.
        ArrayList<MediaFiles> filteredlist = new ArrayList<>();
        // All five flags are false, so search results come back in the provider's default order
        // whatever sort is currently chosen.
        ArrayList<MediaFiles> list= fetchFilesFromMediastore(context,false,false,false,false,false);

// running a for loop to compare elements.
        for (MediaFiles item : list) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.getDisplayName().toLowerCase(Locale.ROOT).contains(newText.toLowerCase(Locale.ROOT))) {
                // if the item is matched we are
                // adding it to our filtered list.
                filteredlist.add(item);
            }
        }

        mediastoreCategoriesAdapter.filterList(filteredlist);



    }

    /**
     * Image, video and music types go to their own typed queries. Every other type scans the whole
     * external Files collection and keeps rows by file extension. Afterwards an A-to-Z or Z-to-A
     * request is applied in memory with String.compareTo, which is case-sensitive, so "Zoo.pdf"
     * sorts before "apple.pdf". Size and date orders come only from the query.
     */
    private ArrayList<MediaFiles> fetchFilesFromMediastore(Context context, boolean sortAtoZ, boolean sortZtoA, boolean sortSizeLargeToSmall, boolean sortSizeSmallToLarge, boolean sortLastModified) {

        Cursor cursor;
        // Every cursor row is appended here before filtering, so the row just read always sits at
        // audios.get(cursor.getPosition()), which the switch below relies on.
        ArrayList<MediaFiles> audios = new ArrayList<>();
        ArrayList<MediaFiles> allF = new ArrayList<>();

        // Every item built in the generic branch carries this collection URI rather than a URI for
        // its own row.
        Uri collection = MediaStore.Files.getContentUri("external");



        // Media categories take the last-modified flag from the activity state, not from the parameter
        if (bundle.getString("fileType").equals("image")) {

allF=fetchimagesfrommediastore(context,sortSizeLargeToSmall,sortSizeSmallToLarge,this.sortLastModified);

        } else if (bundle.getString("fileType").equals("video")) {

allF= fetchvideosfrommediastore(context,sortSizeLargeToSmall,sortSizeSmallToLarge,this.sortLastModified);

        } else if (bundle.getString("fileType").equals("music")) {

allF=fetchaudiosfrommediastore(context,sortSizeLargeToSmall,sortSizeSmallToLarge,this.sortLastModified);

        } else {
            // The size orders spell out ASC or DESC. The date order names the column with no
            // direction, which SQL treats as ascending, so the oldest files come first.
            String sort = null;
            if (sortSizeSmallToLarge) {
                sort = MediaStore.Files.FileColumns.SIZE + " ASC";
            } else if (sortSizeLargeToSmall) {
                sort = MediaStore.Files.FileColumns.SIZE + " DESC";
            } else if (sortLastModified) {
                sort = MediaStore.Files.FileColumns.DATE_MODIFIED;
            }

            Log.d("sortoder", "fetchFilesFromMediastore: " + sort);
            // A null projection returns all columns and a null selection returns every row of the
            // external Files collection, so every filter below runs in Java.
            cursor = context.getContentResolver().query(collection, null, null, null, sort);

            // dd-MM-yyyy text of the date-added time. The 1000L factor turns seconds into
            // milliseconds as a long; with an int, any timestamp above 2,147,483 seconds would
            // overflow.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                    String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                    String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                    // The raw date-modified seconds string goes in MediaFiles' eighth argument.
                    // The formatted date-added text goes in the seventh.
                    String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    int dateColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
                    int dateAdded = cursor.getInt(dateColumnIndex);
                    String lastmodified = simpleDateFormat.format(new Date(dateAdded * 1000L));

                    MediaFiles files = new MediaFiles(id, title, display_name, size, duration, path, lastmodified, date, collection);

                    audios.add(files);


                    // Extensions are tested case-sensitively on the full path, so "REPORT.PDF" is
                    // not matched. Types with no case here add nothing to the result.
                    switch (bundle.getString("fileType")) {

                        case "docs":
                            // Below Android N the documents list stays empty. The size and date
                            // orders still come from the query.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((audios.get(cursor.getPosition()).getPath().endsWith(".doc") || audios.get(cursor.getPosition()).getPath().endsWith(".docx") || audios.get(cursor.getPosition()).getPath().endsWith(".txt") || audios.get(cursor.getPosition()).getPath().endsWith(".xlsx") || audios.get(cursor.getPosition()).getPath().endsWith(".pdf"))) {
                                    allF.add(audios.get(cursor.getPosition()));

                                }
                            }

                            break;
                        case "apk":
                            if ((audios.get(cursor.getPosition()).getPath().endsWith(".apk"))) {
                                allF.add(audios.get(cursor.getPosition()));

                            }


                            break;
                        case "archive":
                            if ((audios.get(cursor.getPosition()).getPath().endsWith(".zip") || audios.get(cursor.getPosition()).getPath().endsWith(".tar") || audios.get(cursor.getPosition()).getPath().endsWith(".gz") || audios.get(cursor.getPosition()).getPath().endsWith(".rar"))) {
                                allF.add(audios.get(cursor.getPosition()));

                            }

                            break;
                    }
                }
                cursor.close();

            }



        }
        //        To Sort in AtoZ Order
        if (sortAtoZ) {


            // The in-memory name sort uses List.sort, so it only runs on Android N and above. On
            // older versions the list keeps the query order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                allF.sort(new Comparator<MediaFiles>() {
                    public int compare(MediaFiles a1, MediaFiles a2) {
                        return a1.getDisplayName().compareTo(a2.getDisplayName());
                    }
                });
            }

        }

//        To Sort in ZtoA Order
        else if (sortZtoA) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                allF.sort(new Comparator<MediaFiles>() {
                    public int compare(MediaFiles a1, MediaFiles a2) {
                        return a2.getDisplayName().compareTo(a1.getDisplayName());
                    }
                });
            }
        }

        return allF;


    }

    /**
     * Walks readpath recursively, descending into non-hidden directories. It keeps files whose
     * lowercased name ends in a document suffix, so "REPORT.PDF" matches here. listFiles returns
     * null for an unreadable path or a non-directory, and the for-each loop then throws
     * NullPointerException.
     */
    public  ArrayList<MediaFiles> getDocFiles(File readpath) {
        ArrayList<MediaFiles> docarraylist = new ArrayList<>();

        File listAllFiles[] = readpath.listFiles();

        for (File file : listAllFiles) {
            // A hidden directory is not entered; it falls through to the name test like a file.
            if (file.isDirectory() && !file.isHidden()) {

                docarraylist.addAll(getDocFiles(file));

            } else {
                if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf"))) {
                    docarraylist.add(new MediaFiles(null, file.getName(), file.getName(), String.valueOf(file.length()), null, file.getAbsolutePath(), String.valueOf(file.lastModified()), String.valueOf(file.lastModified()), Uri.fromFile(file)));
                }
            }
        }

        return docarraylist;
    }






    /**
     * Creates the working lists and binds every view the rest of the class uses. It must run
     * before any listener is set or any fetch is made.
     */
    private void initv() {
        initiallist = new ArrayList<>();
        updatedlist = new ArrayList<>();
        multimediailesarrayList = new ArrayList<>();
        fileArrayList = new ArrayList<>();

        multifilesselected = new ArrayList<>();

        ctextView = findViewById(R.id.dctvcatnamecc);
        sizetextview = findViewById(R.id.textForSize);

        recyclerView = findViewById(R.id.dcrecycler);

        deletebtnlay = findViewById(R.id.lay_multioptions);
        // storageinfo and linearLayoutChart refer to the same R.id.optionname view, and
        // loadpiechart makes it visible.
        storageinfo=findViewById(R.id.optionname);
        pieChart=findViewById(R.id.pie);
        linearLayoutChart=findViewById(R.id.optionname);


        // size and sizetextview are the same R.id.textForSize view. ctextView and textviewcatname
        // likewise share R.id.dctvcatnamecc.
        size = findViewById(R.id.textForSize);
        staggeredlayout_btn = findViewById(R.id.fluid);
        listlayout_btn = findViewById(R.id.list);

        toolbar = findViewById(R.id.mediastoretoolbar);
        textviewcatname=findViewById(R.id.dctvcatnamecc);

        // A fixed absolute path. It is read only by getStorageInfo10.
        dpath = new File("/sdcard/Download");




        layoutformultioptions = findViewById(R.id.lay_multioptions);

        delete = findViewById(R.id.deletefiles_btn);

    }







//    Function to get files from MediaStore

    private ArrayList<MediaFiles> getF(Context context, boolean sortAtoZ, boolean sortZtoA, boolean sortSizeLargeToSmall, boolean sortSizeSmallToLarge, boolean sortLastModified) {

        // Works like the generic branch of fetchFilesFromMediastore, but never passes a sort order
        // to the query. It stores raw DATE_ADDED seconds rather than a formatted date, and has an
        // "info" case that calls getStorageInfo10 once for every row read.
        Cursor cursor;
        ArrayList<MediaFiles> audios = new ArrayList<>();
        ArrayList<MediaFiles> doc=new ArrayList<>();
        ArrayList<MediaFiles> allF = new ArrayList<>();

        Uri collection = MediaStore.Files.getContentUri("external");
        Uri collection1 =MediaStore.Files.getContentUri("external");
        String pa="";



        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("downloadtag", "getFiles: 11" + MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }





        // Every row and column of the external Files collection, in default order.
        cursor = context.getContentResolver().query(collection, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                String date2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));

                MediaFiles files = new MediaFiles(id, title, display_name, size, duration, path, date, date2, collection);

                // pa is the path up to its last slash. For example, "/storage/emulated/0/a.pdf"
                // gives "/storage/emulated/0". A path with no slash makes substring(0, -1) throw
                // StringIndexOutOfBoundsException.
                int ap=path.lastIndexOf("/");
                pa=path.substring(0,ap);


                                // Appended before the switch, so audios.get(cursor.getPosition())
                                // below is always this row.
                                audios.add(files);






                switch (bundle.getString("fileType")) {

                    case "docs":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if ((audios.get(cursor.getPosition()).getPath().endsWith(".doc") || audios.get(cursor.getPosition()).getPath().endsWith(".docx") || audios.get(cursor.getPosition()).getPath().endsWith(".txt") || audios.get(cursor.getPosition()).getPath().endsWith(".xlsx") || audios.get(cursor.getPosition()).getPath().endsWith(".pdf"))) {
                                allF.add(audios.get(cursor.getPosition()));

                                for (MediaFiles p: allF) {

                                    Log.d("docfile", "getFiles: "+p.getDisplayName());

                                }

                            }
                        }

                        break;
                    case "apk":

                        if ((audios.get(cursor.getPosition()).getPath().endsWith(".apk"))) {
                            allF.add(audios.get(cursor.getPosition()));

                        }


                        break;
                    case "archive":
                        if ((audios.get(cursor.getPosition()).getPath().endsWith(".zip") || audios.get(cursor.getPosition()).getPath().endsWith(".tar") || audios.get(cursor.getPosition()).getPath().endsWith(".gz") || audios.get(cursor.getPosition()).getPath().endsWith(".rar"))) {
                            allF.add(audios.get(cursor.getPosition()));

                        }

                        break;
                    // Called once for each row in the cursor. Each call re-runs every category
                    // query and redraws the chart.
                    case "info":

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            getStorageInfo10();

                        }



                        break;
                }


            }

        }


//        To Sort in AtoZ Order
        if(sortAtoZ){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                allF.sort(new Comparator<MediaFiles>() {
                    public int compare(MediaFiles a1,MediaFiles a2) {
                        return a1.getDisplayName().compareTo(a2.getDisplayName());
                    }
                });
            }

        }

//        To Sort in ZtoA Order
        else if(sortZtoA){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                allF.sort(new Comparator<MediaFiles>() {
                    public int compare(MediaFiles a1, MediaFiles a2) {
                        return a2.getDisplayName().compareTo(a1.getDisplayName());
                    }
                });
            }
        }



        else if(sortSizeLargeToSmall){

            // Sizes are compared as strings, character by character, so "900" sorts after "1000".
            // Under sortSizeLargeToSmall the order is ascending by that string; under
            // sortSizeSmallToLarge it is the reverse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                allF.sort(Comparator.comparing(MediaFiles::getSize));

            }


        }
        else if(sortSizeSmallToLarge){

if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){

                allF.sort(Comparator.comparing(MediaFiles::getSize).reversed());

}
        }




        return allF;
    }

    /**
     * Queries the images collection with a seven-column projection and an optional sort, and
     * returns one MediaFiles per row with a per-image content URI. Any exception, including a null
     * cursor or a missing column, is logged, and the items read so far are returned, which may be
     * none.
     */
    private ArrayList<MediaFiles> fetchimagesfrommediastore(Context context, boolean sortSizeLargeToSmall, boolean sortSizeSmallToLarge, boolean sortLastModified) {
        Log.d("imagesd", "fetchimages: DESC");
        ArrayList<MediaFiles> allImages = new ArrayList<>();

        Uri collection;

        // Both branches pick the same collection URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        }

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
        };

        // Size sorts are explicit. Sorting by DATE_MODIFIED times 1000 gives the same order as the
        // plain column, ascending, so the oldest come first.
        String sort = null;
        if (sortSizeLargeToSmall) {
            sort = MediaStore.Images.Media.SIZE + " DESC";
        } else if (sortSizeSmallToLarge) {
            sort = MediaStore.Images.Media.SIZE + " ASC";
        } else if (sortLastModified) {
            sort = MediaStore.Images.Media.DATE_MODIFIED + " * 1000";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        // Try-with-resources closes the cursor whether the loop finishes or throws.
        try (Cursor cursor = context.getContentResolver().query(
                collection,
                projection,
                null,
                null,
                sort

        )) {
            // Cache column indices.
            int idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            // getColumnIndexOrThrow throws IllegalArgumentException for a column the provider does
            // not return. The catch below turns that into a logged, empty result.
            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int datetitle =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);

            int datapathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateModifyColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            int dateColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);


            while (cursor.moveToNext()) {
                // Get values of columns for a given image.
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                String title = cursor.getString(datetitle);

                String path = cursor.getString(datapathColumn);
                String dateModified = cursor.getString(dateModifyColumn);
                String sizeof = cursor.getString(size);
                int dateAdded = cursor.getInt(dateColumnIndex);
                // dd-MM-yyyy from date-added seconds. The long factor keeps the millisecond value
                // from overflowing.
                String lastmodified = simpleDateFormat.format(new Date(dateAdded * 1000L));


                // Appends the row id to the images URI. For example, id 42 gives the images
                // collection URI followed by "/42", which identifies this single image.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                // Stores column values and the contentUri in a local object
                // that represents the media file.

                allImages.add(new MediaFiles(String.valueOf(id), title, name, sizeof, null, path, lastmodified, dateModified, contentUri));
            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }

        return allImages;
    }

    /**
     * Same pattern as the image query, for videos. From Android Q the query targets the primary
     * external volume, while each item's URI is always built on EXTERNAL_CONTENT_URI. Exceptions
     * are logged and the partial list is returned.
     */
    private ArrayList<MediaFiles> fetchvideosfrommediastore(Context context, boolean sortSizeLargeToSmall, boolean sortSizeSmallToLarge, boolean sortLastModified) {
        Log.d("images", "fetchimages: ");
        ArrayList<MediaFiles> allImages = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");


        Uri collection;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY);

        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        }

        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_ADDED,


        };

        String sort;
        try {
            sort = null;
            if (sortSizeLargeToSmall) {
                // "_size" is the same column that MediaStore.Video.Media.SIZE names.
                sort = "_size"+" "+"DESC";


            } else if (sortSizeSmallToLarge) {
                sort = MediaStore.Video.Media.SIZE+" "+ "ASC";
            } else if (sortLastModified) {
                sort = MediaStore.Video.Media.DATE_MODIFIED + " * 1000";
            }

            try (Cursor cursor = context.getContentResolver().query(
                    collection,
                    projection,
                    null,
                    null,
                    sort
            )) {
                // Cache column indices.
                int idColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int nameColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                // The title column is read through the Images constant. It names the same shared
                // MediaColumns title column.
                int datetitle =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);

                int datapathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int sizeColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

                int datemodified = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);

                int dateColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);


                while (cursor.moveToNext()) {
                    // Get values of columns for a given video.
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    String title = cursor.getString(datetitle);

                    String path = cursor.getString(datapathColumn);
                    String size = cursor.getString(sizeColumn);
                    String dateModified = cursor.getString(datemodified);

                    int dateAdded = cursor.getInt(dateColumnIndex);
                    String lastmodified = simpleDateFormat.format(new Date(dateAdded * 1000L));



                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                    // Stores column values and the contentUri in a local object
                    // that represents the media file.
                    allImages.add(new MediaFiles(String.valueOf(id), title, name, size, null, path, lastmodified, dateModified, contentUri));
                }
            }


        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }

        return allImages;
    }

    /**
     * Same pattern again for audio, with the same version split for the collection URI, the same
     * sort clauses and the same catch-and-return behavior. It also logs every display name it
     * read.
     */
    private ArrayList<MediaFiles> fetchaudiosfrommediastore(Context context, boolean sortSizeLargeToSmall, boolean sortSizeSmallToLarge, boolean sortLastModified) {
        Log.d("images", "fetchimages: ");
        ArrayList<MediaFiles> allImages = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Uri collection;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Audio.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY);

        } else {
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        }

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,


                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED,


        };

        String sort = null;
        if (sortSizeLargeToSmall) {
            sort =  "_size DESC";

        } else if (sortSizeSmallToLarge) {
            sort = "_size ASC";
        } else if (sortLastModified) {
            sort = MediaStore.Audio.Media.DATE_MODIFIED + " * 1000";
        }

        try (Cursor cursor = context.getContentResolver().query(
                collection,
                projection,
                null,
                null,
                sort
        )) {
            // Cache column indices.
            int idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            int datetitle =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);

            int datapathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int sizeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

            int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
            int dateModifiedColumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);

            while (cursor.moveToNext()) {
                // Get values of columns for a given audio file.
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                String title = cursor.getString(datetitle);

                String path = cursor.getString(datapathColumn);
                String size = cursor.getString(sizeColumn);
                String dateModified = cursor.getString(dateModifiedColumn);
                int dateAdded = cursor.getInt(dateAddedColumn);
                String lastmodified = simpleDateFormat.format(new Date(dateAdded * 1000L));



                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                // Stores column values and the contentUri in a local object
                // that represents the media file.
                allImages.add(new MediaFiles(String.valueOf(id), title, name, size, null, path, lastmodified, dateModified, contentUri));
            }

            // Runs after the cursor loop, so it logs only the items read before any exception.
            for (MediaFiles m:allImages) {
                Log.d("imagestagg", "fetchimages: "+m.getDisplayName());
            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: " + e);
        }

        return allImages;
    }

    /**
     * Shows internal memory figures, then adds up bytes for seven categories: images, videos and
     * audio from their typed queries, documents and downloads from files under dpath, archives
     * from the Files collection, and installed apps from their APK files. It hands those totals to
     * the pie chart. The toolbar menu is cleared first and is not restored in this method.
     */
    public void getStorageInfo10() {
        toolbar.getMenu().clear();

        size.setText("Internal Memory Size : "+getTotalInternalMemorySize()+"\nAvailable Internal Memory Size: "+getAvailableInternalMemorySize());

        Log.d("TAGGEDM", "getAllFileSize SIZE IM J: ");
        
        
        ArrayList<Long> imageSizes=new ArrayList<>();
        // No sort is requested, so the query order does not matter; only the sizes are added up.
        ArrayList<MediaFiles> images=fetchimagesfrommediastore(MediastoreCategories.this,false,false,false);
        for (MediaFiles d :images) {
            try {
                if(d.getSize()!=null){
                    // Sizes and totals are long. Here a bad size string is caught and skipped; the
                    // video and audio loops below have no such catch.
                    imageSizes.add(Long.parseLong(d.getSize()));
                }
            }
            catch (Exception e){
                Log.d("taggedI", "getStorageInfo10: "+e );
            }

        }
        long imageTotal=0;
        for (long p: imageSizes) {
            imageTotal+=p;
        }

        ArrayList<Long> videoSizes=new ArrayList<>();
        ArrayList<MediaFiles> videos=fetchvideosfrommediastore(MediastoreCategories.this,false,false,false);
        for (MediaFiles d :videos) {

            if(d.getSize()!=null){

                // The size string must parse as a long. A null size is skipped, but a non-numeric
                // one throws NumberFormatException out of this method before the chart is drawn.
                videoSizes.add(Long.parseLong(d.getSize()));

            }
        }

        long videoTotal=0;
        for (long p: videoSizes) {
            videoTotal+=p;
        }



        ArrayList<Long> audioSizes=new ArrayList<>();
        ArrayList<MediaFiles> audios=fetchaudiosfrommediastore(MediastoreCategories.this,false,false,false);
        for (MediaFiles d :audios) {
            if(d.getSize()!=null){
                audioSizes.add(Long.parseLong(d.getSize()));

            }
        }

        long audioTotal=0;
        for (long p: audioSizes) {
            audioTotal+=p;
        }





        ArrayList<Long> documentSizes=new ArrayList<>();
        // With yesdocument true, only files directly in dpath are tested against the document
        // suffixes. Subfolders go through getFilesSI, which filters by the activity's own
        // "fileType". On the image screen, for example, images in Download subfolders count toward
        // this total.
        ArrayList<File> documents = getDownloadsSI(true,dpath,false,false,false,false,false);
        for (File d : documents) {
            // Zero-length files are skipped. They would add nothing to the sum anyway.
            if (d.length() != 0) {
                documentSizes.add(d.length());
            }

        }
        long documentTotal=0;
        for (long p: documentSizes) {
            documentTotal+=p;
        }

        ArrayList<Long> downloadSizes=new ArrayList<>();
        // The broad extension list applies to files directly in dpath. Subfolders are filtered by
        // getFilesSI in the same way as for documents.
        ArrayList<File> downloads = getDownloadsSI(false,dpath,false,false,false,false,false);
        for (File d : downloads) {
            if (d.length() != 0) {
                downloadSizes.add(d.length());

            }
        }
        long downloadTotal=0;
        for (long p: downloadSizes) {
            downloadTotal+=p;
        }




        ArrayList<Long> archiveSizes=new ArrayList<>();
        // getFilesARSI returns rows only when the "fileTypeAR" extra equals "archives". Any other
        // value gives an empty list and a total of 0.
        ArrayList<MediaFiles> archives = getFilesARSI(MediastoreCategories.this);
        for (MediaFiles d : archives) {
            if(d.getSize()!=null){


                // Same long parse as the video and audio loops, with no catch.
                archiveSizes.add(Long.parseLong(d.getSize()));




            }
        }

        long archiveTotal=0;
        for (long p: archiveSizes) {
            archiveTotal+=p;
        }

        ArrayList<Long> appSizes=new ArrayList<>();
        // With both flags false the apps are sorted Z to A. The order has no effect on the sum.
        ArrayList<ApplicationInfo> apps = installedAppsSI(MediastoreCategories.this,false,false);
        for (ApplicationInfo d : apps) {




                appSizes.add(d.getSize());





        }

        long appTotal=0;
        for (long p: appSizes) {
            appTotal+=p;
        }










        setupPieChart();
        // Argument order matches loadpiechart's parameters: downloads, documents, audio, archives,
        // images, videos, apps.
        loadpiechart(downloadTotal,documentTotal,audioTotal,archiveTotal,imageTotal,videoTotal,appTotal);

    }



    //        Function to retrieve custom files from storage

    private ArrayList<File> getDownloadsSI(boolean yesdocument, File readpath, boolean sortAtoZ, boolean sortZtoA, boolean sortSizeLargeToSmall, boolean sortSizeSmallToLarge, boolean sortLastModified) {
        // Builds a list of files under readpath, either document files or a broad set of media,
        // document, archive and APK files. It then sorts the list, falling back to ascending
        // last-modified time when no flag is set, which is the case every time getStorageInfo10
        // calls it.
        ArrayList<File> downloadarraylist = new ArrayList<>();


// Function to get files

        File listAllFiles[] = readpath.listFiles();

        // A null from listFiles (an unreadable path or a non-directory) leaves the list empty
        // instead of throwing.
        if (listAllFiles != null) {
            if (yesdocument) {
                for (File file : listAllFiles) {
                    if (file.isDirectory() && !file.isHidden()) {

                        // Files from subfolders come from getFilesSI, which filters by the
                        // activity's "fileType" and not by the document suffix list below.
                        downloadarraylist.addAll(getFilesSI(file));

                    } else {

                        // Lowercased suffix test on pdf, docx, doc and xlsx. Unlike getDocFiles,
                        // ".txt" is not counted here.
                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx"))) {

                            downloadarraylist.add(file);


                        }


                    }
                }
            }
            else {
                for (File file : listAllFiles) {
                    if (file.isDirectory() && !file.isHidden()) {

                        downloadarraylist.addAll(getFilesSI(file));

                    } else {

                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")||file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg")||file.getName().toLowerCase(Locale.ROOT).endsWith(".wav")||file.getName().toLowerCase(Locale.ROOT).endsWith(".png")||file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk"))) {

                            downloadarraylist.add(file);


                        }


                    }
                }

            }

        }





//        To Sort in AtoZ Order
        if (sortAtoZ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadarraylist.sort(new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return f1.getName().compareTo(f2.getName());
                    }
                });
            }


        }
//        To Sort in ZtoA Order
        else if (sortZtoA) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadarraylist.sort(new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return f2.getName().compareTo(f1.getName());
                    }
                });
            }

        } else if (sortSizeLargeToSmall) {

            // File::length ascending, reversed, so the largest file comes first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadarraylist.sort(Comparator.comparing(File::length).reversed());
            }


        } else if (sortSizeSmallToLarge) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadarraylist.sort(Comparator.comparing(File::length));
            }
        } else {
            // Applies when no flag is set: oldest modification time first. Before Android N the
            // list keeps the listFiles order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadarraylist.sort(Comparator.comparing(File::lastModified));

            }
        }


        return downloadarraylist;
    }

    /**
     * Scans every row of the external Files collection and keeps paths ending in .zip, .tar, .gz
     * or .rar, but only when the "fileTypeAR" extra is "archives". A missing key makes the switch
     * on a null String throw NullPointerException.
     */
    private ArrayList<MediaFiles> getFilesARSI(Context context) {

        Cursor cursor;
        ArrayList<MediaFiles> audios = new ArrayList<>();
        ArrayList<MediaFiles> allF = new ArrayList<>();
        ArrayList<MediaFiles> ar=new ArrayList<>();

        Uri collection = MediaStore.Files.getContentUri("external");



        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("downloadtag", "getFiles: 11" + MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }





        cursor = context.getContentResolver().query(collection, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                String date2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));

                MediaFiles files = new MediaFiles(id, title, display_name, size, duration, path, date, date2, collection);

                int ap=path.lastIndexOf("/");
                String pa=path.substring(0,ap);
                // Every row is appended before the switch, so allF.get(cursor.getPosition()) is
                // always the row just read.
                allF.add(files);






                // Any value other than "archives" leaves ar empty, even though allF still collects
                // every row.
                switch (bundlear.getString("fileTypeAR")) {
                    case "archives":

                        if ((allF.get(cursor.getPosition()).getPath().endsWith(".zip") || allF.get(cursor.getPosition()).getPath().endsWith(".tar") || allF.get(cursor.getPosition()).getPath().endsWith(".gz") || allF.get(cursor.getPosition()).getPath().endsWith(".rar"))) {
                            ar.add(allF.get(cursor.getPosition()));

                        }

                        break;

                }

            }

        }

        return ar;
    }


    //    Function for all files inside a path, filtered by category

    public  ArrayList<File> getFilesSI(File readpath) {
        // Recursively collects files whose lowercased name matches the activity's "fileType",
        // entering non-hidden directories. Each matched case also sets the category title, once
        // for every file that reaches it. listFiles returning null makes the loop throw
        // NullPointerException. The "encrypt" case and unknown types add nothing.
        ArrayList<File> downloadarraylist = new ArrayList<>();

        File listAllFiles[] = readpath.listFiles();

        for (File file : listAllFiles) {
            if (file.isDirectory() && !file.isHidden()) {

                downloadarraylist.addAll(getFilesSI(file));

            } else {
                switch (bundle.getString("fileType")) {

                    case "downloads":
                        // Downloads uses the same broad suffix list as the top level of
                        // getDownloadsSI.
                        textviewcatname.setText("Downloads");

                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")||file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg")||file.getName().toLowerCase(Locale.ROOT).endsWith(".wav")||file.getName().toLowerCase(Locale.ROOT).endsWith(".png")||file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) ) {

                            downloadarraylist.add(file);

                        }
                        break;

                    case "image":
                        textviewcatname.setText("Images");
                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")||file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png"))) {

                            downloadarraylist.add(file);

                        }

                        break;


                    case "video":
                        textviewcatname.setText("Videos");
                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4"))) {

                            downloadarraylist.add(file);
                        }


                        break;

                    case "music":
                        textviewcatname.setText("Audios");
                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3"))) {

                            downloadarraylist.add(file);

                        }
                        break;

                    case "docs":
                        textviewcatname.setText("Documents");

                        Log.d("gett", "getFiles: DOCS ");


                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf"))) {

                            downloadarraylist.add(file);

                        }

                        break;


                    case "encrypt":
                        Log.d("encry", "getFiles: ENCRYPT ");

                        break;
                    case "archive":
                        textviewcatname.setText("Archives");

                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip"))) {

                            downloadarraylist.add(file);

                        }
                        break;
                    case "apk":
                        textviewcatname.setText("Apk");

                        if ((file.getName().toLowerCase(Locale.ROOT).endsWith(".apk"))) {
                            downloadarraylist.add(file);

                        }


                        break;

                }




            }
        }

        return downloadarraylist;
    }

    /**
     * Free space of the data partition, computed as available blocks times block size in long
     * arithmetic. For example, 1,000,000 free blocks of 4,096 bytes give 4,096,000,000 bytes,
     * which formatSize shows as "3,906MB".
     */
    public String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;
        // The long getters exist from Android JELLY_BEAN_MR2. Older versions use the int getters,
        // widened to long before the multiply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return formatSize(availableBlocks * blockSize);
    }


    /**
     * Total size of the data partition, computed as block count times block size, with the same
     * version split and formatting as the free-space method.
     */
    public String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Divides by 1024 at most twice with integer truncation, so there is no GB unit and fractions
     * are dropped. 512 stays "512" with no suffix, 1,536 becomes "1KB", and 4,096,000,000 becomes
     * 3,906 and then "3,906MB".
     */
    public String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits counting from the right. In "3906" the first offset
        // is 1, which gives "3,906", and the loop stops at offset -2.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
//piechart

    private void setupPieChart() {
        // Chart styling only. Data is set later in loadpiechart, which getStorageInfo10 calls
        // right after this.
        pieChart.setDrawHoleEnabled(true);
        pieChart.setEntryLabelTextSize(8);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setCenterText("Used Storage (MB)");
        pieChart.setCenterTextSize(15);
        pieChart.getDescription().setEnabled(false);

//        Offsets
        pieChart.setExtraOffsets(20, 5, 20, 5);
        pieChart.setDrawEntryLabels(true);
        // The legend sits outside the chart, at the top right, listing categories vertically.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(true);
    }

    /**
     * Hides the file list and shows the chart container in its place. It then builds seven slices
     * in the fixed order Downloads, Documents, Audio, Archives, Images, Videos, Apk, each
     * converted from bytes to whole megabytes.
     */
    private void loadpiechart(long numf, long document,long music,long archive,long image, long video, long apkize) {

        Log.d("bb", "loadpiechart: ");


        recyclerView.setVisibility(View.GONE);
        linearLayoutChart.setVisibility(View.VISIBLE);

        ArrayList<PieEntry> entries = new ArrayList<>();

        // Integer division truncates. For example, 1,572,864 bytes (1.5 MB) becomes 1, and any
        // category under 1,048,576 bytes gets a 0 slice.
        long num=numf/(1024*1024);
        long doc=document/(1024*1024);
        long m=music/(1024*1024);
        long r=archive/(1024*1024);
        long im=image/(1024*1024);
        long vi=video/(1024*1024);
        long apk=apkize/(1024*1024);



        entries.add(new PieEntry(num, "Downloads" ));
        entries.add(new PieEntry(doc, "Documents"));
        entries.add(new PieEntry(m, "Audio"));
        entries.add(new PieEntry(r, "Archives"));
        entries.add(new PieEntry(im, "Images"));
        entries.add(new PieEntry(vi, "Videos"));
        entries.add(new PieEntry(apk, "Apk"));



        // Material colors come first, then Vordiplom colors. The data set applies them in slice
        // order and cycles back to the start if there are fewer colors than slices.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int color : ColorTemplate.MATERIAL_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(color);
        }



        PieDataSet dataSet = new PieDataSet(entries, "Category");
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Slice gap, label line geometry and value placement outside the slices only change how
        // the chart looks.
        dataSet.setSliceSpace(2f);


        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        data.setDrawValues(true);

        dataSet.setSelectionShift(5f);
        dataSet.setHighlightEnabled(true);



        data.setValueFormatter(new MyPercentFormatter(pieChart));





        data.setValueTextSize(15f);

        data.setValueTextColor(Color.BLACK);

        // Setting the data and then invalidating makes the chart redraw with the new slices.
        pieChart.setData(data);

        pieChart.invalidate();
    }



//        Function to retrieve installed apps
    private ArrayList<ApplicationInfo> installedAppsSI(Context context, boolean sortAtoZ, boolean sortZtoA) {

        // Builds one ApplicationInfo model per installed package, holding its data directory,
        // package name and APK byte size. The models are sorted by name, ascending when sortAtoZ
        // is set and descending in every other case.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        ArrayList<File> folders=new ArrayList<>();
        ArrayList<ApplicationInfo> apkarraylist  = new ArrayList<>();
        try {

            Integer.parseInt(context.getPackageManager().getApplicationInfo(String.valueOf(packs.get(0)),0).publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



        for (PackageInfo p : packs) {

            // The size is the base APK length in bytes.
            apkarraylist.add(new com.example.fileexplorerfinal.Models.ApplicationInfo(p.applicationInfo.dataDir, p.applicationInfo.packageName,  new File(p.applicationInfo.sourceDir).length()));


        }





//        To Sort in AtoZ Order
        if (sortAtoZ) {
            // sortZtoA is never tested. Any call without sortAtoZ takes the descending branch, and
            // before Android N the list keeps package-manager order.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                apkarraylist.sort(new Comparator<com.example.fileexplorerfinal.Models.ApplicationInfo>() {
                    public int compare(com.example.fileexplorerfinal.Models.ApplicationInfo a1, com.example.fileexplorerfinal.Models.ApplicationInfo a2) {
                        return a1.getName().compareTo(a2.getName());
                    }
                });
            }

        }
//        To Sort in ZtoA Order
        else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                apkarraylist.sort(new Comparator<com.example.fileexplorerfinal.Models.ApplicationInfo>() {
                    public int compare(com.example.fileexplorerfinal.Models.ApplicationInfo a1, com.example.fileexplorerfinal.Models.ApplicationInfo a2) {
                        return a2.getName().compareTo(a1.getName());
                    }
                });
            }
        }



        return apkarraylist;
    }

    @Override
    public void MultiSelectStaggered(boolean mm) {


    }

    @Override
    public void ListEmpty(boolean nn) {


    }

    @Override
    public void OnFileItemClick(File f, Uri contentUri) {

    }

    /**
     * Opens the item through FileOpen only if its path exists on disk. Otherwise a toast is shown.
     * An IOException from opening is printed and not shown to the user.
     */
    @Override
    public void OnMediaStoreFileItemClick(MediaFiles f) {

        if(new File(f.getPath()).exists()){
            try {
                new FileOpen().openF(MediastoreCategories.this, new File(f.getPath()));

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else {
            Toast.makeText(this, "Cannot access file path", Toast.LENGTH_SHORT).show();
        }



    }

    @Override
    public void OnFileItemLongClick(File f, int p, Uri i, ArrayList<MediaFiles> m) {

    }

    /**
     * combine true adds the item with its adapter position; false removes an equal entry. Removal
     * depends on FileDeleteionModel's equality matching a newly built model. Selecting the same
     * item twice in a row adds it twice.
     */
    @Override
    public void OnFileItemMultiSelect(File file, MediaFiles multimediafiles, int pos,boolean combine) {

        if(combine){
            Log.d("selm", "OnFileItemMultiSelect: ADD "+multimediafiles.getDisplayName());
            multimediailesarrayList.add(new FileDeleteionModel(null,multimediafiles,pos ));

        }
        else{
            Log.d("selm", "OnFileItemMultiSelect: REM "+multimediafiles.getDisplayName());
            multimediailesarrayList.remove(new FileDeleteionModel(null,multimediafiles,pos ));

        }


    }

    /**
     * Dispatches an item's popup menu choice to the details, rename or delete dialog, or copies
     * the file to the clipboard. Menu ids with no case are ignored.
     */
    @Override
    public void OnMenuitem(File f, MediaFiles mm, MenuItem mi, int p) {
        switch (mi.getItemId()) {

            case R.id.details:

                detailDialog(mm);
                break;

            case R.id.rename:
                renameDialog(mm, p);

                break;


            case R.id.delete:
                deleteDialog(mm, p);

                break;


            case R.id.copy:

                try {

                    // Copying happens only when read permission is already granted. Otherwise the
                    // request or rationale is shown, and the user must choose copy again after
                    // granting.
                    if(checkPermissionREAD_EXTERNAL_STORAGE(this)){
                        Log.d("pathchk", "OnMenuitem: " + mm.getPath());
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Uri.parse of a plain path gives a URI with no scheme. For example,
                        // "/storage/emulated/0/a.jpg" parses to exactly that string.
                        Uri uri = Uri.parse(String.valueOf(new File(mm.getPath())));
                        ClipData clip = ClipData.newUri(getContentResolver(), "URI", uri);
                        clipboard.setPrimaryClip(clip);

                    }


                } catch (Exception exception) {
                    Log.d("copychk", "OnMenuitem: " + exception);
                }
                break;

        }
    }

    /**
     * Enters multi-select mode: it empties the toolbar menu, shows the navigation icon used to
     * leave the mode, shows the delete bar and hides both layout buttons.
     */
    @Override
    public void MultiSelect(boolean mmm) {
        toolbar.getMenu().clear();
        toolbar.setNavigationIcon(R.drawable.ic_group_371);
        layoutformultioptions.setVisibility(View.VISIBLE);
        listlayout_btn.setVisibility(View.GONE);
        staggeredlayout_btn.setVisibility(View.GONE);

    }


    /**
     * Renames on disk with File.renameTo and returns whether that succeeded. On success a
     * background task deletes the store row for the old path, and afterwards addMedia asks the
     * scanner to index the new file. A failed rename leaves the store alone.
     */
    public boolean renameImageFile(final Context context,
                                   final File from, final File to) {


        if (from.renameTo(to)) {
            // Rename succeeded; the MediaStore entry is updated in the background
            new AsyncTask<Void, Void, Void>() {


                // Removes the row matched by the old path, so the old entry no longer shows up
                // after the file is gone.
                protected Void doInBackground(Void... unused) {
                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            "_data=?", new String[]{from.getPath()});


                    return null;
                }


                // Runs after the delete has finished, so the new path is scanned only once the old
                // row is gone.
                protected void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    addMedia(context, to);


                }
            }.execute();
            return true;

        } else {
            return false;

        }
    }


    public void addMedia(Context context, File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);

    }

    /**
     * Deletes the images-collection row whose DATA column equals the file's absolute path.
     */
    private static void removeMedia(Context context, File file) {
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});


    }



    /**
     * Returns true below Android M or when read permission is already granted. Otherwise it shows
     * a rationale dialog or requests the permission directly, and returns false. The context must
     * be an Activity, because it is cast for both calls.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context, Manifest.permission.READ_EXTERNAL_STORAGE);


                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
     * The rationale dialog can be cancelled. Only the positive button goes on to the permission
     * request, using the same request code.
     */
    public void showDialog(final String msg, final Context context, final String permission) {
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
     * Scans the path first, and then deletes whatever content URI the scanner reports for it, from
     * the scanner's completion callback.
     */
    private void deletefrommediastore(String path) {
        try {
            MediaScannerConnection.scanFile(this,
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            getContentResolver().delete(uri, null, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Confirmation dialog for deleting a single item. The dialog cannot be dismissed by back or by
     * tapping outside, so only the two buttons close it.
     */
    private void deleteDialog(MediaFiles m, int position) {

        Dialog connDialog = new Dialog(this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_delete_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceedBtn, cancelBtn;
        proceedBtn = connDialog.findViewById(R.id.proceed_conn);
        cancelBtn = connDialog.findViewById(R.id.cancel_conn);
        // set desc
        TextView desc = connDialog.findViewById(R.id.messagetext);


        desc.setText("Are you sure you want to delete " + m.getDisplayName() + "?");

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store delete and the list removal run on a background thread, and only the
                // adapter notification is posted to the UI thread.
                new AsyncTask<Void, Void, Void>() {


                    protected Void doInBackground(Void... unused) {
                        getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                "_data=?", new String[]{m.getPath()});
                        // Removes the same instance passed in from the adapter, as long as the
                        // list has not been replaced by a refresh in the meantime.
                        mediaFilesArrayList.remove(m);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mediastoreCategoriesAdapter.notifyDataSetChanged();
                            }
                        });


                        return null;


                    }
                }.execute();

                // Closes the dialog right away, without waiting for the background delete.
                connDialog.cancel();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    /**
     * Rename dialog prefilled with the item's title. The new path keeps the folder and extension
     * and puts the typed text in place of the display name.
     */
    private void renameDialog(MediaFiles m, int position) {

        Dialog connDialog = new Dialog(this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_rename_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceedBtn, cancelBtn;
        proceedBtn = connDialog.findViewById(R.id.proceed_conn);
        cancelBtn = connDialog.findViewById(R.id.cancel_conn);
        EditText renameedit = connDialog.findViewById(R.id.name_edittext);
        renameedit.setText(m.getTitle() + "");


        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String rename = renameedit.getEditableText().toString();

                // Everything from the last dot onward. A path with no dot makes substring(-1)
                // throw StringIndexOutOfBoundsException.
                String extension = m.getPath().substring(m.getPath().lastIndexOf("."));


                final File current = new File(m.getPath());
                // For example, path "/sdcard/DCIM/cat.jpg", display name "cat.jpg" and typed "dog"
                // give "/sdcard/DCIM/dog" plus ".jpg", which is "/sdcard/DCIM/dog.jpg".
                // String.replace changes every occurrence, including a folder with the same name
                // as the file.
                final File destination = new File(m.getPath().replace(m.getDisplayName(), rename) + extension);

                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        // Locks on a class object shared by the whole process, so two renames
                        // started from here never run this block at the same time.
                        synchronized (Lock.class) {
                            renameImageFile(MediastoreCategories.this, current, destination);
                            // Sent whether or not the rename succeeded, on top of the scan that
                            // renameImageFile requests after a successful rename.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(destination)));


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // Blocks the UI thread for 200 ms, then reloads the list
                                        // layout with the current sort flags.
                                        Thread.sleep(200);
                                        dclistview();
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
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    /**
     * Shows name, size and path of one item. The size string must parse as a long, so a null or
     * non-numeric size throws NumberFormatException before the dialog appears.
     */
    private void detailDialog(MediaFiles m) {

        Dialog connDialog = new Dialog(this);
        connDialog.setCancelable(false);

        connDialog.setContentView(R.layout.custom_detail_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceedBtn;
        proceedBtn = connDialog.findViewById(R.id.proceed_conn);

        TextView nametext = connDialog.findViewById(R.id.nametext);
        TextView sizetext = connDialog.findViewById(R.id.sizetext);
        TextView pathtext = connDialog.findViewById(R.id.pathtext);

        nametext.setText(m.getDisplayName());
        // Formats the byte count in short form; for example, 2,048 bytes displays roughly as "2.0
        // kB".
        sizetext.setText(Formatter.formatShortFileSize(this, Long.parseLong(m.getSize())));
        pathtext.setText(m.getPath());

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    /**
     * Changes only the DISPLAY_NAME of the row at uri. The three-argument update with a Bundle
     * exists from Android R, so on older versions nothing is changed.
     */
    public void mediastorerename(Uri uri, String newName) {
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        // Set the new display name
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            contentResolver.update(uri, values, null);
        }
    }

    /**
     * Inserts a new row into the images collection with the given name and MIME type, and returns
     * the URI the resolver gives back for it.
     */
    public Uri create(String relativePath, String displayName, String mimeType) {

        ContentResolver mContentResolver = this.getContentResolver();
        ContentValues fileDetails = new ContentValues();
        //set file display (Means file name)
        fileDetails.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        //set mimeType : file type (Means what type of file you wants to create)
        fileDetails.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Android Q. On older versions relativePath is ignored
            // and the provider picks the location.
            fileDetails.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        }
        return mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileDetails);
    }



}
