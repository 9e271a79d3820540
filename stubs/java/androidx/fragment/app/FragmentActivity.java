// Stand-in for androidx.fragment.app.FragmentActivity: an android.app.Activity that hosts
// fragments. Its lifecycle drives theirs, Back pops the fragment back stack before it finishes the
// activity, and results of a fragment's startActivityForResult, and permission results, reach the
// fragments.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this, null);
    // Fragments that started an activity for a result; slot i + 1 sits in the request code's top bits.
    private final ArrayList<Fragment> requesters = new ArrayList<>();

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatch(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatch(Fragment.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatch(Fragment.INITIAL);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!fragments.popBackStack()) {
            super.onBackPressed();
        }
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int slot = requesters.indexOf(fragment);
        if (slot < 0) {
            requesters.add(fragment);
            slot = requesters.size() - 1;
        }
        startActivityForResult(intent, ((slot + 1) << 16) | requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int slot = (requestCode >>> 16) - 1;
        if (slot >= 0 && slot < requesters.size()) {
            requesters.get(slot).onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Fragments ask through ActivityCompat with this activity, so the answer comes here: every
    // added fragment hears it and checks the request code itself.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragments.dispatchPermissionsResult(requestCode, permissions, grantResults);
    }
}
