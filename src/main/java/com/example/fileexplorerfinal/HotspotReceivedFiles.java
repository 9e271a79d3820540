/*
 * Activity that lists the file names delivered through EventBus as FileReceivedEvent posts. Each
 * name is appended in arrival order to the list behind the RecyclerView adapter. The activity
 * registers with the default bus in onCreate and unregisters in onDestroy, so it receives only the
 * events posted between the two. The back button opens a non-cancelable exit dialog instead of
 * leaving. Proceeding closes the hotspot reservation held in Constant and returns to MainActivity
 * with an "rf" extra.
 */
package com.example.fileexplorerfinal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.RecievedFilesAdapter;
import com.example.fileexplorerfinal.utils.Constant;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotspotReceivedFiles extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<String >file;
    RecievedFilesAdapter recievedFilesAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_received_files);

        recyclerView = findViewById(R.id.recievedfiles_rec);
        file= new ArrayList<>();
        recievedFilesAdapter = new RecievedFilesAdapter(getApplicationContext(),file);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(recievedFilesAdapter);
        // Registration comes after the list and adapter exist, because onFileReceivedEvent writes
        // to both as soon as an event arrives.
        EventBus.getDefault().register(this);

        Log.d("HotspotReceivedFiles", "broadcastReceiver: ");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the list and adapter are only changed
     * from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileReceivedEvent(FileReceivedEvent event) {
        file.add(event.filename);
        recievedFilesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, so the only way out through this screen is the
        // dialog's proceed button.
        exitcustomdialog(this);
    }

    /*to handle and display custom exit dialog*/
    private void exitcustomdialog(Context context) {
        final Dialog connDialog = new Dialog(context);

        connDialog.setCancelable(false);
        connDialog.setContentView(R.layout.custom_exit_dialog);
        connDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogback);
        final  AppCompatButton proceed = connDialog.findViewById(R.id.proceed_conn);
        final AppCompatButton cancel = connDialog.findViewById(R.id.cancel_conn);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOffHotspot();
                Log.d("HotspotReceivedFiles", "exitcustomdialog: hotspot turn off ");

                Intent intent = new Intent(HotspotReceivedFiles.this, MainActivity.class);
                intent.putExtra("rf", true);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward, and the
                // activities above it, this one included, are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                connDialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connDialog.cancel();
            }
        });
        connDialog.show();
    }

    private void turnOffHotspot() {
        if (Constant.hotspotReservation != null) {
            // close() is reached only on API 26 and later with a stored reservation; in every
            // other case nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.hotspotReservation.close();
            }
        }
    }
}
