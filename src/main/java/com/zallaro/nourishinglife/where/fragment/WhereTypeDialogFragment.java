/*
 * Full-screen, untitled dialog that shows the where-type layout and closes on a touch outside;
 * onCreate picks the theme, which onCreateDialog applies through getTheme().
 */
package com.zallaro.nourishinglife.where.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zallaro.nourishinglife.R;

public class WhereTypeDialogFragment extends DialogFragment {

    public static WhereTypeDialogFragment newInstance(int title) {
        WhereTypeDialogFragment frag = new WhereTypeDialogFragment();
        Bundle args = new Bundle();
        // The title resource id is stored in the arguments under "title".
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.fragment_where_type);
        return dialog;
    }
}
