/*
 * Address search screen that geocodes what the user types and lists the matching formatted
 * addresses. Each edit of at least MIN_QUERY_LENGTH characters cancels any earlier request and
 * starts a new geocode call; a successful reply refills the shared results list in place and
 * refreshes the adapter. Tapping a result fills the search box, hides the list and keyboard, and
 * reports the position to the host through OnAddressListener, whose onAcceptAddress the accept
 * button calls. The suppressSearch flag stops the text set by a tap from starting another search.
 */
package com.valraro.android.socialblood.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.api.google.GoogleGeocodingApi;
import com.valraro.android.socialblood.api.google.model.GeocodeResponse;
import com.valraro.android.socialblood.api.google.model.Result;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.util.KeyboardUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAddressFragment extends Fragment {

    private static final String TAG = GetAddressFragment.class.getSimpleName();
    /**
     * Queries shorter than this hide the list instead of searching: "ab" hides it, "abc" sends a
     * request.
     */
    private static final Integer MIN_QUERY_LENGTH = 3;

    private RecyclerView resultsView;
    private GoogleGeocodingApi geocodeApi;
    private Call<GeocodeResponse> geocodeCall;
    private KeyValueAdapter<Result> adapter;
    /**
     * Same list object the adapter shows and, via newInstance, the one the caller passed, so the
     * host can read results.get(position) when onAddressSelected arrives.
     */
    public ArrayList<KeyValueItem<Result>> results = new ArrayList<>();
    /**
     * Set just before a tap writes the chosen address into the box; the next qualifying text
     * change skips its search and clears it.
     */
    private boolean suppressSearch = false;
    private OnAddressListener listener;

    public static GetAddressFragment newInstance(ArrayList<KeyValueItem<Result>> results) {
        GetAddressFragment fragment = new GetAddressFragment();
        // A null list is replaced by an empty one; otherwise the caller's list is kept, not
        // copied.
        fragment.results = results == null ? new ArrayList<KeyValueItem<Result>>() : results;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnAddressListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnAddressListener) {
            listener = (OnAddressListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference taken in onAttach.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        geocodeApi = GoogleGeocodingApi.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);

        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        final EditText searchInput = (EditText) view.findViewById(R.id.get_address_et_search);
        final TextView clearText = (TextView) view.findViewById(R.id.get_address_clear_text);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear link shows only while the box has text.
                if (editable.length() > 0) {
                    clearText.setVisibility(View.VISIBLE);
                }
                else {
                    clearText.setVisibility(View.GONE);
                }

                // Check query content
                if (editable.length() >= MIN_QUERY_LENGTH) {
                    // A false flag means a typed edit, so it searches; a true flag means the text
                    // came from a result tap, so the search is skipped. Either way the flag is
                    // reset here.
                    if (!suppressSearch) {
                        // Query geocode
                        searchAddress(editable.toString());
                    }
                    suppressSearch = false;
                }
                else {
                    // Hide results list
                    resultsView.setVisibility(View.GONE);
                }
            }
        });

        // Setup results view
        resultsView = (RecyclerView) view.findViewById(R.id.get_address_address_results);
        // The adapter holds the results list itself, which is why searchAddress clears and refills
        // it rather than assigning a new list.
        adapter = new KeyValueAdapter<>(getActivity(), results);
        adapter.setOnItemClickListener(new KeyValueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Notify listener
                suppressSearch = true;
                // setText fires afterTextChanged right away, which is why suppressSearch was
                // raised on the line before.
                searchInput.setText(results.get(position).mValue);
                KeyboardUtils.hideKeyboard(getActivity(), searchInput);
                resultsView.setVisibility(View.GONE);
                listener.onAddressSelected(position);
            }
        });
        resultsView.setAdapter(adapter);
        resultsView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ImageButton acceptButton = (ImageButton) view
                .findViewById(R.id.get_address_ibtn_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAcceptAddress();
            }
        });
    }

    private void searchAddress(String query) {
        // Execute geocode call
        if (geocodeCall != null && geocodeCall.isExecuted()) {
            // A cancelled Retrofit call reports to onFailure, which here only logs, so a cancelled
            // request cannot refill the list.
            geocodeCall.cancel();
            geocodeCall = null;
        }

        // Spaces become plus signs, e.g. "12 Main St" is sent as "12+Main+St".
        geocodeCall = geocodeApi.geocode(query.replace(' ', '+'));
        // Looked up now: a failure may come back after the fragment has left its activity.
        final String error = getString(R.string.error_fetch_address);
        geocodeCall.enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(Call<GeocodeResponse> geoCall,
                                   Response<GeocodeResponse> response) {
                GeocodeResponse geocodeResponse = response.body();
                // Only a body with status OK and at least one result changes the list; an empty or
                // failed reply leaves the earlier results and their visibility as they were.
                if (geocodeResponse != null && geocodeResponse.status.equals("OK")
                        && geocodeResponse.results.size() > 0) {
                    // Update results list
                    resultsView.setVisibility(View.VISIBLE);
                    // Cleared and refilled in place so the adapter and any caller holding this
                    // list see the new entries; each item pairs the Result with its formatted
                    // address as label.
                    results.clear();
                    for (Result result : geocodeResponse.results) {
                        results.add(new KeyValueItem<>(result, result.formatted_address));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<GeocodeResponse> geoCall, Throwable e) {
                Log.e(TAG, error);
            }
        });
    }

    /**
     * Implemented by the host activity: onAddressSelected gets an index into results, and the
     * accept button triggers onAcceptAddress.
     */
    public interface OnAddressListener {
        void onAddressSelected(int position);

        void onAcceptAddress();
    }
}
