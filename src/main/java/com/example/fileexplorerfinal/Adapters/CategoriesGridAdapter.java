/*
 * Fills a RecyclerView grid from one of two sources: a list of File objects, or, when that list is
 * null, a list of MediaFiles. That null check picks the source in binding, counting, filtering and
 * the tap handler, and each callback to CategoriesAdapterCom passes the item in one argument and
 * null in the other. Normally a cell's option button opens recent_menu and reports the pick to
 * menuItemSelected; in multiselect mode the button is hidden and a checkbox reports to
 * checkBoxSelectedItem. A long press switches the grid to multiselect, a tap calls itemClicked,
 * and each cell's icon is chosen by the lowercased file-name suffix.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.fileexplorerfinal.Interfaces.CategoriesAdapterCom;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CategoriesGridAdapter extends RecyclerView.Adapter<CategoriesGridAdapter.GridViewHolder> {
    /**
     * When non-null this list is the data source; null hands that role to mediaFilesArrayList.
     */
    ArrayList<File> fileArrayList;
    Context context;
    CategoriesAdapterCom categoriesAdapterCom;
    /**
     * Chosen by the caller at construction; within this class only a long press changes it, and
     * only to true.
     */
    boolean multiselect;
    ArrayList<MediaFiles> mediaFilesArrayList;

    /**
     * mediaFilesArrayList must be non-null whenever fileArrayList is null, because getItemCount
     * then reads its size.
     */
    public CategoriesGridAdapter(Context context, ArrayList<File> fileArrayList, ArrayList<MediaFiles> mediaFilesArrayList, CategoriesAdapterCom categoriesAdapterCom, boolean multiselect) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.categoriesAdapterCom = categoriesAdapterCom;
        this.multiselect = multiselect;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated unattached because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.gridcategoryitem, parent, false);        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // File mode: the label is the file name, and callbacks get the absolute File with a null
        // MediaFiles.
        if (fileArrayList != null) {
            holder.textView.setText(fileArrayList.get(position).getName());
            // In multiselect mode the option button is hidden and the checkbox shown in its place.
            if (multiselect) {
                holder.imageButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // Unticked until the user ticks it; detached first so the reset reports nothing.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Both branches make the same call, passing the new checked state with the
                        // absolute file and the bound position.
                        if (isChecked) {
                            categoriesAdapterCom.checkBoxSelectedItem(fileArrayList.get(position).getAbsoluteFile(), null, isChecked, position);
                        } else {
                            categoriesAdapterCom.checkBoxSelectedItem(fileArrayList.get(position).getAbsoluteFile(), null, isChecked, position);
                        }
                    }
                });
            } else {
                // The menu is built on the adapter's context with no theme wrapper; this listener
                // replaces any set by the holder's earlier binding.
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, holder.imageButton);
                        popupMenu.getMenuInflater().inflate(R.menu.recent_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Reports the chosen item, the absolute file and the position this
                                // bind received; returning true marks the pick handled.
                                categoriesAdapterCom.menuItemSelected(fileArrayList.get(position).getAbsoluteFile(), null, item, position);
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }
            // Suffix tests lowercase with Locale.ROOT so that, for example, "Photo.JPG" becomes
            // "photo.jpg" and matches regardless of the device language; the first test that
            // matches wins.
            if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {
                // Glide loads from the file path, requests a 30 by 30 size, crops to the center
                // and sets the result on the cell's icon.
                Glide.with(holder.imageView.getContext())
                        .load(fileArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
                Glide.with(holder.imageView.getContext())
                        .load(fileArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".swf")) {
                Glide.with(holder.imageView.getContext())
                        .load(fileArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                Glide.with(holder.imageView.getContext())
                        .load(fileArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                // MP3 files get a fixed drawable instead of a loaded image.
                holder.imageView.setImageResource(R.drawable.ic_group_374);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                Glide.with(holder.imageView.getContext())
                        .load(fileArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".doc") || fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
                // Documents get no icon, so the previous item's is cleared
                holder.imageView.setImageDrawable(null);
            } else {
                // Reached by every name not matched above, including folders and names with no
                // suffix.
                if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
                    Glide.with(holder.imageView.getContext())
                            .load(fileArrayList.get(position).getPath())
                            .override(30, 30)
                            .centerCrop()
                            .into(holder.imageView);
                } else if (fileArrayList.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    // APK files and every remaining name share ic_group_50.
                    holder.imageView.setImageResource(R.drawable.ic_group_50);
                } else {
                    // Both branches set the same drawable; a name starting with "Android"
                    // (case-sensitive) also logs its path at error level.
                    if (fileArrayList.get(position).getName().startsWith("Android")) {
                        Log.e("FileManager", "onBindViewHolder: " + fileArrayList.get(position).getPath());
                        holder.imageView.setImageResource(R.drawable.ic_group_50);
                    } else {
                        holder.imageView.setImageResource(R.drawable.ic_group_50);
                    }
                }
            }
        } else {
            // Media mode mirrors the File branch but reads getDisplayName for the label and suffix
            // tests, getPath for Glide, and sends the MediaFiles with a null File.
            holder.textView.setText(mediaFilesArrayList.get(position).getDisplayName());
            if (multiselect) {
                holder.imageButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // Unticked until the user ticks it; detached first so the reset reports nothing.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same call on both branches, as in File mode, with the MediaFiles at the
                        // bound position.
                        if (isChecked) {
                            categoriesAdapterCom.checkBoxSelectedItem(null, mediaFilesArrayList.get(position), isChecked, position);
                        } else {
                            categoriesAdapterCom.checkBoxSelectedItem(null, mediaFilesArrayList.get(position), isChecked, position);
                        }
                    }
                });
            } else {
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, holder.imageButton);
                        popupMenu.getMenuInflater().inflate(R.menu.recent_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Passes the MediaFiles at the bound position with a null File.
                                categoriesAdapterCom.menuItemSelected(null, mediaFilesArrayList.get(position), item, position);
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }
            // Tests use the display name, not the path, so a display name without an extension
            // falls through to ic_group_50.
            if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {
                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".swf")) {
                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".png")) {
                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                // Fixed drawable for MP3, as in File mode.
                holder.imageView.setImageResource(R.drawable.ic_group_374);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                Glide.with(holder.imageView.getContext())
                        .load(mediaFilesArrayList.get(position).getPath())
                        .override(30, 30)
                        .centerCrop()
                        .into(holder.imageView);
            } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".pdf") || mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".doc") || mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
                // Documents get no icon, so the previous item's is cleared
                holder.imageView.setImageDrawable(null);
            } else {
                // Covers every display name not matched above.
                if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
                    Glide.with(holder.imageView.getContext())
                            .load(mediaFilesArrayList.get(position).getPath())
                            .override(30, 30)
                            .centerCrop()
                            .into(holder.imageView);
                } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    holder.imageView.setImageResource(R.drawable.ic_group_50);
                } else {
                    // As in File mode, only the log entry differs between these branches.
                    if (mediaFilesArrayList.get(position).getDisplayName().startsWith("Android")) {
                        Log.e("FileManager", "onBindViewHolder: " + mediaFilesArrayList.get(position).getPath());
                        holder.imageView.setImageResource(R.drawable.ic_group_50);
                    } else {
                        holder.imageView.setImageResource(R.drawable.ic_group_50);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is the current source; the same null check as binding keeps count
        // and binding in step.
        if (fileArrayList != null) {
            return fileArrayList.size();
        } else {
            return mediaFilesArrayList.size();
        }
    }

    /**
     * Only the list matching the current source is replaced and the other argument is ignored: in
     * File mode filterList(a, b) keeps a, in media mode it keeps b. Passing null as the first
     * argument in File mode makes fileArrayList null and so switches the adapter to media mode.
     */
    public void filterList(ArrayList<File> filterllist, ArrayList<MediaFiles> filterMediallist) {
        if (fileArrayList != null) {
            fileArrayList = filterllist;
            notifyDataSetChanged();
        } else {
            mediaFilesArrayList = filterMediallist;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes when filterList moves it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever rebound to the same
        // position, which after filterList can hold a different item.
        return position;
    }

    /**
     * Holds the cell's views; the long-press and tap listeners are set once here, not on each
     * bind.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        CheckBox checkBox;
        ImageButton imageButton;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.gcfilename);
            imageView = itemView.findViewById(R.id.gcfileicon);
            checkBox = itemView.findViewById(R.id.gccheckbox);
            imageButton = itemView.findViewById(R.id.gcoptionbtn);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Switches the whole grid to multiselect and rebinds every row so checkboxes
                    // appear. Returning true consumes the long press, so the click listener does
                    // not also open the item on release.
                    multiselect = true;
                    notifyDataSetChanged();
                    // The owner is told of the switch to multiselect; nothing in this class
                    // reports a return to normal mode.
                    categoriesAdapterCom.multiSelect(true);
                    return true;
                }
            });
            // The tap reads getAdapterPosition at press time, so after filterList it reports
            // whatever item sits at that position now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the cell is being removed or awaits layout.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (fileArrayList != null) {
                        // File mode sends the absolute File with a null MediaFiles; media mode
                        // sends the MediaFiles with a null File.
                        categoriesAdapterCom.itemClicked(fileArrayList.get(getAdapterPosition()).getAbsoluteFile(), null);
                    } else {
                        categoriesAdapterCom.itemClicked(null, mediaFilesArrayList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
