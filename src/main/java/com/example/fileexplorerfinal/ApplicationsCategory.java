/*
 * Activity that lists installed packages in a RecyclerView and lets the user sort them by name,
 * search them and open a details dialog per item. installedApps queries the package manager and
 * builds the model list. displaypackagenamesfor10and11 puts a fresh adapter on the list for each
 * sort choice, while the search box runs filterapplications, which re-queries and hands the
 * matches to the current adapter. initv must run before anything touches toolbar or recyclerView.
 * Four toolbar entries are removed on create and in every lifecycle callback, and onDestroy may
 * add three of them back.
 */
package com.example.fileexplorerfinal;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.ApplicationAdapter;
import com.example.fileexplorerfinal.Interfaces.ApplicationClickListener;
import com.example.fileexplorerfinal.Models.ApplicationInfo;
import com.example.fileexplorerfinal.ads.AdsManagerBanner;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Passed to ApplicationAdapter as its ApplicationClickListener; of the callbacks, only
 * OptionSelected does anything, and only for the details item.
 */
public class ApplicationsCategory extends AppCompatActivity implements ApplicationClickListener {


    private ArrayList<File> fileList;

    private RecyclerView recyclerView;
    private MaterialToolbar toolbar;
    private ApplicationAdapter recyclerAdapter;
    private ApplicationInfo applicationInfo;
    PackageInfo pinfo;




    private ThreadPoolExecutor threadPool;
    String path;

    String[] items = {"Details","Backup"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applications_category);

        LinearLayout linearLayout = findViewById(R.id.banner_layout_apps);
        AdsManagerBanner.getInstance().showAdMobBannerAd(ApplicationsCategory.this, linearLayout);

        // Must run before the toolbar and recycler calls below, which use the fields it assigns.
        initv();

        // Drops the last-modified, both size sorts and add-folder entries from the toolbar menu;
        // onDestroy can put three of them back.
        toolbar.getMenu().removeItem(R.id.nav_lastmodified);
        toolbar.getMenu().removeItem(R.id.nav_sizelargetosmall);
        toolbar.getMenu().removeItem(R.id.nav_sizesmalltolarge);
        toolbar.getMenu().removeItem(R.id.nav_addfolder);

        addFolder();



        // The first listing is A-to-Z by package name.
        displaypackagenamesfor10and11(ApplicationsCategory.this,true,false);

