package com.example.fileexplorerfinal.Cards;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.fileexplorerfinal.Fragments.SafeFolderFragment;
import com.example.fileexplorerfinal.R;

public class SafeFolder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_folder);

        // added on the first onCreate only; on recreation with saved state the fragment manager restores it
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.safefolderfragment_container, new SafeFolderFragment()).commit();

    }
}
