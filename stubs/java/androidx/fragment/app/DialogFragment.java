// Stand-in for androidx.fragment.app.DialogFragment: show() adds the fragment to a FragmentManager
// without a container and puts its view in an android.app.Dialog; dismiss() closes the dialog and
// removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(0, this).commit();
        dialog = new Dialog(requireActivity());
        if (getView() != null) {
            dialog.setContentView(getView());
        }
        dialog.setOnDismissListener(d -> dismiss());
        dialog.show();
    }

    public void dismiss() {
        Dialog d = dialog;
        dialog = null;
        if (d != null) {
            d.dismiss();
        }
        if (manager != null) {
            manager.remove(this);
        }
    }
}
