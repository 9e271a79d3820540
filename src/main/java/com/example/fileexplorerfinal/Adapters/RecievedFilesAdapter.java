/*
 * Lists received files by their path strings, each row showing the full path and an icon chosen
 * from how the path ends. The adapter displays the list handed to its constructor and refills that
 * same list in notifydata before redrawing.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.R;

import java.io.File;
import java.util.ArrayList;

public class RecievedFilesAdapter  extends RecyclerView.Adapter<RecievedFilesAdapter.RecievedFilesViewHolder>{

    Context context;
    ArrayList<File> filesarray;
    ArrayList<String> recievedfiles;

    /**
     * Keeps the caller's list by reference; notifydata later clears and refills this same object,
     * so the caller sees those changes too.
     */
    public RecievedFilesAdapter(Context context, ArrayList<String> recievedfiles) {
        this.context = context;
        this.recievedfiles = recievedfiles;

    }

    @NonNull
    @Override
    public RecievedFilesAdapter.RecievedFilesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(context).inflate(R.layout.filesrecieved, parent, false);

        return new RecievedFilesAdapter.RecievedFilesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecievedFilesViewHolder holder, int position) {
        // The row text is the whole path, not just the file name.
        String path= recievedfiles.get(position);
        Log.e("TAG", "notifydata: " + path);

        holder.textView.setText(path);



        // Suffix tests are case-sensitive, so photo.JPG falls through to the generic file icon; no
        // suffix appears in two branches, so their order does not change the result.
        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")){
            holder.imageView.setImageResource(R.drawable.ic_images);
        }
        else if (path.endsWith(".mp3") || path.endsWith(".wav")){
            holder.imageView.setImageResource(R.drawable.ic_file_music);
        }
        else if (path.endsWith(".mp4") || path.endsWith(".swf")){
            holder.imageView.setImageResource(R.drawable.ic_videos);
        }
        else if (path.endsWith(".pdf") || path.endsWith(".docx") || path.endsWith(".xlsx") || path.endsWith(".txt")){
            // Only these four document suffixes are listed, so a .doc path reaches the same icon
            // through the final else.
            holder.imageView.setImageResource(R.drawable.ic_file);
        }

        else if (path.endsWith(".zip") || path.endsWith(".rar") || path.endsWith(".tar") || path.endsWith(".gz")){
            holder.imageView.setImageResource(R.drawable.ic_archive__1_);
        }
        else {
            holder.imageView.setImageResource(R.drawable.ic_file);
        }

    }

    @Override
    public int getItemCount() {

        // Logged on every call, and RecyclerView asks for the count often.
        Log.d("ReceivedFilesAdapter", "getItemCount:" +recievedfiles.size());
        return recievedfiles.size();
    }

    public class RecievedFilesViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        public RecievedFilesViewHolder(@NonNull View itemView) {
            super(itemView);

            textView=itemView.findViewById(R.id.recffile);
            imageView=itemView.findViewById(R.id.imges);
        }
    }

    /**
     * The rows become the entries of path. If path is the same list as recievedfiles, the clear
     * below empties both and nothing is shown.
     */
    public  void notifydata(ArrayList<String> path){
        recievedfiles.clear();
        recievedfiles.addAll(path);
        notifyDataSetChanged();
    }
}
