/*
 * Builds a ListDialogFragment over integer-keyed items by assigning the inherited items, click
 * listener and title fields directly on a new instance. The picker fragments in this package
 * dismiss it from their own click handlers.
 */
package com.valraro.android.socialblood.fragment;

import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.model.KeyValueItem;

import java.util.ArrayList;

public class OptionPickerFragment extends ListDialogFragment<Integer> {

    public static OptionPickerFragment newInstance(ArrayList<KeyValueItem<Integer>> items,
                                                   KeyValueAdapter.OnItemClickListener listener,
                                                   String title) {
        OptionPickerFragment optionPickerFragment = new OptionPickerFragment();
        optionPickerFragment.items = items;
        optionPickerFragment.listener = listener;
        optionPickerFragment.title = title;
        return optionPickerFragment;
    }
}
