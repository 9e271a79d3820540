// Stand-in for androidx.fragment.app.FragmentTransaction: a list of add/replace operations on one
// FragmentManager. commit() runs them at once; one put on the back stack keeps the fragments it
// replaces attached, without views, and can be undone by Back.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    private static class Op {
        final int containerId;
        final ViewGroup container;
        final Fragment fragment;
        final boolean replace;
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int containerId, ViewGroup container, Fragment fragment, boolean replace) {
            this.containerId = containerId;
            this.container = container;
            this.fragment = fragment;
            this.replace = replace;
        }
    }

    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<>();
    private boolean backStack, committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(new Op(containerViewId, null, fragment, false));
        return this;
    }

    // A pager adds its pages straight into itself, which may not be in a host's view yet.
    FragmentTransaction add(ViewGroup container, Fragment fragment) {
        ops.add(new Op(container.getId(), container, fragment, false));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(new Op(containerViewId, null, fragment, true));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        backStack = true;
        return this;
    }

    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        for (Op op : ops) {
            ViewGroup container = op.container != null ? op.container : manager.findContainer(op.containerId);
            if (op.replace) {
                for (Fragment f : new ArrayList<>(manager.added)) {
                    if (f.container == container) {
                        op.removed.add(f);
                        manager.added.remove(f);
                        f.moveTo(backStack ? Fragment.ATTACHED : Fragment.INITIAL);
                    }
                }
            }
            manager.add(op.fragment, container);
        }
        if (!backStack) {
            return -1;
        }
        manager.addToBackStack(this);
        return manager.backStackSize() - 1;
    }

    // The host goes: fragments this transaction keeps for Back go too.
    void destroyKept() {
        for (Op op : ops) {
            for (Fragment f : op.removed) {
                f.moveTo(Fragment.INITIAL);
            }
        }
    }

    // Runs the operations backwards: each added fragment goes, each replaced one comes back.
    void undo() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            ViewGroup container = op.fragment.container;
            manager.remove(op.fragment);
            for (Fragment f : op.removed) {
                manager.add(f, container);
            }
        }
    }
}
