/*
 * Shows a RecyclerView list of category files, backed either by plain File objects or by
 * MediaFiles records, and reports user actions to a CategoriesAdapterCom callback. The source is
 * chosen by whether fileArrayList is null: every method tests it first, and the media list is only
 * read when it is null. In normal mode each row's image button opens a popup menu whose choice
 * goes to menuItemSelected. After a long press on any row the adapter switches to multiselect,
 * rebinds every row with a checkbox and reports each tick through checkBoxSelectedItem. Row clicks
 * go to itemClicked, and filterList swaps in a narrowed list of the same kind.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.fileexplorerfinal.Interfaces.CategoriesAdapterCom;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CategoriesListAdapter extends RecyclerView.Adapter<CategoriesListAdapter.ListViewHolder> {

    /**
     * Used to inflate rows and as the context that anchors each popup menu.
     */
    Context context;
    /**
     * File source; while it is non-null it wins every null test and mediaFilesArrayList is
     * ignored.
     */
    ArrayList<File> fileArrayList;
    /**
     * Media source, read only when fileArrayList is null.
     */
    ArrayList<MediaFiles> mediaFilesArrayList;
    /**
     * Receives every row action: menu choices, checkbox changes, clicks and the start of
     * multiselect.
     */
    CategoriesAdapterCom listAdapterCom;
    /**
     * When true, rows show the checkbox layout instead of the menu button. It is set by the
     * constructor and turned on by a long press; nothing in this class sets it back to false.
     */
    boolean multiselect;

    /**
     * Callers pass null for the list they do not use, and multi decides whether the adapter starts
     * in selection mode.
     */
    public CategoriesListAdapter(Context context, ArrayList<File> fileArrayList, ArrayList<MediaFiles> mediaFilesArrayList, CategoriesAdapterCom listAdapterCom, boolean multi) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.listAdapterCom = listAdapterCom;
        this.multiselect=multi;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates listcategoryitem without attaching it, since RecyclerView attaches the row
        // itself; viewType is ignored, so every row uses this one layout.
        View view = LayoutInflater.from(context).inflate(R.layout.listcategoryitem, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // File branch: sets name, date, the selection control and the icon from the File at this
        // position.
        if (fileArrayList != null) {
            holder.fname.setText(fileArrayList.get(position).getName());
            // Formats lastModified as two-digit day, two-digit month and four-digit year, using
            // the device's default time zone.
            holder.fdate.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(fileArrayList.get(position).lastModified())));

            if(multiselect){
                // Multiselect rows hide the menu button layout and show the checkbox layout.
                holder.lcimagebtnlay.setVisibility(View.GONE);
                holder.lccheckboxlay.setVisibility(View.VISIBLE);

                //for multiselection purpose we are putting checkbox
                // Unticked until the user ticks it; detached first so the reset reports nothing.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                // Both branches make the same call; b tells the listener whether the row was
                // ticked or unticked, and the File is passed with null in the media slot.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        if(b)
                        {
                            listAdapterCom.checkBoxSelectedItem(fileArrayList.get(position).getAbsoluteFile(),null,b,position);
                        }
                        else
                        {
                            listAdapterCom.checkBoxSelectedItem(fileArrayList.get(position).getAbsoluteFile(),null,b,position);
                        }
                    }
                });
            }
            else{
                //without multiselection the image button opens the popup menu
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is anchored to the row's button, and recent_menu is inflated
                        // fresh on every click.
                        PopupMenu popupMenu = new PopupMenu(context, holder.imageButton);
                        popupMenu.getMenuInflater().inflate(R.menu.recent_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Hands the chosen MenuItem to the listener with the File and its
                                // position; returning true marks the click as handled.
                                listAdapterCom.menuItemSelected(fileArrayList.get(position).getAbsoluteFile(),null,menuItem,position);
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }


            // Icons are picked by lowercased extension, tested in this order; Locale.ROOT keeps
            // the lowercasing independent of the device language. For example, Photo.JPG
            // lowercases to photo.jpg, matches here and is loaded by Glide from its path as a 30
            // by 30 center-cropped image. The same Glide load is used for the swf, png, mp4 and
            // wav names.
            if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {

               Glide.with(holder.imageView.getContext()).load(fileArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
                      Glide.with(holder.imageView.getContext()).load(fileArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".swf")) {
                      Glide.with(holder.imageView.getContext()).load(fileArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                      Glide.with(holder.imageView.getContext()).load(fileArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                // mp3 names get a fixed drawable instead of a Glide load.
                holder.imageView.setImageResource(R.drawable.ic_group_374);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                       Glide.with(holder.imageView.getContext()).load(fileArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".pdf")||fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".doc")||fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
                // pdf, doc and txt files get no icon here, so the previous item's is cleared
                holder.imageView.setImageDrawable(null);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
                       Glide.with(holder.imageView.getContext()).load(fileArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            } else if (fileArrayList.get(position).getName().startsWith("Android")) {
                Log.e("FileManager", "onBindViewHolder: " + fileArrayList.get(position).getPath());
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            } else {
                // Any other name gets the generic drawable, which also replaces whatever image the
                // reused row showed before.
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            }
        } else {
            // Media branch: mirrors the File branch, but takes the name from getDisplayName and
            // shows the getDateAdded text unformatted.
            holder.fname.setText(mediaFilesArrayList.get(position).getDisplayName());
            holder.fdate.setText(mediaFilesArrayList.get(position).getDateAdded());


            if(multiselect){
                holder.lcimagebtnlay.setVisibility(View.GONE);
                holder.lccheckboxlay.setVisibility(View.VISIBLE);

                //for multiselection purpose we are putting checkbox
                // Unticked until the user ticks it; detached first so the reset reports nothing.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        if(b)
                        {
                            // Media rows pass null in the File slot and the MediaFiles record
                            // itself.
                            listAdapterCom.checkBoxSelectedItem(null,mediaFilesArrayList.get(position),b,position);
                        }
                        else
                        {
                            listAdapterCom.checkBoxSelectedItem(null,mediaFilesArrayList.get(position),b,position);
                        }
                    }
                });
            }
            else{
                //without multiselection the image button opens the popup menu

                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popupMenu = new PopupMenu(context, holder.imageButton);
                        popupMenu.getMenuInflater().inflate(R.menu.recent_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Same menu flow as for File rows, with null in the File slot and
                                // the MediaFiles record.
                                listAdapterCom.menuItemSelected(null,mediaFilesArrayList.get(position),menuItem,position);
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });

            }
            // Same extension order as the File branch, tested on the display name; Glide loads the
            // record's path.
            if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {
                Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
                Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".swf")) {
                Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                holder.imageView.setImageResource(R.drawable.ic_group_374);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".pdf")||mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".doc")||mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
                // pdf, doc and txt files get no icon here, so the previous item's is cleared
                holder.imageView.setImageDrawable(null);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
                Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            } else if (mediaFilesArrayList.get(position).getDisplayName().startsWith("Android")) {
                Log.e("FileManager", "onBindViewHolder: " + mediaFilesArrayList.get(position).getPath());
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            }
        }
    }

    /**
     * Replaces only the list that is in use, chosen by the same null test, and rebinds every row.
     * If filterList is null while in File mode, fileArrayList becomes null, and later calls read
     * mediaFilesArrayList instead.
     */
    public void filterList(ArrayList<File> filterList,ArrayList<MediaFiles> filterList1) {
        if (fileArrayList != null) {
            fileArrayList = filterList;
            notifyDataSetChanged();
        }else{
            mediaFilesArrayList = filterList1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is active, so the row count always matches the list that
        // onBindViewHolder indexes.
        if (fileArrayList != null) {
            return fileArrayList.size();
        } else {
            return mediaFilesArrayList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row's place in the list, not the file in
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the row
        // at that same position.
        return position;
    }


    //view holder
    class ListViewHolder extends RecyclerView.ViewHolder {
        TextView fname, fdate;
        ImageView imageView;
        CheckBox checkBox;
        ImageButton imageButton;
        LinearLayout lccheckboxlay,lcimagebtnlay;
        /**
         * Looks up the row's views once and wires the long-press and click listeners once per
         * holder. Those listeners read the position when the event happens, through
         * getAdapterPosition.
         */
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            fname = itemView.findViewById(R.id.lcfilename);
            fdate = itemView.findViewById(R.id.lcfiledate);
            imageView = itemView.findViewById(R.id.lcfileicon);
            checkBox=itemView.findViewById(R.id.lccheckbox);
            imageButton=itemView.findViewById(R.id.lcimagebtn);
            lccheckboxlay=itemView.findViewById(R.id.lccheckboxlay);
            lcimagebtnlay=itemView.findViewById(R.id.lcimagebtnlay);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Sets the shared flag, then rebinds every row so all of them switch to
                    // checkboxes, and only then tells the listener that selection mode began.
                    multiselect=true;
                    notifyDataSetChanged();
                    listAdapterCom.multiSelect(true);
                    // Returning true consumes the long press, so the click listener does not also
                    // open the item when the finger lifts.
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) while the row is being removed
                    // or its data has changed but not yet been laid out, so the click is dropped
                    // instead of indexing -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if(fileArrayList!=null) {
                        // Sends the absolute File with null in the media slot, or null in the File
                        // slot with the MediaFiles record, matching the active source.
                        listAdapterCom.itemClicked(fileArrayList.get(getAdapterPosition()).getAbsoluteFile(),null);
                    } else{
                        listAdapterCom.itemClicked(null,mediaFilesArrayList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
