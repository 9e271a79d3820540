/*
 * Lists every file under the "DecryptedF" folder of external storage, newest first, and opens a
 * file when it is tapped. Creating the view registers a broadcast receiver and starts a small
 * thread pool. The first listing, and each refresh from a broadcast whose "decrypt" extra is true,
 * goes through the pool but posts straight back to the UI thread, so the scan itself runs on the
 * main thread. onDestroyView undoes the registration and stops the pool.
 */
package com.example.fileexplorerfinal.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.ObjectFilesAdapter;
import com.example.fileexplorerfinal.Interfaces.DataObjectsListener;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DecryptedFileFragment extends Fragment implements DataObjectsListener {
    RecyclerView recyclerView;
    BroadcastReceiver broadcastReceiver;
    ObjectFilesAdapter objectFilesAdapter;
    Context context;
    ThreadPoolExecutor threadPoolExecutor;
    private FileObserver fileObserver;

    public DecryptedFileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_decrypted_file, container, false);
        context=view.getContext();
        init(view);

        // Two core threads, up to six, three seconds idle and a queue of three; past that the
        // oldest queued refresh is dropped, which loses nothing because each refresh rebuilds the
        // whole list.
        threadPoolExecutor=new ThreadPoolExecutor(2,6,3, TimeUnit.SECONDS, new LinkedBlockingDeque<>(3), Executors.defaultThreadFactory(),new ThreadPoolExecutor.DiscardOldestPolicy());
        threadPoolExecutor.execute(() -> {
            // Ensure UI updates are done on the UI thread
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    displayDecryptedFiles();
                });
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver and the pool are made with the view, in init and onCreateView, so they go
        // with it. The receiver is registered on this same context, so it has to be unregistered
        // with it.
        context.unregisterReceiver(broadcastReceiver);
        threadPoolExecutor.shutdown();
    }

    private void displayDecryptedFiles() {
        // Each call rescans the folder and swaps in a new adapter and layout manager, passing this
        // fragment as the click listener.
        objectFilesAdapter=new ObjectFilesAdapter(context,getF(new File(Environment.getExternalStorageDirectory()+"/DecryptedF/")),DecryptedFileFragment.this,true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(objectFilesAdapter);
    }
    private void init(View view) {
        recyclerView=view.findViewById(R.id.decryptedfiles_recycler);
        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without the extra count as false and are ignored.
                boolean decrypt = intent.getBooleanExtra("decrypt", false);
                if (decrypt){
                    threadPoolExecutor.execute(() -> {
                        // Ensure UI updates are done on the UI thread
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                displayDecryptedFiles();
                            });
                        }
                    });
                }
            }

        };
        // From API 33 the receiver is registered as not exported, so only broadcasts from within
        // the app reach it; older APIs use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver,new IntentFilter("com.example.fileexplorerfinal.Fragments"),Context.RECEIVER_NOT_EXPORTED);
        }else{
            context.registerReceiver(broadcastReceiver,new IntentFilter("com.example.fileexplorerfinal.Fragments"));
        }

    }
    public ArrayList<File> getF(File rn){
        ArrayList<File> al=new ArrayList<File>();
        // listFiles gives null when the path is missing or not a readable directory; then a toast
        // shows and an empty list is returned, which also happens for unreadable subfolders during
        // recursion.
        File[] los=rn.listFiles();
        if(los!=null){
        for(File singlef:los){
            // Hidden directories are not entered but are added as entries themselves, while
            // visible folders contribute only their contents.
            if(singlef.isDirectory() && !singlef.isHidden()){
                al.addAll(getF(singlef));
            }else{
                al.add(singlef);
            }
        }
        // Newest files first
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // Each recursion level sorts, and so does the merged list, so files modified at 100,
            // 300 (root) and 200 (subfolder) end as 300, 200, 100; below API 24 the order is
            // whatever listFiles gave.
            al.sort(Comparator.comparing(File::lastModified).reversed());
        }}
        else {
           Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }

        return al;
    }

    @Override
    public void onDataObjectClicked(File file, int position, boolean isFromEnc) {
        try {
            // Open failures only print a stack trace, so the user sees nothing; position and
            // isFromEnc are not used here.
            new FileOpen().openF(context,file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drive files and media items are never listed here, so these callbacks do nothing.
     */
    @Override
    public void onDataObjectClickedF(com.google.api.services.drive.model.File file, int position, boolean isFromEnc) {

    }

    @Override
    public void onDataObjectClickedM(MediaFiles mediaFiles, int position, boolean isFromEnc) {

    }
}
