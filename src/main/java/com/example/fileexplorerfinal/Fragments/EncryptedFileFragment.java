/*
 * Shows every file under the EncryptedFiles folder on external storage as a checkable list, and
 * sends the ticked files to DecryptionService once the user confirms in a dialog. onCreateView
 * builds the views and a small thread pool, then queues three tasks: create the DecryptedF folder,
 * rebuild the list on the UI thread, and register a receiver that rebuilds it again whenever a
 * broadcast with encrypt=true arrives. The adapter reports ticks through onDataObjectClicked,
 * which keeps sysfilesforservicearrayList in step with the checkboxes. The decrypt button opens a
 * version-specific dialog whose choice sets the Defpath extra. Every dialog choice then clears the
 * selection on a background thread and rebuilds the list; onDestroyView unregisters the receiver
 * and shuts the pool down.
 */
package com.example.fileexplorerfinal.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.ObjectFilesAdapter;
import com.example.fileexplorerfinal.Interfaces.DataObjectsListener;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.example.fileexplorerfinal.Services.DecryptionService;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public class EncryptedFileFragment extends Fragment implements DataObjectsListener {
    RecyclerView recyclerView;
    ArrayList <File> multifilesarrayList;
    AppCompatButton audio,video,document,archive,image,download,decrypt_btn;
    /**
     * Files the user has ticked, in tick order; the dialog handlers reverse it, send it to the
     * service, then clear it.
     */
    ArrayList<File> sysfilesforservicearrayList;
    Intent decryptintent;
    SysfileRevArrayList sysfileobj;
    /**
     * Stays null until the third pool task has created and registered it, so teardown must check
     * it.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Created in onCreateView on the main thread, so runnables posted to it run on the UI thread.
     */
    Handler mHandler;
    /**
     * Set in onAttach, which runs before onCreateView; the shown code never resets it to null.
     */
    Activity fragmentActivity;
    Context context;
    ThreadPoolExecutor threadPool;
    ObjectFilesAdapter objectFilesAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view's context is kept for registering the receiver, building dialogs, showing
        // toasts and starting the service.
        View v=inflater.inflate(R.layout.fragment_encrypted_file,container,false);
        context=v.getContext();
        // Must run before the tasks below, because it creates threadPool and the selection list
        // they use.
        init(v);
        mHandler=new Handler();
        // With two core threads, the first two tasks start at once and the third waits in the
        // queue, so the folder may not exist yet when the list is first built.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                addDecryptionFolder();
            }
        });
        // The task only hops back to the UI thread, since displayDataFiles replaces the
        // RecyclerView's adapter and layout manager.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (fragmentActivity != null){
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayDataFiles();
                        }
                    });
                }
            }
        });
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Reload the list when an encryption finishes
                broadcastReceiver=new BroadcastReceiver() {
                    // Registered without a handler, so onReceive runs on the main thread; the
                    // refresh is still routed through the pool and back to the UI thread.
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The extra defaults to false, so a broadcast on this action without
                        // encrypt=true causes no refresh.
                        boolean isEncrypt = intent.getBooleanExtra("encrypt", false);
                        if (isEncrypt){
                            threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragmentActivity != null){
                                        Log.d("tagged", "run: NOT NULL GETACTIVITY ");
                                        fragmentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayDataFiles();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                };
                // The three-argument form with RECEIVER_NOT_EXPORTED exists from API 33 and keeps
                // broadcasts from other apps out; older versions use the plain form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    context.registerReceiver(broadcastReceiver,new IntentFilter("com.example.fileexplorerfinal.Fragments"), Context.RECEIVER_NOT_EXPORTED);

                }else {
                    context.registerReceiver(broadcastReceiver,new IntentFilter("com.example.fileexplorerfinal.Fragments"));
                }
            }
        });

        // With nothing ticked only a toast appears and no dialog opens; otherwise API 30+ gets the
        // dialog that sends Defpath=false on Yes, and older versions get the dialog that sends
        // Defpath=true on Yes and false on No.
        decrypt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sysfilesforservicearrayList.isEmpty()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        SetPathForDecryptedfile11above(context);
                    }else {
                        SetPathForDecryptedfile(context);
                    }
                }else {
                    Toast.makeText(context, "Select a file to decrypt", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }
    /**
     * The dialog cannot be dismissed by back or outside taps, so only its two buttons close it.
     * Yes starts the service with Defpath=false; No only drops the selection.
     */
    private void SetPathForDecryptedfile11above(Context context) {
        Dialog connDialog = new Dialog(context);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.setfilepathlayout);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton yes_btn = connDialog.findViewById(R.id.yes_btn);
        yes_btn.setText("Yes");
        AppCompatButton no_btn = connDialog.findViewById(R.id.no_btn);
        TextView messagetext = connDialog.findViewById(R.id.messagetext);
        messagetext.setText("Decrypt file ?");
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!sysfilesforservicearrayList.isEmpty()) {
                        decryptintent = new Intent(context, DecryptionService.class);
                        Gson gson = new Gson();
                        sysfileobj=new SysfileRevArrayList();
                        // reverseArrayList works in place and returns the same list, so the field
                        // still refers to it; ticks a, b, c go out as c, b, a.
                        sysfilesforservicearrayList=sysfileobj.reverseArrayList(sysfilesforservicearrayList);
                        // The extra's form depends on the version: from API 31 a Serializable
                        // ArrayList under "decryptfiles", below that a Gson JSON string under
                        // "DecFiles".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("decryptfiles",sysfilesforservicearrayList);
                            decryptintent.putExtras(bundle);
                        }else {
                            String json = gson.toJson(sysfilesforservicearrayList);
                            decryptintent.putExtra("DecFiles", json);
                        }
                        decryptintent.putExtra("Defpath",false);
                        try {
                            // From API 26 the service is started as a foreground service, which
                            // must then call startForeground shortly after it starts.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(decryptintent);
                            } else {
                                context.startService(decryptintent);
                            }
                        } catch (Exception e) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                Log.d("tagged", "onClick: SERVICE EXCEPTION: "+ e);
                            }else {
                                Log.d("uploadingdata", "onClick: SERVICE EXCEPTION: "+ e);
                            }
                        }
                    }
                    else {
                        Toast.makeText(context, "Select a file to download.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Log.e("tagged", "onClick:btn "+e );
                }
                // Runs whether or not the service started, so every Yes leaves nothing ticked.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // All clear-and-refresh threads in this class lock the same monitor, so
                        // their clears and refresh posts never interleave.
                        synchronized (Lock.class) {
                            sysfilesforservicearrayList.clear();
                            if (fragmentActivity != null){
                                fragmentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayDataFiles();
                                    }
                                });
                            }
                        }
                    }
                });
                thread.start();
                // The dialog closes at once; the clearing thread finishes on its own.
                connDialog.cancel();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Lock.class) {
                            sysfilesforservicearrayList.clear();
                            if (fragmentActivity != null){
                                fragmentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayDataFiles();
                                    }
                                });
                            }
                        }
                    }
                });
                thread.start();
                connDialog.cancel();
            }
        });
        connDialog.show();
    }
    /**
     * The layout's own button labels and message stay unchanged here. Yes sends Defpath=true and
     * No sends Defpath=false, and both send the whole selection; Yes has no empty check because
     * the decrypt button only opens this dialog when something is ticked.
     */
    private void SetPathForDecryptedfile(Context context) {
        Dialog connDialog = new Dialog(context);
        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.setfilepathlayout);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        AppCompatButton yes_btn = connDialog.findViewById(R.id.yes_btn);
        AppCompatButton no_btn = connDialog.findViewById(R.id.no_btn);
        TextView messagetext = connDialog.findViewById(R.id.messagetext);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    decryptintent = new Intent(context,DecryptionService.class);
                    Gson gson = new Gson();
                    sysfileobj=new SysfileRevArrayList();
                    sysfilesforservicearrayList=sysfileobj.reverseArrayList(sysfilesforservicearrayList);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("decryptfiles",sysfilesforservicearrayList);
                        decryptintent.putExtras(bundle);
                    }else {
                        String json = gson.toJson(sysfilesforservicearrayList);
                        decryptintent.putExtra("DecFiles", json);
                    }
                    decryptintent.putExtra("Defpath",true);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(decryptintent);
                            // The extra broadcast is only sent on the API 26+ path, 2 seconds
                            // after the start request, posted to the main thread's handler.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendListInService();
                                }
                            }, 2000);
                        } else {
                            context.startService(decryptintent);
                        }
                    } catch (Exception e) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            Log.d("tagged", "onClick: SERVICE EXCEPTION: "+ e);
                        }else {
                            Log.d("uploadingdata", "onClick: SERVICE EXCEPTION: "+ e);
                        }
                    }
                }catch (Exception e){
                    Log.e("taggedencerror", "onClick:btn "+e );
                }
                // Posts through mHandler, which is bound to the main thread, instead of going
                // through the activity as the other handlers do.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Lock.class) {
                            sysfilesforservicearrayList.clear();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    displayDataFiles();
                                }
                            });
                        }
                    }
                }).start();
                connDialog.cancel();
            }
        });
        // Repeats the API 30+ Yes path: empty check, reverse, version-specific extra,
        // Defpath=false, start the service, then clear and rebuild.
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!sysfilesforservicearrayList.isEmpty()) {
                        decryptintent = new Intent(context, DecryptionService.class);
                        Gson gson = new Gson();
                        sysfileobj=new SysfileRevArrayList();
                        sysfilesforservicearrayList=sysfileobj.reverseArrayList(sysfilesforservicearrayList);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("decryptfiles",sysfilesforservicearrayList);
                            decryptintent.putExtras(bundle);
                        }else {
                            String json = gson.toJson(sysfilesforservicearrayList);
                            decryptintent.putExtra("DecFiles", json);
                        }
                        decryptintent.putExtra("Defpath",false);
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(decryptintent);
                            } else {
                                context.startService(decryptintent);
                            }
                        } catch (Exception e) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                Log.d("tagged", "onClick: SERVICE EXCEPTION: "+ e);
                            }else {
                                Log.d("uploadingdata", "onClick: SERVICE EXCEPTION: "+ e);
                            }
                        }
                    }
                    else {
                        Toast.makeText(context, "Select a file to download.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Log.e("tagged", "onClick:btn "+e );
                }
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Lock.class) {
                            sysfilesforservicearrayList.clear();
                            if (fragmentActivity != null){
                                fragmentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayDataFiles();
                                    }
                                });
                            }
                        }
                    }
                });
                thread.start();
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    /**
     * Sends a broadcast on the "com.example.fileexplorerfinal.services" action with a keyyy extra;
     * its only caller is the task posted two seconds after the foreground start in the pre-API 30
     * dialog.
     */
    private void sendListInService() {
        Intent intent = new Intent();
        intent.putExtra("keyyy","H");
        intent.setAction("com.example.fileexplorerfinal.services");
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver and the pool are made with the view, so they go with it. The receiver is
        // null until its pool task has registered it.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // shutdown lets queued tasks finish; anything submitted afterwards is dropped by the
        // DiscardOldestPolicy handler. The next onCreateView builds a fresh pool through init.
        threadPool.shutdown();
    }

    /**
     * Runs on a pool thread because it touches the file system. mkdir creates only the last path
     * segment, under the external storage root, and its result is not checked; any exception is
     * logged.
     */
    private void addDecryptionFolder() {
        File decryptiofile = new File(Environment.getExternalStorageDirectory(), "DecryptedF");
        decryptiofile.setReadable(true);
        decryptiofile.setWritable(true);
        try {
            if (!decryptiofile.exists()) {
                decryptiofile.mkdir();
            }
        }catch (Exception e){
            Log.d("tagged", "onClick: "+e);
        }
    }

    private void init(View v) {
        multifilesarrayList=new ArrayList<>();
        recyclerView=v.findViewById(R.id.encryptedfiles_recycler);
        image=v.findViewById(R.id.enimagebtn);
        video=v.findViewById(R.id.envideobtn);
        audio=v.findViewById(R.id.enaudiobtn);
        document=v.findViewById(R.id.endocumentbtn);
        archive=v.findViewById(R.id.enarchivebtn);
        recyclerView=v.findViewById(R.id.encryptedfiles_recycler);
        decrypt_btn = v.findViewById(R.id.decryptt_btn);
        sysfilesforservicearrayList=new ArrayList<>();
        // Two core threads, up to six when the three-slot queue is full; extra threads stop after
        // 3 seconds idle. When six are busy and the queue is full, the oldest queued task is
        // dropped to admit the new one.
        threadPool = new ThreadPoolExecutor(2, 6, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<>(3), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    }

    /**
     * Rescans the folder on every call and installs a new adapter, with this fragment as its
     * listener, so the rows and their checkboxes are rebuilt from scratch. Must run on the UI
     * thread; the scan runs there too.
     */
    private void displayDataFiles(){
         objectFilesAdapter = new ObjectFilesAdapter(context, getF(new File(Environment.getExternalStorageDirectory()+"/EncryptedFiles")),this);
         recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
         recyclerView.setAdapter(objectFilesAdapter);
    }
    /**
     * Walks the tree depth-first: visible subfolders are descended into and their files merged in,
     * while files and hidden folders are added as entries. If listFiles returns null, for a
     * missing or unreadable folder, a toast shows and that level contributes nothing. Each level
     * sorts its own list, and the top call sorts the merged result, so with file a changed at time
     * 5 and d/b at time 9 the result is [b, a].
     */
    public ArrayList<File> getF(File file){
        ArrayList<File> arrayList=new ArrayList<>();
        File [] files=file.listFiles();
        if (files != null){
            for (File singleFile : files){
                if (singleFile.isDirectory() && !singleFile.isHidden()){
                    arrayList.addAll(getF(singleFile));
                }else {
                    arrayList.add(singleFile);
                }
            }
            // List.sort and Comparator.comparing need API 24. Below that the listing order is left
            // as returned. The sort puts the newest lastModified first, before the list is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arrayList.sort(Comparator.comparing(File::lastModified).reversed());
            }
        }else {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return arrayList;
    }

    /**
     * reverseArrayList does size/2 swaps from both ends toward the middle: [a, b, c, d, e] becomes
     * [e, d, c, b, a], with c left in place; an empty or single-item list is returned unchanged.
     */
    class SysfileRevArrayList {
        public ArrayList <File> reverseArrayList(ArrayList<File> sysarr){
            for (int i=0; i<sysarr.size()/2; i++){
                File temp=sysarr.get(i);
                sysarr.set(i,sysarr.get(sysarr.size()-i-1));
                sysarr.set(sysarr.size()-i-1,temp);
            }
            return sysarr;
        }
        /**
         * Writes each Integer followed by a space to standard output, with no line break at the
         * end.
         */
        public void printElements(ArrayList <Integer>list){
            for (int i=0; i<list.size(); i++) {
                System.out.print(list.get(i)+" ");
            }
        }
    }

    /**
     * A tick appends the file without checking for duplicates; an untick removes the first entry
     * equal to it, and File equality compares paths. The position is not used.
     */
    @Override
    public void onDataObjectClicked(File singleFile, int position, boolean isChecked) {
        if (isChecked){
            sysfilesforservicearrayList.add(singleFile);
            Log.d("tagged", "onDataObjectClicked: "+"ADD "+singleFile);
        }else {
            sysfilesforservicearrayList.remove(singleFile);
            Log.d("tagged", "onDataObjectClicked: "+"REM "+singleFile);
        }
    }

    /**
     * The Drive and media callbacks from the shared listener interface do nothing here; this
     * screen only tracks local File selections.
     */
    @Override
    public void onDataObjectClickedF(com.google.api.services.drive.model.File singleFile, int position, boolean isChecked) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is kept, because the pool tasks use it for runOnUiThread.
        if (context instanceof Activity) {
            fragmentActivity = (Activity) context;
        }
    }

    @Override
    public void onDataObjectClickedM(MediaFiles obj, int position, boolean isChecked) {

    }
}
