/*
 * Lists local files in a RecyclerView for multi-selection, in one of two row styles fixed at
 * construction by the staggered flag. In the list style each row shows the name, a day-month-year
 * date, an icon or Glide thumbnail chosen by file extension, and a checkbox whose changes go to
 * the OnMultiFilesSelected callback with the file and its new state. In the staggered style each
 * row shows a rounded image loaded from the file's path. filterList swaps the shown list and
 * redraws it. findFilesFor10and11 separately reads the rows that the primary external MediaStore
 * Files collection returns into MediaFiles objects.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.fileexplorerfinal.Interfaces.OnMultiFilesSelected;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.model.File;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MultiSelectRecyclerAdapter extends RecyclerView.Adapter<MultiSelectRecyclerAdapter.MyViewHolder>{


    boolean fluid;
    Context context;
    ArrayList<File> driveFiles;
    BroadcastReceiver broadcastReceiver;
    /**
     * Gets one call per checkbox change in the list style, carrying the file and its new checked
     * state.
     */
    OnMultiFilesSelected multiFilesSelected;
    /**
     * The list on screen, kept by reference; filterList replaces it.
     */
    ArrayList<java.io.File> filesandfolders;
    /**
     * Chooses the row layout, the bind branch and which extra views the holder looks up; only the
     * constructor sets it.
     */
    boolean staggered;
     /**
      * Checked state given to every list-style row each time that row is bound.
      */
     boolean isAllSelected;
    public MultiSelectRecyclerAdapter(Context context, ArrayList<java.io.File> filesandfolders, final OnMultiFilesSelected multiFilesSelected, boolean isfluid, boolean isAllSelected, boolean isdefaultstaggered) {
        this.context = context;
        this.filesandfolders = filesandfolders;
        this.fluid = isfluid;
        this.multiFilesSelected = multiFilesSelected;
        this.isAllSelected = isAllSelected;
        this.staggered = isdefaultstaggered;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Each position is its own view type, so RecyclerView hands a recycled holder only to the same
     * position; getItemId also returns the position, so a row's identity is its index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public MultiSelectRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder constructor reads the same staggered flag to find the views of whichever
            // layout is inflated here.
            View view = staggered? LayoutInflater.from(context).inflate(R.layout.staggeredlayout, parent, false)  : LayoutInflater.from(context).inflate(R.layout.recentlistitemselection, parent, false);
            return new MultiSelectRecyclerAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            if (staggered){

                holder.checkBox.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().transforms(new FitCenter(),  new RoundedCorners(25));
                // Loads the image at the file's path into the staggered image view, with corners
                // rounded by 25 pixels.
                Glide.with(holder.stagimageview.getContext())
                        .load(filesandfolders.get(position).getPath())
                        .centerCrop().
                        centerInside()
                        .transform(new FitCenter(), new RoundedCorners(25))
                        .override(options.getOverrideWidth(),options.getOverrideHeight())
                        .into((holder.stagimageview));
                // Replaces any earlier listener on the box with one that does nothing when the box
                // is toggled.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

            }else {

                // Trimming changes only the shown text; the file object keeps its name as it is.
                holder.filename.setText(filesandfolders.get(position).getName().trim());
                // lastModified gives milliseconds since the epoch, and a missing file gives 0,
                // which formats as the epoch day in the device's time zone; the pattern writes a
                // padded day, month and four-digit year joined by hyphens.
                holder.filedate.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(filesandfolders.get(position).lastModified())));
                // The box shows isAllSelected for the file bound here; the previous bind's listener
                // is detached first so this reports nothing. Each bind then sets a new listener,
                // and it captures the position bound here.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(isAllSelected);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Both branches make the same call; the new state travels in the last
                        // argument, with null and 0 filling the other two.
                        if (isChecked) {
                            multiFilesSelected.MultiFilesArray(filesandfolders.get(position), null, 0, isChecked);
                        } else {
                            multiFilesSelected.MultiFilesArray(filesandfolders.get(position), null, 0, isChecked);
                        }
                    }
                });
                // Extensions are matched on the lower-cased name, so PHOTO.JPG takes this branch;
                // the checks run in order and the directory test comes after them, so a folder
                // whose name ends in .png is drawn as an image.
                if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {
                    // jpg, jpeg, swf, mp4 and wav are all loaded through Glide from the path at 30
                    // by 30 pixels and center-cropped; png alone uses 100 by 100.
                    Glide.with(holder.imageView.getContext())
                            .load(filesandfolders.get(position).getPath()).override(30, 30)
                            .centerCrop().into((holder.imageView));

                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
                    Glide.with(holder.imageView.getContext())
                            .load(filesandfolders.get(position).getPath()).override(30, 30)
                            .centerCrop()
                            .into((holder.imageView));

                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".swf")) {
                    Glide.with(holder.imageView.getContext())
                            .load(filesandfolders.get(position).getPath()).override(30, 30)
                            .centerCrop()
                            .into((holder.imageView));

                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                    Glide.with(holder.imageView.getContext())
                            .load(filesandfolders.get(position).getPath()).override(100, 100)
                            .centerCrop()
                            .into((holder.imageView));

                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                    // mp3 files get a fixed drawable instead of a loaded thumbnail.
                    holder.imageView.setImageResource(R.drawable.ic_group_374);
                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {

                    Glide.with(holder.imageView.getContext())
                            .load(filesandfolders.get(position).getPath())
                            .override(30, 30)
                            .centerCrop()
                            .into((holder.imageView));

                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                    // pdf, txt, doc, apk, folders and every other name all fall to this same
                    // drawable.
                    holder.imageView.setImageResource(R.drawable.ic_group_50);
                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
                    Glide.with(holder.imageView.getContext())
                            .load(filesandfolders.get(position).getPath()).override(30, 30)
                            .centerCrop()
                            .into((holder.imageView));

                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
                    holder.imageView.setImageResource(R.drawable.ic_group_50);
                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".doc")) {
                    holder.imageView.setImageResource(R.drawable.ic_group_50);
                } else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    holder.imageView.setImageResource(R.drawable.ic_group_50);
                } else if (filesandfolders.get(position).isDirectory()){
                   holder.imageView.setImageResource(R.drawable.ic_group_50);
                }else {
                    holder.imageView.setImageResource(R.drawable.ic_group_50);
                }

            }


    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 from either arm, so this always equals the list size.
        return filesandfolders.isEmpty() ? 0: filesandfolders.size();
    }
    /**
     * Inner class, so each holder reads the adapter's staggered flag, file list, context and
     * receiver field directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView filename;
        TextView filedate;
        AppCompatImageView imageView;
        CheckBox checkBox;

        ImageView stagimageview;
        CheckBox stagcheckBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            filename = itemView.findViewById(R.id.fname);
            imageView = itemView.findViewById(R.id.imgicon);
            filedate = itemView.findViewById(R.id.fdate);
            checkBox = itemView.findViewById(R.id.selectionicon);

            // The staggered views are looked up only for that layout; in the list layout these two
            // fields stay null.
            if (staggered){
                stagimageview = itemView.findViewById(R.id.staggerimagevieww);
                stagcheckBox = itemView.findViewById(R.id.selected_checkboxx);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click can arrive after the row has left the adapter, such as during a
                    // removal animation; NO_POSITION then means there is no file to look up.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Log.d("pathssA", "onClick: "+filesandfolders.get(getAdapterPosition()).getPath());
                    Log.d("ssddss", "onClick: "+filesandfolders.get(getAdapterPosition()));

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click is delivered for it.
                    return true;
                }
            });

            // The first holder registers the adapter's one receiver for this action, kept in the
            // broadcastReceiver field; later holders find it set and register none.
            if (broadcastReceiver != null) return;
            IntentFilter filterA = new IntentFilter();
            filterA.addAction("com.example.fileexplorerfinal.Adapters");
            broadcastReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                }
            };

            // The flag argument exists from API 33, and RECEIVER_NOT_EXPORTED keeps other apps
            // from delivering to this receiver; older versions register without a flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcastReceiver, filterA, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(broadcastReceiver, filterA);
            }

        }
    }

    /**
     * The adapter keeps the given list itself rather than a copy, then redraws every row because
     * positions and view types may all have changed.
     */
    public void filterList(ArrayList<java.io.File> filterlist) {
        // replace the shown list with the filtered one
        filesandfolders = filterlist;
        // refresh the recycler view with the new data
        notifyDataSetChanged();
    }

    /**
     * Runs a blocking query on the caller's thread and returns one MediaFiles per returned row; a
     * null cursor or no rows gives an empty list.
     */
    public ArrayList<MediaFiles> findFilesFor10and11(Context context) {
        // Collected media files
        ArrayList<MediaFiles> tempAudioList = new ArrayList<>();

        // Directory paths already seen
        ArrayList<String> duplicate = new ArrayList<>();



        Uri mediaContentUrii = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // external_primary names the device's primary shared storage volume; the video URI above
        // is only logged.
        Uri collection = MediaStore.Files.getContentUri("external_primary");
        Log.d("downloadtag", "getFiles: not 11"+ mediaContentUrii.toString() +" Files: " +collection);

        int v = Build.VERSION.SDK_INT;

        // query all columns of all rows, unsorted
        Cursor cursor = context.getContentResolver().query(
                collection,
                null,
                null,
                null,
                null
        );

        // The first moveToNext puts the cursor on the first row, and the do-while reads that row
        // before advancing, so no row is skipped.
        if (cursor != null && cursor.moveToNext()) {
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException if the collection lacks a
                // column; every value is read as a string, and DATE_ADDED and DATE_MODIFIED hold
                // seconds since the epoch.
                String idColumn = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Files.FileColumns._ID));
                String titleColumn = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String display_nameColumn = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String sizecolumn = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                String durationcolumn = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                String pathcolumn = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // getType returns the column's storage type code, such as
                // Cursor.FIELD_TYPE_STRING, not the MIME text, so this holds that code written as
                // a string.
                String filetypecolumn = String.valueOf(cursor.getType(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
                String dateadded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                String datemodified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));

                MediaFiles audio = new MediaFiles(idColumn, titleColumn, display_nameColumn,sizecolumn,
                        durationcolumn, pathcolumn, dateadded, datemodified, collection);

                // Takes the path up to, not including, its last slash:
                // /storage/emulated/0/DCIM/a.jpg gives /storage/emulated/0/DCIM. A path with no
                // slash makes lastIndexOf return -1, and substring then throws.
                String getFileDirectoryPath = pathcolumn.substring(0, pathcolumn.lastIndexOf("/"));

                // Keeps each directory once, in the order first seen.
                if (!duplicate.contains(getFileDirectoryPath)) {
                    duplicate.add(getFileDirectoryPath);
                }

                // Every row is added, whether or not its directory was new.
                tempAudioList.add(audio);
            } while (cursor.moveToNext());

        }

        return tempAudioList;
    }


}
