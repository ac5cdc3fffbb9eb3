/*
 * Lets the user pick a blood type and a search radius from two option dialogs and reports each
 * change to the host activity, which must implement OnFragmentInteractionListener. Both pickers
 * and their option lists are built in onCreate from paired key and value resource arrays. The text
 * views they update are bound later, in onViewCreated, and tapping a view opens its picker. A pick
 * stores the option's key, shows its label, dismisses the dialog and sends the current blood type
 * id and radius together to the host, while the location button forwards straight to the host.
 */
package com.valraro.android.socialblood.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.util.KeyValueBuilder;

import java.util.ArrayList;

public class MainFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so any callback that can arrive while detached has
     * to check it for null.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Keys of the current picks, sent together on every report. Until the user picks one, it is
     * sent as 0 or 500; for example, choosing only a blood type reports radius 500.
     */
    private int bloodTypeId = 0;
    private int radius = 500;
    private TextView bloodTypeView;
    private TextView radiusView;
    private ArrayList<KeyValueItem<Integer>> bloodTypes;
    private OptionPickerFragment bloodTypePicker;
    private ArrayList<KeyValueItem<Integer>> radiusOptions;
    private OptionPickerFragment radiusPicker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here stops a host that cannot receive the callbacks from showing this fragment
        // at all.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBloodType();
        initRadius();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The click handlers show the pickers created in onCreate, which runs before the view exists,
     * so the pickers are already set when a tap arrives.
     */
    private void bindViews(View view) {
        bloodTypeView = (TextView) view.findViewById(R.id.main_tv_blood_type);
        bloodTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bloodTypePicker.show(getActivity().getSupportFragmentManager(), "blood type");
            }
        });

        radiusView = (TextView) view.findViewById(R.id.main_tv_radius);
        radiusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiusPicker.show(getActivity().getSupportFragmentManager(), "radius");
            }
        });

        ImageButton myLocationBtn = (ImageButton) view.findViewById(R.id.main_ibtn_my_location);
        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLocationRequested();
            }
        });
    }

    private void initBloodType() {
        bloodTypes = KeyValueBuilder.zip(
                getResources().getIntArray(R.array.blood_type_keys),
                getResources().getStringArray(R.array.blood_type_values)
        );
        bloodTypePicker = OptionPickerFragment.newInstance(bloodTypes,
                new KeyValueAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes the same list that was handed to the picker, so it maps
                        // straight to the chosen key and label.
                        KeyValueItem<Integer> item = bloodTypes.get(position);
                        bloodTypeId = item.mKey;
                        bloodTypeView.setText(item.mValue);
                        bloodTypePicker.dismiss();
                        notifyListener();
                    }
                }, getString(R.string.blood_type));
    }

    private void initRadius() {
        radiusOptions = KeyValueBuilder.zip(
                getResources().getIntArray(R.array.radius_keys),
                getResources().getStringArray(R.array.radius_values)
        );
        radiusPicker = OptionPickerFragment.newInstance(radiusOptions,
                new KeyValueAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        KeyValueItem<Integer> item = radiusOptions.get(position);
                        radius = item.mKey;
                        radiusView.setText(item.mValue);
                        radiusPicker.dismiss();
                        notifyListener();
                    }
                }, getString(R.string.radius));
    }

    /**
     * Reports both values at once so the host gets a full search on each pick; the int radius
     * widens to the interface's float parameter.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onSearchChanged(bloodTypeId, radius);
        }
    }

    /**
     * Implemented by the host activity: onSearchChanged fires after each blood type or radius
     * pick, and onLocationRequested after each tap on the location button.
     */
    public interface OnFragmentInteractionListener {
        void onSearchChanged(int bloodTypeId, float radius);

        void onLocationRequested();
    }
}
