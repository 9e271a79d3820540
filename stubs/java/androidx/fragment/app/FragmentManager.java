// Stand-in for androidx.fragment.app.FragmentManager: holds the fragments added to an activity
// (or to a parent fragment), keeps each at its host's state, runs committed transactions at once
// and keeps the back stack that Back pops.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
    private int state;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
        state = parent == null ? Fragment.INITIAL : parent.state;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    FragmentActivity host() {
        return parent == null ? activity : parent.getActivity();
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(added)) {
            f.moveTo(newState);
        }
        if (newState == Fragment.INITIAL) {
            for (FragmentTransaction t : backStack) {
                t.destroyKept();
            }
        }
    }

    void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment f : new ArrayList<>(added)) {
            f.dispatchPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    ViewGroup findContainer(int id) {
        if (id == 0) {
            return null;
        }
        ViewGroup v = null;
        if (parent == null) {
            v = activity.findViewById(id);
        } else if (parent.getView() != null) {
            v = parent.getView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id) + " for a fragment");
        }
        return v;
    }

    void add(Fragment f, ViewGroup container) {
        if (added.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.manager = this;
        f.container = container;
        f.containerId = container == null ? 0 : container.getId();
        added.add(f);
        f.moveTo(state);
    }

    void remove(Fragment f) {
        if (added.remove(f)) {
            f.moveTo(Fragment.INITIAL);
        }
    }

    void addToBackStack(FragmentTransaction t) {
        backStack.add(t);
    }

    int backStackSize() {
        return backStack.size();
    }

    // Undoes the last transaction put on the back stack; false when the stack is empty.
    boolean popBackStack() {
        // The pop runs at once here. The library's public popBackStack only queues the pop and
        // returns nothing; its popBackStackImmediate is the one that pops at once and reports
        // whether anything was popped.
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).undo();
        return true;
    }
}
