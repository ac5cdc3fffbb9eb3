/*
 * Gender picker built on ListDialogFragment with Boolean keys. newInstance sets items, listener
 * and title as plain fields rather than arguments, so a system-recreated instance has a null
 * listener and ListDialogFragment closes it.
 */
package com.valraro.android.socialblood.fragment;

import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.model.KeyValueItem;

import java.util.ArrayList;

public class GenderDialogFragment extends ListDialogFragment<Boolean> {

    public static GenderDialogFragment newInstance(
            ArrayList<KeyValueItem<Boolean>> items, KeyValueAdapter.OnItemClickListener listener,
            String title) {

        GenderDialogFragment mDialog = new GenderDialogFragment();
        mDialog.items = items;
        mDialog.listener = listener;
        mDialog.title = title;
        return mDialog;
    }
}
