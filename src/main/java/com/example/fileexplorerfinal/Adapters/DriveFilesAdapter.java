/*
 * Lists Google Drive file metadata records (the Drive API model File) by name, each with a
 * checkbox, and reuses the choose-file row layout without filling its icon. Every tick or untick
 * sends the Drive File, its position and the new checked state to
 * DataObjectsListener.onDataObjectClickedF.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Interfaces.DataObjectsListener;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;

public class DriveFilesAdapter extends RecyclerView.Adapter<DriveFilesAdapter.DriveViewHolder> {

    Context context;
    /**
     * Drive API File objects, not java.io.File; only getName is read from them here.
     */
    ArrayList<File> files;
    DataObjectsListener dataObjectsListener;
    public DriveFilesAdapter(Context context,  ArrayList<File> files, DataObjectsListener dataObjectsListener) {
        this.context=context;
        this.files=files;
        this.dataObjectsListener=dataObjectsListener;

    }

    @NonNull
    @Override
    public DriveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses choosefileitemlayout; only its name and checkbox views are looked up.
        View view= LayoutInflater.from(context).inflate(R.layout.choosefileitemlayout,parent,false);
        return new DriveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DriveViewHolder holder, int position) {
      holder.textView.setText(""+files.get(position).getName());
        // Replaced on every bind. Both branches report the same call, with b telling the listener
        // whether the row was ticked or unticked.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    dataObjectsListener.onDataObjectClickedF(files.get(position),position,b);
                }else{
                    dataObjectsListener.onDataObjectClickedF(files.get(position),position,b);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the files list; no null test is made, unlike the other adapters.
        return files.size();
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

    class DriveViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        CheckBox checkBox;
        public DriveViewHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.choosefilename);
            checkBox=itemView.findViewById(R.id.choosecheckb);
        }
    }
}
