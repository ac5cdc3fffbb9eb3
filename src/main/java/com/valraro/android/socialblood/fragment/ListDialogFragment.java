/*
 * Generic dialog that lists KeyValueItem entries in a RecyclerView under a title. Subclasses such
 * as GenderDialogFragment fill the protected fields from a factory; taps go straight to the
 * listener, which is responsible for dismissing the dialog.
 */
package com.valraro.android.socialblood.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.model.KeyValueItem;

import java.util.ArrayList;

public class ListDialogFragment<T> extends DialogFragment {

    protected String title;
    protected KeyValueAdapter.OnItemClickListener listener;
    protected ArrayList<KeyValueItem<T>> items;

    /**
     * Defaults keep items and title non-null for an instance the framework creates without a
     * factory.
     */
    public ListDialogFragment() {
        items = new ArrayList<>();
        title = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One that the system recreates has no listener to tell, so it closes; the caller's own
        // picker opens on the next tap.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Applied each time the view is built; this expects the fragment to be shown as a dialog,
        // where getDialog() is set.
        getDialog().setTitle(title);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Fixed size lets RecyclerView skip relayout of the list itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        KeyValueAdapter<T> adapter = new KeyValueAdapter<>(getActivity(), items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);

        super.onViewCreated(view, savedInstanceState);
    }
}
