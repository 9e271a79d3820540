// Stand-in for androidx.fragment.app.Fragment: a piece of a screen hosted by a FragmentActivity
// (or by another fragment through its child FragmentManager). Its view comes from onCreateView and
// goes into its container; its lifecycle calls follow its host's state, in order. One replaced by a
// transaction put on the back stack stays attached and loses only its view (onDestroyView) until
// Back brings it back with a new one.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIAL = 0, ATTACHED = 1, CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIAL;
    FragmentManager manager;
    ViewGroup container;
    int containerId;
    private FragmentActivity activity;
    private FragmentManager children;
    private Bundle arguments;
    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onAttach(Context context) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public FragmentActivity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public Context requireContext() {
        return requireActivity();
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public FragmentManager getFragmentManager() {
        return manager;
    }

    public FragmentManager getChildFragmentManager() {
        if (children == null) {
            children = new FragmentManager(null, this);
        }
        return children;
    }

    public LayoutInflater getLayoutInflater() {
        return requireActivity().getLayoutInflater();
    }

    public View getView() {
        return view;
    }

    // Steps this fragment up or down one state at a time until it reaches target; child fragments
    // follow after each step up and before each step down.
    void moveTo(int target) {
        while (state < target) {
            state++;
            if (state == ATTACHED) {
                activity = manager.host();
                onAttach(activity);
            } else if (state == CREATED) {
                view = onCreateView(getLayoutInflater(), container, null);
                if (view != null && container != null) {
                    container.addView(view);
                }
            } else if (state == STARTED) {
                onStart();
            } else {
                onResume();
            }
            if (children != null) {
                children.dispatch(state);
            }
        }
        while (state > target) {
            if (children != null) {
                children.dispatch(state - 1);
            }
            if (state == RESUMED) {
                onPause();
            } else if (state == STARTED) {
                onStop();
            } else if (state == CREATED) {
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
                onDestroyView();
            } else {
                onDestroy();
                activity = null;
            }
            state--;
        }
    }

    void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (children != null) {
            children.dispatchPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