        try {
            PackageManager pm = getPackageManager();
            pinfo = pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This is the data directory of this app itself, not of any listed package; AppDetail
        // shows it.
        path = pinfo.applicationInfo.dataDir;

        // Two core threads, up to six in all, and extra threads idle for 3 seconds are ended; at
        // most three tasks wait. With six busy and three queued, DiscardOldestPolicy drops the
        // oldest waiting task to admit the new one.
        threadPool = new ThreadPoolExecutor(2,6,3,
                TimeUnit.SECONDS,new LinkedBlockingDeque<>(3),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.nav_atoz:

                        // Each sort builds a new adapter from a fresh package query.
                        displaypackagenamesfor10and11(ApplicationsCategory.this,true,false);
                        break;
                    case R.id.nav_ztoa:
                        displaypackagenamesfor10and11(ApplicationsCategory.this,false,true);
                        break;

                    // Any other item is taken to be the search item, so its action view must be a
                    // SearchView for the cast to succeed.
                    default:
                        SearchView searchView = (SearchView) item.getActionView();
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(final String newText) {

                                // The pooled task only posts back to the UI thread, so the package
                                // query and filtering themselves run on the main thread. Typing
                                // "ab" quickly posts two filters, one for "a" and one for "ab",
                                // each over the full list.
                                threadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {


                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // asc and desc are both false, so the matches come
                                                // back in Z-to-A order.
                                                filterapplications(newText,getApplicationContext(),false,false);
                                            }
                                        });

                                    }
                                });

                                return true;
                            }
                        });

                        break;
                }

                return true;
            }
        });
    }


    /**
     * Matches the query as a case-insensitive substring of the package name against a fresh
     * installedApps list. Each hit is copied into a new ApplicationInfo, and the result goes to
     * the current adapter through filterList. An empty query matches every package.
     */
    private void filterapplications(String s,Context context,boolean asc,boolean desc) {
        ArrayList<ApplicationInfo> filteredlist = new ArrayList<>();
        ArrayList<ApplicationInfo> applicationInfoArrayList = installedApps(context,asc,desc);

        for(ApplicationInfo filteredi : applicationInfoArrayList){
            // Locale.ROOT keeps the lowercasing the same whatever the device language is.
            if(filteredi.getName().toLowerCase(Locale.ROOT).contains(s.toLowerCase(Locale.ROOT))){
                filteredlist.add(new ApplicationInfo(filteredi.getPath(),filteredi.getName(),filteredi.getSize()));
            }
        }

        recyclerAdapter.filterList(filteredlist);
    }

    /**
     * Replaces the adapter, so any filter shown by the old one is dropped. installedApps runs
     * twice here: once for the logged count and once for the adapter's data.
     */
    private void displaypackagenamesfor10and11(Context context,boolean asc,boolean desc) {

            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            Log.d("appp", "displaypackagenamesfor10and11: "+installedApps(context,asc,desc).size());

            recyclerAdapter = new ApplicationAdapter(ApplicationsCategory.this,installedApps(context,asc,desc),this);
            recyclerView.setAdapter(recyclerAdapter);

    }

    /*lists installed applications, sorted by package name*/
    private ArrayList<ApplicationInfo> installedApps(Context context,boolean asc,boolean desc) {
        // GET_META_DATA also loads each package's metadata bundle. On newer Android versions,
        // package visibility rules can limit which packages are returned.
        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);

        ArrayList<File> appFile = new ArrayList<>();

        ArrayList<ApplicationInfo> apps = new ArrayList<>();



        int res;
        try {
             res = Integer.parseInt(context.getPackageManager().getApplicationInfo(String.valueOf(packList.get(0)), 0).publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        for (PackageInfo i : packList) {

            // Each entry stores the package's data dir as path, its package name as name, and the
            // byte length of its base APK as size. File.length gives 0 if that APK file cannot be
            // read.
            apps.add(new ApplicationInfo(i.applicationInfo.dataDir, i.applicationInfo.packageName,new File(i.applicationInfo.sourceDir).length()));

        }

        // Only asc picks the order: true sorts A-to-Z by package name and false sorts Z-to-A; desc
        // is not read. compareTo is case-sensitive, so "com.b" sorts after "com.a" in ascending
        // order.
        if(asc){
            // List.sort needs API 24; on older devices the list keeps the order the package
            // manager returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apps.sort(new Comparator<ApplicationInfo>() {
                    @Override
                    public int compare(ApplicationInfo o1, ApplicationInfo o2) {

                        return o1.getName().compareTo(o2.getName());
                    }
                });
            }
        }else{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apps.sort(new Comparator<ApplicationInfo>() {
                    @Override
                    public int compare(ApplicationInfo o1, ApplicationInfo o2) {

                        return o2.getName().compareTo(o1.getName());
                    }
                });
            }
        }

        return apps;
    }


    /**
     * Binds the two views the rest of the activity uses; it must run before any access to toolbar
     * or recyclerView.
     */
    private void initv() {

        toolbar = findViewById(R.id.materialtoolbar);

        recyclerView = findViewById(R.id.internalstorage_recycler);

    }

    @Override
    public void OnFileItemLongClick(String path, String name, int pos) {




    }

    @Override
    public void OptionSelected(String path, String name, int position, MenuItem getitemid) {

        // Only the details item is handled; any other menu id is ignored.
        switch (getitemid.getItemId()){

            case R.id.details:
                detailDialog(path,name);
                break;

        }


    }



    /**
     * Shows a non-cancelable dialog that only its OK button closes, with the given name and the
     * path field.
     */
    private void AppDetail(Context context,String path,String name) {
        final Dialog connDialog = new Dialog(context);

        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.app_detaildialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        final AppCompatButton okbtn = connDialog.findViewById(R.id.okbtn);
        TextView nameTxtView = connDialog.findViewById(R.id.linktext);


        nameTxtView.setText("Name:"+name+"\n"+"Path:"+this.path);


        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                connDialog.cancel();

            }
        });

        connDialog.show();

    }

    /**
     * Creates an AppBackup folder at the external storage root if it is missing. The result of
     * mkdir is not checked, and exceptions are only logged.
     */
    private void addFolder() {

        File dir = new File(Environment.getExternalStorageDirectory(), "/AppBackup");
        dir.setReadable(true);
        dir.setWritable(true);
        try {
            if (!dir.exists()) {
                dir.mkdir();

            }

        } catch (Exception e) {
            Log.d("tagged", "onClick: " + e);
        }

    }


    /**
     * The same four removals repeat in each lifecycle callback. Calling removeItem for an id that
     * is already gone leaves the menu unchanged.
     */
    @Override
    public void onStop() {
        Log.d("fragtransA", "onStop: ");
        toolbar.getMenu().removeItem(R.id.nav_lastmodified);
        toolbar.getMenu().removeItem(R.id.nav_sizelargetosmall);
        toolbar.getMenu().removeItem(R.id.nav_sizesmalltolarge);
        toolbar.getMenu().removeItem(R.id.nav_addfolder);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.getMenu().removeItem(R.id.nav_lastmodified);
        toolbar.getMenu().removeItem(R.id.nav_sizelargetosmall);
        toolbar.getMenu().removeItem(R.id.nav_sizesmalltolarge);
        toolbar.getMenu().removeItem(R.id.nav_addfolder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toolbar.getMenu().removeItem(R.id.nav_lastmodified);
        toolbar.getMenu().removeItem(R.id.nav_sizelargetosmall);
        toolbar.getMenu().removeItem(R.id.nav_sizesmalltolarge);
        toolbar.getMenu().removeItem(R.id.nav_addfolder);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        toolbar.getMenu().removeItem(R.id.nav_lastmodified);
        toolbar.getMenu().removeItem(R.id.nav_sizelargetosmall);
        toolbar.getMenu().removeItem(R.id.nav_sizesmalltolarge);
        toolbar.getMenu().removeItem(R.id.nav_addfolder);
    }

    @Override
    protected void onStart() {
        super.onStart();
        toolbar.getMenu().removeItem(R.id.nav_lastmodified);
        toolbar.getMenu().removeItem(R.id.nav_sizelargetosmall);
        toolbar.getMenu().removeItem(R.id.nav_sizesmalltolarge);
        toolbar.getMenu().removeItem(R.id.nav_addfolder);
    }

    @Override
    public void onDestroy() {
        // Only when exactly three items remain are the two size sorts and Last Modified added back
        // under their ids; any other count leaves the menu as it is.
        if(toolbar.getMenu().size()==3){
            toolbar.getMenu().add(Menu.NONE,R.id.nav_sizelargetosmall, Menu.NONE, "Size (Large - Small)");
            toolbar.getMenu().add(Menu.NONE,R.id.nav_sizesmalltolarge, Menu.NONE, "Size (Small - Large)");
            toolbar.getMenu().add(Menu.NONE,R.id.nav_lastmodified, Menu.NONE, "Last Modified");

        }

        super.onDestroy();


    }




    /*details dialog*/
    private void detailDialog(String path,String name) {

        // Non-cancelable, so only the proceed button closes it; the size row is hidden, which
        // leaves only the name and path.
        final Dialog connDialog = new Dialog(this);

        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_detail_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        final AppCompatButton okbtn = connDialog.findViewById(R.id.proceed_conn);

        TextView nameTxtView = connDialog.findViewById(R.id.nametext);
        TextView sizeTxtView = connDialog.findViewById(R.id.sizetext);
        TextView pathTxtView = connDialog.findViewById(R.id.pathtext);
        LinearLayout sizelay = connDialog.findViewById(R.id.sizelay);


        nameTxtView.setText(""+name);
        pathTxtView.setText(""+path);
        sizelay.setVisibility(View.GONE);



        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                connDialog.cancel();

            }
        });

        connDialog.show();

    }


}
