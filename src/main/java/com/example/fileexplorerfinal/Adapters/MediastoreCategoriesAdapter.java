/*
 * Lists MediaFiles entries for a media category, picking the row layout from the fluid and
 * visualmedia flags and the icon from the file extension. Every holder gets an option-button
 * popup, a long click that enters multi-select, and a click that passes the entry to
 * OnMediaStoreFileItemClick. Multi-select is a single adapter-wide flag: a long click sets it and
 * redraws all rows with checkboxes, and disableMultiSelect clears it and redraws them without.
 * filterList replaces the list being shown.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;

import java.util.ArrayList;
import java.util.Locale;

public class MediastoreCategoriesAdapter extends RecyclerView.Adapter<MediastoreCategoriesAdapter.MCViewHolder> {


    Context context;
    ArrayList<MediaFiles> mediaFilesArrayList;
    OnFileSelectedListener fileSelectedListener;
    /**
     * Together with visualmedia, selects the layout in onCreateViewHolder and the way image and
     * video thumbnails are loaded in bind.
     */
    boolean fluid;
    String state;
    /**
     * Shared by all rows. Long-clicking any row sets it to true, and disableMultiSelect sets it
     * back to false.
     */
    boolean multiselect=false;
    boolean visualmedia;

    public MediastoreCategoriesAdapter(Context context,ArrayList<MediaFiles> mediaFilesArrayList,OnFileSelectedListener fileSelectedListener,boolean fluid,String state,boolean visualmedia){
        this.context=context;
        this.mediaFilesArrayList=mediaFilesArrayList;
        this.fileSelectedListener=fileSelectedListener;
        this.fluid=fluid;
        this.state=state;
        this.visualmedia=visualmedia;

    }

    @NonNull
    @Override
    public MCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

       View view;
       // Uses a fluid item layout, or fluidrecentmediaitem when visualmedia is also true. When
       // fluid is false, recentlistitem is used whatever visualmedia is.
       if(fluid==true && visualmedia==false){
           view=LayoutInflater.from(context).inflate(R.layout.fluidrecentlistitem,parent,false);
           return new MCViewHolder(view);
       }else if(fluid==true && visualmedia==true) {
           view=LayoutInflater.from(context).inflate(R.layout.fluidrecentmediaitem,parent,false);
           return  new MCViewHolder(view);
       }else {
           view=LayoutInflater.from(context).inflate(R.layout.recentlistitem,parent,false);
           return new MCViewHolder(view);
       }

    }

    @Override
    public void onBindViewHolder(@NonNull MCViewHolder holder, int position) {

       // In multi-select the checkbox row is shown and the option button hidden. The new checkbox
       // listener replaces the previous one and reports the bind-time position with the checked
       // state.
       if(multiselect==true){
           holder.checkboxlayout.setVisibility(View.VISIBLE);
           holder.imageButton.setVisibility(View.GONE);
            holder.itemcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked){
                        fileSelectedListener.OnFileItemMultiSelect(null,mediaFilesArrayList.get(position),position,isChecked);

                    }else {
                        fileSelectedListener.OnFileItemMultiSelect(null,mediaFilesArrayList.get(position),position,isChecked);
                    }

                }
            });
       }else {
           // If the box was still checked, setChecked(false) fires the listener left from the
           // earlier bind. That listener then reports a deselection for the entry it captured.
           holder.checkboxlayout.setVisibility(View.GONE);
           holder.itemcheckbox.setChecked(false);
           holder.imageButton.setVisibility(View.VISIBLE);
       }

        // There is no null check on the display name here. An entry without one cannot be shown,
        // because the extension checks below call toLowerCase on it.
        holder.filename.setText(mediaFilesArrayList.get(position).getDisplayName());
        holder.filedate.setText(mediaFilesArrayList.get(position).getDateAdded());


        // Extensions are matched case-insensitively, so "IMG.PNG" takes this branch too.
        if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpg")||mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpeg")||mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".png")){

            if(fluid && visualmedia){

                // The media grid loads the image at full size, center-crops it first and then
                // rounds the corners with a 25-pixel radius. Other layouts get a 30×30 thumbnail.
                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                        .transform(new CenterCrop(), new RoundedCorners(25))
                        .into(holder.imageView);  // ImageView to load the image

            }else {

                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                        .override(30, 30)  // Image size (width x height)
                        .centerCrop()  // Scale the image to fill the ImageView
                        .into(holder.imageView);  // ImageView to load the image

            }




        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".swf")){

            // ".swf" entries go through Glide at 30×30, like thumbnails in the list layout.
            Glide.with(holder.imageView.getContext())
                    .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                    .override(30, 30)  // Image size (width x height)
                    .centerCrop()  // Scale the image to fill the ImageView
                    .into(holder.imageView);

        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp3")){
            holder.imageView.setImageResource(R.drawable.ic_group_374);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp4")){
            // Video rows follow the same two-way split as images: rounded full-size frames in the
            // media grid, and 30×30 otherwise.
            if(fluid && visualmedia){

                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                        .transform(new CenterCrop(), new RoundedCorners(25))
                        .into(holder.imageView);  // ImageView to load the image

            }else {
                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                        .override(30, 30)  // Image size (width x height)
                        .centerCrop()  // Scale the image to fill the ImageView
                        .into(holder.imageView);  // ImageView to load the image
            }

        }
        else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".apk")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }
        else if(mediaFilesArrayList.get(position).getDisplayName().startsWith("Android")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }else {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }
    }

    public void filterList(ArrayList<MediaFiles> filterList) {
        mediaFilesArrayList = filterList;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag and redraws every row, which hides and unchecks the checkboxes and brings
     * back the option buttons. The listener is not told that multi-select ended.
     */
    public void disableMultiSelect(){

        Log.d("disblem", "disableMultiSelect: ");

        multiselect=false;
        notifyDataSetChanged();


    }

    @Override
    public int getItemCount() {
        return mediaFilesArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type. onCreateViewHolder ignores it, so holders are
        // pooled per position.
        return position;
    }

    /**
     * Finds its views, then attaches the popup, long-click and click listeners once, when it is
     * created.
     */
    class MCViewHolder extends RecyclerView.ViewHolder{

        TextView filename;
        TextView filedate;
        AppCompatImageView imageView;
        ImageButton imageButton;
        CheckBox itemcheckbox;
        LinearLayout checkboxlayout;

        public MCViewHolder(@NonNull View itemView) {
            super(itemView);

            filename=itemView.findViewById(R.id.filename);
            imageView=itemView.findViewById(R.id.fileicon);
            filedate=itemView.findViewById(R.id.filedate);
            imageButton=itemView.findViewById(R.id.optionbtn);
            itemcheckbox=itemView.findViewById(R.id.checkb);
            checkboxlayout=itemView.findViewById(R.id.checkoxlayout);

            // This only catches failures while the listener is being attached, such as a layout
            // without optionbtn. Exceptions inside onClick happen later and are not caught here.
            try {
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.custompopuptheme);
                        PopupMenu popupMenu=new PopupMenu(contextThemeWrapper,imageButton);
                        popupMenu.getMenuInflater().inflate(R.menu.recent_menu,popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                                fileSelectedListener.OnMenuitem(null,mediaFilesArrayList.get(getAdapterPosition()),item,getAdapterPosition());
                                return true;
                            }
                        });
                        popupMenu.show();


                    }
                });
            }catch (Exception e){
                Log.d("bb", "MyViewHolder: "+e);
            }


           // Any row can start multi-select, including one that is already in it. Each long click
           // notifies the listener again and redraws every row so that all checkboxes appear.
           itemView.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View v) {

                   fileSelectedListener.MultiSelect(true);
                   multiselect=true;
                   notifyDataSetChanged();
                   return true;
               }
           });

           itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Skips clicks on a row that has no position after a data change, so the get
                   // call never receives -1.
                   if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                   // Passes the MediaFiles entry itself, while LatestAdapter builds a File from
                   // the entry's path.
                   fileSelectedListener.OnMediaStoreFileItemClick(mediaFilesArrayList.get(getAdapterPosition()));

               }
           });
        }


    }
}
