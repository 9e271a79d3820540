/*
 * Shows a two-tab screen, "Choose Files" and "Google Drive", whose pages come from
 * GoogleDriveFilesAdapter in a ViewPager. Swiping a page and selecting a tab are kept in step in
 * both directions. initv has to run before the adapter is built, because the adapter takes the tab
 * count, which is two only once the tabs exist. A Google sign-in with the drive.file scope comes
 * back through onActivityResult under request code 400. It builds a Drive client for the chosen
 * account and reports success by broadcasting on the "com.example.fileexplorerfinal.Fragments"
 * action. The OnFileSelectedListener callbacks here have empty bodies.
 */
package com.example.fileexplorerfinal.Cards;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.fileexplorerfinal.Adapters.GoogleDriveFilesAdapter;
import com.example.fileexplorerfinal.Interfaces.OnFileSelectedListener;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.Collections;

public class GoogleDrive extends AppCompatActivity implements OnFileSelectedListener {
    TabLayout tabLayout;
    ViewPager viewPager;
    RecyclerView recyclerView;
    Toolbar toolbar;
    GoogleDriveFilesAdapter adapter;
    int drivefilessize;
    GoogleSignInAccount gsignac;
    /**
     * Drive client, null until handleSignInIntent's success callback assigns it.
     */
    Drive ddrive;
    SearchView searchView;
    ArrayList<File> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive);
        // Must precede adapter creation: it finds tabLayout and viewPager and adds both tabs, so
        // calling it later would leave tabLayout null on the next uses.
        initv();
        Thread t=                       new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        t.start();

        recyclerView=findViewById(R.id.googledriverecycler);
        // The adapter receives the tab count (2 after initv), so it can supply one page per tab.
        adapter=new GoogleDriveFilesAdapter(getApplicationContext(),getSupportFragmentManager(),tabLayout.getTabCount());
        // Keeps up to two pages on each side of the current one alive; with only two pages, both
        // stay loaded while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // Moves the tab indicator when the user swipes; the tab listener below handles the
        // opposite direction, from tab tap to page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("MTAG", "onPageScrolled: "+position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("MTAG", "onPageSelected: "+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions and page indices both run 0 and 1, so the tab position can be used
                // directly as the page index.
                viewPager.setCurrentItem(tab.getPosition()    );

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Receivers registered for this action read the query from the "search" extra.
     */
    private void searchBroadcast(String newText) {
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("search",newText);
        sendBroadcast(intent);
    }

    private void initv(){
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Choose Files"));
        tabLayout.addTab(tabLayout.newTab().setText("Google Drive"));
        toolbar=findViewById(R.id.materialtoolbar);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void OnFileItemClick(java.io.File filename, Uri file) {

    }

    @Override
    public void OnFileItemMultiSelect(java.io.File mCurrentFolder, MediaFiles media, int position, boolean isChecked) {

    }

    @Override
    public void OnMenuitem(java.io.File file, MediaFiles data, MenuItem item, int pos) {

    }

    @Override
    public void OnFileItemLongClick(java.io.File mCurrentFolder, int position, Uri isChecked, ArrayList<MediaFiles> mediaFiles) {

    }

    @Override
    public void OnMediaStoreFileItemClick(MediaFiles mediafiles) {

    }

    @Override
    public void ListEmpty(boolean empty) {

    }

    @Override
    public void MultiSelect(boolean flag) {

    }

    @Override
    public void MultiSelectStaggered(boolean flag) {

    }

    /**
     * Returns true when AccountManager lists at least one account of type "com.google"; with zero
     * accounts, 0 >= 1 fails and the result is false.
     */
    private boolean deviceHasGoogleAccount(){
        AccountManager accMan=AccountManager.get(getApplicationContext());
        Account[] aall=accMan.getAccountsByType("com.google");
        return aall.length>=1;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 400 is the code passed to startActivityForResult in requestSignIn; results with other
        // codes only go to the superclass.
        if(requestCode==400)
        {
            handleSignInIntent(data);
        }
    }

    private void requestSignIn() {
        // Default sign-in plus the email address and the drive.file scope, which limits Drive
        // access to files this app opens or creates.
        GoogleSignInOptions signInOptions=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .build();
        GoogleSignInClient client= GoogleSignIn.getClient(getApplicationContext(),signInOptions);
        startActivityForResult(client.getSignInIntent(),400);
    }
    private void handleSignInIntent(Intent data) {
        Log.d("sert", "handleSignInIntent: ");
        // The task completes asynchronously, and its listeners run on the main thread, so the
        // toast and broadcast below are posted from there.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                Log.d("uploadedd", "handleSignInIntent: Success");
                    // Uses the same scope string that the sign-in requested, and
                    // setSelectedAccount binds the credential to the account that just signed in.
                    GoogleAccountCredential googleAccountCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                    Log.d("Acctt", "onSuccess: GooleDrive CARD "+googleSignInAccount.getAccount());
                    googleAccountCredential.setSelectedAccount(googleSignInAccount.getAccount());
                    // The root URL can be overridden through the "drive.root" system property;
                    // without it, Drive.DEFAULT_ROOT_URL is used.
                    ddrive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), googleAccountCredential)
                            .setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL))
                            .build();
                    // Sent only after ddrive is assigned, so receivers that see "signedin" true
                    // are told after the client exists.
                    sendSignedInBroadcast();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("uploadedd", "handleSignInIntent: Failed");
                Toast.makeText(getApplicationContext(), "This action requires access to a Google account.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendSignedInBroadcast() {
        Intent intent=new Intent();
        intent.putExtra("signedin",true);
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        sendBroadcast(intent);
    }
}
