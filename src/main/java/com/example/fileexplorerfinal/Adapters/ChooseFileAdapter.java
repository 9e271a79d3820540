/*
 * Lists files with a thumbnail and a checkbox so the user can pick them, from either File objects
 * or MediaFiles records depending on which constructor built it. Each constructor fills one list
 * and leaves the other null, and every method branches on whether fileArrayList is null. Every
 * tick or untick is sent to a DataObjectsListener, with the item, its position and the new checked
 * state: onDataObjectClicked receives File rows and onDataObjectClickedM receives media rows.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.fileexplorerfinal.Interfaces.DataObjectsListener;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;

import java.io.File;
import java.util.ArrayList;

public class ChooseFileAdapter extends RecyclerView.Adapter<ChooseFileAdapter.ChooseFileViewHolder> {

    Context context;
    ArrayList<MediaFiles> mediaFilesArrayList;
    ArrayList<File> fileArrayList;
    DataObjectsListener dataObjectsListener;

    /**
     * Media constructor: fileArrayList stays null, so every branch uses mediaFilesArrayList.
     */
    public ChooseFileAdapter(Context context, ArrayList<MediaFiles> mediaFilesArrayList, DataObjectsListener dataObjectsListener) {
        this.context = context;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.dataObjectsListener = dataObjectsListener;
    }

    /**
     * File constructor; the parameters are ordered differently from the media constructor, which
     * keeps the two overloads distinct.
     */
    public ChooseFileAdapter(Context context, DataObjectsListener dataObjectsListener,ArrayList<File> fileArrayList) {
        this.context = context;
        this.fileArrayList=fileArrayList;
        this.dataObjectsListener = dataObjectsListener;
    }

    @NonNull
    @Override
    public ChooseFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout for every row; viewType is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.choosefileitemlayout, parent, false);
        return new ChooseFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseFileViewHolder holder, int position) {
     if(fileArrayList!=null){
         holder.filename.setText(""+fileArrayList.get(position).getName());
         // Every File row goes through Glide as a 30 by 30 center-cropped load of its path,
         // whatever the file type.
         Glide.with(holder.imageView.getContext()).load(fileArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
         // Set again on each bind, replacing the listener left by the holder's previous row. Both
         // branches make the same call, with b as the new checked state.
         holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                 if (b) {
                     dataObjectsListener.onDataObjectClicked(fileArrayList.get(position).getAbsoluteFile(), position, b);
                 } else {
                     dataObjectsListener.onDataObjectClicked(fileArrayList.get(position).getAbsoluteFile(), position, b);
                 }
             }
         });
     }else{
         holder.filename.setText(""+mediaFilesArrayList.get(position).getDisplayName());
        Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Debug log of the media record that was just ticked.
                    Log.d("encfile", "onCheckedChanged: " + mediaFilesArrayList.get(position));
                    dataObjectsListener.onDataObjectClickedM(mediaFilesArrayList.get(position), position, b);
                } else {
                    dataObjectsListener.onDataObjectClickedM(mediaFilesArrayList.get(position), position, b);
                }

            }
        });
     }
    }

    @Override
    public int getItemCount() {
        // Counts the list chosen at construction, matching the branch used in onBindViewHolder.
        if (fileArrayList != null) {
            return fileArrayList.size();
        } else {
            return mediaFilesArrayList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the row at the same
        // position.
        return position;
    }

    class ChooseFileViewHolder extends RecyclerView.ViewHolder {
        TextView filename;
        ImageView imageView;
        CheckBox checkBox;

        /**
         * Looks up the name, icon and checkbox views once per holder.
         */
        public ChooseFileViewHolder(@NonNull View itemView) {
            super(itemView);

            filename = itemView.findViewById(R.id.choosefilename);
            imageView = itemView.findViewById(R.id.choosefileicon);
            checkBox = itemView.findViewById(R.id.choosecheckb);
        }
    }
}
