/*
 * Shows images as tiles, each loaded through Glide from a file path and drawn fit-centred with
 * rounded corners. Items come from mediaFilesArrayList when it is non-null and otherwise from the
 * local-file list; binding and counting follow the same rule. When the adapter is built with
 * staggered set and multipleselected clear, a long press on a tile tells the listener to start
 * staggered multi-select, sets isMultipleselected and redraws, after which every bound tile shows
 * its checkbox.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Interfaces.OnMultiFilesSelected;
import com.example.fileexplorerfinal.Interfaces.OnStaggeredMultiFilesSelected;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StaggeredRecyclerAdapter extends RecyclerView.Adapter<StaggeredRecyclerAdapter.MyViewHolder> {
    ArrayList<File> driveFilesArrayList;
    ArrayList<java.io.File> filesandFolders;
    Context context;
    boolean grid;
    boolean staggered;
    OnFileSelectedListener fileSelectedListener;
    ArrayList<MediaFiles> mediaFilesArrayList;
    OnMultiFilesSelected multiFilesSelected;
    OnStaggeredMultiFilesSelected onStaggeredMultiFilesSelected;
    /**
     * Constructor flag; when true, holders get no long-press listener.
     */
    boolean multipleselected;



    RequestOptions requestOptions;

    /**
     * Set by the first long press and never cleared in this adapter; while true, every bind shows
     * the checkbox.
     */
    boolean isMultipleselected = false;

    ThreadPoolExecutor threadPool;
    public StaggeredRecyclerAdapter(Context context, OnFileSelectedListener fileSelectedListener, OnMultiFilesSelected multiFilesSelected, OnStaggeredMultiFilesSelected onStaggeredMultiFilesSelected, ArrayList<java.io.File> filesandFolders, boolean staggered,boolean multipleselected) {
        this.context = context;
        this.fileSelectedListener = fileSelectedListener;
        this.filesandFolders = filesandFolders;
        this.staggered = staggered;
        this.multiFilesSelected = multiFilesSelected;
        this.multipleselected = multipleselected;
        this.onStaggeredMultiFilesSelected = onStaggeredMultiFilesSelected;
        // Two core threads and up to six in total, with extra threads stopping after 3 idle
        // seconds. The queue holds three tasks, so with six running and three queued, a tenth task
        // evicts the oldest queued one. Only this constructor creates the pool.
        threadPool = new ThreadPoolExecutor(2, 6, 3L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(3), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Setting mediaFilesArrayList here makes binding and counting use the media list.
     */
    public StaggeredRecyclerAdapter(Context context, OnFileSelectedListener fileSelectedListener, OnMultiFilesSelected multiFilesSelected, ArrayList<MediaFiles> mediaFilesArrayList, boolean staggered, boolean multipleselected, OnStaggeredMultiFilesSelected onStaggeredMultiFilesSelected) {
        this.context = context;
        this.fileSelectedListener = fileSelectedListener;
        this.multiFilesSelected = multiFilesSelected;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.staggered = staggered;
        this.multipleselected = multipleselected;
        this.onStaggeredMultiFilesSelected = onStaggeredMultiFilesSelected;
    }

    /**
     * Keeps only the media list; staggered stays false, so tiles get no long-press listener.
     */
    public StaggeredRecyclerAdapter(Context context, ArrayList<MediaFiles> filesandFolders) {
        this.context = context;
        this.mediaFilesArrayList = filesandFolders;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.staggeredlayout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Binding only ever makes the checkbox visible and never hides it again.
        if (isMultipleselected) {
            holder.checkBoxx.setVisibility(View.VISIBLE);
        }

        Log.d("stagley", "MyViewHolder: MFALSE");

        // requestOptions is rebuilt on every bind with no size override of its own, and only its
        // override width and height are passed to the load.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(25));

        if (mediaFilesArrayList != null) {
            // Later Glide transform calls replace earlier ones, so centerCrop and centerInside
            // give way to FitCenter plus RoundedCorners with a 25-pixel radius.
            Glide.with(holder.stagimageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).centerCrop().centerInside().transform(new FitCenter(), new RoundedCorners(25)).override(requestOptions.getOverrideWidth(), requestOptions.getOverrideHeight()).into(holder.stagimageView);

        } else {
            Glide.with(holder.stagimageView.getContext()).load(filesandFolders.get(position).getPath()).centerCrop().centerInside().transform(new FitCenter(), new RoundedCorners(25)).override(requestOptions.getOverrideWidth(), requestOptions.getOverrideHeight()).into(holder.stagimageView);

        }
    }

    /**
     * Replaces only the local-file list; while mediaFilesArrayList is non-null, the shown tiles
     * and count stay the same.
     */
    public void filterList(ArrayList<java.io.File> filelist) {
        filesandFolders = filelist;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The media list wins when present, matching the choice made in onBindViewHolder.
        if (mediaFilesArrayList != null) {
            return mediaFilesArrayList.size();
        }
        return filesandFolders.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types mean holders, and the flag checks in their constructor, are made
        // per position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView stagimageView;
        CheckBox checkBoxx;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            stagimageView = itemView.findViewById(R.id.staggeredimageview);
            checkBoxx = itemView.findViewById(R.id.checkboxselected);
            // Both flags are read once, when the holder is created.
            if (staggered) {
                if (!multipleselected) {
                    Log.d("stagley", "MyViewHolder: FALSE");
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            fileSelectedListener.MultiSelectStaggered(true);
                            isMultipleselected = true;
                            // Redrawing every item makes each bind see isMultipleselected and show
                            // its checkbox. Returning false leaves the long press unconsumed.
                            StaggeredRecyclerAdapter.this.notifyDataSetChanged();
                            return false;
                        }
                    });
                }
            }
        }
    }
}
