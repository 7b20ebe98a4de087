/*
 * Builds a titled alert with one OK button that calls the hosting activity's
 * OnButtonClickListener. Title and message are kept in the arguments, so a dialog remade by the
 * fragment manager shows the same text.
 */
package com.elbelor.template.store.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with one button, which calls the activity's OnButtonClickListener.
 */
public class MainDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        void onClickYes();
    }

    /**
     * Bundle keys for the arguments; onCreateDialog reads the same keys.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * For the fragment manager, which makes the dialog anew from its arguments.
     */
    public MainDialogFragment() {
    }

    /**
     * Puts title and message into the arguments, which outlive the fragment object.
     */
    public MainDialogFragment(String title, String message) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement OnButtonClickListener; otherwise the cast on OK throws
        // ClassCastException.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ((OnButtonClickListener) getActivity()).onClickYes())
                .create();
    }
}
