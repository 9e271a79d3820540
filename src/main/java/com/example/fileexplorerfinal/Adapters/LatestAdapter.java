/*
 * Shows a list of MediaFiles entries as rows with a name, a date and an icon picked from the file
 * extension, and sends row actions to an OnFileSelectedListener. The state string passed to one
 * constructor selects both the row layout and the listeners each holder attaches. Holders attach
 * their listeners once, when they are created, and find their entry through the adapter position
 * when clicked. In the "share" state the first holder created switches on checkbox selection for
 * all rows, and each checkbox reports its entry and position to the listener. filterListFor10and11
 * swaps in a new list and redraws every row.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.provider.MediaStore;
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
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.MyViewHolder> {


    /**
     * Used both to inflate rows and as the base of the themed context that popup menus are built
     * on.
     */
    Context context;
    /**
     * Indexed directly by adapter position in bind and in every click handler, so its order is the
     * on-screen order.
     */
    ArrayList<MediaFiles> mediaFilesArrayList;
    boolean grid;
    OnFileSelectedListener fileSelectedListener;
    /**
     * Read by onCreateViewHolder, MyViewHolder and onBindViewHolder. It stays null when either of
     * the first and third constructors is used.
     */
    String state;


    /**
     * Shared by every row. Only a "share" holder sets it, and nothing in this class sets it back
     * to false.
     */
    boolean multiselect = false;


    /**
     * Leaves state null, so holders take the default branch in MyViewHolder and get no click,
     * long-click or menu listeners.
     */
    public LatestAdapter(Context context, ArrayList<MediaFiles> mediaFilesArrayList, OnFileSelectedListener fileSelectedListener) {
        this.context = context;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.fileSelectedListener = fileSelectedListener;
    }
    public LatestAdapter(Context context, ArrayList<MediaFiles> mediaFilesArrayList, OnFileSelectedListener fileSelectedListener,String state) {
        this.context = context;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.fileSelectedListener = fileSelectedListener;
        this.state=state;
    }

    /**
     * Also leaves state null, so rows use the plain list layout and get no listeners. The grid
     * flag is stored but does not affect the layout.
     */
    public LatestAdapter(Context context, ArrayList<MediaFiles> mediaFilesArrayList, OnFileSelectedListener fileSelectedListener,boolean grid) {
        this.context = context;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.fileSelectedListener = fileSelectedListener;
        this.grid=grid;
    }

    /**
     * viewType is ignored here. Only "grid" inflates the fluid layout, and every other state
     * inflates recentlistitem.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // "link", any other state and a null one (the constructors without state) fall to the
        // default list row layout.
        switch (state == null ? "" : state) {

            case "list":
                view = LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false);
                break;

            case "grid":
                view = LayoutInflater.from(context).inflate(R.layout.fluidrecentlistitem, parent, false);
                break;
            case "recent":
                view = LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false);
                break;
            case "share":
                view=LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent,false);
                break;
            default:
                view=LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent,false);
        }

        return new MyViewHolder(view);
    }

    /**
     * Looks up its views and attaches state-specific listeners in its constructor. It reads state,
     * context and the list from the enclosing adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView filenametv;
        TextView filedate;
        ImageButton imageButton;
        CheckBox checkBox;
        LinearLayout checkboxl;
        CheckBox gridCheckbox;
        TextView folderpath,nooffiles;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

                // Each inflated layout needs these ids. If optionbtn were missing, imageButton
                // would be null and the listener setup below would throw while the holder is being
                // built.
                imageView=itemView.findViewById(R.id.fileicon);
                filenametv=itemView.findViewById(R.id.filename);
                filedate=itemView.findViewById(R.id.filedate);
                imageButton=itemView.findViewById(R.id.optionbtn);
                checkBox=itemView.findViewById(R.id.checkb);
                checkboxl=itemView.findViewById(R.id.checkoxlayout);


            // Listeners are attached once per holder, not per bind, so they look up the row
            // through getAdapterPosition when clicked rather than through a captured index. A null
            // state is handled as an unknown one.
            switch (state == null ? "" : state) {

                case "link":
                    // Builds the popup on each tap from link_menu, anchored to the option button
                    // and styled through custompopuptheme. The chosen item, the row's entry and
                    // its position go to OnMenuitem, with null as the first argument.
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.custompopuptheme);
                            PopupMenu popupMenu=new PopupMenu(contextThemeWrapper,imageButton);
                            popupMenu.getMenuInflater().inflate(R.menu.link_menu,popupMenu.getMenu());
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // The row can be removed or not yet laid out between opening
                                    // the menu and choosing an item. Without this check, the get
                                    // call would receive -1 and throw.
                                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                                    fileSelectedListener.OnMenuitem(null,mediaFilesArrayList.get(getAdapterPosition()),item,getAdapterPosition());
                                    return true;
                                }
                            });
                            popupMenu.show();
                        }
                    });
                    break;

                case "recent":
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
                    break;

                // Same popup flow as "link", but it uses the popup menu and wraps the setup in a
                // try that logs failures.
                case "grid":
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.custompopuptheme);
                                PopupMenu popupMenu=new PopupMenu(contextThemeWrapper,imageButton);
                                popupMenu.getMenuInflater().inflate(R.menu.popup,popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                                        fileSelectedListener.OnMenuitem(null,mediaFilesArrayList.get(getAdapterPosition()),item,getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }catch (Exception e){
                                Log.d("menuerror", "onClick: "+e);
                            }


                        }
                    });

                    // Only the listener is told to start multi-select here. This adapter's own
                    // multiselect flag is left unchanged.
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            fileSelectedListener.MultiSelect(true);
                            return true;
                        }
                    });
                    break;

                // Runs during onCreateViewHolder, before this holder's first bind, so every row,
                // including the first, shows its checkbox.
                case "share":
                    multiselect=true;
                    break;

                // Uses the same recent_menu as "recent", but any exception during setup is dropped
                // without a log.
                case "list":
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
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
                            }catch (Exception E){

                            }

                        }
                    });
                    break;

                default:
                    // Unknown states get no item click handling
                    return;
            }


            // Reached by "link", "recent", "grid", "share" and "list", because only the default
            // branch returns early.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Log.d("asdw", "onClick: ");

                    // Wraps the entry's path in a File and passes null as the second argument.
                    fileSelectedListener.OnFileItemClick(new File(mediaFilesArrayList.get(getAdapterPosition()).getPath()),null);
                }
            });

        }
    }

    /**
     * Fills a row from the entry at position. The checkbox setup, share-mode visibility, text and
     * icon are each applied on every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if(multiselect==true){
            holder.checkBox.setVisibility(View.VISIBLE);
            // Calling setOnCheckedChangeListener replaces the previous listener, so rebinding does
            // not stack callbacks. The bind-time position is captured, so checking row 3 reports
            // mediaFilesArrayList.get(3) and 3, whether the box is checked or unchecked.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        fileSelectedListener.OnFileItemMultiSelect(null,mediaFilesArrayList.get(position),position,isChecked);

                    }else {
                        fileSelectedListener.OnFileItemMultiSelect(null,mediaFilesArrayList.get(position),position,isChecked);
                    }
                }
            });
        }



        // In share mode the option button is hidden and the checkbox container is shown. Together
        // with the multiselect block above, this makes the checkbox visible.
        if("share".equals(state)){
            holder.imageButton.setVisibility(View.GONE);
            holder.checkboxl.setVisibility(View.VISIBLE);
        }


        // Rows whose entry has no display name keep whatever text the layout already holds. The
        // date is shown only when getSize is non-null, even though the text comes from
        // getDateAdded.
        if(mediaFilesArrayList.get(position).getDisplayName()!=null){
                holder.filenametv.setText(mediaFilesArrayList.get(position).getDisplayName());
                if(mediaFilesArrayList.get(position).getSize()!=null){
                    holder.filedate.setText(mediaFilesArrayList.get(position).getDateAdded());
                }

        }

        // Lowercasing with Locale.ROOT makes ".JPG" match too, and keeps the result independent of
        // the device locale. An entry without a name gets the generic icon.
        if(mediaFilesArrayList.get(position).getDisplayName()==null){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpg")){
            // Glide loads the file path and decodes it at 30×30 pixels, so only a small thumbnail
            // is held in memory. ".jpeg", ".mp4" and ".wav" use the same request below, while
            // ".png" is decoded at 100×100.
            Glide.with(holder.imageView.getContext())
                    .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                    .override(30, 30)  // Image size (width x height)
                    .centerCrop()  // Scale the image to fill the ImageView
                    .into(holder.imageView);  // ImageView to load the image

        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpeg")){
            Glide.with(holder.imageView.getContext())
                    .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                    .override(30, 30)  // Image size (width x height)
                    .centerCrop()  // Scale the image to fill the ImageView
                    .into(holder.imageView);

        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".png")){
            Glide.with(holder.imageView.getContext())
                    .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                    .override(100, 100)  // Image size (width x height)
                    .centerCrop()  // Scale the image to fill the ImageView
                    .into(holder.imageView);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp3")){
            // Audio rows with ".mp3" get a fixed drawable instead of a Glide load.
            holder.imageView.setImageResource(R.drawable.ic_group_374);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp4")){

            Glide.with(holder.imageView.getContext())
                    .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                    .override(30, 30)  // Image size (width x height)
                    .centerCrop()  // Scale the image to fill the ImageView
                    .into(holder.imageView);

        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".doc")){
            // Document, archive and APK extensions, and any unmatched name, all end up with the
            // same ic_group_50 icon. ".doc" does not match ".docx", so the order of these checks
            // does not change the result.
            holder.imageView.setImageResource(R.drawable.ic_group_50);

        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".pdf")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".docx")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".xlsx")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".rar")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".zip")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".wav")){
            Glide.with(holder.imageView.getContext())
                    .load(mediaFilesArrayList.get(position).getPath())  // Image resource
                    .override(30, 30)  // Image size (width x height)
                    .centerCrop()  // Scale the image to fill the ImageView
                    .into(holder.imageView);
        }
        else if(mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".apk")){
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }
        else {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }
        Log.d("pathssA", "onBindViewHolder: "+mediaFilesArrayList.get(position).getPath());
    }


    /**
     * Asks MediaStore for the mini-kind thumbnail of the image with this id, widening the int to
     * the long id the API takes.
     */
    public void viewImage(int id){

        MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),(long)id,MediaStore.Images.Thumbnails.MINI_KIND,null);

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return mediaFilesArrayList.size();
    }

    /**
     * Keeps a reference to the given list, so later changes the caller makes to it show up at the
     * next bind. Every row is redrawn, not just the changed ones.
     */
    public void filterListFor10and11(ArrayList<MediaFiles> filterList) {
        mediaFilesArrayList = filterList;
        notifyDataSetChanged();
    }

    /**
     * Each position becomes its own view type. Because onCreateViewHolder ignores viewType, the
     * only effect is that a pooled holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id equals the position, so an entry's id changes whenever entries before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
