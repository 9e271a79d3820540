/*
 * Lists one storage folder in a RecyclerView, either as a vertical list or as a three-column grid.
 * Non-hidden subfolders come first, then files whose extension is in a fixed set, and the whole
 * listing can be reordered by size, name or modification time. The folder comes from a "path"
 * argument, or else from the EXTERNAL_STORAGE environment variable, and each tapped subfolder
 * opens as a new instance of this fragment on the back stack. A receiver registered in init and
 * released in onDestroyView takes broadcasts whose extras pick a sort order, start the new-folder
 * dialog or filter by text. Item menu callbacks drive delete, rename, details, clipboard copy and
 * paste, while multi-select collects picked files in multifilesarrayList for a later bulk paste or
 * delete.
 */
package com.example.fileexplorerfinal.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.MultiSelectRecyclerAdapter;
import com.example.fileexplorerfinal.Adapters.RecyclerAdapter;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Interfaces.OnMultiFilesSelected;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InternalStorageFragment extends Fragment implements OnFileSelectedListener, OnMultiFilesSelected {
    /**
     * Request code sent with the READ_EXTERNAL_STORAGE request made directly by
     * checkPermissionREAD_EXTERNAL_STORAGE. It has the same value, 123, as the code used from
     * showDialog, so a permission result carries 123 on either path.
     */
    private final int DELETE_REQUEST_CODE = 123;

    /**
     * Built in init and registered on context there. onDestroyView unregisters it, so each
     * fragment instance answers broadcasts only between creating and destroying its view.
     */
    BroadcastReceiver br;
    /**
     * Folder being shown. Only init assigns it, and every listing, filter and addFolder reads it,
     * so moving to another folder means creating a new fragment rather than reassigning this
     * field.
     */
    File storage;
    RecyclerView recyclerView;
    /**
     * True selects the three-column GridLayoutManager and is passed on to the adapter. The fluid
     * and list buttons set it, and the receiver's sort handlers reuse it, so a new sort keeps the
     * current layout.
     */
    boolean grid = false;
    /**
     * Adapter built by the latest display call. Each display method replaces it with a new one
     * over a new fileList, so filter and the dialogs always notify the most recently built
     * RecyclerAdapter.
     */
    private RecyclerAdapter recyclerAdapter;
    /**
     * fluid switches to the grid and list to a linear list. multioptions is shown by MultiSelect
     * and hidden again after a bulk copy or delete.
     */
    ImageView fluid, list, multioptions;
    /**
     * Backing list of the current adapter. Dialog callbacks index it with the position they were
     * given, so it must hold the same entries in the same order as the rows on screen.
     */
    private ArrayList<File> fileList;
    /**
     * Files picked in multi-select mode. MultiFilesArray adds and removes entries and bulk delete
     * empties the list. Paste copies these entries only when the clipboard holds no clip.
     */
    ArrayList<File> multifilesarrayList;

    Context context;
    private ClipboardManager clipboardManager;
    /**
     * Null keeps the order that listFiles returned; otherwise it holds one of "ltos", "stol",
     * "atoz", "ztoa" or "lastmod". The receiver sets it, and it is kept so that switching between
     * grid and list preserves the current sort.
     */
    String sortOrder = null;
    Uri uristorage;
    /**
     * Request code for the permission request launched from showDialog's positive button.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Breadcrumb text, built from the folder path in init.
     */
    private TextView pathnames;
    /**
     * data holds the raw "path" argument. internalstorage holds the storage root from the
     * environment, and renameDialog reuses it to locate the root "Android" folder that may not be
     * renamed.
     */
    String data, internalstorage;
    /**
     * Pool created in onCreateView and used only by OnFileItemClick, which passes folder
     * navigation back to the UI thread through it.
     */
    ThreadPoolExecutor threadPoolExecutor;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_internal_storage, container, false);
        // init lists the folder right away but never touches threadPoolExecutor, which only item
        // clicks need, so creating the pool afterwards is enough.
        init(view);

        // Two core threads, up to six in all, extra threads ending after three idle seconds, and a
        // queue of three. Tasks fill the two core threads, then the queue, then up to four extra
        // threads, so nine tasks can be in flight. A tenth makes DiscardOldestPolicy drop the
        // oldest queued task without ever running it.
        threadPoolExecutor = new ThreadPoolExecutor(2,6,3, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(3),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        return view;
    }

    /**
     * This will set the initials
     *
     * @param view
     */

    private void init(View view) {
        // This context serves every listing, toast, dialog and system service lookup in the
        // fragment, as well as registering and unregistering br.
        context = view.getContext();
        fluid = view.findViewById(R.id.fluid);
        list = view.findViewById(R.id.list);
        multioptions = view.findViewById(R.id.multioptions);
        recyclerView = view.findViewById(R.id.internalrecycler);
        pathnames = view.findViewById(R.id.path_text);
        recyclerView = view.findViewById(R.id.internalrecycler);

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        multifilesarrayList = new ArrayList<>();


        // Default folder, kept whenever the "path" argument is absent.
        internalstorage = System.getenv("EXTERNAL_STORAGE");
        storage = new File(internalstorage);
        Log.d("internalst", "onCreateView: " + storage);

        // For an instance without arguments, getArguments() returns null and the call throws. The
        // exception is caught and logged, leaving storage at the root. Instances made by
        // OnFileItemClick always carry "path", so they replace the root with the tapped folder.
        try {
            data = getArguments().getString("path");
            storage = new File(data);
        } catch (Exception e) {
            Log.d("tag", "onCreateView: " + e);
        }


        // Every "/" becomes " > ", so "/storage/emulated/0/Docs" shows as "Storage > storage >
        // emulated > 0 > Docs".
        pathnames.setText("Storage" + storage.getAbsolutePath().replace("/", " > "));

        fluid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before displayFilesSorted because that method takes both the
                // layout manager and the adapter's grid mode from it. Passing sortOrder keeps the
                // current sort.
                grid = true;
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                displayFilesSorted(grid, sortOrder);
            }
        });

        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to a single-column list, again keeping the current sort order.
                grid = false;
                recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                displayFilesSorted(grid, sortOrder);

            }
        });


        // Each broadcast is handled by one branch only, tested in this order: large-to-small size,
        // small-to-large size, A to Z, Z to A, last modified, add folder, and finally text search.
        // A search string is used only when every flag is false, so a broadcast carrying both a
        // flag and "text" sorts and ignores the text.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Missing extras read as false, so a sender needs to set only the one flag it
                // wants.
                Boolean largesizeflag = intent.getBooleanExtra("largesizeflag", false);
                Boolean smallsizeflag = intent.getBooleanExtra("smallsizeflag", false);
                Boolean atozflag = intent.getBooleanExtra("atozalphaflag", false);
                Boolean ztoaflag = intent.getBooleanExtra("ztoaalphaflag", false);
                Boolean lastmodflag = intent.getBooleanExtra("lastmodflag", false);
                Boolean addf = intent.getBooleanExtra("addf", false);

                String searchedstring = intent.getStringExtra("text");

                if (largesizeflag.equals(true)) {
                    // Size sorts run only on API 24 (N) and later. On older versions the broadcast
                    // changes nothing and sortOrder keeps its previous value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sortOrder = "ltos";
                        displayFilesSorted(grid, sortOrder);
                    }

                } else if (smallsizeflag.equals(true)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sortOrder = "stol";
                        displayFilesSorted(grid, sortOrder);

                    }
                } else if (atozflag.equals(true)) {
                    // Name and date sorts have no version check here, because getallFilesSorted
                    // picks its own pre-N path for them.
                    sortOrder = "atoz";
                    displayFilesSorted(grid,sortOrder);

                } else if (ztoaflag.equals(true)) {
                    sortOrder = "ztoa";
                    displayFilesSorted(grid,sortOrder);



                } else if (lastmodflag.equals(true)) {
                    sortOrder = "lastmod";
                    displayFilesSorted(grid,sortOrder);

                } else if (addf.equals(true)) {
                    // addFolder only shows the name dialog and returns at once, so this reload
                    // runs before any folder exists. The dialog's button later appends the new
                    // folder to fileList itself.
                    try {
                        addFolder();
                        displayFilesSorted(grid,sortOrder);

                    } catch (Exception e) {
                        Log.d("foldere", "onReceive: " + e);
                    }
                } else {
                    // A broadcast with no true flag and no "text" extra changes nothing.
                    if (searchedstring != null) {
                        filter(searchedstring);
                    }
                }
            }
        };
        // On Android 13 (TIRAMISU) and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app; older versions use the plain registration. The action string must match
        // the one the sender uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(br, new IntentFilter("com.example.fileexplorerfinal.Fragments"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(br, new IntentFilter("com.example.fileexplorerfinal.Fragments"));
        }

        // First listing, in list layout and, with sortOrder still null, in the order listFiles
        // returned.
        displayFilesSorted(grid, sortOrder);

    }

    /**
     * This will find all files in the storage
     *
     * @param file
     */

    public ArrayList<File> getallFiles(File file) {


        // Builds the unsorted listing of one folder in two passes over the same listFiles array,
        // so all folders come before all files.
        ArrayList<File> arrayList = new ArrayList<>();
        // listFiles returns null when the folder is not a directory or cannot be read, for example
        // without storage permission. The method then shows a toast and returns an empty list.
        File[] files = file.listFiles();
        if (files != null) {
            for (File singleFile : files) {

                // Only non-hidden folders are kept, so a folder named ".cache" is skipped.
                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                    arrayList.add(singleFile);

                }
            }
            // Files are kept by extension alone, compared in lower case, so "IMG.JPG" matches
            // ".jpg". Any other extension never appears, and this pass has no hidden check, so
            // ".clip.mp3" would be listed.
            for (File singlefile : files) {

                if (singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".rar") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".zip") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".docx") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".gz") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".tar") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    arrayList.add(singlefile);
                }
            }
        } else {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }

        return arrayList;

    }

    /**
     * This will get all files and sort them out
     * @param file
     * @param order
     * @return
     */
    public ArrayList<File> getallFilesSorted(File file, String order) {


        // Builds the list with the same two passes as getallFiles, then rearranges it according to
        // order.
        ArrayList<File> arrayList = new ArrayList<>();
        File[] files = file.listFiles();

        if (files != null) {
            for (File singleFile : files) {

                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                    arrayList.add(singleFile);

                }
            }
            for (File singlefile : files) {

                if (singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".rar") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".zip") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".docx") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".gz") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".tar") ||
                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    arrayList.add(singlefile);
                }
            }
            // A null order returns the two-pass result unchanged.
            if (order != null) {
                switch (order) {
                    // On API 24 and later the whole list is sorted by length, largest first, so
                    // folders mix in among files by their reported length. Files of 5 MB, 1 KB and
                    // 200 KB come out as 5 MB, 200 KB, 1 KB. List.sort and Comparator.comparing
                    // need API 24, hence the version split.
                    case "ltos":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            arrayList.sort(
                                    Comparator.comparing(File::length).reversed());
                        }else{
                            Arrays.sort(files,new Comparator<File>(){
                                @Override
                                public int compare(File object1, File object2) {
                                    return Long.compare(object1.length(), object2.length());
                                }
                            });
                            for (File singleFile : files) {

                                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                                    arrayList.add(singleFile);

                                }
                            }
                            for (File singlefile : files) {

                                if (singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".rar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".zip") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".docx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".gz") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".tar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    arrayList.add(singlefile);
                                }
                            }

                        }


                        break;
                    // Ascending length on API 24 and later: 5 MB, 1 KB and 200 KB give 1 KB, 200
                    // KB, 5 MB.
                    case "stol":
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){

                            arrayList.sort(Comparator.comparing(File::length));
                        }else{

                            Arrays.sort(files,new Comparator<File>(){
                                @Override
                                public int compare(File object1, File object2) {
                                    return Long.compare(object2.length(), object1.length());

                                }
                            });

                            for (File singleFile : files) {

                                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                                    arrayList.add(singleFile);

                                }
                            }
                            for (File singlefile : files) {

                                if (singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".rar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".zip") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".docx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".gz") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".tar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    arrayList.add(singlefile);
                                }
                            }

                        }


                        break;
                    // String.compareTo orders by UTF-16 code units and is case-sensitive. "Zebra"
                    // sorts before "apple" because every capital letter precedes every lowercase
                    // one.
                    case "atoz":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            arrayList.sort(new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });

                        }else{
                            // Below API 24 the raw array is sorted, the list cleared and the two
                            // passes run again. Folders therefore stay grouped ahead of files,
                            // each group in name order, unlike the API 24 branch where folders and
                            // files mix.
                            Arrays.sort(files,new Comparator<File>(){
                                @Override
                                public int compare(File object1, File object2) {
                                    return object1.getName().compareTo(object2.getName());
                                }
                            });
                            arrayList.clear();

                            for (File singleFile : files) {

                                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                                    arrayList.add(singleFile);

                                }
                            }
                            for (File singlefile : files) {

                                if (singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".rar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".zip") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".docx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".gz") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".tar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    arrayList.add(singlefile);
                                }
                            }

                        }


                        break;
                    // Reverse of "atoz" with the same case-sensitive comparison, so "apple" comes
                    // before "Zebra".
                    case "ztoa":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            arrayList.sort(new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    return o2.getName().compareTo(o1.getName());
                                }
                            });
                        }

                        else{

                            // Same rebuild as the "atoz" fallback, with the comparison reversed.
                            Arrays.sort(files,new Comparator<File>(){
                                @Override
                                public int compare(File object1, File object2) {
                                    return object2.getName().compareTo(object1.getName());
                                }
                            });
                            arrayList.clear();

                            for (File singleFile : files) {

                                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                                    arrayList.add(singleFile);

                                }
                            }
                            for (File singlefile : files) {

                                if (singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".rar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".zip") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".docx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".gz") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".tar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    arrayList.add(singlefile);
                                }
                            }

                        }


                        break;
                    // Newest first by lastModified milliseconds, so a file stamped 1000 sorts
                    // ahead of one stamped 900.
                    case "lastmod":
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {


                            arrayList.sort(Comparator.comparing(File::lastModified).reversed());

                        }else{
                            // Older versions sort the array newest first, clear the list and
                            // rebuild it with folders grouped ahead of files.
                            Arrays.sort(files,new Comparator<File>(){
                                @Override
                                public int compare(File object1, File object2) {
                                    return Long.compare(object2.lastModified(), object1.lastModified());
                                }
                            });
                            arrayList.clear();

                            for (File singleFile : files) {

                                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                                    arrayList.add(singleFile);

                                }
                            }
                            for (File singlefile : files) {

                                if (singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".rar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".zip") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".docx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".gz") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".tar") ||
                                        singlefile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    arrayList.add(singlefile);
                                }
                            }

                        }


                        break;
                    // An unrecognised order leaves the two-pass result as it is.
                    default:
                        break;
                }
            }

        } else {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return arrayList;

    }
    /**
     * Lists the folder like getallFiles but keeps only eight extensions (jpeg, jpg, wav, png, mp3,
     * mp4, pdf, apk), so archives, text and office files are left out. On API 24 and later
     * everything is then sorted newest first; older versions keep the listFiles order.
     */
    public ArrayList<File> findFilesLastMod(File folder) {

        ArrayList<File> list = new ArrayList<>();

        File[] files = folder.listFiles();
        if (files != null) {
            for (File singleFile : files) {

                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                    list.add(singleFile);

                }
            }
            for (File file : files) {
                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    list.add(file);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                list.sort(
                        Comparator.comparing(File::lastModified).reversed());
            }
        } else {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return list;
    }

    /**
     * Same eight-extension listing as findFilesLastMod. On API 24 and later, isFiles true sorts by
     * length largest first and false sorts smallest first; older versions keep the listFiles
     * order.
     */
    public ArrayList<File> findFilesBySiz(File folder, boolean isFiles, boolean isDirectory) {

        ArrayList<File> list = new ArrayList<>();

        File[] files = folder.listFiles();

        if (files != null) {
            for (File singleFile : files) {

                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                    list.add(singleFile);

                }
            }
            for (File file : files) {


                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    list.add(file);
                }
            }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                    if (isFiles) {
                        list.sort(
                                Comparator.comparing(File::length).reversed());

                    } else {
                        list.sort(
                                Comparator.comparing(File::length));

                    }

                }


        } else {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return list;
    }

    /**
     * Same eight-extension listing. On API 24 and later, atoz true sorts names ascending and false
     * sorts them descending, using the case-sensitive String.compareTo; older versions keep the
     * listFiles order.
     */
    public ArrayList<File> findFilesByAlp(File folder, boolean atoz, boolean ztoa) {

        ArrayList<File> list = new ArrayList<>();

        File[] files = folder.listFiles();
        if (files != null) {
            for (File singleFile : files) {

                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                    list.add(singleFile);

                }
            }
            for (File file : files) {
                if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".png") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") ||
                        file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    list.add(file);
                }
            }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    list.sort(new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {

                            if (atoz) {
                                return o1.getName().compareTo(o2.getName());
                            } else {
                                return o2.getName().compareTo(o1.getName());
                            }
                        }
                    });

                }

        } else {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return list;
    }

    /**
     * Display all files
     * @param grid
     */
    private void displayF(boolean grid) {
        // Unsorted listing used after a bulk copy or delete. It ignores sortOrder, so an earlier
        // sort stays off screen until the next sort broadcast or layout button. setHasFixedSize
        // tells RecyclerView that its own size does not depend on the adapter contents.
        recyclerView.setHasFixedSize(true);
        // A new list each time, so the adapter built below holds a different list from any earlier
        // adapter.
        fileList = new ArrayList<>();
        fileList.addAll(getallFiles(storage));
        if (grid) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // Both branches pass the same "list" tag; only the boolean follows grid.
            recyclerAdapter = new RecyclerAdapter(context, fileList, this, true, "list");
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerAdapter = new RecyclerAdapter(context, fileList, this, false, "list");
        }
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Central reload used by init, both layout buttons and every sort broadcast. It sets the
     * layout manager first, rebuilds fileList with getallFilesSorted and attaches a new adapter.
     * With a fresh layout manager, the view starts again from the top.
     */
    private void displayFilesSorted(boolean grid, String sortOrder) {
        recyclerView.setHasFixedSize(true);
        fileList = new ArrayList<>();

        if (grid) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
        fileList.addAll(getallFilesSorted(storage, sortOrder));
        recyclerAdapter = new RecyclerAdapter(context, fileList, this, grid, "list");
        recyclerView.setAdapter(recyclerAdapter);
    }
    /**
     * Matches names in the current folder only, not in its subfolders, by case-insensitive
     * substring: "doc" matches both "MyDocs" and "report.DOCX". It reads the disk again through
     * getallFiles rather than using fileList, so the matches come out unsorted even while a sort
     * is active.
     */
    private void filter(String text) {
        Log.d("searchimp", "filter: ");
        ArrayList<File> filteredlist = new ArrayList<>();
        if (storage != null) {
            ArrayList<File> singlefile = getallFiles(storage);
            for (File file : singlefile) {
                if (file.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                    filteredlist.add(file);
                }
            }
        }
        // Broadcasts are delivered on the main thread after init has returned, so the listing at
        // the end of init has already set recyclerAdapter.
        recyclerAdapter.filterList(filteredlist);
        if (!filteredlist.isEmpty()) recyclerView.setVisibility(View.VISIBLE);
    }

    private void filterStaggered(String text) {
        ArrayList<File> filteredlist = new ArrayList<>();
        ArrayList<File> singlefile = getallFiles(storage);
        for (File file : singlefile) {
            if (file.getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                filteredlist.add(file);
            }
        }
    }

    /**
     * Size-sorted listing, always in list layout, using the adapter constructor that takes no grid
     * flag.
     */
    private void displayFilesBySize(Boolean isFiles, Boolean isDirectory) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        fileList = new ArrayList<>();
        fileList.addAll(findFilesBySiz(storage, isFiles, isDirectory));
        recyclerAdapter = new RecyclerAdapter(context, fileList, this, "list");
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Newest-first listing from findFilesLastMod, always in list layout.
     */
    private void displayFilesByLastMod() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        fileList = new ArrayList<>();
        fileList.addAll(findFilesLastMod(storage));
        recyclerAdapter = new RecyclerAdapter(context, fileList, this, "list");
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Name-sorted listing from findFilesByAlp, always in list layout.
     */
    private void displayFilesByAlp(Boolean atoz, Boolean ztoa) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        fileList = new ArrayList<>();
        fileList.addAll(findFilesByAlp(storage, atoz, ztoa));
        recyclerAdapter = new RecyclerAdapter(context, fileList, this, "list");
        recyclerView.setAdapter(recyclerAdapter);
    }


    /**
     * Add Folder
     */


    private void addFolder() {
        // The dialog content comes from filenamelayout. builder.show() both displays it and
        // returns the AlertDialog that the button later closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = getLayoutInflater().inflate(R.layout.filenamelayout, null);
        builder.setView(view);
        EditText filename;
        Button finish;
        filename = view.findViewById(R.id.getfilename);
        finish = view.findViewById(R.id.savefilename);
        AlertDialog alertDialog = builder.show();
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed. An empty name makes new File(storage, "") resolve to
                // storage itself, which exists, so the user sees "Folder already exists".
                String filenametext = filename.getText().toString().trim();
                File newfolder = new File(storage, filenametext);
                newfolder.setReadable(true);
                newfolder.setWritable(true);
                try {
                    if (!newfolder.exists()) {
                        newfolder.mkdir();
                        // The folder is appended to the end of fileList rather than placed in
                        // sorted order, so it shows last until the next full listing.
                        fileList.add(newfolder);
                        Toast.makeText(context, "Successful", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Folder already exists", Toast.LENGTH_SHORT).show();
                    }
                    // Notifies on both outcomes; when the folder already existed, the list is
                    // unchanged.
                    recyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("tagged", "onClick: " + e);
                }
                alertDialog.dismiss();
                alertDialog.cancel();

            }
        });


    }

    /**
     * Inner File CLick
     *
     * @param file
     * @param uri
     */

    @Override
    public void OnFileItemClick(File file, Uri uri) {

        // Folder taps open a new instance of this fragment, and every other tap goes to
        // FileOpen.openF. The folder case goes through the pool and comes back with runOnUiThread,
        // because fragment transactions must be committed on the main thread.
        if (file.isDirectory()) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // getActivity() is null once the fragment is detached, for example if it was
                    // replaced before the task ran; the tap is then dropped.
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On Android 11 (R) and later, folders whose name ends with
                                // "Android" are refused with a toast. The test is a name suffix,
                                // so "MyAndroid" is refused as well. Older versions open every
                                // folder.
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                                    if (file.getName().endsWith("Android")){
                                        Toast.makeText(context, "This Android version does not allow access to this folder", Toast.LENGTH_SHORT).show();
                                    }else{
                                        // The child path travels in the "path" argument that init
                                        // reads. replace plus addToBackStack(null) lets Back
                                        // return here, and this fragment then rebuilds its view
                                        // and lists its folder again.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("path", file.getAbsolutePath());
                                        InternalStorageFragment internalStorageFragment = new InternalStorageFragment();
                                        internalStorageFragment.setArguments(bundle);
                                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                        if (fragmentTransaction != null) {
                                            getFragmentManager().beginTransaction().replace(R.id.fragment_container, internalStorageFragment).addToBackStack(null).commit();
                                        } else {
                                            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }else {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", file.getAbsolutePath());
                                    InternalStorageFragment internalStorageFragment = new InternalStorageFragment();
                                    internalStorageFragment.setArguments(bundle);

                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    if (fragmentTransaction != null) {
                                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, internalStorageFragment).addToBackStack(null).commit();
                                    } else {
                                        Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }else {
            // openF may throw IOException, which is printed and logged; the listing is left as it
            // is.
            try {
                FileOpen fileOpen = new FileOpen();
                fileOpen.openF(context, file);
            } catch (IOException exception) {
                exception.printStackTrace();
                Log.d("EXX", "OnFileItemClick: " + exception);
            }
        }
    }
    /**
     * Inner File longlick
     *
     * @param file
     * @param position
     * @param uri
     * @param arraylist
     */
    @Override
    public void OnFileItemLongClick(File file, int position, Uri uri, ArrayList<MediaFiles> arraylist) {
    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles mediaFiles) {
    }

    @Override
    public void ListEmpty(boolean isArrayEmpty) {
        // Hides the list whatever isArrayEmpty is. filter shows it again when its result is not empty.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Inner File click on Menu item of Bottom Sheet
     *
     * @param file
     * @param mediaFiles
     * @param item
     * @param position
     */

    @Override
    public void OnMenuitem(File file, MediaFiles mediaFiles, MenuItem item, int position) {
        // position is the adapter position of the row the menu belongs to; delete and rename use
        // it as an index into fileList.
        switch (item.getItemId()) {
            case R.id.delete:
                deleteDialog(file, position);
                break;
            case R.id.rename:
                renameDialog(file, position);
                break;
            case R.id.details:
                detailDialog(file);
                break;
            case R.id.copy:
                // Copy needs READ_EXTERNAL_STORAGE. Without it, the check starts a request and
                // returns false, nothing is copied, and the user must pick Copy again after
                // granting.
                if (checkPermissionREAD_EXTERNAL_STORAGE(context)) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    file.setWritable(true);
                    File source = new File(file.getAbsolutePath());

                    // The plain path becomes a Uri without a scheme, whose getPath() gives the
                    // same path back at paste time, so "/storage/emulated/0/a.jpg" round-trips
                    // unchanged. The new clip replaces whatever the clipboard held.
                    Uri uri = Uri.parse(String.valueOf(source));
                    clipboardManager.setPrimaryClip(ClipData.newUri(context.getContentResolver(), "URI", uri));
                }
                break;
            case R.id.paste:
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                context.getContentResolver();

                // The target is the row the menu was opened on. copyFileOrDirectory places the
                // source inside it under its own name, so pasting "a.jpg" onto folder "Docs"
                // writes "Docs/a.jpg".
                File pasteto = new File(file.getAbsolutePath());
                // Only the first clip item is read. Any clip takes precedence, so
                // multifilesarrayList is used only when the clipboard holds no clip at all. A clip
                // whose first item carries no Uri copies nothing.
                ClipData clip = clipboardManager.getPrimaryClip();
                if (clip != null) {

                    ClipData.Item first = clip.getItemAt(0);
                    Uri text = first.getUri();
                    if (text != null) {
                        copyFileOrDirectory(new File(text.getPath()).toString(), pasteto.toString());
                    }
                } else {
                    if (!multifilesarrayList.isEmpty()) {

                                multiFilesCopy(multifilesarrayList, file);
                    } else {
                        Toast.makeText(context, "Nothing to paste here", Toast.LENGTH_SHORT).show();
                    }
                }
                recyclerAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Copies each selected entry into file, one after another on the calling thread. The selection
     * is kept, so pasting again copies the same entries again.
     */
    private void multiFilesCopy(ArrayList<File> list, File file) {

        for (File arraylistfile : list) {

            File f0 = new File(arraylistfile.toString());
            copyFileOrDirectory(f0.toString(), file.toString());
        }


    }

    /**
     * Inner File MultiSelect
     *
     * @param isMultiSelect
     */

    @Override
    public void MultiSelect(boolean isMultiSelect) {
        // Swaps in the multi-select adapter over the same fileList in list layout, and shows the
        // options button. A new selection starts empty.
        multifilesarrayList.clear();
        multioptions.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        MultiSelectRecyclerAdapter multiSelectRecyclerAdapter = new MultiSelectRecyclerAdapter(context, fileList, this, false, false, false);
        recyclerView.setAdapter(multiSelectRecyclerAdapter);
    }

    @Override
    public void MultiSelectStaggered(boolean isMultiSelect) {
    }


    /**
     * Inner File Multiselect Files Array
     *
     * @param file
     * @param mediaFiles
     * @param position
     * @param isSelected
     */
    @Override
    public void OnFileItemMultiSelect(File file, MediaFiles mediaFiles, int position, boolean isSelected) {
    }

    @Override
    public void MultiFilesArray(File file, MediaFiles mediaFiles, int position, boolean isSelected) {
        // Selecting appends the file. Deselecting removes the first entry with the same path, as
        // File.equals compares paths.
        if (isSelected) {
            multifilesarrayList.add(file);
            // The loop only logs the current selection and its size.
            for (File fi : multifilesarrayList) {
                Log.d("multifiles", "MultiFilesArray: " + fi.getName() + " s:" + multifilesarrayList.size());
            }
        } else {
            multifilesarrayList.remove(file);
            for (File fi : multifilesarrayList) {
                Log.d("multifiles", "REM MultiFilesArray: " + fi.getName() + " s:" + multifilesarrayList.size());
            }
        }
        // The options listener is set again on every selection change. Each version reads the same
        // multifilesarrayList field, so whichever listener is current sees the current selection.
        multioptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, multioptions);
                popupMenu.getMenuInflater().inflate(R.menu.multiselectpopup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            // Copy copies nothing here. It hides the options, returns to the plain
                            // list and leaves the selection in multifilesarrayList, which a later
                            // paste copies into the chosen folder if the clipboard holds no clip.
                            case R.id.copy:

                                multioptions.setVisibility(View.GONE);
                                displayF(false);
                                break;
                            case R.id.delete:
                                // Each selected entry is removed with all its contents, and the
                                // selection is emptied so a later paste has nothing to copy. The
                                // listing is then re-read with displayF.
                                for (File file : multifilesarrayList) {
                                    deleteRecursive(file);
                                }
                                multifilesarrayList.clear();
                                multioptions.setVisibility(View.GONE);
                                displayF(false);
                                break;
                        }
                        // Returning true marks the menu click as handled for every item, including
                        // ids with no case.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

    }

    /**
     * Copies sourceDir into destinationDir under its own name, recursing into folders: "/s/Pics"
     * holding "a.jpg", copied to "/d", gives "/d/Pics/a.jpg". Folders are created only as parents
     * of copied files, so an empty folder produces nothing. Each call has its own try, so a
     * failing child is printed and its siblings are still copied.
     */
    public void copyFileOrDirectory(String sourceDir, String destinationDir) {
        try {
            File srcDir = new File(sourceDir);
            File destDir = new File(destinationDir, srcDir.getName());
            if (srcDir.isDirectory()) {
                // list() returns null for an unreadable folder; that folder is skipped with a
                // toast.
                String[] dirs = srcDir.list();
                if (dirs != null) {
                    for (String item : dirs) {
                        File sourceFiles = new File(srcDir, item);
                        copyFileOrDirectory(sourceFiles.getPath(), destDir.getPath());
                    }
                } else {
                    Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            } else {
                copyFilee(srcDir, destDir);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Copies one file's bytes to dst. Missing parent folders are created first, because
     * createNewFile and FileOutputStream fail when the parent does not exist. An existing dst is
     * truncated and overwritten when FileOutputStream opens it.
     */
    public void copyFilee(File src, File dst) throws IOException {
        if (src != null && dst != null) {
            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }
            if (!dst.exists()) {
                dst.createNewFile();
            }
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                // Requests inChannel.size() bytes, written from position 0 of dst.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                // The finally block closes both channels even when the transfer throws. The
                // exception still reaches copyFileOrDirectory, which prints it.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        } else {
            // Null arguments show a toast instead of throwing.
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true when READ_EXTERNAL_STORAGE is usable now; before API 23 (M) permissions are
     * granted at install, so it is always true there. Otherwise a missing grant returns false
     * after either the rationale dialog or a direct request. The answer arrives later through the
     * activity, so callers retry rather than wait. context must be an Activity, since it is cast
     * for both calls.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, DELETE_REQUEST_CODE);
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
     * Explains the need for the permission and requests it only if the user taps the positive
     * button. Cancelling leaves the permission unrequested.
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

    //Delete Recursively

    void deleteRecursive(File fileOrDirectory) {
        // Depth-first: children go first because File.delete fails on a non-empty folder, and the
        // folder itself is deleted last. A folder whose listing comes back null is still attempted
        // directly.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children)
                    deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    //Rename
    public boolean renameImageFile(Context context, File source, File dest) {

        // After a successful rename, the old path's image row is removed from MediaStore and the
        // new path is sent to the media scanner. A failed rename touches neither.
        if (source.renameTo(dest)) {
            removeMedia(context, source);
            addMedia(context, dest);
            return true;
        } else {
            return false;
        }
    }

    public void addMedia(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    private void removeMedia(Context context, File file) {
        // Deletes MediaStore image rows whose DATA column equals the absolute path; other media
        // types are untouched.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});

    }

    /**
     * Dialogs
     */

    private void renameDialog(File file, int position) {

        // setCancelable(false) means only the two buttons close this dialog.
        Dialog renam = new Dialog(context);
        renam.setCancelable(false);
        renam.setContentView(R.layout.custom_rename_dialog);
        Objects.requireNonNull(renam.getWindow()).setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton yes, no;
        EditText editText;
        editText = renam.findViewById(R.id.name_edittext);
        yes = renam.findViewById(R.id.proceed_conn);
        no = renam.findViewById(R.id.cancel_conn);
        String fileName = file.getName();
        // dot > 0 treats a leading dot as part of the name, so ".nomedia" has no extension while
        // "photo.jpg" has "jpg".
        int dot = fileName.lastIndexOf('.');
        String extension = "";
        if (dot > 0) {
            extension = fileName.substring(dot + 1);

        }
        // The prefill removes every dot and then every occurrence of the extension, so
        // "my.photo.jpg" shows as "myphoto". A name with no extension just loses its dots.
        editText.setText(file.getName().replace(".", "").replace(extension, "") + "");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file.isDirectory()) {
                    // Only the root "Android" folder, at internalstorage/Android, is protected;
                    // File.equals compares full paths.
                    if (!file.equals(new File(internalstorage, "Android"))) {
                        String ss = file.getPath();
                        // The parent path: "/storage/emulated/0/Docs" gives "/storage/emulated/0".
                        String news = file.getParent();
                        File from = new File(news, file.getName());
                        // The renamed folder keeps the same parent and takes the typed name as it
                        // stands, without trimming.
                        File to = new File(news, editText.getEditableText().toString());

                        from.renameTo(to);
                        // The renamed entry takes the old one's fileList position, and only that
                        // row is redrawn.
                        fileList.set(position, to);
                        recyclerAdapter.notifyItemChanged(position);
                    } else {
                        Toast.makeText(context, "This folder cannot be renamed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String name = editText.getEditableText().toString();
                    // phase is the old extension with its dot. "/s/Docs/old.jpg" renamed to "new"
                    // becomes "/s/Docs/new.jpg", so the user types only the base name.
                    String phase = file.getPath().substring(file.getAbsolutePath().lastIndexOf("."));
                    File from = new File(file.getAbsolutePath());
                    File to = new File(file.getAbsolutePath().replace(file.getName(), name) + phase);
                    if (!file.isDirectory()) {
                        // On success the list slot is replaced and the adapter refreshed. On
                        // failure the list is unchanged and a toast reports it.
                        if (from.renameTo(to)) {
                            fileList.set(position, to);
                            recyclerAdapter.notifyItemChanged(position);
                            recyclerAdapter.notifyDataSetChanged();

                            Toast.makeText(context, "Renamed", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Couldnt rename", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getContext(), "Cannot rename a directory", Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog closes whichever branch ran.
                renam.cancel();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renam.cancel();
            }
        });
        renam.show();

    }

    private void deleteDialog(File file, int position) {
        // Not cancelable, so only the two buttons close it.
        Dialog deleteDialogList = new Dialog(context);
        deleteDialogList.setCancelable(false);
        deleteDialogList.setContentView(R.layout.custom_delete_dialog);
        Objects.requireNonNull(deleteDialogList.getWindow()).setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton proceed, cancel;
        TextView messagetext;
        messagetext = deleteDialogList.findViewById(R.id.messagetext);
        proceed = deleteDialogList.findViewById(R.id.proceed_conn);
        cancel = deleteDialogList.findViewById(R.id.cancel_conn);
        messagetext.setText("Are you sure you want to delete " + file.getName() + "?");
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry and everything below it are removed from disk. It is then dropped from
                // fileList by position, and the rows after it shift up by one.
                deleteRecursive(file);
                fileList.remove(position);
                recyclerAdapter.notifyDataSetChanged();
                deleteDialogList.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialogList.cancel();
            }
        });
        deleteDialogList.show();

    }

    private void deletefrommediastore(String file) {
        // Deletes MediaStore Files rows on the external volume whose _data column equals the given
        // path.
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file});
    }

    private void detailDialog(File file) {

        // Read-only dialog showing name, size and path, closed only by its single button.
        Dialog detaildialog = new Dialog(context);
        detaildialog.setCancelable(false);
        detaildialog.setContentView(R.layout.custom_detail_dialog);
        Objects.requireNonNull(detaildialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton proceed;
        TextView nametext, sizetext, pathtext;
        proceed = detaildialog.findViewById(R.id.proceed_conn);
        nametext = detaildialog.findViewById(R.id.nametext);
        sizetext = detaildialog.findViewById(R.id.sizetext);
        pathtext = detaildialog.findViewById(R.id.pathtext);
        nametext.setText(file.getName());
        // formatShortFileSize turns the byte count from length() into a short unit string for the
        // current locale.
        sizetext.setText(Formatter.formatShortFileSize(context, file.length()));
        pathtext.setText(file.getPath());

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detaildialog.cancel();
            }
        });
        detaildialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init (onCreateView): a folder left on the back stack
        // loses its view and stops answering the toolbar; Back registers it again.
        if (context != null && br != null) {
            context.unregisterReceiver(br);
        }
    }
}
