package com.example.fileexplorerfinal.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.fileexplorerfinal.Adapters.EncryptedFilesAdapter;
import com.example.fileexplorerfinal.EncDatabase.GetEncKey;
import com.example.fileexplorerfinal.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The safe folder's page, hosted by Cards/SafeFolder: three tabs (choose and encrypt, encrypted
 * files, decrypted files) over a ViewPager, the same pattern Cards/GoogleDrive uses for its two.
 */
public class SafeFolderFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    EncryptedFilesAdapter adapter;

    public SafeFolderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The encryption services read their keys from the database, so they must exist before
        // any page can encrypt or decrypt.
        new GetEncKey(requireContext());
        View view = inflater.inflate(R.layout.fragment_safe_folder, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Choose Files"));
        tabLayout.addTab(tabLayout.newTab().setText("Encrypted"));
        tabLayout.addTab(tabLayout.newTab().setText("Decrypted"));
        // The pages are nested fragments, so they belong to this fragment's child manager. The
        // page count follows the tab count, which must stay at most 3 for the adapter.
        adapter = new EncryptedFilesAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount());
        // A limit of 2 keeps all three pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }
}
