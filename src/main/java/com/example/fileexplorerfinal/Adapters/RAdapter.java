/*
 * Shows local files as RecyclerView rows, each with a name, a modification date and an icon or
 * thumbnail picked from the file name. The fluid and visualmedia flags pick one of three row
 * layouts. Type decides, once for each view holder, which popup menu the option button opens and
 * whether a long press turns on checkbox selection. Row clicks, menu choices, checkbox changes and
 * an empty list are all reported to the OnFileSelectedListener, which gets the java.io.File and
 * null in the Drive-file argument. The list can be swapped with filterList, which also redraws
 * every row.
 */
package com.example.fileexplorerfinal.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.bumptech.glide.request.RequestOptions;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.model.File;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RAdapter extends RecyclerView.Adapter<RAdapter.MyViewHolder>{
    Context context;
    ArrayList<java.io.File> filesandfolders;
    OnFileSelectedListener fileSelectedListener;
    RequestOptions requestOptions;
    /**
     * Together with visualmedia, picks the row layout in onCreateViewHolder and, for images and
     * videos, the thumbnail style in onBindViewHolder.
     */
    boolean fluid;
    /**
     * Read in each view holder's constructor to pick the popup menu, so it must be non-null, since
     * a switch on a null String throws NullPointerException; holders already built keep the menu
     * chosen when they were made.
     */
    String type;
    boolean visualmedia;
    boolean createLink;
    ArrayList<String> hotspotreceievedfiles;
    boolean categories;
    /**
     * Starts false and is set true only by a long press on a categories row; while true, every
     * bound row shows its checkbox instead of the option button.
     */
    boolean viewcheckbox= false;
    ArrayList<File> driveFiles;
    boolean grid;
    boolean multiselect;
    boolean staggered;





    /**
     * Keeps the caller's list by reference, so later in-place changes to it show up after a notify
     * call.
     */
    public RAdapter(Context context, ArrayList<java.io.File> filesandfolders, OnFileSelectedListener fileSelectedListener, boolean fluid, String type, boolean visualmedia) {
        this.context = context;
        this.filesandfolders = filesandfolders;
        this.fileSelectedListener = fileSelectedListener;
        this.fluid = fluid;
        this.type = type;
        this.visualmedia = visualmedia;

        requestOptions= new RequestOptions();
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));

    }


    @NonNull
    @Override
    public  MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Three layouts: fluid without visualmedia, fluid with visualmedia, and anything not
        // fluid, which uses the plain list row whatever visualmedia is; viewType here is the
        // position (see getItemViewType) and plays no part in the choice.
        if (fluid && !visualmedia) {
            view= LayoutInflater.from(context).inflate(R.layout.fluidrecentlistitem, parent, false);

        }
        else if (fluid && visualmedia){
            view= LayoutInflater.from(context).inflate(R.layout.fluidrecentmediaitem, parent, false);

        }else{
            view= LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false);

        }
        return new MyViewHolder(view);
    }


    @SuppressLint({"NewApi", "ResourceAsColor", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // In selection mode the checkbox replaces the option button; checkboxlayout and
        // itemcheckbox must exist in the inflated layout, as findViewById gives null for ids it
        // cannot find.
        if (viewcheckbox){
            holder.checkboxlayout.setVisibility(View.VISIBLE);
            holder.imageButton.setVisibility(View.GONE);
            // Unticked until the user ticks it; detached first so the reset reports nothing.
            holder.itemcheckbox.setOnCheckedChangeListener(null);
            holder.itemcheckbox.setChecked(false);
            // Both branches pass the same arguments: the row's file, null for the Drive file, the
            // position captured at bind time, and b, the new checked state.
            holder.itemcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        fileSelectedListener.OnFileItemMultiSelect(filesandfolders.get(position),null,position,b);
                    }else {
                        fileSelectedListener.OnFileItemMultiSelect(filesandfolders.get(position),null,position,b);
                    }
                }
            });


        }


            holder.filename.setText(filesandfolders.get(position).getName());

            // Day-month-year joined by hyphens, in the device's default time zone; a file that no
            // longer exists has lastModified 0 and so shows the epoch date.
            holder.filedate.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(filesandfolders.get(position).lastModified())));

            // Names are lowercased with Locale.ROOT first, so PHOTO.JPG matches .jpg; the first
            // matching branch wins, and the Android-name test further down is reached only when no
            // extension matched.
            if ((filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpg")) || (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) || (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".png"))) {
                if (fluid && visualmedia) {
                    // The fluid media layout gets a center-cropped thumbnail with 25-pixel rounded
                    // corners, while every other layout asks Glide for a 30 by 30 center crop.
                    Glide.with(holder.imageView.getContext()).load(filesandfolders.get(position).getPath()).transform(new CenterCrop(), new RoundedCorners(25)).into(holder.imageView);
                } else {
                    Glide.with(holder.imageView.getContext()).load(filesandfolders.get(position).getPath()).override(30,30).centerCrop().into(holder.imageView);
                }
            }
            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".swf")) {

                Glide.with(holder.imageView.getContext()).load(filesandfolders.get(position).getPath()).override(30,30).centerCrop().into(holder.imageView);
            }

            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {

                holder.imageView.setImageResource(R.drawable.ic_group_374);
            }

            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                if (fluid&& visualmedia){
                    // Videos take the same two thumbnail styles as images, with Glide loading a
                    // frame from the local video file.
                    Glide.with(holder.imageView.getContext()).load(filesandfolders.get(position).getPath()).transform(new CenterCrop(), new RoundedCorners(25)).into(holder.imageView);

                }else {
                    Glide.with(holder.imageView.getContext()).load(filesandfolders.get(position).getPath()).override(30,30).centerCrop().into(holder.imageView);

                }

            }

            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                // documents show the layout's icon (none), not the one a previous item left
                holder.imageView.setImageDrawable(null);
            }
            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".doc")) {
                holder.imageView.setImageDrawable(null);
            }
            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
                holder.imageView.setImageDrawable(null);
            }
            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
                Glide.with(holder.imageView.getContext()).load(filesandfolders.get(position).getPath()).override(30,30).centerCrop().into(holder.imageView);
            }

            else if (filesandfolders.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".apk")){
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            }
            else if (filesandfolders.get(position).getName().startsWith("Android")){
                Log.e("FileManager", "onBindViewHolder: "+filesandfolders.get(position).getPath());
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            }
            else {

                holder.imageView.setImageResource(R.drawable.ic_group_50);

            }



    }






    /**
     * RecyclerView calls this often, so ListEmpty(true) can fire many times for one empty list;
     * ListEmpty is only ever called with true here.
     */
    @Override
    public int getItemCount() {


        if (filesandfolders.isEmpty()){
            fileSelectedListener.ListEmpty(true);
            return 0;
        }
        else {
            return filesandfolders.size();
        }
    }
    /**
     * Public entry point for callers that changed the shared list in place and need every row
     * rebound.
     */
    public void notifyDatasetChange(){
        notifyDataSetChanged();
    }


    /**
     * Replaces the reference rather than copying, so the adapter then tracks filteredList; the
     * previous list is left as it was and can be shown again by passing it back.
     */
    public void filterList(ArrayList<java.io.File> filteredList){
        filesandfolders= filteredList;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<java.io.File> getFilesandfolders() {
        return filesandfolders;
    }

    /**
     * Unlike filterList this does not notify RecyclerView, so call notifyDatasetChange afterwards
     * for the rows to follow the new list.
     */
    public void setFilesandfolders(ArrayList<java.io.File> filesandfolders) {
        this.filesandfolders = filesandfolders;
    }

    public boolean isFluid() {
        return fluid;
    }

    /**
     * Affects only holders created and rows bound after the change, since layouts are chosen at
     * creation time.
     */
    public void setFluid(boolean fluid) {
        this.fluid = fluid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Looks up the views of whichever layout was inflated, leaving null any field whose id that
     * layout lacks. Listeners are attached once per holder and read the adapter position at click
     * time, not the position of the last bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView filename;
        AppCompatImageView imageView;
        TextView filedate;
        ImageButton imageButton;
        TextView mfilename;
        TextView mfiledate;
        AppCompatImageView mimageview;
        CheckBox selectionicon, itemcheckbox;
        LinearLayout linearLayout;
        LinearLayout checkboxlayout;
        ImageView staggeredimageview;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            filename= itemView.findViewById(R.id.filename);
            imageView= itemView.findViewById(R.id.fileicon);
            filedate= itemView.findViewById(R.id.filedate);
            imageButton= itemView.findViewById(R.id.optionbtn);
            mfilename= itemView.findViewById(R.id.fname);
            mfiledate= itemView.findViewById(R.id.fdate);
            mimageview= itemView.findViewById(R.id.imgicon);
            selectionicon= itemView.findViewById(R.id.selectionicon);
            itemcheckbox= itemView.findViewById(R.id.checkb);
            checkboxlayout= itemView.findViewById(R.id.checkoxlayout);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder with no adapter position (its row was removed or not yet laid out)
                    // is ignored, since get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (filesandfolders != null) {
                        // Clicks on files deleted since the list was built are dropped without any
                        // callback.
                        if (filesandfolders.get(getAdapterPosition()).exists()) {


                            fileSelectedListener.OnFileItemClick(filesandfolders.get(getAdapterPosition()),null);

                        }
                    }

                }
            });


            // Recent and categories use recent_menu, list uses popup and link uses link_menu; any
            // other type leaves the option button with no listener and gives no long press.
            switch (type){

                case "recent":
                    // If the layout has no optionbtn, imageButton is null; the
                    // NullPointerException is caught and logged, and the row simply gets no menu.
                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //show popup menu

                                ContextThemeWrapper wrapper= new ContextThemeWrapper(context,R.style.custompopuptheme);
                                // The themed wrapper applies custompopuptheme to the popup, which
                                // is anchored to this row's option button.
                                PopupMenu popupMenu= new PopupMenu(wrapper,imageButton);
                                popupMenu.getMenuInflater().inflate(R.menu.recent_menu,popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        // Checked again when an item is chosen, because the row
                                        // can be removed while the popup is open.
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                        // Passes the file, null for the Drive file, the chosen
                                        // menu item and the row's current position.
                                        fileSelectedListener.OnMenuitem(filesandfolders.get(getAdapterPosition()),null,menuItem,getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });

                    }catch (Exception e){
                        Log.d("bb", "MyViewHolder: "+e);
                    }
                    break;


                case "list":
                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //show popup menu

                                ContextThemeWrapper wrapper= new ContextThemeWrapper(context,R.style.custompopuptheme);
                                PopupMenu popupMenu= new PopupMenu(wrapper,imageButton);
                                // Same flow as the recent case, with the popup menu resource.
                                popupMenu.getMenuInflater().inflate(R.menu.popup,popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                        fileSelectedListener.OnMenuitem(filesandfolders.get(getAdapterPosition()),null,menuItem,getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });

                    }catch (Exception e){
                        Log.d("bb", "MyViewHolder: "+e);
                    }
                    break;
                case "link":
                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //show popup menu

                                ContextThemeWrapper wrapper= new ContextThemeWrapper(context,R.style.custompopuptheme);
                                PopupMenu popupMenu= new PopupMenu(wrapper,imageButton);
                                // Same flow again, with link_menu.
                                popupMenu.getMenuInflater().inflate(R.menu.link_menu,popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                        fileSelectedListener.OnMenuitem(filesandfolders.get(getAdapterPosition()),null,menuItem,getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });

                    }catch (Exception e){
                        Log.d("bb", "MyViewHolder: "+e);
                    }
                    break;
                // Shares recent_menu with the recent case and is the only case that also handles
                // long presses.
                case "categories":
                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //show popup menu

                                ContextThemeWrapper wrapper= new ContextThemeWrapper(context,R.style.custompopuptheme);
                                PopupMenu popupMenu= new PopupMenu(wrapper,imageButton);
                                popupMenu.getMenuInflater().inflate(R.menu.recent_menu,popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                        fileSelectedListener.OnMenuitem(filesandfolders.get(getAdapterPosition()),null,menuItem,getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });

                    }catch (Exception e){
                        Log.d("bb", "MyViewHolder: "+e);
                    }


                    // Long press puts the whole list into selection mode: the listener gets
                    // MultiSelect(true), viewcheckbox turns on, and a full rebind swaps the option
                    // button for an unticked checkbox on every row, not just this one.
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            // Reads the current type field, so after setType to another value a
                            // long press is still consumed but does nothing.
                            if (type.equals("categories")) {
                                fileSelectedListener.MultiSelect(true);
                                viewcheckbox = true;
                                notifyDataSetChanged();

                            }


                            // Returning true consumes the press, so no ordinary click follows it.
                            return true;
                        }
                    });

            }



        }
    }


        /**
         * Ids equal positions, so an item's id changes whenever items before it are added or
         * removed.
         */
        @Override
        public long getItemId(int position) {
            return  position;
    }

    /**
     * Every position is its own view type, so RecyclerView reuses a holder only for the same
     * position and creates a new one for each position it has not yet built.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
