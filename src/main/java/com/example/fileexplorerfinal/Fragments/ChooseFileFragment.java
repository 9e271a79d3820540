/*
 * Lets the user tick local files by category (images, videos, music, documents, downloads) and
 * hands the ticked set either to EncryptionService through the encrypt button or to UploadService
 * through the upload button, which the "googledrive" parent argument brings into view. From
 * Android 10 on, lists come from MediaStore queries or a Downloads listing shown through
 * ChooseFileAdapter; below that, the recursive walk in getF feeds a MultiSelectRecyclerAdapter.
 * The adapters get this fragment as their listener, and its callbacks add or remove File objects
 * in sysfilesforservicearrayList, the one selection both buttons send. A small pool built in
 * onCreateView runs folder setup and list loading, and view changes are made on the main thread.
 */
package com.example.fileexplorerfinal.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.ChooseFileAdapter;
import com.example.fileexplorerfinal.Adapters.LatestAdapter;
import com.example.fileexplorerfinal.Adapters.MultiSelectRecyclerAdapter;
import com.example.fileexplorerfinal.Adapters.RecyclerAdapter;
import com.example.fileexplorerfinal.FileSerializer;
import com.example.fileexplorerfinal.Interfaces.DataObjectsListener;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Interfaces.OnMultiFilesSelected;
import com.example.fileexplorerfinal.Models.DriveServiceHelper;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.example.fileexplorerfinal.Services.EncryptionService;
import com.example.fileexplorerfinal.Services.UploadService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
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

/**
 * Acts as the listener for every adapter it builds and as a GoogleApiClient connection callback.
 * Many callbacks below have empty bodies, so those events change nothing here.
 */
