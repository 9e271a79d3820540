/*
 * Lists shareable media files and, when the user picks the link menu item on one, serves that file
 * over HTTP from the device and shows its address in a dialog. On Android 11 and above the list
 * comes from a MediaStore query shown through LatestAdapter; below that it comes from a recursive
 * walk of external storage shown through RecyclerAdapter, and the search box filters whichever
 * source applies. List display is handed to a small thread pool whose task immediately posts the
 * view work back to the main looper. Each link starts its own embedded server on a random port and
 * is kept in links until the fragment is destroyed.
 */
package com.example.fileexplorerfinal.Fragments;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.LatestAdapter;
import com.example.fileexplorerfinal.Adapters.RecyclerAdapter;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.google.android.material.appbar.MaterialToolbar;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet4Address;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LinkFragment extends Fragment  implements OnFileSelectedListener {
    RecyclerView recyclerView;
    SearchView searchView;
    RecyclerAdapter recyclerAdapter;
    public LatestAdapter latestAdapter;
    TextView images,videos,audios,documents,downloads;

    ArrayList<File> fileList;
    Context context;
    MaterialToolbar toolbar;
    ThreadPoolExecutor threadPoolExecutor;
    private Handler mHandler;
    private final ArrayList<CreateLink> links = new ArrayList<>(); // every link's server, stopped when the page goes
    /**
     * Shared by all instances of the fragment; SecureRandom draws each link's port from the range
     * getRandomPort allows.
     */
    private static final SecureRandom PORT_RANDOM = new SecureRandom();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_link, container, false);
        // The context captured here is what every later system-service lookup, content query and
        // toast in this class uses.
        context=view.getContext();
        init(view);
        mHandler=new Handler();
        // Two core threads, up to six in total, with extra threads ending after 3 seconds idle;
        // the queue holds three tasks, and once it is full with six threads busy,
        // DiscardOldestPolicy drops the oldest queued task to admit the new one.
        threadPoolExecutor=new ThreadPoolExecutor(2,6,3, TimeUnit.SECONDS
                ,new LinkedBlockingDeque<>(3),
                Executors.defaultThreadFactory()
                ,new ThreadPoolExecutor.DiscardOldestPolicy());
        // Built here with unsorted results, since all four sort flags are false, before
        // displayAllVersion wires it to the recycler; the query runs on the calling thread.
        latestAdapter=new LatestAdapter(context,findFilesFor10and11(context,false,false,false,false),this,"link");
        displayAllVersion(context);
        searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            public boolean onQueryTextChange(String newText) {
                // On Android 11 and above a search re-queries MediaStore; below that, filtering
                // waits until recyclerAdapter exists, which only happens after displayFiles has
                // run with the storage permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (newText != null) {
                        try{
                            filter10and11(newText);
                        }
                        catch (Exception e){
                            Log.d("taggeddatafile", "onQueryTextChange: "+e);
                        }
                    }
                }
                else if(recyclerAdapter!=null && newText!=null){
                    filter(newText.trim());
                }
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every server started by createLink so their ports and threads do not outlive the
        // screen.
        for (CreateLink link : links) link.stop();
    }

    private void init(View view) {
        recyclerView=view.findViewById(R.id.link_recycler);
        images=view.findViewById(R.id.images);
        videos=view.findViewById(R.id.videos);
        audios=view.findViewById(R.id.audio);
        documents=view.findViewById(R.id.documents);
        downloads=view.findViewById(R.id.downloads);
        searchView =view.findViewById(R.id.searchviewhome);
    }
    /**
     * Returns true for any active network that is available and connected, whether Wi-Fi or
     * mobile.
     */
    private boolean checkIfConnectedtoNetwork(){
        boolean wifiConnected;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if(activeInfo != null && activeInfo.isAvailable() && activeInfo.isConnected()){
            wifiConnected=true;
        }
        else{
            wifiConnected=false;
        }
        return wifiConnected;
    }
    /**
     * Both branches run a pool task that only posts back to the main looper, so the RecyclerView
     * is always touched on the UI thread; the older branch attaches nothing unless
     * READ_EXTERNAL_STORAGE is granted.
     */
    private void displayAllVersion(Context context) {
        Log.d("TAGA","displayAllVersion: ");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("filescalled", "run: DISPLAY ");
                            displayFilesFor10and11(context);
                        }
                    });
                }
            });
        }
        else{
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) ==PERMISSION_GRANTED){
                                displayFiles();
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * latestAdapter was already filled in onCreateView, so this only sets the layout and attaches
     * it.
     */
    private void displayFilesFor10and11(Context context) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(latestAdapter);
    }
    private void displayFiles() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        fileList=new ArrayList<>();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            Log.d("patherror", "displayFiles: "+getPrimaryStorageVolumeForAndroid11AndAbove());
            try{
                // Walks the primary shared-storage root; any exception is logged and the list is
                // left empty rather than aborting the display.
                fileList.addAll(getF(new File(getPrimaryStorageVolumeForAndroid11AndAbove())));
            }
            catch (Exception e){
                Log.d("displayerrors", "displayFiles: filelist: "+e);
            }
        }
        else{
            fileList.addAll(getF(Environment.getExternalStorageDirectory()));
            Log.d("filess", "displayFiles: "+fileList.size());
        }
        // The adapter starts with the full walk result, and filter later swaps its contents
        // through filterList.
        recyclerAdapter=new RecyclerAdapter(true,context,fileList,this,"link");
        recyclerView.setAdapter(recyclerAdapter);
    }
    /**
     * Rewalks the whole of external storage on every call and keeps names containing the query,
     * ignoring case; for example "IMG" matches "img_01.jpg".
     */
    private void filter(String newText) {
        ArrayList<File> magefiles = new ArrayList<>();
        for (File f : getF(Environment.getExternalStorageDirectory())) {
            if (f.getName().toLowerCase(Locale.ROOT).contains(newText.toLowerCase(Locale.ROOT))) {
                magefiles.add(f);
            }
        }
        recyclerAdapter.filterList(magefiles);
    }
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void filter10and11(String newText) {
        ArrayList<MediaFiles> magefiles=new ArrayList<>();
        // Re-runs the full MediaStore query on each keystroke and skips null entries before
        // matching the display name, ignoring case.
        for(MediaFiles f:findFilesFor10and11(context,false,false,false,false)){
            if(f!=null&&f.getDisplayName().toLowerCase(Locale.ROOT).contains(newText.toLowerCase(Locale.ROOT))){
                magefiles.add(f);
            }
        }
        try{
            latestAdapter.filterListFor10and11(magefiles);
        }
        catch (Exception e){
            Log.d("tagggggggg", "filter10and11: "+e);
        }
    }
    /**
     * Depth-first recursion: non-hidden directories are descended, and everything else, including
     * hidden directories, goes through the extension check. Only names whose lowercase form ends
     * in one of eleven extensions are kept, so "Photo.JPG" is kept as "photo.jpg".
     */
    public ArrayList<File> getF(File f) {
        File[] files = f.listFiles();
        ArrayList<File> fileArrayList = new ArrayList<>();
        if (files != null) {
            for (File singleFile : files) {
                if (singleFile.isDirectory()&&!singleFile.isHidden()) {
                    fileArrayList.addAll(getF(singleFile));
                } else {
                    if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".wav")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".png")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".swf")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".txt")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".doc")
                            ||singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")
                    ) {
                        fileArrayList.add(singleFile);
                    }
                }
            }
        } else {
            // listFiles returns null when the path is not a readable directory, and during one
            // recursive walk this toast can appear once for each such directory.
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        return fileArrayList;
    }
    /**
     * Size ordering is pushed into the query's ORDER BY, with ascbysize winning over dscbysize,
     * while name ordering is done in memory afterwards, with ascbyname winning over dscbyname. If
     * a name flag and a size flag are both set, the stable List.sort keeps size order only among
     * equal names.
     */
    public ArrayList<MediaFiles> findFilesFor10and11(Context context, boolean ascbyname, boolean dscbyname,boolean dscbysize,boolean ascbysize) {
        ArrayList<MediaFiles> allfiles = new ArrayList<MediaFiles>();
        ArrayList<String> allfolders=new ArrayList<>();
        ArrayList<MediaFiles> magefiles=new ArrayList<>();
        // This URI is only written to the log; the query uses collectionfile.
        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri collectionfile = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Log.d("downloadtag", "getFiles: not 11"+collection.toString()+" Files: "+collectionfile);
        String sortorder=null;
        if (ascbysize) {
            sortorder = MediaStore.Images.Media.SIZE + " ASC";
        } else if (dscbysize) {
            sortorder = MediaStore.Images.Media.SIZE + " DESC";
        }

        // A null projection and selection return every column of every row in the primary external
        // Files collection.
        Cursor cursor=context.getContentResolver().query(collectionfile,null,null,null
                ,sortorder);
        SimpleDateFormat dateFormat =new SimpleDateFormat("dd-MM-yyyy");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id=(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
                String title=(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                String displayname=(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                String size=(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                String duration=(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION)));
                String path=(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                // DATE_ADDED holds seconds, so it is scaled to milliseconds for Date; multiplying
                // by 1000L in long arithmetic matters, since 3,000,000 seconds is 3,000,000,000
                // ms, beyond the int maximum of 2,147,483,647.
                String date_added=dateFormat.format(new Date(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000L));
                String date_modified=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                MediaFiles mediaFiles = new MediaFiles(id,title,displayname,size,duration,path,date_added,date_modified,collectionfile);
                // Cuts at the last slash, so "/storage/emulated/0/DCIM/a.jpg" gives
                // "/storage/emulated/0/DCIM".
                String folder_path=path.substring(0,path.lastIndexOf("/"));
                if(!allfolders.contains(folder_path)){
                    allfolders.add(folder_path);
                }
                allfiles.add(mediaFiles);
                // Every row is appended exactly once and in order, so the cursor position equals
                // the index of the entry just added.
                int i=cursor.getPosition();
                // Unlike getF, this match is case-sensitive, is made on the full path and accepts
                // nine extensions, without .swf or .doc.
                if(allfiles.get(i).getPath().endsWith(".jpeg")
                        ||allfiles.get(i).getPath().endsWith(".jpg")
                        ||allfiles.get(i).getPath().endsWith(".txt")
                        ||allfiles.get(i).getPath().endsWith(".png")
                        ||allfiles.get(i).getPath().endsWith(".mp4")
                        ||allfiles.get(i).getPath().endsWith(".wav")
                        ||allfiles.get(i).getPath().endsWith(".mp3")
                        ||allfiles.get(i).getPath().endsWith(".pdf")
                        ||allfiles.get(i).getPath().endsWith(".apk")
                ){
                    magefiles.add(allfiles.get(i));
                }
            }
            cursor.close();
        }
        if(ascbyname){
            // List.sort needs API 24, so below that no name ordering is applied at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                magefiles.sort(new Comparator<MediaFiles>() {
                    @Override
                    public int compare(MediaFiles o1, MediaFiles o2) {
                        return (o1.getDisplayName().compareTo(o2.getDisplayName()));
                    }
                });
            }
        }
        else{
            if(dscbyname){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    magefiles.sort(new Comparator<MediaFiles>() {
                        @Override
                        public int compare(MediaFiles o1, MediaFiles o2) {
                            return (o2.getDisplayName().compareTo(o1.getDisplayName()));
                        }
                    });
                }
            }
        }
        return magefiles;
    }
    private String getPrimaryStorageVolumeForAndroid11AndAbove() {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return storageManager.getPrimaryStorageVolume().getDirectory().getPath();
    }
    private String createLink(File filename){
        // Picks a port from 8000 to 9998 with no check that it is free; a port in use surfaces as
        // the IOException below.
        int port=getRandomPort(8000,9999);
        try {
            // The constructor binds and starts the server, so the link is only recorded when the
            // server is actually running; on failure the caller gets null.
            links.add(new CreateLink(filename,port));
        } catch (IOException ioe) {
            Log.d("errorr", "main: ");
            System.err.println("Couldn't start server:\n" + ioe);
            Toast.makeText(context, "Couldn't start server", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The result is the device address and port joined by a colon, followed by the /file path
        // the server answers on, with no scheme prefix.
        return getLocalIpAddress()+":"+port+"/file";
    }
    private String getLocalIpAddress(){
        WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip= Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        if (ip.equals("0.0.0.0")) { // not on Wi-Fi: the address of the network the check passed on
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties properties = connMgr.getLinkProperties(connMgr.getActiveNetwork());
            for (LinkAddress address : properties.getLinkAddresses()) {
                if (address.getAddress() instanceof Inet4Address) ip = address.getAddress().getHostAddress();
            }
        }
        return ip;
    }
    public int getRandomPort(int min,int max){
        // nextInt(max-min) yields 0 to max-min-1, so with 8000 and 9999 it yields 0 to 1998 and
        // the port is 8000 to 9998.
        return PORT_RANDOM.nextInt(max-min)+min;
    }
    @Override
    public void OnFileItemClick(File file, Uri uri) {
        try {
            FileOpen fileOpen =new FileOpen();
            // An IOException from FileOpen is only printed, so a file that cannot be opened gives
            // the user no feedback.
            fileOpen.openF(context,new File(file.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void OnFileItemLongClick(File file, int pos, Uri uri, ArrayList<MediaFiles> flist) {
    }
    @Override
    public void OnMediaStoreFileItemClick(MediaFiles mediaFiles) {
    }
    @Override
    public void OnMenuitem(File file, MediaFiles mediaFiles, MenuItem item, int value) {
        // Only the link menu item is handled; every other item is ignored here.
        if(item.getItemId()==R.id.link){
            if(checkIfConnectedtoNetwork()){
                String res;
                // On Android 11 and above the list is MediaStore-backed, so the path comes from
                // mediaFiles; below that it comes from the File argument.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    res =createLink(new File(mediaFiles.getPath()));
                    linkcustomdialog(context,res);
                } else {
                    res =createLink(file);
                    linkcustomdialog(context,res);
                }

            }
            else{
                Toast.makeText(context, "A stable internet connection is required for this action.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void linkcustomdialog(Context context,String text ){
        if (text == null) return; // no server, no link
        Dialog connDialog=new Dialog(context);
        // Back presses and outside touches do not dismiss the dialog; only the OK button closes
        // it.
        connDialog.setCancelable(false);
        final TextView textView;
        final AppCompatButton ok;
        connDialog.setContentView(R.layout.custom_link_dialog);
        textView=connDialog.findViewById(R.id.linktext);
        ok=connDialog.findViewById(R.id.okbtn);
        textView.setText(text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }
    @Override
    public void ListEmpty(boolean empty) {

    }
    @Override
    public void MultiSelect(boolean isMulti) {
    }
    @Override
    public void MultiSelectStaggered(boolean isMulti) {
    }
    @Override
    public void OnFileItemMultiSelect(File file, MediaFiles mediaFiles, int pos, boolean isMultiselect) {

    }

    /**
     * One server per shared file, which answers only the /file path and streams the single File it
     * was created with.
     */
    private class CreateLink extends NanoHTTPD {
        File file;
        int port;
        public CreateLink(File file,int port) throws IOException {
            super(port);
            this.port=port;
            this.file=file;
            // start(5000, false) sets a 5000 ms socket read timeout and uses non-daemon threads,
            // so the server keeps running until stop is called from onDestroy.
            start(5000, false);
            System.out.println("\nRunning! Point your browsers to http://localhost:8080/ \n");

        }
        @Override
        public Response serve(IHTTPSession session) {
            // Any other path falls through to the 404 response at the end.
            if(session.getUri().equals("/file")){
                FileInputStream fileInputStream= null;
                try {
                    fileInputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The content type is chosen by a case-sensitive suffix test on the name and the
                // first match wins; chunked responses stream the file without a Content-Length
                // header.
                if(file.getName().endsWith(".jpg"))
                    return newChunkedResponse(Response.Status.OK, "image/jpg", fileInputStream);
                 else if(file.getName().endsWith(".png"))
                    return newChunkedResponse(Response.Status.OK, "image/png", fileInputStream);
                else if(file.getName().endsWith(".jpeg"))
                    return newChunkedResponse(Response.Status.OK, "image/jpeg", fileInputStream);
                else if(file.getName().endsWith(".wav"))
                    return newChunkedResponse(Response.Status.OK,"audio/wav",fileInputStream);
                else if(file.getName().endsWith(".apk"))
                    return newChunkedResponse(Response.Status.OK,"application/vnd.android.package-archive",fileInputStream);
                else if(file.getName().endsWith(".swf"))
                    return newChunkedResponse(Response.Status.OK,"application/x-shockwave-flash",fileInputStream);
                else if(file.getName().endsWith(".mp3"))
                    return newChunkedResponse(Response.Status.OK,"audio/mp3",fileInputStream);
                else if(file.getName().endsWith(".mp4"))
                    return newChunkedResponse(Response.Status.OK, "video/mp4", fileInputStream);
                else if(file.getName().endsWith(".pdf"))
                    return newChunkedResponse(Response.Status.OK,"application/pdf",fileInputStream);
                else if(file.getName().endsWith(".doc"))
                    return newChunkedResponse(Response.Status.OK,"application/doc",fileInputStream);
                else if(file.getName().endsWith(".txt"))
                    return newChunkedResponse(Response.Status.OK,"text/txt",fileInputStream);
                else if(file.getName().endsWith(".docx"))
                    return newChunkedResponse(Response.Status.OK,"application/docx",fileInputStream);
                else if(file.getName().endsWith(".xlsx"))
                    return newChunkedResponse(Response.Status.OK,"application/xlsx",fileInputStream);
                else if(file.getName().endsWith(".rar"))
                    return newChunkedResponse(Response.Status.OK,"application/rar",fileInputStream);
                 else if(file.getName().endsWith(".zip"))
                    return newChunkedResponse(Response.Status.OK,"application/zip",fileInputStream);

                 else {
                    // serve() runs on a server thread, so the toast is shown from the main looper
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "File type not supported", Toast.LENGTH_SHORT).show();
                        }
                    });
                 }
            }
            // Reached for every path other than /file, and also for /file when the suffix matched
            // no known type, after the toast has been posted.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
    }
}
