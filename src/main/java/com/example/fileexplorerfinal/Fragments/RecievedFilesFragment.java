/*
 * Receives a JSON array of strings in the "Files" argument, parses it with Gson into a list and
 * logs each entry; the recycler view is looked up but nothing is attached to it.
 */
package com.example.fileexplorerfinal.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.RecievedFilesAdapter;
import com.example.fileexplorerfinal.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RecievedFilesFragment extends Fragment{
    RecyclerView recyclerView;
    RecievedFilesAdapter recievedFilesAdapter;
    Context context;
    String sfiles;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recieved_files, container, false);
        recyclerView=view.findViewById(R.id.recievedfilesfragrec);
        context=view.getContext();
        // getArguments must not be null here, and if the "Files" key is absent, sfiles stays null.
        if (getArguments().getString("Files") != null) {
            sfiles = getArguments().getString("Files");
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds an
        // ArrayList of String rather than untyped objects.
        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String> myList = gson.fromJson(sfiles, type);
        for(String file:myList){
                Log.d("typed", "onCreateView: FRAG " + file);
        }
        return view;
    }
}
