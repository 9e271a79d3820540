/*
 * Shows local files in a RecyclerView in one of two modes, fixed at construction by the
 * decryptedfiles flag. In that mode rows use the recentlistitem layout, hide the option button and
 * date, and show the name and a 30 by 30 Glide thumbnail; a row click reports the file with a
 * false state to DataObjectsListener. Otherwise rows use recentlistitemselection and hide the
 * image and date, and each checkbox change reports the file, its position and the new state to the
 * same listener.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.fileexplorerfinal.Interfaces.DataObjectsListener;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;

public class ObjectFilesAdapter extends RecyclerView.Adapter<ObjectFilesAdapter.ObjectsViewHolder> {

    Context context;
    ArrayList<java.io.File> objects;
    DataObjectsListener dataObjectsListener;
    /**
     * Defaults to false, so the three-argument constructor gives the checkbox mode.
     */
    boolean decryptedfiles = false;
    ArrayList<File> drivefiles;
    OnFileSelectedListener fileSelectedListener;

    public ObjectFilesAdapter(Context context, ArrayList<java.io.File> objects, DataObjectsListener dataObjectsListener) {
        this.context = context;
        this.objects = objects;
        this.dataObjectsListener = dataObjectsListener;
    }

    public ObjectFilesAdapter(Context context, ArrayList<java.io.File> objects, DataObjectsListener dataObjectsListener, boolean decryptedfiles) {
        this.context = context;
        this.objects = objects;
        this.dataObjectsListener = dataObjectsListener;
        this.decryptedfiles = decryptedfiles;

    }

    @NonNull
    @Override
    public ObjectsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = decryptedfiles ? LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false) : LayoutInflater.from(context).inflate(R.layout.recentlistitemselection, parent, false);

        return new ObjectsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ObjectsViewHolder holder, int position) {
        if (decryptedfiles) {
            holder.imageButton.setVisibility(View.GONE);
            holder.setnamedec.setText(objects.get(position).getName() + "");
            holder.datetext.setVisibility(View.GONE);
            Glide.with(holder.decimageview.getContext())
                    .load(objects.get(position).getPath())
                    .override(30, 30)
                    .centerCrop()
                    .into((holder.decimageview));
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.setname.setText(objects.get(position).getName() + "");
            holder.setdate.setVisibility(View.GONE);
            // Each bind sets a new listener that captures the position bound here; the box's
            // checked state is not reset, and since each position is its own view type, a holder
            // is only reused for that same position.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both branches make the same call; the new state is passed in the last
                    // argument.
                    if (isChecked) {
                        dataObjectsListener.onDataObjectClicked(objects.get(position).getAbsoluteFile(), position, isChecked);
                    } else {
                        dataObjectsListener.onDataObjectClicked(objects.get(position).getAbsoluteFile(), position, isChecked);
                    }

                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so recycled holders are matched only to the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ObjectsViewHolder extends RecyclerView.ViewHolder {

        TextView setname, setdate, setnamedec;
        CheckBox checkBox;
        ImageView decimageview, imageView;
        ImageButton imageButton;
        TextView datetext;

        public ObjectsViewHolder(@NonNull View itemView) {
            super(itemView);

            setname = itemView.findViewById(R.id.fname);
            setdate = itemView.findViewById(R.id.fdate);
            checkBox = itemView.findViewById(R.id.selectionicon);
            decimageview = itemView.findViewById(R.id.fileicon);
            setnamedec = itemView.findViewById(R.id.filename);
            imageButton = itemView.findViewById(R.id.optionbtn);
            imageView = itemView.findViewById(R.id.imgicon);
            datetext = itemView.findViewById(R.id.filedate);


            // The flag is read once, when the holder is built, so only holders created in
            // decrypted mode react to clicks.
            if (decryptedfiles) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click after the row has left the adapter gives NO_POSITION and is
                        // ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // getAbsoluteFile resolves a relative path against the working directory;
                        // a row click always passes false as the state argument.
                        dataObjectsListener.onDataObjectClicked(objects.get(getAdapterPosition()).getAbsoluteFile(), getAdapterPosition(), false);
                    }
                });
            }
        }
    }
}
