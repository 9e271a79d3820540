/*
 * Hosts an InternalStorageFragment under a banner ad and turns the toolbar's menu choices into
 * broadcasts on the "com.example.fileexplorerfinal.Fragments" action. Each broadcast carries one
 * extra whose key names the request: a sort by size, name or last-modified date, adding a folder,
 * or search text. Receivers registered for that action do the actual work, and this activity keeps
 * no listing state of its own. It also holds a Google sign-in flow with the drive.file scope that
 * returns through onActivityResult under code 400. That flow builds a Drive client and wraps it in
 * a DriveServiceHelper.
 */
package com.example.fileexplorerfinal.Cards;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.example.fileexplorerfinal.Fragments.InternalStorageFragment;
import com.example.fileexplorerfinal.Models.DriveServiceHelper;
import com.example.fileexplorerfinal.R;
import com.example.fileexplorerfinal.ads.AdsManagerBanner;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.util.Collections;

public class InternalStorage extends AppCompatActivity {
    MaterialToolbar toolbar;

    /**
     * This field, ddrive and driveServiceHelper stay null until handleSignInIntent's success
     * callback runs.
     */
    GoogleSignInAccount gsignac;
    Drive ddrive;
    DriveServiceHelper driveServiceHelper;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_storage);
        LinearLayout linearLayout=findViewById(R.id.banner_layout_internal);
        // The ad is shown in the banner_layout_internal LinearLayout, so the layout set above must
        // contain that view.
        AdsManagerBanner.getInstance().showAdMobBannerAd(InternalStorage.this,linearLayout);
        init();

        // replace runs on every onCreate, so after recreation with saved state, the restored
        // fragment in fragment_container is swapped for a new InternalStorageFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new InternalStorageFragment()).commit();
    }

    private void init() {

toolbar=findViewById(R.id.internalmaterialtoolbar);
        // Each menu id maps to exactly one broadcast; the ids are checked in order, and the first
        // match wins.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.nav_sizelargetosmall) {
                    sizebroadcastltos(true);
                } else if (itemId == R.id.nav_sizesmalltolarge) {

                    sizebroadcaststol(true);
                }
                else if(item.getItemId()==R.id.nav_atoz) {
                    // Every sort and add-folder broadcast from this menu passes true, so receivers
                    // tell requests apart by which key is present rather than by the flag's value.
                    alphabroadcastatoz(true);
                }
                else if(item.getItemId()==R.id.nav_ztoa)
                    alphabroadcastztoa(true);
                else if(item.getItemId()==R.id.nav_lastmodified)
                    lastmodbroadcast(true);
                else if(item.getItemId()==R.id.nav_addfolder)
                    addf(true);
                else if (item.getItemId()==R.id.m_search) {
                        // The listener is attached only when the search item is clicked, and the
                        // cast requires the menu to declare the androidx SearchView as that item's
                        // action view.
                        SearchView   searchView = (SearchView) item.getActionView();
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String newText) {
                                // Returning false leaves submission to SearchView's default
                                // handling; only text changes are broadcast.
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                    // The text is forwarded under "text".
                                    if (!newText.isEmpty()) {
                                        sendbroadcast(newText);
                                    } else {
                                        // An empty query (also sent when the search opens) reloads
                                        // the unfiltered listing of the folder on screen.
                                        sendbroadcast(newText);
                                    }
                                // Returning false lets SearchView carry on with its default
                                // handling of the change.
                                return false;
                            }
                        });
                }

                // Every branch reports the click as not consumed, so any default menu handling for
                // the item still runs.
                return false;
            }
        });
    }
    /**
     * Receivers read the query from the "text" extra; an empty string is also sent through here.
     */
    public  void sendbroadcast(String name){
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("text",name);
        sendBroadcast(intent);
    }
    /**
     * Sends only the "empty" key set to true, with no text.
     */
    public  void sendEmptybroadcast(){
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("empty",true);
        sendBroadcast(intent);
    }

    /**
     * Each of these senders uses the same action and a single boolean under its own key, for
     * example "atozalphaflag" for an A-to-Z sort.
     */
    public void alphabroadcastatoz(boolean atozalphaflag)
    {
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("atozalphaflag",atozalphaflag);
        sendBroadcast(intent);
    }
    public void alphabroadcastztoa(boolean ztoaalphaflag)
    {
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("ztoaalphaflag",ztoaalphaflag);
        sendBroadcast(intent);
    }
    public void sizebroadcastltos(boolean largesizeflag)
    {
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("largesizeflag",largesizeflag);
        sendBroadcast(intent);
    }
    public void sizebroadcaststol(boolean smallsizeflag)
    {
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("smallsizeflag",smallsizeflag);
        sendBroadcast(intent);
    }
    public void lastmodbroadcast(boolean lastmodflag)
    {
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("lastmodflag",lastmodflag);
        sendBroadcast(intent);
    }
    /**
     * Same pattern under the "addf" key, which asks the receiver to create a folder.
     */
    public void addf(boolean addf)
    {
        Intent intent=new Intent();
        intent.setAction("com.example.fileexplorerfinal.Fragments");
        intent.putExtra("addf",addf);
        sendBroadcast(intent);
    }

    /**
     * Uses the activity as the context for the client; request code 400 is what onActivityResult
     * matches.
     */
    private void requestSignIn() {
                Log.d("sert", "requestSignIn: ");
        GoogleSignInOptions signInOptions=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .build();
        GoogleSignInClient client= GoogleSignIn.getClient(this,signInOptions);
        startActivityForResult(client.getSignInIntent(),400);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==400)
        {
                    // Shows the request code as a toast before the sign-in result is handled.
                    Toast.makeText(this, "400", Toast.LENGTH_SHORT).show();

            handleSignInIntent(data);
        }

    }

    private void handleSignInIntent(Intent data) {
        Log.d("sert", "handleSignInIntent: ");
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                Log.d("uploadedd", "handleSignInIntent: Success");
                // The credential uses the same drive.file scope as the sign-in request and takes
                // the activity as its context.
                GoogleAccountCredential googleAccountCredential = GoogleAccountCredential.usingOAuth2(InternalStorage.this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                Log.d("Acctt", "onSuccess: "+googleSignInAccount.getAccount());
                googleAccountCredential.setSelectedAccount(googleSignInAccount.getAccount());
                ddrive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), googleAccountCredential)
                        .setApplicationName("MyDrive").setRootUrl(System.getProperty("drive.root", Drive.DEFAULT_ROOT_URL))
                        .build();
               // getAccount can return null, so gsignac is rebuilt from the account only when one
               // is present.
               if(googleSignInAccount.getAccount() !=null){
                   gsignac=GoogleSignInAccount.fromAccount(googleSignInAccount.getAccount());
               }
                // The helper wraps the newly built ddrive, so it exists only after a successful
                // sign-in.
                driveServiceHelper=new DriveServiceHelper(ddrive);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("uploadedd", "handleSignInIntent: Failed");
                Toast.makeText(InternalStorage.this, "This action requires access to an account.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Defers to the default back handling.
        super.onBackPressed();
    }
}
