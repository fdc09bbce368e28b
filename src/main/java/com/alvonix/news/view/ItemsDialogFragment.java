package com.alvonix.news.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

public class ItemsDialogFragment extends DialogFragment {
    private static final String TAG = "ItemsDialogFragment";

    private DialogInterface.OnClickListener listener;

    public void show(String title, String[] items, DialogInterface.OnClickListener listener, FragmentManager fm) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        // The copy keeps later changes to the caller's array out of the dialog.
        arguments.putStringArray("items", items.clone());
        setArguments(arguments);
        this.listener = listener;
        // onCreateDialog reads these, so they must be set before show. The arguments outlive a
        // recreated activity.
        this.show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString("title")).setItems(getArguments().getStringArray("items"), listener);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
