/*
 * Shows a list of local files as rows, each with its name, a dd-MM-yyyy modified date and an icon
 * or thumbnail chosen from the file's extension. Constructors supply the file list, a fluid or
 * compact row layout flag and a type string. The view holder reads that type once, when it is
 * built, to decide which popup menu its option button opens. Row taps, menu picks and checkbox
 * changes hand the shared OnFileSelectedListener the file at the row's position in fileorfolder,
 * while a long press in "list" mode only signals MultiSelect. The list can be swapped through
 * filterList, which redraws every row, or setFilesandfolders, which does not.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.R;
import com.google.api.services.drive.model.File;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
    /**
     * Local files backing every bind, count and click; adapter positions index into this list
     * directly.
     */
    ArrayList<java.io.File> fileorfolder;
    ArrayList<File> driveFiles;
    Context context;
    /**
     * Chooses the option menu in MyViewHolder: "link", "categories", "recent" or "list"; any other
     * string gives the option button no click listener.
     */
    String type;
    boolean grid;
    /**
     * When true, every row inflates fluidrecentlistitem instead of recentlistitem.
     */
    boolean fluid;
    boolean categories;
    boolean staggered;
    ArrayList<String>hotspotreceievedfiles;
    boolean multiselect;
    /**
     * Receives every row event; handlers call it without a null check, so it must be set when the
     * list is used.
     */
    OnFileSelectedListener fileSelectedListener;

    boolean createLink;

    /**
     * Keeps Drive files in driveFiles along with the fluid and categories flags; fluid picks the
     * row layout.
     */
    public RecyclerAdapter(Context context, OnFileSelectedListener fileSelectedListener, boolean fluid, ArrayList<File> driveFiles, boolean categories) {

        this.context= context;
        this.fileSelectedListener = fileSelectedListener;
        this.fluid = fluid;
        this.driveFiles= driveFiles;
        this.categories = categories;
    }

    /**
     * Local files with the compact row layout, since fluid stays false.
     */
    public RecyclerAdapter(Context context, ArrayList<java.io.File> fileorfolder, OnFileSelectedListener fileSelectedListener, String type) {
        this.context = context;
        this.fileorfolder = fileorfolder;
        this.fileSelectedListener = fileSelectedListener;
        this.type = type;
    }

    /**
     * Same as the four-argument form, but the caller picks the row layout through fluid.
     */
    public RecyclerAdapter(Context context, ArrayList<java.io.File> fileorfolder, OnFileSelectedListener fileSelectedListener, boolean fluid, String type) {
        this.context = context;
        this.fileorfolder = fileorfolder;
        this.fileSelectedListener = fileSelectedListener;
        this.fluid = fluid;
        this.type = type;
    }

    /**
     * Also records staggered; the row layout still depends only on fluid.
     */
    public RecyclerAdapter(Context context, ArrayList<java.io.File> fileorfolder, OnFileSelectedListener fileSelectedListener, boolean fluid, boolean staggered, String type) {
        this.context = context;
        this.fileorfolder = fileorfolder;
        this.fileSelectedListener = fileSelectedListener;
        this.fluid = fluid;
        this.staggered = staggered;
        this.type = type;
        this.categories = categories;
    }
    public RecyclerAdapter(Context context, boolean multiselect,ArrayList<String>receieved,boolean categories) {
        this.context = context;
        this.multiselect = multiselect;
        this.hotspotreceievedfiles = receieved;
        this.categories = categories;
    }
    /**
     * Same as the four-argument local-file constructor, with createLink recorded as well.
     */
    public RecyclerAdapter(boolean createLink,Context context, ArrayList<java.io.File> fileorfolder, OnFileSelectedListener fileSelectedListener, String type) {
        this.createLink = createLink;
        this.context = context;
        this.fileorfolder = fileorfolder;
        this.fileSelectedListener = fileSelectedListener;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (fluid) {
            Log.d("typee", "displayFiles: from adapter normal" + type);
            view = LayoutInflater.from(context).inflate(R.layout.fluidrecentlistitem, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false);
        }
        return new MyViewHolder(view);
    }
    /**
     * When true, binding shows the checkbox area and hides the option button; it starts false, and
     * then the checkbox area keeps the visibility its layout gives it.
     */
    boolean viewcheckbox = false;
    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter.MyViewHolder holder, int position) {
        // The checkbox listener captures this bind's position, so each change reports that index
        // and its file, with b as the new checked state; both branches make the same call.
        if (viewcheckbox) {
            holder.checkboxlayout.setVisibility(View.VISIBLE);
            holder.imageButton.setVisibility(View.GONE);
            holder.itemcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        fileSelectedListener.OnFileItemMultiSelect(fileorfolder.get(position),null,position,b);

                    } else {
                        fileSelectedListener.OnFileItemMultiSelect(fileorfolder.get(position),null,position,b);
                    }
                }
            });
        }
        Log.d("typed", "getItemCount: normal files");
        holder.filename.setText(fileorfolder.get(position).getName());
        // lastModified is in milliseconds since the epoch; a new SimpleDateFormat per bind formats
        // it in the device's default locale and time zone.
        holder.filedate.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(fileorfolder.get(position).lastModified())));
        // Icons go by lowercased name suffix: .jpg, .jpeg, .swf, .png, .mp4 and .wav load the file
        // itself through Glide as a 30x30 centre-cropped thumbnail, .mp3 gets ic_group_374, .pdf,
        // .doc and .txt get no image, and anything else, folders included, gets ic_group_50. For
        // "Holiday.JPG" the name lowercases to "holiday.jpg", so this first branch loads a
        // thumbnail.
        if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {
            Glide.with(holder.imageView.getContext()).load(fileorfolder.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
        } else if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
            Glide.with(holder.imageView.getContext()).load(fileorfolder.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
        } else if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".swf")) {
            Glide.with(holder.imageView.getContext()).load(fileorfolder.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
        } else if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".png")) {
            Glide.with(holder.imageView.getContext()).load(fileorfolder.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
        } else if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            holder.imageView.setImageResource(R.drawable.ic_group_374);
        } else if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
            Glide.with(holder.imageView.getContext()).load(fileorfolder.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
        } else if (!fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".pdf")
                && !fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".doc")
                && !fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
            if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
                Glide.with(holder.imageView.getContext()).load(fileorfolder.get(position).getPath()).override(30, 30).centerCrop().into(holder.imageView);
            } else if (fileorfolder.get(position).getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            } else if (fileorfolder.get(position).getName().startsWith("Android")) {
                Log.e("FileManager", "onBindViewHolder: " + fileorfolder.get(position).getPath());
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_group_50);
            }
        } else {
            // documents (.pdf, .doc, .txt) get no icon, so the previous item's is cleared
            holder.imageView.setImageDrawable(null);
        }
    }
    @Override
    public int getItemCount() {
        // An empty list calls ListEmpty(true) on every count query, and RecyclerView queries the
        // count often; a non-empty list never sends ListEmpty(false) from here.
        if(fileorfolder.isEmpty()){
            fileSelectedListener.ListEmpty(true);
            return 0;
        }
        return fileorfolder.size();
    }

    /**
     * Keeps the passed list itself rather than a copy and redraws all rows, so positions in later
     * clicks index into this new list.
     */
    public void filterList(ArrayList<java.io.File> filterlist) {
        fileorfolder = filterlist;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<java.io.File> getFilesandfolders() {
        return fileorfolder;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so callers must notify for rows to
     * change; clicks already see the new list because they look the file up at click time.
     */
    public void setFilesandfolders(ArrayList<java.io.File> filesandfolders) {
        this.fileorfolder = filesandfolders;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position and creates one holder per distinct position shown.
        return position;
    }

    public boolean isFluid() {
        return fluid;
    }

    /**
     * Only affects holders created after the call.
     */
    public void setFluid(boolean fluid) {
        this.fluid = fluid;
    }

    public String getType() {
        return type;
    }

    /**
     * Read only when a holder is built, so existing holders keep the menu of the old type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Looks up the views of both row layouts, since either may be inflated; any id the inflated
     * layout lacks leaves its field null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView filename, filedate;
        TextView mfilename, mfiledate;
        AppCompatImageView mimageview;
        ImageButton imageButton;
        ImageView staggeredimageview;
        AppCompatImageView imageView;
        CheckBox selectionicon,itemcheckbox;
        LinearLayout checkboxlayout,linearLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

                filename = itemView.findViewById(R.id.filename);
                imageView = itemView.findViewById(R.id.fileicon);
                filedate = itemView.findViewById(R.id.filedate);
                imageButton = itemView.findViewById(R.id.optionbtn);

                mfilename = itemView.findViewById(R.id.fname);

                mfiledate = itemView.findViewById(R.id.fdate);
                mimageview = itemView.findViewById(R.id.imgicon);
                selectionicon = itemView.findViewById(R.id.selectionicon);
                itemcheckbox = itemView.findViewById(R.id.checkb);
                checkboxlayout = itemView.findViewById(R.id.checkoxlayout);

            // The position is read at click time, so it follows moves since the bind. While an
            // update is pending it can be NO_POSITION (-1), and then the tap is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    fileSelectedListener.OnFileItemClick(fileorfolder.get(getAdapterPosition()), null);
                }
            });

            // Runs once per holder. The type decides which menu the option button inflates, and
            // only "list" also adds a long press that asks the listener to enter multi-select
            // mode.
            switch (type) {
                case "link":

                    // The try catches any exception thrown while registering the listener, such as
                    // a null imageButton when the layout has no optionbtn, and logs it, leaving
                    // the row without a menu.
                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is rebuilt on each tap, anchored to the button and
                                // styled with custompopuptheme through a ContextThemeWrapper.
                                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.custompopuptheme);
                                PopupMenu popupMenu = new PopupMenu(ctw, imageButton);
                                MenuInflater inflater = popupMenu.getMenuInflater();
                                inflater.inflate(R.menu.link_menu, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // The position is read again when an item is picked, and
                                        // picks on a row with no position are dropped; returning
                                        // true marks the pick handled either way.
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                                        fileSelectedListener.OnMenuitem(fileorfolder.get(getAdapterPosition()), null, item, getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });
                    } catch (Exception e) {
                        Log.d("bb", "MyViewHolder: " + e);
                    }
                    break;
                // "categories" and "recent" inflate the same recent_menu.
                case "categories":
                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.custompopuptheme);
                                PopupMenu popupMenu = new PopupMenu(ctw, imageButton);
                                MenuInflater inflater = popupMenu.getMenuInflater();
                                inflater.inflate(R.menu.recent_menu, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                                        fileSelectedListener.OnMenuitem(fileorfolder.get(getAdapterPosition()), null, item, getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });
                    } catch (Exception e) {
                        Log.d("bb", "MyViewHolder: " + e);
                    }
                    break;
                case "recent":

                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.custompopuptheme);
                                PopupMenu popupMenu = new PopupMenu(ctw, imageButton);
                                MenuInflater inflater = popupMenu.getMenuInflater();
                                inflater.inflate(R.menu.recent_menu, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                                        fileSelectedListener.OnMenuitem(fileorfolder.get(getAdapterPosition()), null, item, getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });
                    } catch (Exception e) {
                        Log.d("bb", "MyViewHolder: " + e);
                    }
                    break;
                case "list":
                    try {
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.custompopuptheme);
                                PopupMenu popupMenu = new PopupMenu(ctw, imageButton);
                                MenuInflater inflater = popupMenu.getMenuInflater();
                                inflater.inflate(R.menu.popup, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                                        fileSelectedListener.OnMenuitem(fileorfolder.get(getAdapterPosition()), null, item, getAdapterPosition());
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });
                    } catch (Exception e) {
                        Log.d("bb", "MyViewHolder: " + e);
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            fileSelectedListener.MultiSelect(true);
                            return true;
                        }
                    });
                    break;
            }
        }
        }
    }
