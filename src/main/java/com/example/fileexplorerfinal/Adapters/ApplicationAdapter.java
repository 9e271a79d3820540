/*
 * Binds installed-app entries to RecyclerView rows. Each row shows a label and icon that
 * PackageManager looks up using the entry's getName() as a package name, plus its getSize() passed
 * through Formatter.formatFileSize. The row's option button opens a themed popup menu and hands
 * the picked item, with the entry's path, name and position, to
 * ApplicationClickListener.OptionSelected. A long press on the row goes to OnFileItemLongClick
 * instead. filterList swaps the backing list and redraws every row.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Interfaces.ApplicationClickListener;
import com.example.fileexplorerfinal.Models.ApplicationInfo;
import com.example.fileexplorerfinal.R;

import java.io.File;
import java.util.ArrayList;

public class ApplicationAdapter extends  RecyclerView.Adapter<ApplicationAdapter.MyViewHolder> {
    Context context;
    /**
     * Source for the row count, binding and both listeners; filterList replaces this reference
     * rather than its contents.
     */
    ArrayList<ApplicationInfo> appnames;
    ArrayList<String> names;
    ArrayList<File> filesandfolders;
    ArrayList<String> filesandfoldersString;
    ApplicationClickListener  fileSelectedListener;
    ImageButton imageButton;

    public ApplicationAdapter(Context context, ArrayList<ApplicationInfo> appnames, ApplicationClickListener fileSelectedListener) {
        this.context = context;
        this.appnames = appnames;
        this.fileSelectedListener = fileSelectedListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated unattached (false) because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recentlistitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final PackageManager pm = context.getPackageManager();
        Drawable applicationIcon = null;
        String applicationName = null;
        // If the package is not found, the stack trace is printed and both values stay null, so
        // setImageDrawable below clears any icon left from the holder's previous binding.
        try {
            // getApplicationLabel returns a CharSequence, hence the cast; the same package lookup
            // is repeated for the icon.
            applicationName = (String) pm.getApplicationLabel(pm.getApplicationInfo(appnames.get(position).getName(), PackageManager.GET_META_DATA));
            applicationIcon = pm.getApplicationIcon(pm.getApplicationInfo(appnames.get(position).getName(), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.filenametv.setText(applicationName + "");
        holder.nofFiles.setText(""+Formatter.formatFileSize(context,appnames.get(position).getSize()));
        holder.imageView.setImageDrawable(applicationIcon);

        // Set on every bind, so a reused holder's button drops the listener from its earlier row.
        holder.optionbtnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on a context themed with custompopuptheme so the menu takes
                // that style.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.custompopuptheme);
                PopupMenu popupMenu = new PopupMenu(ctw, holder.optionbtnn);
                popupMenu.getMenuInflater().inflate(R.menu.app_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Reports the position this bind received; returning true marks the pick
                        // as handled.
                        fileSelectedListener.OptionSelected(appnames.get(position).getPath(), appnames.get(position).getName(),position,item);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return appnames.size();
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows from it.
     */
    public void filterList(ArrayList<ApplicationInfo> filterllist) {
        appnames = filterllist;
        notifyDataSetChanged();
    }

    /**
     * Stores the list in names; the row count and binding read appnames, which this leaves
     * unchanged.
     */
    public void filterListString(ArrayList<String> filterllist) {
        names = filterllist;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
       TextView filenametv,nofFiles;
       ImageView imageView;
       ImageButton optionbtnn;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nofFiles = itemView.findViewById(R.id.filedate);
            imageView = itemView.findViewById(R.id.fileicon);
            filenametv = itemView.findViewById(R.id.filename);
            optionbtnn = itemView.findViewById(R.id.optionbtn);
            // Registered once per holder, so the entry is found through getAdapterPosition at
            // press time, not through a bound position.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // NO_POSITION occurs while the row is being removed or awaits layout; the
                    // press is still consumed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    fileSelectedListener.OnFileItemLongClick(appnames.get(getAdapterPosition()).getPath(), appnames.get(getAdapterPosition()).getName(), getAdapterPosition());
                    return true;
                }
            });
        }
    }
}
