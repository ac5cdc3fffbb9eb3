/*
 * Sends a push notification through the API to users around a given location, narrowed by a blood
 * type and a radius the user picks. The location and a filter string come through the arguments.
 * The two pickers are built in onCreate and only store their key and show its label, without
 * sending anything. The send button reads the signed-in user from the application, replaces any
 * earlier send request and enqueues a new one with the current picks, then reports the outcome
 * with a toast or the no-internet message.
 */
package com.valraro.android.socialblood.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.api.regen.RegenService;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ApiCallback;
import com.valraro.android.socialblood.util.KeyValueBuilder;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;

public class PushNotificationFragment extends BaseFragment {

    /**
     * Boxed so they pass straight into the service call. They are sent as 0 and 500 when the user
     * sends without picking; for example, an immediate send asks for blood type key 0 within
     * radius key 500.
     */
    private Integer bloodTypeId = 0;
    private Integer radius = 500;
    /**
     * Replaced by the argument in onCreate, so this default is only seen before that.
     */
    private String filter = "0";
    private Location location;

    TextView bloodTypeView;
    TextView radiusView;
    Button sendButton;

    private ArrayList<KeyValueItem<Integer>> bloodTypeOptions;
    private OptionPickerFragment bloodTypePicker;
    ArrayList<KeyValueItem<Integer>> radiusOptions;
    private OptionPickerFragment radiusPicker;
    private RegenService apiService;
    private Call<RegenResponse<Boolean>> sendCall;


    public static PushNotificationFragment newInstance(Location location, String filter) {
        PushNotificationFragment fragment = new PushNotificationFragment();
        // Passed through the arguments, so a fragment that the system recreates has them too.
        Bundle args = new Bundle();
        args.putParcelable("location", location);
        args.putString("filter", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreate runs before any view or click exists; sendNotification later
        // reads the coordinates from this field.
        location = getArguments().getParcelable("location");
        filter = getArguments().getString("filter");

        // Kept in a field so each send reuses the same service from the RegenApi singleton.
        apiService = RegenApi.getInstance().getApiService();

        initBloodType();
        initRadius();
    }

    private void initBloodType() {
        bloodTypeOptions = KeyValueBuilder.zip(
                getResources().getIntArray(R.array.blood_type_keys),
                getResources().getStringArray(R.array.blood_type_values)
        );

        bloodTypePicker = OptionPickerFragment.newInstance(bloodTypeOptions,
                new KeyValueAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes bloodTypeOptions, the same list given to the picker, so
                        // it selects both the key that gets sent and the label that gets shown.
                        KeyValueItem<Integer> item = bloodTypeOptions.get(position);
                        bloodTypeId = item.mKey;
                        bloodTypeView.setText(item.mValue);
                        bloodTypePicker.dismiss();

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
                        // Only stores the key; it is sent with the next notification and not
                        // reported anywhere on its own.
                        KeyValueItem<Integer> item = radiusOptions.get(position);
                        radius = item.mKey;
                        radiusView.setText(item.mValue);
                        radiusPicker.dismiss();

                    }
                }, getString(R.string.radius));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    private void bindViews(View view) {
        bloodTypeView = (TextView) view.findViewById(R.id.push_notification_tv_blood_type);
        bloodTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bloodTypePicker.show(getActivity().getSupportFragmentManager(), "Blood Type");
            }
        });

        radiusView = (TextView) view.findViewById(R.id.push_notification_tv_radius);
        radiusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiusPicker.show(getActivity().getSupportFragmentManager(), "Radius");
            }
        });

        sendButton = (Button) view.findViewById(R.id.push_notification_btn_send_message);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNotification();
            }
        });
    }

    /**
     * Uses the picks and arguments as they stand at the tap, so changing a pick afterwards does
     * not alter a request already enqueued.
     */
    private void sendNotification() {
        showProgressWithTitle("Đang gửi thông báo");

        User user = RegenApplication.getInstance().getUser();

        // Cancels a request that was already enqueued before starting a new one, so only one send
        // is pending at a time.
        if (this.sendCall != null && this.sendCall.isExecuted()) {
            sendCall.cancel();
            this.sendCall = null;
        }

        // Longitude goes before latitude in this call; swapping them would target a different
        // point.
        this.sendCall = apiService.pushNotificationAll(
                user.UserID,
                filter,
                location.getLongitude(),
                location.getLatitude(),
                bloodTypeId,
                radius);

        sendCall.enqueue(new ApiCallback<Boolean>(getContext(), getString(R.string.error_failed_to_send_notification)) {
            @Override
            protected void onSuccess(Boolean result) {
                hideProgress();
                Toast.makeText(getActivity(), getString(R.string.push_notification_success), Toast.LENGTH_SHORT)
                        .show();
            }

            // Replaces ApiCallback's failure handling, so transport failures are sorted here into
            // timeouts and everything else.
            @Override
            public void onFailure(Call<RegenResponse<Boolean>> call, Throwable t) {
                hideProgress();

                // A timeout is still reported as a successful send
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getString(R.string.push_notification_success), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showNoInternetMessage();
                }
            }

            @Override
            protected void onError(Call<RegenResponse<Boolean>> call, Throwable t) {

            }
        });
    }
}