public class ChooseFileFragment extends Fragment implements OnFileSelectedListener, OnMultiFilesSelected, DataObjectsListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * dpath is the public Downloads folder resolved through Environment, and displayFiles walks it
     * below Android 11 for the "downloads" type. dpath1011 is a literal path that
     * displaydownlodsfor10and11 lists from Android 10 on.
     */
    File dpath,dpath1011;
    AppCompatButton video,audio,download,image,document,cancelsender,sender,receiver,encrypt_btn,uploadfiles;
    LinearLayout optionlay,qrlay,choosefilelay;
    TextView currenttitle;
    /**
     * The category on screen, one of "image", "video", "music", "docs" or "downloads". Each
     * category button sets it before queuing its load, and the encrypt refresh reads it to choose
     * which list to rebuild.
     */
    String currenttype="image";
    /**
     * sysfilesforservicearrayList is the selection sent to the services. The check callbacks edit
     * it, and both action buttons reverse it, send it and then clear it. multifilesarrayList gets
     * the walked list only when displayFiles runs with multi true.
     */
    ArrayList<File> multifilesarrayList,fileList,sysfilesforservicearrayList;
    ArrayList<com.google.api.services.drive.model.File>files;
    ImageView mainimageview;
    Context context;
    Drive ddrive;
    /**
     * Created in onCreateView, which runs on the main thread, so every runnable posted here also
     * runs there. getF and displayFiles use it to reach the UI from pool threads.
     */
    private Handler mHandler;
    WifiManager.LocalOnlyHotspotReservation hotspotReservation;
    WifiManager mWifiManager;
    WifiConfiguration currentConfig;
    String ipfordatasend=null;
    BroadcastReceiver broadcastReceiver;
    Intent uploadserviceintent;
    RecyclerView recyclerView;
    static GoogleSignInAccount gsignac;
    ChooseFileAdapter chooseFileAdapter;
    RecyclerAdapter recyclerAdapter;
    DriveServiceHelper driveServiceHelper;
    MultiSelectRecyclerAdapter multiSelectRecyclerAdapter;
    ThreadPoolExecutor threadPoolExecutor;
    LatestAdapter latestAdapter;
    ThreadPoolExecutor threadPool;
    /**
     * Reverses the selection in place. Each action click creates a new instance before using it.
     */
    sysfileRevArrayList sysfileobj;
    /**
     * The host activity, stored in onAttach. Pool tasks check it for null before calling
     * runOnUiThread, so a fragment whose context is not an Activity never gets a list update.
     */
    Activity fragmentActivity;


    public ChooseFileFragment() {
    }

    /**
     * Adds a checked file only when File.length() is above zero, so empty files, and paths with no
     * file behind them (length 0), are never queued. Unchecking removes the first equal entry.
     * File.equals compares paths, so a new File with the same path still matches. Nothing prevents
     * duplicates: checking the same path twice adds it twice, and one uncheck then leaves one
     * copy.
     */
    @Override
    public void onDataObjectClicked(File obj, int position,boolean check) {
        if (check) {

            Log.d("tagged", "onDataObjectClickedM: "+obj.getPath());
            if (obj.length()>0)
            {
                Log.d("tagged", "onDataObjectClickedM: add top fileobj ");
                sysfilesforservicearrayList.add(obj);
            }
        }
        else
        {
            Log.d("tagged", "onDataObjectClickedM: rem top fileobj ");
            sysfilesforservicearrayList.remove(obj);
        }
    }

    /**
     * MediaStore variant of onDataObjectClicked, where the row's path becomes a File. This
     * callback has no length test, so a zero-byte media item is still added. Removal works on a
     * newly built File because File.equals compares the path text, not object identity.
     */
    @Override
    public void onDataObjectClickedM(MediaFiles media, int position,boolean check) {

        File file=new File(media.getPath());

        if (check)
        {
            Log.d("tagged", "onDataObjectClickedM: add mid mediastore"+new File(media.getPath()).getName());
            sysfilesforservicearrayList.add(new File(media.getPath()));
        }
        else
        {
            Log.d("tagged", "onDataObjectClickedM: rem mid mediastore"+media.getPath());
            sysfilesforservicearrayList.remove(file);
        }
    }

    /**
     * Checks on Drive files reach this callback, but it has no effect in this fragment.
     */
    @Override
    public void onDataObjectClickedF(com.google.api.services.drive.model.File media, int position, boolean check) {

    }

    /**
     * Both GoogleApiClient.ConnectionCallbacks methods are empty, so connection events change no
     * state here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * From here through OnFileItemMultiSelect the listener methods are empty, so clicks, long
     * clicks, menu picks and multi-select toggles that arrive through them do nothing. Files are
     * added to or removed from the selection only through onDataObjectClicked,
     * onDataObjectClickedM and MultiFilesArray.
     */
    @Override
    public void OnFileItemClick(File file, Uri uri) {

    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles mediafile) {

    }

    @Override
    public void MultiSelect(boolean multi) {

    }

    @Override
    public void MultiSelectStaggered(boolean bolvali) {

    }

    @Override
    public void OnFileItemLongClick(File file, int position, Uri uri, ArrayList<MediaFiles> arrayList) {

    }

    @Override
    public void OnMenuitem(File file, MediaFiles mediaFiles, MenuItem menuItem, int position) {

    }

    @Override
    public void OnFileItemMultiSelect(File file, MediaFiles mediaFiles, int position, boolean isSelected) {

    }

    /**
     * Binds the views, creates the selection list and the pool, queues folder setup and the first
     * image list, then wires the seven buttons that get click handlers. The selection list and the
     * pool must exist before any task or listener that uses them can fire, so they are created
     * before the handlers are set.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_choose_file, container, false);

        // Kept in a field so that pool tasks, posted runnables and click handlers can still reach
        // it after this method returns.
        context=view.getContext();

        mHandler = new Handler();

        dpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // A fixed path string, not resolved through Environment like dpath above. Only the Android
        // 10 and later downloads branches list it.
        dpath1011 = new File("/sdcard/Download/");


        sender=view.findViewById(R.id.sender_btn);
        receiver=view.findViewById(R.id.reciever_btn);
        mainimageview=view.findViewById(R.id.qrcodeimage);
        optionlay=view.findViewById(R.id.conn_option_lay);
       qrlay=view.findViewById(R.id.qrcode_lay);
       cancelsender=view.findViewById(R.id.cancelsender_btn);
        recyclerView=view.findViewById(R.id.share_recycler);
        choosefilelay=view.findViewById(R.id.choosefile_lay);
        currenttitle=view.findViewById(R.id.currenttitle);
        image=view.findViewById(R.id.imagebtn);
        video=view.findViewById(R.id.videobtn);
        audio=view.findViewById(R.id.audiobtn);
        document=view.findViewById(R.id.documentbtn);
        download=view.findViewById(R.id.donwloadbtn);
        multifilesarrayList=new ArrayList<>();
        encrypt_btn=view.findViewById(R.id.encryptbtn);
        uploadfiles=view.findViewById(R.id.uploadfiles_btn);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Created before any adapter exists, because the check callbacks add to it as soon as the
        // first list is on screen.
        sysfilesforservicearrayList=new ArrayList<>();


        // Two core threads, up to six in total, and extra threads stop after three idle seconds.
        // The queue holds three tasks. A new task goes to a free core thread first, then to the
        // queue, and then to an extra thread. When six threads are busy and three tasks wait, a
        // tenth task makes DiscardOldestPolicy drop the oldest queued task, for example an earlier
        // category load, and the new one takes its place.
        threadPool=new ThreadPoolExecutor(2,6,3,TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(3),Executors.defaultThreadFactory(),new ThreadPoolExecutor.DiscardOldestPolicy());

        //create EncryptedFiles folders
        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                // Runs on the pool because creating folders is disk work. It runs alongside the
                // first list load, which does not depend on these folders.
                addEncryptionFolder();
            }
        });


        // The fragment needs an arguments Bundle; without one getArguments() returns null and this
        // line throws. A Bundle without a "parent" key just gives null here, and the layout's own
        // button visibility stays.
        String whichfragment=getArguments().getString("parent");

        // Only the exact value "googledrive" hides the encrypt button and shows the upload button.
        // Any other value leaves both as the layout set them.
        if (whichfragment!=null && whichfragment.equals("googledrive"))
        {
            encrypt_btn.setVisibility(View.GONE);
            uploadfiles.setVisibility(View.VISIBLE);
        }


        //display images on initial opening
        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                // The pool task only hands off to the main thread. The MediaStore query and the
                // adapter swap both run inside the UI runnable. If fragmentActivity is null,
                // nothing is shown and the list stays empty.
                if (fragmentActivity!=null)
                {
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Android 10 and Android 11 and later take the same MediaStore image
                            // path. Below 10, the filesystem walk runs with currenttype, which is
                            // still "image" on first open.
                            if (Build.VERSION.SDK_INT==Build.VERSION_CODES.Q)
                            {
                                displayfor10and11(context,false,false,false,false,false,"image",fetchimagesdesc(context));
                            }
                            else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
                            {
                                displayfor10and11(context,false,false,false,false,false,"image",fetchimagesdesc(context));
                            }
                            else
                            {
                                displayFiles(currenttype,false);
                            }

                        }
                    });
                }
            }
        });



        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is written before queuing, and the UI runnable reads currenttype only
                // when it runs. If another category is tapped in between, the walk below Android
                // 10 shows that later category.
                currenttype="image";
                Log.d("ctype", "run: "+currenttype);
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {

                        if (fragmentActivity!=null)
                        {
                            fragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The list content comes from fetchimagesdesc. currenttype is
                                    // only passed along here.
                                    if (Build.VERSION.SDK_INT==Build.VERSION_CODES.Q)
                                    {
                                        displayfor10and11(context,false,false,false,false,false,currenttype,fetchimagesdesc(context));
                                    }
                                    else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
                                    {
                                        displayfor10and11(context,false,false,false,false,false,currenttype,fetchimagesdesc(context));
                                    }

                                    else
                                    {
                                        displayFiles(currenttype,false);

                                    }
                                }
                            });
                        }


                    }
                });

            }
        });


       video.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {


               // Same flow as the image button, with fetchvideosdesc supplying the list from
               // Android 10 on.
               currenttype="video";
               threadPool.execute(new Runnable() {
                   @Override
                   public void run() {

                       if (fragmentActivity!=null)
                       {
                           fragmentActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                                   if (Build.VERSION.SDK_INT==Build.VERSION_CODES.Q)
                                   {
                                       // fetchvideosdesc sets a LatestAdapter on recyclerView
                                       // itself before it returns, and displayfor10and11 then
                                       // replaces it with a ChooseFileAdapter in the same
                                       // runnable, so only the ChooseFileAdapter stays on screen.
                                       displayfor10and11(context,false,false,false,false,false,currenttype,fetchvideosdesc(context));
                                   }
                                   else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
                                   {
                                       displayfor10and11(context,false,false,false,false,false,currenttype,fetchvideosdesc(context));
                                   }

                                   else
                                   {
                                       displayFiles(currenttype,false);

                                   }
                               }
                           });
                       }


                   }
               });



           }
       });

       audio.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The audio button uses the type name "music". Below Android 10, getF matches it
               // against .mp3 and .swf.
               currenttype="music";
               threadPool.execute(new Runnable() {
                   @Override
                   public void run() {

                       if (fragmentActivity!=null)
                       {
                           fragmentActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                                   if (Build.VERSION.SDK_INT==Build.VERSION_CODES.Q)
                                   {
                                       displayfor10and11(context,false,false,false,false,false,currenttype,fetchAudiodesc(context));
                                   }
                                   else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
                                   {
                                       displayfor10and11(context,false,false,false,false,false,currenttype,fetchAudiodesc(context));
                                   }

                                   else
                                   {
                                       displayFiles(currenttype,false);

                                   }
                               }
                           });
                       }


                   }
               });
           }
       });


       document.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // From Android 10 on, documents come from getFilesDocs, which reads every row of
               // the external Files collection inside this UI runnable.
               currenttype="docs";

               threadPool.execute(new Runnable() {
                   @Override
                   public void run() {

                       if (fragmentActivity!=null)
                       {
                           fragmentActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                                   if (Build.VERSION.SDK_INT==Build.VERSION_CODES.Q)
                                   {
                                       displayfor10and11(context,false,false,false,false,false,currenttype,getFilesDocs(context,"docs"));
                                   }
                                   else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
                                   {
                                       displayfor10and11(context,false,false,false,false,false,currenttype,getFilesDocs(context,"docs"));
                                   }

                                   else
                                   {
                                       displayFiles(currenttype,false);

                                   }
                               }
                           });
                       }


                   }
               });
           }
       });

       download.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Downloads work differently from the other categories. From Android 10 on they
               // come from a direct listing of dpath1011 rather than MediaStore, with listdoc
               // false, so the broad media and archive extension set applies.
               currenttype="downloads";


               threadPool.execute(new Runnable() {
                   @Override
                   public void run() {

                       if (fragmentActivity!=null)
                       {
                           fragmentActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                                   if (Build.VERSION.SDK_INT==Build.VERSION_CODES.Q)
                                   {
                                       // All sort flags are false, so getDownloads falls through
                                       // to its default order, oldest lastModified first.
                                       displaydownlodsfor10and11(false,context, dpath1011, false, false, false, false, false);
                                   }
                                   else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
                                   {
                                       displaydownlodsfor10and11(false,context, dpath1011, false, false, false, false, false);
                                   }

                                   else
                                   {
                                       displayFiles(currenttype,false);

                                   }
                               }
                           });
                       }


                   }
               });
           }
       });



     // Sends the selection to EncryptionService. If the list is non-empty, it is reversed in place
     // and packed into the intent, and the service is started. Whatever the outcome, a posted
     // runnable then clears the selection and rebuilds the current category list. Every failure
     // along the way is caught and logged, so the click never throws.
     encrypt_btn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

             try {

                 // An empty selection only shows the toast below, but the clear-and-reload post at
                 // the end still runs.
                 if (!sysfilesforservicearrayList.isEmpty()) {
                     uploadserviceintent = new Intent(context, EncryptionService.class);

                     Gson gson = new Gson();

                     sysfileobj = new sysfileRevArrayList();

                     try {
                         // From Android 12 the list is sent as a Serializable under "files". Below
                         // that it is sent as a Gson JSON string under "Files". The two keys
                         // differ only in case.
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                             // reverseArrayList swaps in place and returns the same list, so the
                             // field itself ends up reversed. Ticks on A, B, then C are sent as C,
                             // B, A.
                             sysfilesforservicearrayList=sysfileobj.reverseArrayList(sysfilesforservicearrayList);

                             Bundle args = new Bundle();
                             args.putSerializable("files", sysfilesforservicearrayList);
                             uploadserviceintent.putExtras(args);
                         } else {

                             sysfilesforservicearrayList = sysfileobj.reverseArrayList(sysfilesforservicearrayList);
                             // Plain Gson, without the FileSerializer adapter that the upload path
                             // registers, so each File is converted with Gson's default handling.
                             String files = gson.toJson(sysfilesforservicearrayList);
                             uploadserviceintent.putExtra("Files", files);

                         }
                     } catch (Exception e) {
                         Log.d("tagged", "run: Sending Array: " + e);

                     }

                     // From Android 8, startForegroundService is used, and the platform then
                     // requires the service to call startForeground soon after it starts. A start
                     // failure is only logged, and the selection is still cleared below.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                         try {

                             context.startForegroundService(uploadserviceintent);
                             Log.d("ChooseFileFragment", "onClick: encryptionService Start "+uploadserviceintent);
                         } catch (Exception e) {
                             Log.d("tagged", "onClick: SERVICE EXCEPTION: " + e);
                         }


                     } else {
                         try {
                             context.startService(uploadserviceintent);
                         } catch (Exception e) {
                             Log.d("uploadingdata", "onClick: SERVICE EXCEPTION: " + e);

                         }
                     }
                 }
                 else
                 {
                     // Shown only when nothing is selected. No service is started in that case.
                     Toast.makeText(context, "Select a file to encrypt", Toast.LENGTH_SHORT).show();
                 }

             } catch (Exception e) {
                 Log.d("uploadingdata", "onClick: SERVICE EXCEPTION: " + e);
             }

             // Posted rather than run inline, so it runs on the main thread after onClick returns.
             // The JSON string extra is already built at this point, so clearing the list here
             // does not change what it holds.
             mHandler.post(new Runnable() {

                 @Override
                 public void run() {

                     sysfilesforservicearrayList.clear();
                     // From Android 10 the reload follows currenttype. "music", and any value not
                     // tested above, falls to the audio query in the final else. Below 10 the walk
                     // takes currenttype directly.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                         Log.d("ctype", "run: " + currenttype);
                         if (currenttype.equals("image")) {

                             displayfor10and11(context,false, false, false, false, false, currenttype, fetchimagesdesc(context));
                         }
                         else if (currenttype.equals("video")) {

                             displayfor10and11(context,false, false, false, false, false, currenttype, fetchvideosdesc(context));
                         }
                         else if (currenttype.equals("docs")) {

                             displayfor10and11(context,false, false, false, false, false, currenttype, getFilesDocs(context,"docs"));
                         }
                         else if (currenttype.equals("downloads")) {

                             displaydownlodsfor10and11(false,context,dpath1011, false, false, false, false, false);
                         }
                         else
                         {

                             displayfor10and11(context,false, false, false, false, false, currenttype, fetchAudiodesc(context));
                         }
                     } else {
                         displayFiles(currenttype, false);
                     }
                 }
             });
         }
     });


      // Sends the selection to UploadService, together with the last signed-in account. A network
      // check guards the whole path. When online, a non-empty selection is reversed, serialized to
      // JSON and sent. The list is then cleared and the image list reloaded.
      uploadfiles.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              // The network check comes first. When offline, only the toast in the else branch
              // runs and the selection is kept, whereas the encrypt path clears it on every click.
              boolean checkconnection=checkIfConnectedtoNetwork();

              if (checkconnection)
              {
                  try {

                      // An empty selection starts no service and shows no message, but the clear
                      // and reload below still run.
                      if (!sysfilesforservicearrayList.isEmpty()) {

                          Log.d("ChooseFileFragment", "onClick: "+sysfilesforservicearrayList);
                          uploadserviceintent = new Intent(context, UploadService.class);

                          // This Gson instance has FileSerializer registered for File, so that
                          // class decides how each selected File appears in the JSON string.
                          Gson gson = new GsonBuilder().registerTypeAdapter(File.class, new FileSerializer()).create();

                          sysfileobj = new sysfileRevArrayList();

                          try {


                              // Same in-place reversal as the encrypt path, so the file ticked
                              // last goes first.
                              sysfilesforservicearrayList = sysfileobj.reverseArrayList(sysfilesforservicearrayList);

                              Log.d("ChooseFileFragment", "onClick: sysfilesforservicearrayList"+sysfilesforservicearrayList);


                              String files = gson.toJson(sysfilesforservicearrayList);
                              uploadserviceintent.putExtra("Files", files);
                              // GoogleSignIn.getLastSignedInAccount returns the cached account, or
                              // null when no account has signed in, and that value is put in the
                              // extra as it is.
                              uploadserviceintent.putExtra("ACCOUNT", GoogleSignIn.getLastSignedInAccount(context));
                              Log.d("ChooseFileFragment", "onClick: files "+files);

                          } catch (Exception e) {
                              Log.d("tagged", "run: Sending Array: " + e);

                          }

                          // Same version split as the encrypt path. Failures are logged and the
                          // flow continues to the reload.
                          if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                          {
                              try {
                                  context.startForegroundService(uploadserviceintent);

                              } catch (Exception e) {
                                  Log.d("tagged", "onClick: SERVICE EXCEPTION: " + e);
                              }
                          }
                          else
                          {
                              try {
                                  context.startService(uploadserviceintent);
                              } catch (Exception e) {
                                  Log.d("uploadingdata", "onClick: SERVICE EXCEPTION: " + e);

                              }
                          }

                      }

                  } catch (Exception e) {
                      Log.d("uploadingdata", "onClick: SERVICE EXCEPTION: " + e);
                  }


                  // onClick already runs on the main thread, and runOnUiThread runs the action at
                  // once when called there, so the clear and reload finish before onClick returns.
                  // From Android 10 the reload always shows images, whatever currenttype holds.
                  // Below 10 it walks currenttype.
                  if (fragmentActivity!=null)
                  {
                      fragmentActivity.runOnUiThread(new Runnable() {
                          @Override
                          public void run() {

                              sysfilesforservicearrayList.clear();
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                              {

                                  displayfor10and11(context,false, false, false, false, false, "image", fetchimagesdesc(context));
                              }
                              else
                              {
                                  displayFiles(currenttype,false);
                              }

                          }
                      });
                  }

              }
              else
              {
                  //show a toast no internet connection
                 Toast.makeText(context,"A stable internet connection is required for this action.",Toast.LENGTH_SHORT).show();

              }





          }
      });


        return view;
    }

    /**
     * Only context and files affect the result; the sort flags, singleflie and type are not read.
     * Each call builds a new ChooseFileAdapter and sets it in place of the old one. It must run on
     * the main thread because it touches recyclerView, and every shown caller calls it from a UI
     * runnable or a posted one.
     */
    private void displayfor10and11(Context context,boolean singleflie,boolean ascending,boolean descending,
                                   boolean sizebigtosmall,boolean sizesmalltobig,String type, ArrayList<MediaFiles> files) {
        Log.d("disd", "displayfor10and11: ");
            recyclerView.setHasFixedSize(true);
            chooseFileAdapter = new ChooseFileAdapter(context, files, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(chooseFileAdapter);
        }


    /**
     * Builds the document list from MediaStore. It reads the whole external Files collection,
     * creates a MediaFiles for every row, and keeps the entries whose path ends in a document
     * extension. For any type other than "docs", the returned list is empty.
     */
    private ArrayList<MediaFiles> getFilesDocs(Context context, String type)
    {

        MediaFiles mediaFiles;
        ArrayList<MediaFiles> listtemp = new ArrayList<>();
        ArrayList<MediaFiles> docfiles = new ArrayList<>();
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection =MediaStore.Files.getContentUri("external");
        }
        else {
            collection = MediaStore.Files.getContentUri("external");
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {

            Log.d("downloadtag", "getFiles: 11"+MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }
        String[] projection = null;
        // A null projection asks for every column, and no selection or sort order is given, so
        // every row of the collection is read and all filtering happens in Java below.
        Cursor cursor =context.getContentResolver().query(collection, projection, null, null, null);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");

        // moveToNext in the test consumes the first row, so the do-while starts on it. A null or
        // empty cursor skips the loop and gives an empty list.
        if (cursor != null && cursor.moveToNext()) {
            do {

                String id=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String displayName=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String size=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                String duration=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                String data=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // DATE_ADDED is in seconds. It is cast to long before the multiply by 1000:
                // 3,000,000 seconds gives 3,000,000,000 ms, which is past the int maximum of
                // 2,147,483,647 and would wrap if multiplied as int.
                int dateadded=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                String dateadded2=simpleDateFormat.format(new Date((long) dateadded * 1000));

                String datemodified=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));

                // Unlike the media fetchers, each item here gets the collection URI itself, not a
                // per-row URI with the id appended.
                mediaFiles = new MediaFiles(id,title,displayName,size,duration,data,dateadded2,datemodified,collection);
                int lastdot = data.lastIndexOf("/");
                // Exactly one entry is appended per row, starting at cursor position 0, so
                // listtemp.get(cursor.getPosition()) below is always this row's object. At row 7,
                // listtemp holds indices 0 through 7.
                listtemp.add(mediaFiles);

                // Only "docs" has a case. Below Android 7 its inner test is skipped as well, so
                // nothing is kept there either.
                switch (type) {
                    case "docs":
                        // The extension match here is case-sensitive, unlike getF: "A.PDF" is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            if (listtemp.get(cursor.getPosition()).getPath().endsWith(".doc") || listtemp.get(cursor.getPosition()).getPath().endsWith(".docx") || listtemp.get(cursor.getPosition()).getPath().endsWith(".txt") || listtemp.get(cursor.getPosition()).getPath().endsWith(".xlsx") || listtemp.get(cursor.getPosition()).getPath().endsWith(".pdf")) {
                                docfiles.add(listtemp.get(cursor.getPosition()));
                                for (MediaFiles string : docfiles) {
                                    Log.d("docfile", "getFiles: " + string.getDisplayName());
                                }
                                // break leaves the switch only; the do-while continues with the
                                // next row.
                                break;
                            }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return docfiles;
    }


    /**
     * Both branches build the same adapter. s is passed on as listdoc, and true selects the
     * documents-only extension set. The listing runs synchronously on the calling thread, which is
     * the main thread for every shown caller.
     */
    private void displaydownlodsfor10and11(boolean s, Context context, File dpath,boolean ascending,boolean descending,boolean sizebigtosmall,boolean sizesmalltobig,boolean singlefile)
    {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        if (s)
        {


            chooseFileAdapter = new ChooseFileAdapter(context,this,getDownloads(s,dpath,ascending,descending, sizebigtosmall, sizesmalltobig,singlefile));
        }
        else
        {

            chooseFileAdapter = new ChooseFileAdapter(context, this,getDownloads(s,dpath,ascending,descending, sizebigtosmall, sizesmalltobig,singlefile));
        }

        recyclerView.setAdapter(chooseFileAdapter);
    }

    /**
     * Lists one folder's top level, walks visible subfolders through getF, filters by lower-cased
     * extension, then sorts by the first flag that is set. Either mode returns a new list. An
     * unreadable folder gives an empty list and a toast.
     */
    private ArrayList<File> getDownloads(boolean listdoc,File directory, boolean ascending, boolean descending, boolean sizebigtosmall, boolean sizesmallytobig, boolean singlefile)
    {

        ArrayList<File> files = new ArrayList<>();
        // Only the top level is listed here. listFiles returns null for a missing or unreadable
        // folder, which leads to the toast at the end.
        File[] allFiles=directory.listFiles();

        if (allFiles!=null)
        {
            if (listdoc)
            {

                for (File file : allFiles) {
                    // Visible subfolders are walked by getF with type null, whose extension set
                    // differs from the one here. In documents mode a subfolder still yields
                    // images, audio and .apk files, while a .xlsx or .docx inside a subfolder is
                    // left out because getF's null set lacks those extensions.
                    if (file.isDirectory() && !file.isHidden()) {
                        files.addAll(getF(file, null));
                    } else {
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx")) {
                            files.add(file);
                        }
                    }
                }


            }
            else {

                for(int i=0;i<allFiles.length;i++)
                {
                    File file = allFiles[i];
                    if (file.isDirectory() && !file.isHidden()) {
                        // The same split applies in the broad mode: a top-level .zip is kept, but
                        // one inside a subfolder is not, because getF's null set has no archive
                        // extensions. A hidden folder is not walked. It falls to the name test and
                        // is kept only if its name ends in a listed extension.
                        files.addAll(getF(file, null));
                    } else {
                        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || file.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || file.getName().toLowerCase(Locale.ROOT).endsWith(".docx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx") || file.getName().toLowerCase(Locale.ROOT).endsWith(".rar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".zip") || file.getName().toLowerCase(Locale.ROOT).endsWith(".gz")
                                || file.getName().toLowerCase(Locale.ROOT).endsWith(".tar") || file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            // Both branches add the file, so singlefile does not change the
                            // result.
                            if (singlefile) {
                               files.add(file);
                            }else {
                                files.add(file);
                            }
                        }
                    }
                }
            }


            //sort alphabetically A to Z
            if (ascending)
            {

                // Exactly one ordering applies, chosen in this priority: ascending name,
                // descending name, size big to small, size small to big, and otherwise oldest
                // lastModified first. List.sort and Comparator.comparing need Android 7, so below
                // that the list keeps listFiles order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // String.compareTo compares char codes and is case-sensitive, so
                            // "Zeta.pdf" sorts before "alpha.pdf".
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                }
            }
            else if (descending)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o2.getName().compareTo(o1.getName());
                        }
                    });
                }

            }
            else if (sizebigtosmall)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Orders by File.length, reversed. Files of 300, 20 and 5000 bytes come out as
                    // 5000, 300, 20.
                    files.sort(Comparator.comparing(File::length).reversed());
                }


            }
            else if (sizesmallytobig)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.sort(Comparator.comparing(File::length));
                }
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The default order is lastModified ascending, so the oldest file comes first.
                    files.sort(Comparator.comparing(File::lastModified));

                }
            }
        }
        else {
            // Every shown caller runs this on the main thread, so the Toast can be shown directly
            // here, unlike in getF.
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }

        return files;
    }

    /**
     * Queries MediaStore images with a fixed set of columns, largest first, and turns each row
     * into a MediaFiles with its own content URI and a day-month-year date. Any exception,
     * including one from a null cursor, is logged, and the rows read so far are returned.
     */
    private ArrayList<MediaFiles> fetchimagesdesc(Context context) {

        Log.d("imagesd", "fetchimages: DESC");
        ArrayList<MediaFiles> list=new ArrayList<>();
        ArrayList<MediaFiles> imagelistoneway = new ArrayList<>();
        Uri collection;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        else
        {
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

        String sortorder=MediaStore.Images.Media.SIZE +" DESC";
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");


        // try-with-resources closes the cursor. A null resource is allowed there; the first
        // getColumnIndexOrThrow then throws, the catch below handles it, and an empty list comes
        // back.
        try(Cursor cursor=context.getContentResolver().query(collection,projection,null,null,sortorder)) {
            int idcolumn=cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int displaycolumn=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int titlecolumn=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int datecolumn=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int datemodified=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int sizecolumn=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int dateaddedcolumn=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            while (cursor.moveToNext())
            {

                long id=cursor.getLong(idcolumn);
                String displayname=cursor.getString(displaycolumn);
                String title=cursor.getString(titlecolumn);
                String path=cursor.getString(datecolumn);
                String mdate=cursor.getString(datemodified);
                String size=cursor.getString(sizecolumn);
                int dateadded=cursor.getInt(dateaddedcolumn);
                // DATE_ADDED is in seconds, so it is cast to long and scaled to milliseconds
                // before formatting.
                String dateadded2=simpleDateFormat.format(new Date((long) dateadded * 1000));


                // Each item gets its own content URI: the images base URI with the row id
                // appended, so id 42 ends in /42.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                MediaFiles mediaFiles=new MediaFiles(String.valueOf(id),title,displayname,size,null,path,dateadded2,mdate,contentUri);
                list.add(mediaFiles);

            }



        }catch (Exception e)
        {
            // A failure partway through keeps the rows already added, so a partial list can be
            // returned.
            Log.d("TAG", "fetchsongs: "+e);
        }

        return list;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The pool is made with the view, in onCreateView, so it goes with it.
        // shutdown lets queued tasks finish and does not interrupt running ones. Those tasks still
        // post to the UI if fragmentActivity is set.
        threadPool.shutdown();
    }

    /**
     * Filesystem listing used below Android 10. The layout manager is set on the calling thread.
     * The walk and the adapter construction run on the pool, and only setAdapter is posted back to
     * the main thread. From Android 11 the walk starts at the primary volume root. Otherwise
     * "downloads" starts at dpath and every other type at the external storage root.
     */
    private void displayFiles(String type, boolean multi)
    {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The walk runs on the pool, each with its own list; only the adapter is set on the main
        // thread.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
        // A new list is created on each call, so two walks running at the same time on the pool
        // never share one.
        ArrayList<File> fileList = new ArrayList<>();
        File homedir;
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R)
        {
            try{
                // The primary volume root comes from the helper below. A failure there, such as a
                // null directory, is caught, and the list stays empty.
                homedir = new File(getPrimaryStorageVolumeForAndroid11AndAbove());
                fileList.addAll(getF(homedir,type));
                Log.d("a11", "displayFiles:"+fileList.size());
            }catch (Exception e)
            {
                Log.d("displayerrors", "displayFiles: filelist: "+e);
            }

        }
        else
        {
            if (type=="downloads")
            {
                homedir =dpath;

                fileList.addAll(getF(homedir,type));
                if (multi)
                {
                    // The field gets the same list object that the adapter receives.
                    multifilesarrayList=fileList;
                }
            }
            else
            {
                homedir = Environment.getExternalStorageDirectory();


                fileList.addAll(getF(homedir,type));
                if (multi)
                {
                    multifilesarrayList=fileList;
                }
            }
        }


        if (multi)
        {
            // Both branches build the same adapter, with multi passed through. It is constructed
            // on the pool thread and only attached on the main thread below.
            multiSelectRecyclerAdapter = new MultiSelectRecyclerAdapter(context,fileList, ChooseFileFragment.this,false,multi,false);
        }
        else
        {
            multiSelectRecyclerAdapter = new MultiSelectRecyclerAdapter(context, fileList,ChooseFileFragment.this,false,multi,false);
        }


        // recyclerView is touched only inside this posted runnable, which runs on the main thread
        // through mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(multiSelectRecyclerAdapter);
            }
        });
            }
        });
    }



    /**
     * Queries MediaStore videos, largest first, and builds a MediaFiles with a per-item URI for
     * each row. From Android 10 the query uses the primary external volume. Along with returning
     * the list, it sets a LatestAdapter on recyclerView, so it must be called on the main thread.
     */
    private ArrayList<MediaFiles> fetchvideosdesc(Context context) {

        Log.d("images", "fetchimages: ");
        ArrayList<MediaFiles> list=new ArrayList<>();
        Uri collection;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        else
        {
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
        String sortorder=MediaStore.Video.Media.SIZE;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");


        // SIZE with DESC puts the largest video first.
        try(Cursor cursor=context.getContentResolver().query(collection,projection,null,null,sortorder+" DESC")) {
            int idcolumn=cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int displaycolumn=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int titlecolumn=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int datecolumn=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int sizecolumn=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            // This index points at the DATE_MODIFIED column, whatever the variable is called.
            int contentpath=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            int dateaddedcolumn=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            while (cursor.moveToNext())
            {

                long id=cursor.getLong(idcolumn);
                String displayname=cursor.getString(displaycolumn);
                String title=cursor.getString(titlecolumn);
                String path=cursor.getString(datecolumn);
                String size=cursor.getString(sizecolumn);
                String datemodified=cursor.getString(contentpath);
                int dateadded=cursor.getInt(dateaddedcolumn);

                String dateadded2=simpleDateFormat.format(new Date((long) dateadded * 1000));

                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                MediaFiles mediaFiles=new MediaFiles(String.valueOf(id),title,displayname,size,null,path,dateadded2,datemodified,contentUri);
                list.add(mediaFiles);

            }
            for (MediaFiles displayname : list)
            {
                Log.d("imagestagg", "fetchimages: "+displayname.getDisplayName());
            }

        }catch (Exception e)
        {
            Log.d("TAG", "fetchsongs: "+e);
        }

        // These view changes happen even after a failed query, with whatever rows were read. Each
        // shown caller then replaces this adapter with its own.
        recyclerView.setHasFixedSize(true);
        latestAdapter = new LatestAdapter(context, list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(latestAdapter);

        return list;
    }


    /**
     * Returns the primary storage volume's root path, or an empty string when the storage service
     * is unavailable. StorageVolume.getDirectory needs Android 11, and it returns null for a
     * volume that is not mounted; the getPath call then throws, and displayFiles catches that.
     */
    private String getPrimaryStorageVolumeForAndroid11AndAbove()
    {
        String homedir="";
        if (context.getSystemService(Context.STORAGE_SERVICE)!= null)
        {
            StorageManager storageManager=(StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume storageVolume = storageManager.getPrimaryStorageVolume();
            homedir=storageVolume.getDirectory().getPath();

        }
        return homedir;
    }

    /**
     * Queries MediaStore audio, largest first, with a per-item URI under the audio base URI. It
     * works like fetchvideosdesc but does not touch the RecyclerView. A failure is logged, and the
     * rows read so far are returned.
     */
    private ArrayList<MediaFiles> fetchAudiodesc(Context context) {

        Log.d("images", "fetchimages: ");
        ArrayList<MediaFiles> list=new ArrayList<>();
        Uri collection;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        else
        {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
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
        String sortorder=MediaStore.Audio.Media.SIZE;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");

        try(Cursor cursor=context.getContentResolver().query(collection,projection,null,null,sortorder+" DESC")) {
            int idcolumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int displaycolumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            int titlecolumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int datacolumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int sizecolumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            int dateaddedcolumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
            int datemodifiedcolumn=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);

            while (cursor.moveToNext())
            {

                long id=cursor.getLong(idcolumn);
                String displayname=cursor.getString(displaycolumn);
                String title=cursor.getString(titlecolumn);
                String path=cursor.getString(datacolumn);
                String size=cursor.getString(sizecolumn);
                int dateadded=cursor.getInt(dateaddedcolumn);
                String dateadded2=simpleDateFormat.format(new Date((long) dateadded * 1000));
                String datemodofied=cursor.getString(datemodifiedcolumn);

                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                MediaFiles mediaFiles=new MediaFiles(String.valueOf(id),title,displayname,size,null,path,dateadded2,datemodofied,contentUri);
                list.add(mediaFiles);

            }
            for (MediaFiles displayname : list)
            {
                Log.d("imagestagg", "fetchimages: "+displayname.getDisplayName());
            }

        }catch (Exception e)
        {
            Log.d("TAG", "fetchsongs: "+e);
        }

        return list;
    }

    /**
     * Recursive walk. Visible subfolders are walked in full, and their results are appended in
     * listFiles order. Each file's lower-cased name is matched against the extension set for type.
     * null and "downloads" share the same broad set, and a type without a case adds nothing. An
     * unreadable folder adds nothing and posts a toast. The recursion depth follows the folder
     * depth.
     */
    public ArrayList<File> getF(File file, String type) {


        ArrayList<File> newarralist = new ArrayList<>();
        File[] files = file.listFiles();


        if (files != null)
            for (File singleFile : files) {
                // A hidden folder is not descended into. It falls to the name tests like a file
                // and is kept only if its own name ends in a listed extension.
                if (singleFile.isDirectory() && !singleFile.isHidden()) {
                    newarralist.addAll(getF(singleFile,type));

                } else {
                    if (type == null) {
                        // The broad set used when type is null: common image, audio and video
                        // files, .pdf, .txt, .doc, .swf and .apk.
                        if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".png") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".swf") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                            newarralist.add(singleFile);
                        }
                    } else {

                        // Names are lower-cased with Locale.ROOT before matching, so "Photo.JPG"
                        // becomes "photo.jpg" and counts as an image regardless of the device
                        // language.
                        switch (type) {
                            case "image":
                                if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                                    newarralist.add(singleFile);
                                }

                                break;
                            case "video":
                                if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                                    newarralist.add(singleFile);
                                }


                                break;
                            case "music":

                                // "music" accepts .swf as well as .mp3; .wav files are listed only
                                // by the broad sets.
                                if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".swf")) {
                                    newarralist.add(singleFile);
                                }


                                break;
                            case "docs":
                                if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".doc")) {
                                    newarralist.add(singleFile);
                                }


                                break;
                            case "downloads":
                                if (singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".png") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".swf") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".txt") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".doc") || singleFile.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                                    newarralist.add(singleFile);
                                }

                                break;
                        }
                    }
                }
            }
        else {

            // Shown once for each unreadable folder met during the recursion, so one walk can
            // raise several toasts. Posted to the main thread, as displayFiles walks on the pool.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return newarralist;
    }

    /**
     * Adapter-side variant of onDataObjectClicked with the same rules: a checked file is added
     * only if its length is above zero, and an uncheck removes the first path-equal entry.
     * mediaFiles and pos are not read.
     */
    @Override
    public void MultiFilesArray(File fileobj, MediaFiles mediaFiles, int pos, boolean check) {

        if (check) {

            if (fileobj.length()>0) {
                sysfilesforservicearrayList.add(fileobj);
                Log.d("tagged", "MultiFilesArray: ADD low" + sysfilesforservicearrayList);
            }
        }
        else
                {
                    sysfilesforservicearrayList.remove(fileobj);
                    Log.d("tagged", "MultiFilesArray: REMOVE low" + sysfilesforservicearrayList);
        }

    }

    @Override
    public void ListEmpty(boolean empty) {

    }

