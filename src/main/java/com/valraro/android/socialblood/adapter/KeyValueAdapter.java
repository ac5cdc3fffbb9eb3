package com.valraro.android.socialblood.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valraro.android.socialblood.model.KeyValueItem;

import java.util.List;

/**
 * One row a KeyValueItem, showing its label.
 */
public class KeyValueAdapter<T> extends TextRowAdapter<KeyValueItem<T>> {

    public KeyValueAdapter(Context context, List<KeyValueItem<T>> items) {
        super(context, items, android.R.layout.simple_list_item_1);
    }

    @Override
    protected void bind(KeyValueItem<T> item, View row) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.mValue);
    }
}
