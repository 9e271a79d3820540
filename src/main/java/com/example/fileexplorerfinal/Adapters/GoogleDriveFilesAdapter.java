/*
 * Supplies the pages of a tabbed pager: position 0 is a ChooseFileFragment told through its
 * "parent" argument that it sits under Google Drive, and position 1 is a GoogleDriveFragment. The
 * page count comes from the totalTabs the caller passes in.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.fileexplorerfinal.Fragments.ChooseFileFragment;
import com.example.fileexplorerfinal.Fragments.GoogleDriveFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleDriveFilesAdapter extends FragmentPagerAdapter {
    int totalTabs;
    GoogleSignInAccount googleSignInAccount;
    private Context myContext;

    public GoogleDriveFilesAdapter(Context context, FragmentManager fm, int totalTabs
    ) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;

    }

    public GoogleDriveFilesAdapter(Context context, FragmentManager fm, int totalTabs,
                                   GoogleSignInAccount mgooglesignInAccount) {
        super(fm);
        this.myContext = context;
        this.totalTabs = totalTabs;
        googleSignInAccount = mgooglesignInAccount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call builds a fresh Bundle, and the fragment reads "parent" = "googledrive"
                // from its arguments.
                Bundle bundle = new Bundle();
                bundle.putString("parent", "googledrive");
                ChooseFileFragment chooseFileFragment = new ChooseFileFragment();
                chooseFileFragment.setArguments(bundle);
                return chooseFileFragment;
            case 1:
                return new GoogleDriveFragment();

        }
        // Any position other than 0 or 1 yields null; the pager asks for every position from 0 to
        // getCount()-1, so a totalTabs above 2 reaches this line.
        return null;
    }

    @Override
    public int getCount() {
        // Taken as given from the constructor and not checked against the two positions getItem
        // handles.
        return totalTabs;
    }
}
