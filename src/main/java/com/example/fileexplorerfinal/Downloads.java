/*
 * Lists files of chosen types found under the external storage "Download" folder and its
 * non-hidden subfolders, and lets the user sort, search, open, copy, paste, rename, delete and
 * inspect them. getDownloads does every disk scan; gridviewfiles, listviewfiles and each sort
 * choice rebuild the files field from it and set a new RAdapter, so the sort flags and fluid
 * together decide what is shown. Per-item callbacks edit files in place and notify rAdapter.
 * Multi-select fills selectedfiles, and MultiSelect switches the toolbar into a selection mode.
 * The navigation button or a finished bulk delete leaves that mode again, both clearing the
 * selection and rescanning.
 */
package com.example.fileexplorerfinal;

import android.Manifest;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.example.fileexplorerfinal.Adapters.RAdapter;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Models.FileDeleteionModel;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.ads.AdsManagerBanner;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.locks.Lock;

/**
 * Activity that also implements OnFileSelectedListener; OnMediaStoreFileItemClick,
 * OnFileItemLongClick, MultiSelectStaggered and ListEmpty have empty bodies here.
 */
public class Downloads extends AppCompatActivity implements OnFileSelectedListener {
    /**
     * files backs the adapter currently set on recyclerView and is replaced by a new list on every
     * rescan; selectedfiles holds the files checked in selection mode, later matched against files
     * by File.equals, which compares paths.
     */
    ArrayList<File> files,selectedfiles;
    RecyclerView recyclerView;
    /**
     * true shows a 3-column grid, false a single-column list; the value is also passed to every
     * new RAdapter.
     */
    boolean fluid = false;
    /**
     * Root folder of every scan, set in initv.
     */
    File dpath;
    RAdapter rAdapter;
    LinearLayout optionlay;
    AppCompatImageButton delete_btn;
    ImageView staggeredlayout_btn;
    ImageView listlsyout_btn;
    MaterialToolbar toolbar;
    TextView heading;
    /**
     * Sort choice read by getDownloads. The menu sets exactly one of these to true; with all
     * false, as at start, getDownloads falls into its last branch and orders by modification time,
     * oldest first.
     */
    boolean atoz= false, ztoa = false, sizeLargeToSmall = false, sizeSmallToLarge=false, lastModified=false;
    /**
     * Request code passed to every requestPermissions call in this activity.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Only cleared in this activity, together with selectedfiles, whenever selection mode ends.
     */
    ArrayList<FileDeleteionModel> fileDeleteionModelArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        LinearLayout bannerAdLayoutDownloads = findViewById(R.id.banner_layout_downloads);
        // Loads a banner ad into the layout found just above.
        AdsManagerBanner.getInstance().showAdMobBannerAd(Downloads.this, bannerAdLayoutDownloads);

