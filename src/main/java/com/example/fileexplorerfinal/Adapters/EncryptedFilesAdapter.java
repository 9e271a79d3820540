/*
 * Supplies the pages of a tabbed pager: tab 0 is a file chooser, tab 1 the encrypted files list
 * and tab 2 the decrypted files list. The page count is whatever the caller passed, and any
 * position other than 0, 1 or 2 gets null from getItem.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.fileexplorerfinal.Fragments.ChooseFileFragment;
import com.example.fileexplorerfinal.Fragments.DecryptedFileFragment;
import com.example.fileexplorerfinal.Fragments.EncryptedFileFragment;

public class EncryptedFilesAdapter extends FragmentPagerAdapter {

    private Context myContext;
    /**
     * Returned as-is by getCount.
     */
    int totalTabs;

    public EncryptedFilesAdapter(Context context, FragmentManager fragmentManager, int totalTabs) {
        super(fragmentManager);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case 0:
               // The chooser page is told, through its arguments bundle, that its parent is
               // safefolder.
               Bundle bundle=new Bundle();
               bundle.putString("parent","safefolder");

               ChooseFileFragment chooseFileFragment=new ChooseFileFragment();
               chooseFileFragment.setArguments(bundle);
               return chooseFileFragment;
            case 1:
                return new EncryptedFileFragment();
            case 2:
                return new DecryptedFileFragment();
            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        return totalTabs;
    }
}