/**
 * The context passed here is stored only when it is an Activity, so that pool tasks can call
 * runOnUiThread on it later.
 */
@Override
    public void onAttach(@NonNull Context act) {
        super.onAttach(act);

        if (act instanceof Activity) {
            fragmentActivity = (Activity) act;
        }
    }

    /**
     * Creates an EncryptedFiles folder with six subfolders (Images, Videos, Audios, Documents,
     * Archives, Apks) under the external storage root, and sets the read and write flags on each.
     * Runs on the pool from onCreateView, so it repeats on every view creation.
     */
    private void addEncryptionFolder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "EncryptedFiles");
        File imagedir = new File(Environment.getExternalStorageDirectory() + "/EncryptedFiles", "Images");
        File videodir = new File(Environment.getExternalStorageDirectory() + "/EncryptedFiles", "Videos");
        File audiodir = new File(Environment.getExternalStorageDirectory() + "/EncryptedFiles", "Audios");
        File documentdir = new File(Environment.getExternalStorageDirectory() + "/EncryptedFiles", "Documents");
        File Archivesdir = new File(Environment.getExternalStorageDirectory() + "/EncryptedFiles", "Archives");
        File Appsdir = new File(Environment.getExternalStorageDirectory() + "/EncryptedFiles", "Apks");

        dir.setReadable(true);
        dir.setWritable(true);

        imagedir.setReadable(true);
        imagedir.setWritable(true);

        audiodir.setReadable(true);
        audiodir.setWritable(true);

        documentdir.setReadable(true);
        documentdir.setWritable(true);

        Archivesdir.setReadable(true);
        Archivesdir.setWritable(true);

        videodir.setReadable(true);
        videodir.setWritable(true);

        Appsdir.setReadable(true);
        Appsdir.setWritable(true);

        try {
            // mkdir creates one level only, so the parent is created first; if that fails, each
            // child mkdir fails as well. The exists checks make later runs do nothing once the
            // folders are there.
            if (!dir.exists()) {
                dir.mkdir();

            }
            if (!imagedir.exists()) {
                imagedir.mkdir();

            }
            if (!audiodir.exists()) {
                audiodir.mkdir();

            }
            if (!documentdir.exists()) {
                documentdir.mkdir();

            }

            if (!Archivesdir.exists()) {
                Archivesdir.mkdir();

            }
            if (!videodir.exists()) {
                videodir.mkdir();

            }
            if (!Appsdir.exists()) {
                Appsdir.mkdir();

            }


        } catch (Exception e) {

            Log.d("tagged", "onClick: " + e);
        }
    }



    /**
     * Builds a sign-in request for email plus the Drive file scope and starts the sign-in
     * activity.
     */
    private void requestSignIn() {



        Log.d("signedin", "requestSignIn: CHOOSE FILE");

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(Scopes.DRIVE_FILE))
                        .build();

        GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions);

        // Request code 400. onActivityResult below only calls super, so this result is not passed
        // on to handleSignInIntent.
        startActivityForResult(client.getSignInIntent(), 400);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);


    }
    /**
     * Reads the signed-in account from the result intent. On success it builds a Drive client
     * bound to that account with the Drive file scope and wraps it in DriveServiceHelper. On
     * failure it only logs. Task listeners added without an executor run on the main thread.
     */
    private void handleSignInIntent(Intent data) {
        GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {

                        Log.d("uploadedd", "handleSignInIntent: Choose file Success");
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        context, Collections.singleton(DriveScopes.DRIVE_FILE));
                        Log.d("Acctt", "onSuccess: Choose File "+googleSignInAccount.getAccount());

                        credential.setSelectedAccount(googleSignInAccount.getAccount());
                        // The root URL comes from the "drive.root" system property when it is set,
                        // otherwise from the library's default.
                        ddrive =
                                new com.google.api.services.drive.Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL))
                                        .build();

                        Log.d("signedin", "onSuccess: uploaded ");

                        Log.d("signedin", "onSuccess: uploaded " +data);

                        if (googleSignInAccount!=null)
                        {
                            Log.d("signedin", "onSuccess: Choosefile: "+googleSignInAccount.getEmail());

                        }
                        // ddrive and driveServiceHelper are assigned only here, inside the success
                        // listener, so they stay null until a sign-in succeeds.
                        driveServiceHelper = new DriveServiceHelper(ddrive);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("uploadedd", "handleSignInIntent: Failed");
                    }
                });
    }


    /**
     * getResult(ApiException.class) rethrows a failed sign-in as the checked ApiException, so a
     * success logs the account and a failure logs a marker.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            Log.d("signedin", "handleSignInResult: S "+account.getAccount());

        } catch (ApiException e) {
            Log.d("signedin", "handleSignInResult: F ");

            // The ApiException status code indicates the detailed failure reason.
        }
    }



    /**
     * True when an active network exists and is both available and connected. Any network type
     * counts, not only Wi-Fi. This is a connectivity check only; it does not confirm that the
     * upload target can be reached.
     */
    private boolean checkIfConnectedtoNetwork() {

        boolean wificonn=false;
        ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        if (networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            wificonn=true;
        }
        return wificonn;

    }

    /**
     * Inner class with one helper that reverses a list in place and returns the same list object.
     */
    class sysfileRevArrayList
    {

        public ArrayList<File> reverseArrayList(ArrayList<File> recievedarray)
        {

            // Swaps index i with index size-1-i for the first half. With five items, i runs 0 and
            // 1: 0 swaps with 4, 1 swaps with 3, and the middle item stays. Lists of size 0 or 1
            // are returned unchanged.
            for (int i=0;i<recievedarray.size()/2;i++)
            {

                File sd=recievedarray.get(i);
                recievedarray.set(i,recievedarray.get(recievedarray.size()-i-1));
                recievedarray.set(recievedarray.size()-i-1,sd);

            }

            return recievedarray;
        }
    }
}
