/*
 * Lists files from the signed-in user's Google Drive in a RecyclerView and sends the files the
 * user checks to DownloadService. GetIDs builds a Drive client on a background thread and fetches
 * one page of files in createDriveFilesInstance. It then posts displayDriveFiles to the main
 * thread, which installs a DriveFilesAdapter with this fragment as its listener. Check events
 * arrive through onDataObjectClickedF and collect in filesforservicearrayList, and the download
 * button serializes that list to JSON for the service. A listing is queued when the view is
 * created, on attach, start and resume, and after each download request.
 */
package com.example.fileexplorerfinal.Fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.DriveFilesAdapter;
import com.example.fileexplorerfinal.Interfaces.DataObjectsListener;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Models.DriveServiceHelper;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.example.fileexplorerfinal.Services.DownloadService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class GoogleDriveFragment extends Fragment implements OnFileSelectedListener, DataObjectsListener {
    /**
     * Drive files the user has checked, in the order they were checked; onDataObjectClickedF fills
     * it and the download click empties it.
     */
    ArrayList<File> filesforservicearrayList ;
    /**
     * Serialized as JSON into the "Pos" extra; onCreateView creates it empty.
     */
    ArrayList<Integer> posforservicearraylist;
    RecyclerView recyclerView;
    Context context;
    DriveServiceHelper driveServiceHelper;
    Intent serviceintent;
    /**
     * Drive client, rebuilt on every GetIDs run.
     */
    Drive ddrive;
    /**
     * Latest page of Drive files, written on the background thread by createDriveFilesInstance and
     * read on the main thread by the Runnable it posts.
     */
    ArrayList<File> files ;
    GoogleSignInAccount gsignac;
    AppCompatButton downloadbtn;
    RevArrayList reverser ;
    BroadcastReceiver broadcastReceiver;
    ProgressBar progressBar;



    public GoogleDriveFragment() {

        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_google_drive, container, false);
        // Kept from the inflated view so the click handler, the network check and the adapter can
        // all use it.
        context=view.getContext();
        recyclerView = view.findViewById(R.id.googledriverecycler);
        downloadbtn = view.findViewById(R.id.downloadbtn);
        // Both selection lists are recreated each time the view is inflated, so a selection does
        // not survive view re-creation.
        filesforservicearrayList = new ArrayList<>();
        posforservicearraylist = new ArrayList<>();
        progressBar = view.findViewById(R.id.gprogress);

        downloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connected network a toast is shown and nothing is sent, so the selection
                // stays as it was.
                if(checkIfConnectedtoNetwork()){
                    if(!filesforservicearrayList.isEmpty()){
                        serviceintent = new Intent(context,DownloadService.class);
                        Gson gson = new Gson();
                        reverser = new RevArrayList();
                        // Reverses the selection in place, so the service gets the most recently
                        // checked file first. The selection is then cleared, as the refresh below
                        // shows every box empty.
                        filesforservicearrayList=reverser.reverseArrayList(filesforservicearrayList);
                        // The list is serialized after the reversal and before the clear; clearing
                        // first would send an empty JSON array.
                        String filesjson = gson.toJson(filesforservicearrayList);
                        filesforservicearrayList.clear();
                        String posjson = new Gson().toJson(posforservicearraylist);
                        serviceintent.putExtra("Files", filesjson);
                        serviceintent.putExtra("Pos", posjson);
                        serviceintent.putExtra("ACCOUNT",GoogleSignIn.getLastSignedInAccount(context));
                        serviceintent.putExtra("hotspotflag",false);
                        // From Android O (API 26) a plain service cannot be started from the
                        // background, so the foreground variant is used there.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                        {
                            context.startForegroundService(serviceintent);
                        }
                        else{
                            context.startService(serviceintent);
                        }

                        // Lists the Drive files again, which builds a fresh adapter and so shows
                        // every check box empty.
                        new GetIDs().execute();

                    }
                    else{
                        Toast.makeText(context, "Select a file to download", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(context, "A stable internet connection is required for this action.", Toast.LENGTH_SHORT).show();

                }
            }});

        new GetIDs().execute();

        return view;
    }

    /**
     * True when AccountManager reports at least one account of type "com.google"; with none,
     * GetIDs lists nothing and only hides the progress bar.
     */
    private boolean deviceHasGoogleAccount() {
        AccountManager mAccountManager = AccountManager.get(getContext());
        Account[] accounts = mAccountManager.getAccountsByType("com.google");

        return accounts.length >= 1 ? true : false;
    }


    public class GetIDs extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                if(deviceHasGoogleAccount()) {
                    // The credential asks only for the DRIVE_FILE scope, which covers files the
                    // app created or opened, so the listing shows those rather than the whole
                    // drive.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    getContext(), Collections.singleton(DriveScopes.DRIVE_FILE));
                    // Set the Drive instance

                    if (GoogleSignIn.getLastSignedInAccount(getContext()).getAccount() != null) {
                        credential.setSelectedAccount(GoogleSignIn.getLastSignedInAccount(getContext()).getAccount());

                        ddrive = new Drive.Builder(
                                AndroidHttp.newCompatibleTransport(),
                                new GsonFactory(),
                                credential)
                                .setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL))
                                .build();

                        // A failed listing is logged and swallowed, so onPostExecute still runs
                        // and hides the progress bar.
                        try {
                            createDriveFilesInstance(ddrive);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute already runs on the UI thread, so this Runnable runs at once. A
            // fragment left while the listing ran has no activity and nothing to hide.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * The callbacks for local files and media do nothing here; only Drive checks through
     * onDataObjectClickedF change state.
     */
    @Override
    public void onDataObjectClicked(java.io.File file, int Position, boolean isChecked) {

    }

    @Override
    public void onDataObjectClickedM(MediaFiles mediaFiles, int Position, boolean isChecked) {

    }

    @Override
    public void onDataObjectClickedF(File file, int Position, boolean isChecked) {
        // A check appends the file and an uncheck removes its first equal entry; checking the same
        // file twice adds it twice.
        if(isChecked){
            filesforservicearrayList.add(file);

        }
        else{
            filesforservicearrayList.remove(file);
        }
    }

    @Override
    public void MultiSelect(boolean isMultiSelect) {

    }

    @Override
    public void MultiSelectStaggered(boolean isMultiSelect) {

    }

    @Override
    public void ListEmpty(boolean Flag) {

    }

    @Override
    public void OnMenuitem(java.io.File file, MediaFiles mediaFiles, MenuItem item, int id) {

    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles mediaFiles) {

    }

    @Override
    public void OnFileItemClick(java.io.File file, Uri uri) {

    }

    @Override
    public void OnFileItemMultiSelect(java.io.File file, MediaFiles mediaFiles, int id, boolean checked) {

    }

    @Override
    public void OnFileItemLongClick(java.io.File file, int fileCount, Uri uri, ArrayList<MediaFiles> latestReceivedFiles) {

    }

    class RevArrayList {

        // Reverses the list in place
        public ArrayList<File> reverseArrayList(ArrayList<File> list)
        {
            // Swaps mirrored pairs up to the middle: for size 5, i=0 swaps 0 and 4, i=1 swaps 1
            // and 3, and index 2 stays. Lists of size 0 or 1 are returned unchanged.
            for (int i = 0; i < list.size()/2; i++) {
                File temp = list.get(i);
                list.set(i, list.get(list.size()- i - 1));
                list.set(list.size() - i - 1, temp);
            }
            return  list;
        }

        // Utility function for
        // displaying ArrayList elements
        public void printElements(ArrayList<Integer> list)
        {
            for (int i = 0; i < list.size(); i++) {
                System.out.print(list.get(i) + " ");
            }
        }
    }

    /**
     * Called from GetIDs on its background thread; the Drive request below blocks until the
     * response arrives.
     */
    private void createDriveFilesInstance(Drive ddrive) throws Exception {

        Log.d("filesfromdrive", "createDriveFilesInstance: Files size: CALLED " + GoogleSignIn.getLastSignedInAccount(getContext()).getAccount());

        FileList result = null;
        try {
            // Fetches only the first page of at most 10 files, with just id and name filled in for
            // each.
            result = ddrive
                    .files()
                    .list()
                    .setPageSize(10)
                    .setFields("nextPageToken, files(id, name)")
                    .execute();
            Log.d("filesfromdrive", "createDriveFilesInstance: Files size: CALLED " + files);
        } catch (IOException e) {
            e.printStackTrace();
        }
        files = (ArrayList<File>) result.getFiles();
        Log.d("filesfromdrive", "createDriveFilesInstance: Files size: CALLED " + files);

        Handler handler;
        // View changes must happen on the main thread, so the display step is posted to the main
        // looper.
        handler = new Handler(Looper.getMainLooper());  // Handler that uses a looper of main thread
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Reads the field when the Runnable runs, so it shows whatever list the field
                // holds at that moment.
                displayDriveFiles(files);

            }
        });

    }

    /**
     * Each call replaces the adapter with a new one, dropping any check state the old adapter
     * held, and passes this fragment so checks reach onDataObjectClickedF.
     */
    private void displayDriveFiles(ArrayList<File> files) {
        Log.d("filess", "displayDriveFiles:  " + files);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DriveFilesAdapter adapter = new DriveFilesAdapter(context, files, this);
        recyclerView.setAdapter(adapter);

    }


    /**
     * True only when there is an active network that is both available and connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean checkIfConnectedtoNetwork() {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected())
            return true;
        else
            return false;

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("gotsign", "onReceive: DEST");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("gotsign", "onReceive: START");
        // AsyncTask.execute queues work on a shared serial executor, so these listings run one
        // after another, never in parallel.
        new GetIDs().execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("gotsign", "onReceive: ATTACH");
        // Queued before onCreateView runs; with onCreateView, onStart and onResume, a fresh
        // fragment queues four listings in a row.
        new GetIDs().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("gotsign", "onReceive: RESUME");
        new GetIDs().execute();
    }



}
