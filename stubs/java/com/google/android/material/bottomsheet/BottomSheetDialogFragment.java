// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialogFragment: a DialogFragment
// (its view is shown in a plain dialog).
package com.google.android.material.bottomsheet;

import androidx.fragment.app.DialogFragment;

public class BottomSheetDialogFragment extends DialogFragment {
}
