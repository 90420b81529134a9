// Stand-in for Material's BottomSheetDialogFragment: show() shows the fragment's view in a dialog
// at the bottom of its activity's window; a cancel (back, or a touch outside) reaches onCancel().
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

public abstract class BottomSheetDialogFragment {
    private Dialog dialog;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The tag is ignored and no fragment transaction is made, where Material's show adds the
     * fragment to the manager under the tag.
     */
    public void show(FragmentManager manager, String tag) {
        dialog = new Dialog(manager.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(this::onCancel);
        dialog.setContentView(onCreateView(LayoutInflater.from(manager.getActivity()), null, null));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void onCancel(DialogInterface dialog) {
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
