/*
 * A bottom sheet that asks for a name, hands the typed text to a BottomSheetListener when the done
 * button is pressed, then closes. Empty input shows an "Enter name" toast and keeps the sheet
 * open. The listener comes from the constructor, or from onAttach when the hosting context
 * implements BottomSheetListener; onAttach runs later, so it overrides the constructor's listener.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.example.fileexplorerfinal.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class UsernameBottomSheetDialog extends BottomSheetDialogFragment {
    private EditText username;
    private AppCompatButton done_btn;
    private BottomSheetListener mListener;
    /**
     * The no-argument constructor lets the system re-create the fragment, which then relies on
     * onAttach for its listener.
     */
    public UsernameBottomSheetDialog() {
    }
    public UsernameBottomSheetDialog(BottomSheetListener mListener) {
        this.mListener = mListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottomsheetusername, container, false);
        username = v.findViewById(R.id.setname);
        done_btn = v.findViewById(R.id.setname_btn);

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text passes, including text made only of spaces.
                if (!username.getText().toString().isEmpty()) {
                    mListener.onBtnClicked(username.getText().toString());
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "Enter name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the context does not implement the interface, the cast fails, the exception is
        // ignored and the constructor's listener stays.
        try {
            mListener = (BottomSheetListener) context;
        } catch (Exception e) {

        }
    }

    public interface BottomSheetListener {
        void onBtnClicked(String text);
    }

}