        // Must run before the next line and the listeners below, since it looks up every view and
        // list they use.
        initv();
        heading.setText("Downloads");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Read for every clicked item but used only in the m_search case.
                SearchView searchView=(SearchView) item.getActionView();
                switch (id)
                {
                    case  R.id.m_search:
                        // The query listener is attached only once the search item has been
                        // clicked; from then on each text change reruns filter, and submitting
                        // adds nothing.
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                filter(newText);
                                return false;
                            }

                        });
                        break;
                    // Each sort case sets exactly one flag, rescans dpath with it and sets a fresh
                    // adapter; the layout manager is left alone, so grid or list mode is kept.
                    case R.id.nav_atoz:
                        sizeLargeToSmall = false;
                        sizeSmallToLarge = false;
                        atoz = true;
                        ztoa = false;
                        lastModified = false;
                        files = new ArrayList<>();
                        files.addAll(getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
                        rAdapter = new RAdapter(Downloads.this, files, Downloads.this, fluid, "categories",false);
                        recyclerView.setAdapter(rAdapter);
                        break;
                    case R.id.nav_ztoa:
                        sizeLargeToSmall = false;
                        sizeSmallToLarge = false;
                        atoz = false;
                        ztoa = true;
                        lastModified = false;
                        files = new ArrayList<>();
                        files.addAll(getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
                        rAdapter = new RAdapter(Downloads.this, files, Downloads.this, fluid, "categories",false);
                        recyclerView.setAdapter(rAdapter);
                        break;
                    case R.id.nav_sizelargetosmall:
                        sizeLargeToSmall = true;
                        sizeSmallToLarge = false;
                        atoz = false;
                        ztoa = false;
                        lastModified = false;
                        files = new ArrayList<>();
                        files.addAll(getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
                        rAdapter = new RAdapter(Downloads.this, files, Downloads.this, fluid, "categories",false);
                        recyclerView.setAdapter(rAdapter);
                        break;
                    case R.id.nav_sizesmalltolarge:
                        sizeLargeToSmall = false;
                        sizeSmallToLarge = true;
                        atoz = false;
                        ztoa = false;
                        lastModified = false;
                        files = new ArrayList<>();
                        files.addAll(getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
                        rAdapter = new RAdapter(Downloads.this, files, Downloads.this, fluid, "categories",false);
                        recyclerView.setAdapter(rAdapter);
                        break;
                    case R.id.nav_lastmodified:
                        sizeLargeToSmall = false;
                        sizeSmallToLarge = false;
                        atoz = false;
                        ztoa = false;
                        lastModified = true;
                        files = new ArrayList<>();
                        files.addAll(getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
                        rAdapter = new RAdapter(Downloads.this, files, Downloads.this, fluid, "categories",false);
                        recyclerView.setAdapter(rAdapter);
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // The navigation icon exists only in selection mode (MultiSelect sets it). Tapping it
        // leaves that mode: selections are dropped, the layout buttons and sort menu return, the
        // option bar hides and the list is rescanned in the current layout.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileDeleteionModelArrayList.clear();
                selectedfiles.clear();

                staggeredlayout_btn.setVisibility(View.VISIBLE);
                listlsyout_btn.setVisibility(View.VISIBLE);
                // Re-inflated because MultiSelect cleared the toolbar menu.
                toolbar.inflateMenu(R.menu.category_menu);
                toolbar.setNavigationIcon(null);
                optionlay.setVisibility(View.GONE);
                if (fluid)
                {
                    gridviewfiles();
                }
                else {
                    listviewfiles();
                }
            }
        });

        // Switches to the grid; fluid is set first because gridviewfiles passes it to the new
        // adapter.
        staggeredlayout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fluid = true;
                gridviewfiles();

            }
        });
        // Switches back to the single-column list with the current sort order.
        listlsyout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fluid = false;
                listviewfiles();
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion runs on a background thread; views and files are touched only in
                // runnables run on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // With nothing selected the background step does nothing and only the
                        // reset in onPostExecute runs.
                        if (!selectedfiles.isEmpty()){
                            if (selectedfiles != null)

                            {
                                // Every bulk delete in the process locks the same class object, so
                                // two of them cannot interleave.
                                synchronized (Lock.class)
                                {
                                    for (File fi:selectedfiles)
                                    {
                                        // deleteRecursive removes plain files; a selected folder
                                        // is only emptied.
                                        deleteRecursive(fi);
                                    }
                                    // Posted to the main looper before the AsyncTask's result
                                    // message, so it runs while selectedfiles still holds the
                                    // selection that onPostExecute clears afterwards.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On the UI thread, which the adapter reads files on.
                                            // File.equals compares paths, so each selected file's
                                            // entry is dropped.
                                            files.removeAll(selectedfiles);
                                            rAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                            else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Downloads.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void v) {
                        super.onPostExecute(v);
                        // onPostExecute already runs on the UI thread, so this runnable runs there
                        // as well.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same reset as the navigation button; the rescan that follows
                                // rebuilds files from disk, so it reflects what was actually
                                // deleted.
                                fileDeleteionModelArrayList.clear();
                                selectedfiles.clear();
                                optionlay.setVisibility(View.GONE);
                                staggeredlayout_btn.setVisibility(View.VISIBLE);
                                listlsyout_btn.setVisibility(View.VISIBLE);
                                toolbar.setNavigationIcon(null);
                                toolbar.inflateMenu(R.menu.category_menu);
                                if (fluid)
                                {
                                    gridviewfiles();
                                }
                                else {
                                    listviewfiles();
                                }
                            }
                        });
                    }
                }.execute();

            }
        });

        // First display: list layout and the default oldest-first order.
        listviewfiles();

    }
    /**
     * Creates the lists and finds every view the listeners need; called once from onCreate before
     * any of them is used.
     */
    private void initv(){
        files = new ArrayList<>();
        selectedfiles = new ArrayList<>();
        optionlay = findViewById(R.id.lay_multioptions);
        delete_btn = findViewById(R.id.deletebtn);
        recyclerView = findViewById(R.id.categoryrecycler);
        heading = findViewById(R.id.downloadheading);
        staggeredlayout_btn = findViewById(R.id.fluid);
        listlsyout_btn = findViewById(R.id.list);
        toolbar = findViewById(R.id.materialtoolbar);
        // For example "/storage/emulated/0/Download" when the external storage directory is
        // "/storage/emulated/0".
        dpath = new File(Environment.getExternalStorageDirectory()+"/Download");
        fileDeleteionModelArrayList = new ArrayList<>();
    }
    /**
     * Rescans dpath on each keystroke with the current sort flags, keeps entries whose name
     * contains the text ignoring case (Locale.ROOT), and hands the matches to rAdapter.filterList;
     * files itself is not changed. An empty text is contained in every name, so clearing the query
     * shows the full scan again.
     */
    private void filter(String text){
        Log.d("searchimp", "filter: ");
        ArrayList<File> filteredlist = new ArrayList<>();

        for (File item : getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified)) {
            if (item.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                filteredlist.add(item);
            }
        }
        rAdapter.filterList(filteredlist);
    }
    /**
     * Rescans, builds a new adapter from the fresh files and lays it out three items per row.
     */
    private void gridviewfiles(){
        files = new ArrayList<>();
        files.addAll(getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
        rAdapter = new RAdapter(Downloads.this, files, Downloads.this, fluid, "categories",false);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(rAdapter);
    }
    /**
     * Same rescan as gridviewfiles, laid out one item per row.
     */
    private void listviewfiles(){
        files = new ArrayList<>();
        files.addAll(getDownloads(dpath, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
        rAdapter = new RAdapter(Downloads.this, files, Downloads.this, fluid, "categories",false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rAdapter);
    }
    /**
     * Walks src depth-first: non-hidden folders are scanned recursively and their results
     * appended, while any other entry is kept only if its name ends, case-insensitively, with one
     * of the listed extensions. A hidden file with such an extension is still kept, but nothing
     * inside a hidden folder is. Each call sorts its own result, so the sort at the top level sets
     * the final order.
     */
    private ArrayList<File> getDownloads(File src, boolean atoz, boolean ztoa, boolean sizeLargeToSmall, boolean sizeSmallToLarge, boolean lastModified){
        ArrayList<File> files = new ArrayList<>();
        File[] fileArray = src.listFiles();

        // listFiles returns null when src is not a readable directory; then a toast is shown and
        // an empty list returned. Recursive calls into subfolders can show that toast too.
        if (fileArray!=null)
        {
            for (File f : fileArray) {
                if (f.isDirectory() && !f.isHidden())
                {
                    files.addAll(getDownloads(f, atoz, ztoa, sizeLargeToSmall,sizeSmallToLarge,lastModified));
                }
                else if (f.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")||f.getName().toLowerCase(Locale.ROOT).endsWith(".jpg")||f.getName().toLowerCase(Locale.ROOT).endsWith(".wav")||
                        f.getName().toLowerCase(Locale.ROOT).endsWith(".png")||f.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")||f.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")
                        ||f.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")||f.getName().toLowerCase(Locale.ROOT).endsWith(".doc")||f.getName().toLowerCase(Locale.ROOT).endsWith(".txt")
                        ||f.getName().toLowerCase(Locale.ROOT).endsWith(".docx")||f.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx")||f.getName().toLowerCase(Locale.ROOT).endsWith(".rar")
                        ||f.getName().toLowerCase(Locale.ROOT).endsWith(".zip")||f.getName().toLowerCase(Locale.ROOT).endsWith(".gz")||f.getName().toLowerCase(Locale.ROOT).endsWith(".tar")
                        ||f.getName().toLowerCase(Locale.ROOT).endsWith(".apk"))
                {
                    files.add(f);
                }
            }
            // At most one branch runs, in this priority: size descending, size ascending, A to Z,
            // Z to A, else modification time. Sorting happens only on API 24 and above, where
            // List.sort and Comparator.comparing exist; below that, entries stay in
            // directory-listing order.
            if (sizeLargeToSmall){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Largest first: sizes of 5 MB, 1 KB and 200 KB come out as 5 MB, 200 KB, 1
                    // KB.
                    files.sort(Comparator.comparing(File::length).reversed());
                }
            }
            else if(sizeSmallToLarge){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(Comparator.comparing(File::length));
                }
            }
            else if(atoz){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // String.compareTo compares UTF-16 code units, so it is
                            // case-sensitive: "Zeta.pdf" sorts before "alpha.pdf" because 'Z' is
                            // below 'a'.
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                }
            }
            else if(ztoa){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Arguments swapped relative to the A to Z comparator, giving the
                            // reverse order with the same case rule.
                            return o2.getName().compareTo(o1.getName());
                        }
                    });
                }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Reached both when lastModified is set and when no flag is set; oldest
                    // timestamp comes first.
                    files.sort(Comparator.comparing(File::lastModified));
                }
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return files;
    }

    @Override
    public void OnFileItemClick(File file, Uri data) {
        if (file.exists()) {
            try {
                // A new File with the same path is handed to FileOpen.openF; an IOException from
                // it is printed and the click otherwise ignored.
                new FileOpen().openF(this,new File(file.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(Downloads.this,"Cannot access file path",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles images) {

    }

    @Override
    public void OnFileItemLongClick(File file, int i, Uri data, ArrayList<MediaFiles> imagess) {

    }

    @Override
    public void OnFileItemMultiSelect(File file, MediaFiles media, int index, boolean checked) {
        // Media-store items arrive with a null file and are ignored. Checking appends, so the same
        // file checked twice would be held twice; unchecking removes the first entry with an equal
        // path.
        if(file!=null){
            if (checked)
            {
                selectedfiles.add(file);
                Log.d("selectedfile", "OnFileItemMultiSelect: ADDED "+selectedfiles.size());
            }
            else {
                if (!selectedfiles.isEmpty())
                {
                    selectedfiles.remove(file);
                }
            }
        }
    }

    @Override
    public void OnMenuitem(File file, MediaFiles imagess, MenuItem item, int position) {
        int clickeditem = item.getItemId();
        switch (clickeditem) {
            case R.id.copy:
                ClipboardManager clipboard;
                // Copying proceeds only if permission is already granted; otherwise this tap
                // starts the grant flow and copies nothing, so the user taps copy again after
                // granting.
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                    clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    file.setWritable(true);
                    // The clip holds the plain absolute path parsed as a URI without a scheme,
                    // e.g. "/storage/emulated/0/Download/a.pdf"; paste reads it back with
                    // getPath(), giving the same path.
                    ClipData clip = ClipData.newUri(this.getContentResolver(), "URI", Uri.parse(String.valueOf(new File(file.getAbsolutePath()))));
                    clipboard.setPrimaryClip(clip);
                }
                break;
            case R.id.paste:
                ClipboardManager clipboard1;
                clipboard1 = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                this.getContentResolver();
                File target = new File(file.getAbsolutePath());
                final ClipData clipData = clipboard1.getPrimaryClip();
                if (clipData != null) {
                    // Only the first clip item is read.
                    Uri uri = clipData.getItemAt(0).getUri();
                    Log.d("pastechk", "onItemClick: " + uri);
                    if (uri != null) {
                        File source = new File(uri.getPath());
                        // A listed item is always a file, so its folder is the destination. The
                        // source lands there with its own name: copying "/x/a.pdf" onto
                        // ".../Download/docs/b.txt" produces ".../Download/docs/a.pdf". Into its own
                        // folder it would be copied onto itself and emptied, so nothing is copied.
                        if (!source.getParentFile().equals(target.getParentFile())) copyFileOrDirectory(source.toString(), target.getParent());
                    }
                } else {
                    Toast.makeText(this, "Nothing to paste here", Toast.LENGTH_SHORT).show();
                }
                // files is not changed here, so a pasted copy appears in the list only after the
                // next rescan.
                rAdapter.notifyDataSetChanged();
                break;
            case R.id.rename:
                // position is the adapter index of the item, used to replace its entry in files
                // after a rename.
                renameDialog(file,position);
                break;
            case R.id.delete:
                // position is used to drop the entry from files once the file is deleted.
                deleteDialog(file,position);
                break;
            case R.id.details:
                detailDialog(file);
                break;
        }
    }
    @Override
    public void MultiSelect(boolean trueorfalse) {
        toolbar.getMenu().clear();
        staggeredlayout_btn.setVisibility(View.GONE);
        listlsyout_btn.setVisibility(View.GONE);
        optionlay.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_group_371);
    }

    @Override
    public void MultiSelectStaggered(boolean booleann) {

    }

    @Override
    public void ListEmpty(boolean booleann) {

    }

    /**
     * Copies src into dstDir under its own name; a folder is recreated by copying each child into
     * the new folder's path. E.g. src "/a/docs" holding "x.txt" with dstDir "/b" gives dst
     * "/b/docs" and then "/b/docs/x.txt". Any exception is printed and swallowed, so callers
     * cannot tell whether the copy worked.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);
                }
            } else {
                // copyFilee creates "/b/docs" itself as the parent of the first child copied into
                // it.
                copyFilee(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates missing parent folders and the destination file, then copies the whole source from
     * position 0. FileOutputStream truncates any existing destination first. Both channels are
     * closed in finally, source first, even when the transfer throws.
     */
    public void copyFilee(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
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
    /**
     * Returns true at once below API 23, where permissions are granted at install, or when
     * READ_EXTERNAL_STORAGE is already granted. Otherwise it starts the grant flow and returns
     * false, so the result reflects only the state before this call.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // True when the user has denied the permission before without choosing not to be
                // asked again; then the explanation dialog is shown instead of the system prompt.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", Downloads.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission
                                            .READ_EXTERNAL_STORAGE},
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
     * With msg "External storage" the message reads "External storage permission is necessary".
     * Only the positive button requests the permission; the dialog is cancelable, so dismissing it
     * requests nothing.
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
     * The media index is touched only when renameTo succeeds. The old path's row is deleted from
     * the images table, then a scan is broadcast for the new path. An existing newFile is not
     * replaced (renameTo would overwrite it).
     */
    public boolean renameImageFile(Context context, File oldFile, File newFile) {
        boolean isRenamed = false;
        if (!newFile.exists() && oldFile.renameTo(newFile)) {
            isRenamed = true;
            removeMedia(context, oldFile);
            addMedia(context, newFile);
        }
        return isRenamed;
    }
    public void addMedia(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contenUri = Uri.fromFile(file);
        mediaScanIntent.setData(contenUri);
        context.sendBroadcast(mediaScanIntent);
    }
    /**
     * Deletes rows of the external images table whose DATA column equals the absolute path; other
     * media tables are not touched.
     */
    private void removeMedia(Context context, File file) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        contentResolver.delete(
                external,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}
        );
    }
    // Directories are only emptied, not removed themselves
    private void deleteRecursive(File files){
        // Recurses into each child; every file's delete result is ignored.
        if(files.isDirectory()) {
            for (File child : files.listFiles()) {
                deleteRecursive(child);
            }
        }
        else {
            files.delete();
        }
    }
    /**
     * Not cancelable, so only its two buttons close it.
     */
    private void renameDialog(File file, int position){
        Dialog connDialog = new Dialog(Downloads.this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_rename_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceed_conn = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancel_conn = connDialog.findViewById(R.id.cancel_conn);
        EditText renameedit;
        renameedit = connDialog.findViewById(R.id.name_edittext);
        // For "report.pdf" the field starts as "report".
        renameedit.setText(""+file.getName().substring(0, file.getName().lastIndexOf("."))); // the extension is added back below
        proceed_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = renameedit.getEditableText().toString();
                // For ".../Download/report.pdf" and typed text "summary", extension is ".pdf";
                // replacing the name "report.pdf" in the path gives ".../Download/summary", and
                // appending the extension gives ".../Download/summary.pdf".
                String extension = file.getPath().substring(file.getAbsolutePath().lastIndexOf("."));
                File currentFile = new File(file.getAbsolutePath());
                File newFile = new File(file.getAbsolutePath().replace(file.getName(), newName) + extension);

                // On API 30 and above the rename goes through renameImageFile, which also updates
                // the media index, and only a failure is toasted. Either way the entry at position
                // is replaced only if the rename succeeds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    if (renameImageFile(Downloads.this,currentFile,newFile)) files.set(position,newFile);
                    else Toast.makeText(Downloads.this, "Couldnt rename", Toast.LENGTH_SHORT).show();
                    rAdapter.notifyItemChanged(position);
                    rAdapter.notifyDataSetChanged();
                }
                else{
                    // Same refusal as renameImageFile when the target exists, but without the
                    // media index step, and success is toasted.
                    if (!newFile.exists() && currentFile.renameTo(newFile)) {
                        files.set(position,newFile);
                        rAdapter.notifyItemChanged(position);
                        rAdapter.notifyDataSetChanged();
                        Toast.makeText(Downloads.this, "Renamed", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(Downloads.this, "Couldnt rename", Toast.LENGTH_SHORT).show();
                    }
                }
                // Closes the dialog whether or not the rename worked.
                connDialog.cancel();
            }
        });
        cancel_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }
    /**
     * Confirms before deleting; position indexes files directly, so it must still match files when
     * the user confirms.
     */
    private void deleteDialog(File file, int position){
        Dialog connDialog = new Dialog(Downloads.this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_delete_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);

        AppCompatButton proceed_conn = connDialog.findViewById(R.id.proceed_conn);
        AppCompatButton cancel_conn = connDialog.findViewById(R.id.cancel_conn);
        TextView messagetext = connDialog.findViewById(R.id.messagetext);
        messagetext.setText("Are you sure you want to delete "+file.getName()+"?");
        proceed_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the file, or empties a folder, then drops the entry at position and
                // redraws; the toast follows regardless of the delete result.
                deleteRecursive(file);
                files.remove(position);
                rAdapter.notifyDataSetChanged();
                Toast.makeText(Downloads.this, "Deleted", Toast.LENGTH_SHORT).show();
                connDialog.cancel();
            }
        });
        cancel_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }
    /**
     * Shows the file's name, size in a short human-readable unit from Formatter, and path; the
     * single button closes the dialog, which cannot be dismissed otherwise.
     */
    private void detailDialog(File file){
        Dialog connDialog = new Dialog(Downloads.this);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_detail_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton proceed_conn = connDialog.findViewById(R.id.proceed_conn);
        TextView nametext = connDialog.findViewById(R.id.nametext);
        TextView sizetext = connDialog.findViewById(R.id.sizetext);
        TextView pathtext = connDialog.findViewById(R.id.pathtext);
        nametext.setText(file.getName());
        sizetext.setText(Formatter.formatShortFileSize(Downloads.this,file.length()));
        pathtext.setText(file.getPath());

        proceed_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }
}
