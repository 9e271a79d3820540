/*
 * Binds a list of MediaFiles to RecyclerView rows, choosing the row layout in onCreateViewHolder
 * and the row's click, long-press and popup-menu wiring in the MyViewHolder constructor, both from
 * the state string. onBindViewHolder fills each row's name and icon from the item's display name
 * and path, loading some previews through Glide. User actions leave through the
 * OnFileSelectedListener: row taps as OnFileItemClick, popup choices as OnMenuitem, checkbox
 * changes as OnFileItemMultiSelect and the start of selection mode as MultiSelect. The multiselect
 * flag is adapter-wide state that holders write and every bind reads, and filterListFor10and11
 * swaps the backing list and redraws.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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

public class LAdapter extends RecyclerView.Adapter<LAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied: the constructors and filterListFor10and11 keep the caller's
     * list, so changes the caller makes appear once the adapter is notified.
     */
    ArrayList<MediaFiles> mediaFilesArrayList;
    Context context;
    OnFileSelectedListener fileSelectedListener;
    /**
     * Picks the row layout and the click wiring; only the constructor taking a String sets it.
     */
    String state;
    boolean grid;
    /**
     * Adapter-wide: once a "list" long press or the creation of a "share" holder sets it true,
     * every later bind shows the checkbox row, and nothing in this class sets it back to false.
     */
    boolean multiselect = false;

    public LAdapter(Context context, ArrayList<MediaFiles> mediaFilesArrayList,
                    OnFileSelectedListener fileSelectedListener) {
        this.context = context;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.fileSelectedListener = fileSelectedListener;
    }

    public LAdapter(Context context, ArrayList<MediaFiles> mediaFilesArrayList,
                    OnFileSelectedListener fileSelectedListener, String state) {
        this.context = context;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.fileSelectedListener = fileSelectedListener;
        this.state = state;
    }

    public LAdapter(Context context, ArrayList<MediaFiles> mediaFilesArrayList,
                    OnFileSelectedListener fileSelectedListener, boolean grid) {
        this.context = context;
        this.mediaFilesArrayList = mediaFilesArrayList;
        this.fileSelectedListener = fileSelectedListener;
        this.grid = grid;
    }

    @NonNull

    @Override
    public LAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (state) {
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
                view = LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false);
                break;

            default:
                view = LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false);
        }


        return new MyViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, and RecyclerView only reuses a
        // holder for rows of the same type, so each position gets its own holder from
        // onCreateViewHolder.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull LAdapter.MyViewHolder holder, int position) {

        // Runs on every bind while selection mode is on. Setting the listener replaces the one
        // from the previous bind, and the listener reports the position captured at this bind,
        // with null as the first argument.
        if (multiselect) {
            holder.imageButton.setVisibility(View.GONE);
            holder.checkboxl.setVisibility(View.VISIBLE);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        fileSelectedListener.OnFileItemMultiSelect(null, mediaFilesArrayList.get(position), position,
                                b);
                    } else {
                        fileSelectedListener.OnFileItemMultiSelect(null, mediaFilesArrayList.get(position), position,
                                b);
                    }
                }
            });
        }


        // The extension checks below call getDisplayName() again, so an item without a display name
        // gets the generic icon before them.
        if (mediaFilesArrayList.get(position).getDisplayName() != null) {
            holder.filenametv.setText(mediaFilesArrayList.get(position).getDisplayName());
            mediaFilesArrayList.get(position).getSize();
        }
        if (mediaFilesArrayList.get(position).getDisplayName() == null) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {
            Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath())
                    .override(30, 30).centerCrop().into(holder.imageView);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {

            Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath())
                    .override(30, 30).centerCrop().into(holder.imageView);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".png")) {

            // PNG alone is requested at 100 by 100; the other Glide branches use 30 by 30.
            Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath())
                    .override(100, 100).centerCrop().into(holder.imageView);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            // MP3 gets ic_group_374; every other branch that skips Glide, including names with no
            // recognised extension, gets ic_group_50.
            holder.imageView.setImageResource(R.drawable.ic_group_374);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
            Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath())
                    .override(30, 30).centerCrop().into(holder.imageView);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".doc")) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".docx")) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".xlsx")) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".rar")) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
            Glide.with(holder.imageView.getContext()).load(mediaFilesArrayList.get(position).getPath())
                    .override(30, 30).centerCrop().into(holder.imageView);
        } else if (mediaFilesArrayList.get(position).getDisplayName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_group_50);
        }

        Log.d("pathssA", "onBindViewHolder: " + mediaFilesArrayList.get(position).getPath());
    }

    /**
     * Fetches the MINI_KIND thumbnail for the image with this MediaStore id through the context's
     * content resolver, passing null options.
     */
    public void viewImage(int id) {
        MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver()
                , id, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which filterListFor10and11 may have replaced.
        return mediaFilesArrayList.size();
    }

    /**
     * Replaces the backing list by reference and calls notifyDataSetChanged, so counts, binds and
     * click lookups all read the new list; no diffing is done and every row is rebound.
     */
    public void filterListFor10and11(ArrayList<MediaFiles> filteredList) {
        mediaFilesArrayList = filteredList;

        notifyDataSetChanged();
    }

    /**
     * Inner, non-static class: it reads the enclosing adapter's state, context, list, listener and
     * multiselect, and writes multiselect. Handlers are attached once per holder here, so they
     * look up the item with getAdapterPosition at click time instead of keeping a bound position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView filenametv, filedate, nooffiles, folderpath;
        ImageButton imageButton;
        CheckBox gridCheckbox, checkBox;
        LinearLayout checkboxl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fileicon);
            filenametv = itemView.findViewById(R.id.filename);
            filedate = itemView.findViewById(R.id.filedate);
            imageButton = itemView.findViewById(R.id.optionbtn);
            // onBindViewHolder shows checkboxl and listens on checkBox, so both ids must exist in
            // each inflated layout or that bind dereferences null.
            checkBox = itemView.findViewById(R.id.checkb);
            checkboxl = itemView.findViewById(R.id.checkoxlayout);
            // Each case wires the option button and long press for its mode; every case that
            // breaks, rather than returning, goes on to the row click listener at the end of the
            // constructor.
            switch (state) {
                case "list":

                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The popup is anchored to the option button and uses recent_menu.
                                // A failure while building or showing it is logged under
                                // "menuerror" and swallowed, so no menu appears and the app
                                // carries on.
                                PopupMenu popupMenu = new PopupMenu(context, imageButton);
                                MenuInflater menuInflater = popupMenu.getMenuInflater();
                                menuInflater.inflate(R.menu.recent_menu, popupMenu.getMenu());

                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        // NO_POSITION means the row was removed, or the data
                                        // changed and layout has not caught up; the choice is
                                        // consumed with no listener call instead of indexing the
                                        // list with -1.
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                        fileSelectedListener.OnMenuitem(null,
                                                mediaFilesArrayList.get(getAdapterPosition()), menuItem, getAdapterPosition());
                                        return true;
                                    }
                                });

                                popupMenu.show();
                            } catch (Exception e) {
                                Log.d("menuerror", "onClick: " + e);
                            }
                        }
                    });

                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Turns selection mode on for the whole adapter, rebinds every row so
                            // each shows its checkbox, then tells the listener. Returning true
                            // consumes the long press, so no click follows it.
                            multiselect = true;
                            notifyDataSetChanged();
                            fileSelectedListener.MultiSelect(multiselect);
                            return true;
                        }
                    });
                    break;
                case "grid":


                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                ContextThemeWrapper ctw = null;
                                // Wrapping the context applies the custompopuptheme style to this
                                // popup, which inflates the popup menu rather than recent_menu.
                                ctw = new ContextThemeWrapper(context, R.style.custompopuptheme);
                                PopupMenu popupMenu = new PopupMenu(ctw, imageButton);
                                MenuInflater menuInflater = popupMenu.getMenuInflater();
                                menuInflater.inflate(R.menu.popup, popupMenu.getMenu());

                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                        fileSelectedListener.OnMenuitem(null,
                                                mediaFilesArrayList.get(getAdapterPosition()), menuItem, getAdapterPosition());
                                        return true;
                                    }
                                });

                                popupMenu.show();
                            } catch (Exception e) {
                                Log.d("menuerror", "onClick: " + e);
                            }
                        }
                    });

                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Consumes the long press without entering selection mode, so grid
                            // rows cannot start multiselect this way.
                            return true;
                        }
                    });
                    break;

                case "share":
                    // Creating a holder in share mode turns on selection mode for the whole
                    // adapter before the first bind, so share rows show checkboxes; the option
                    // button gets no handler.
                    multiselect = true;
                    break;

                case "recent":
                    // Same recent_menu popup as "list", but with no try/catch and no long-press
                    // handler, so recent rows cannot enter selection mode.
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            PopupMenu popupMenu = new PopupMenu(context, imageButton);
                            MenuInflater menuInflater = popupMenu.getMenuInflater();
                            menuInflater.inflate(R.menu.recent_menu, popupMenu.getMenu());

                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                    fileSelectedListener.OnMenuitem(null,
                                            mediaFilesArrayList.get(getAdapterPosition()), menuItem, getAdapterPosition());
                                    return true;
                                }
                            });

                            popupMenu.show();
                        }
                    });
                    break;

                case "link":
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            PopupMenu popupMenu = new PopupMenu(context, imageButton);
                            MenuInflater menuInflater = popupMenu.getMenuInflater();
                            // Link rows use link_menu, and their choices reach the listener
                            // through the same OnMenuitem call as the other states.
                            menuInflater.inflate(R.menu.link_menu, popupMenu.getMenu());

                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                                    fileSelectedListener.OnMenuitem(null,
                                            mediaFilesArrayList.get(getAdapterPosition()), menuItem, getAdapterPosition());
                                    return true;
                                }
                            });

                            popupMenu.show();
                        }
                    });
                    break;

                default:
                    // Unknown states get no item click handling
                    return;
            }

            // Reached by list, grid, share, recent and link holders. Each tap builds a File from
            // the current item's path and passes null as the second argument; a null path makes
            // the File constructor throw.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Log.d("asdw", "onClick: ");
                    fileSelectedListener.OnFileItemClick(new File(mediaFilesArrayList
                            .get(getAdapterPosition()).getPath()), null);

                }
            });
        }
    }
}
