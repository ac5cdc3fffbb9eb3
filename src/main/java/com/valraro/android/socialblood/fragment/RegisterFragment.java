/*
 * Collects sign-up details, checks them locally and then with the server, and registers a new
 * user. A tap on sign up validates the fields and requires a picked blood type and a location. It
 * then chains three requests: the email check, the phone check and the registration, each started
 * only from the previous one's success. The location comes either from GetAddressActivity's result
 * or from a reverse geocoded fix delivered through LocationCallback, and both fill the address
 * text. On success the new user is stored in RegenApplication and AddUserInfoActivity is started.
 */
package com.valraro.android.socialblood.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.AddUserInfoActivity;
import com.valraro.android.socialblood.activity.GetAddressActivity;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.api.google.GoogleGeocodingApi;
import com.valraro.android.socialblood.api.google.model.GeocodeResponse;
import com.valraro.android.socialblood.api.google.model.Result;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.api.regen.RegenService;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.fragment.listener.LocationFragment;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ApiCallback;
import com.valraro.android.socialblood.util.KeyValueBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment implements LocationFragment.LocationCallback {

    /**
     * Held so that onDestroy and a new attempt can cancel a registration still in flight.
     */
    private Call<RegenResponse<Long>> registerCall;
    private RegenService apiService;

    private static final String TAG = RegisterFragment.class.getSimpleName();


    // UI references.
    EditText email;
    EditText password;
    EditText passwordConfirm;
    EditText phone;
    TextView address;
    Button signUpButton;

    /**
     * Stays null until an address is picked or a fix is geocoded; attemptRegister will not go on
     * while it is null.
     */
    Location location;
    private ArrayList<KeyValueItem<Integer>> bloodTypeOptions;
    private OptionPickerFragment bloodTypePicker;
    private TextView bloodTypeView;
    /**
     * Shared by the email and phone checks; it holds whichever was started last, and that is the
     * one onDestroy cancels.
     */
    private Call<RegenResponse<Boolean>> checkCall;

    /**
     * -1 marks that no blood type has been picked yet; attemptRegister stops with a toast while it
     * stays -1.
     */
    private Integer bloodTypeId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = RegenApi.getInstance().getApiService();
        initBloodType();
    }

    @Override
    public void onDestroy() {
        // Checks and a registration that answer after this would reach a gone fragment.
        if (checkCall != null) {
            checkCall.cancel();
        }
        if (registerCall != null) {
            registerCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * A pick only stores the key and shows the label here; the key is checked later in
     * attemptRegister.
     */
    private void initBloodType() {
        bloodTypeOptions = KeyValueBuilder.zip(getResources().getIntArray(R.array.blood_type_keys),
                getResources().getStringArray(R.array.blood_type_values));

        bloodTypePicker = OptionPickerFragment.newInstance(bloodTypeOptions,
                new KeyValueAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        KeyValueItem<Integer> item = bloodTypeOptions.get(position);
                        bloodTypeId = item.mKey;
                        bloodTypeView.setText(item.mValue);
                        bloodTypePicker.dismiss();
                    }
                }, getString(R.string.blood_type));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 0 matches the one used when the address view starts GetAddressActivity; a
        // cancelled pick leaves the address and location as they were.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // These extra keys must match the ones the address activity puts into its result, or
            // the values read here come back null.
            String addr = data.getStringExtra("com.example.android.googlemapdemo2.MapsActivity.RESULT_ADDRESS");
            address.setText(addr);
            location = data.getParcelableExtra("com.example.android.googlemapdemo2.MapsActivity.RESULT_POSITION");
        }
    }

    private void bindViews(final View view) {
        email = (EditText) view.findViewById(R.id.reg_et_email);
        password = (EditText) view.findViewById(R.id.reg_et_password);
        passwordConfirm = (EditText) view.findViewById(R.id.reg_et_pass_again);
        phone = (EditText) view.findViewById(R.id.reg_et_phone);
        address = (TextView) view.findViewById(R.id.reg_tv_address);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GetAddressActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        signUpButton = (Button) view.findViewById(R.id.reg_btn_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();

            }
        });
        bloodTypeView = (TextView) view.findViewById(R.id.reg_tv_blood_type);
        bloodTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bloodTypePicker.show(getActivity().getSupportFragmentManager(), "blood type");
            }
        });
    }

    /**
     * Checks run from the bottom field up, and each failure overwrites focusView, so focus lands
     * on the topmost bad field. For example, an empty email and an empty phone both get errors,
     * but focus goes to email.
     */
    private void attemptRegister() {
        // Reset errors.
        email.setError(null);
        password.setError(null);
        passwordConfirm.setError(null);
        phone.setError(null);

        // Store values at the time of the register attempt.
        String emailStr = email.getText().toString();
        String passwordStr = password.getText().toString();
        String passwordConfirmStr = passwordConfirm.getText().toString();
        String phoneStr = phone.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Only presence is checked for the phone here; whether the number is already taken is
        // asked of the server in checkPhone.
        if (TextUtils.isEmpty(phoneStr)) {
            phone.setError(getString(R.string.error_invalid_phone));
            focusView = phone;
            cancel = true;
        }

        if (!passwordsMatch(passwordStr, passwordConfirmStr)) {
            passwordConfirm.setError(getString(R.string.error_invalid_password_confirm));
            focusView = passwordConfirm;
            cancel = true;
        }

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(passwordStr)) {
            password.setError(getString(R.string.error_field_required_password));
            focusView = password;
            cancel = true;
        } else if (!isPasswordValid(passwordStr)) {
            password.setError(getString(R.string.error_invalid_password));
            focusView = password;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(emailStr)) {
            email.setError(getString(R.string.error_field_required));
            focusView = email;
            cancel = true;
        } else if (!isEmailValid(emailStr)) {
            email.setError(getString(R.string.error_invalid_email));
            focusView = email;
            cancel = true;
        }

        // Blood type and location are only checked once every field passes, so at most one of
        // their toasts shows and field errors take priority.
        if (!cancel && bloodTypeId == -1) {
            Toast.makeText(getActivity(), getString(R.string.error_blood_type_empty), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Without a picked address or a location fix there is no position to register with.
        if (!cancel && location == null) {
            Toast.makeText(getActivity(), getString(R.string.error_address_empty), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            checkEmail();
        }
    }

    private boolean passwordsMatch(String passwordStr, String passwordConfirmStr) {
        return passwordStr.equals(passwordConfirmStr);
    }

    /**
     * A true result is taken to mean the email is free, so it goes on to checkPhone; false marks
     * the email field and stops.
     */
    private void checkEmail() {
        this.showProgressWithTitle("Đang đăng ký");
        checkCall = apiService.CheckEmail(email.getText().toString());
        checkCall.enqueue(new ApiCallback<Boolean>(getContext(), getString(R.string.empty)) {

            @Override
            protected void onSuccess(Boolean result) {
                hideProgress();

                if (result) {
                    checkPhone();

                } else {
                    email.setError(getString(R.string.error_email_is_exsit));
                    email.requestFocus();
                }
            }

            @Override
            protected void onError(Call<RegenResponse<Boolean>> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Runs only after a successful email check and reuses checkCall, so onDestroy cancels this
     * request once it has started.
     */
    private void checkPhone() {
        checkCall = apiService.CheckPhone(phone.getText().toString());

        checkCall.enqueue(new ApiCallback<Boolean>(getContext(), getString(R.string.empty)) {
            @Override
            protected void onSuccess(Boolean result) {
                if (result) {
                    doRegister();
                } else {
                    phone.setError(getString(R.string.error_phone_is_exsit));
                    phone.requestFocus();
                }
            }

            @Override
            protected void onError(Call<RegenResponse<Boolean>> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Copies the coordinates and blood type into finals so the success callback stores exactly the
     * values that were sent, even if the location or pick changes before the reply.
     */
    private void doRegister() {
        final Boolean sex = true;
        final Double longitude = location.getLongitude();
        final Double latitude = location.getLatitude();
        final Integer bloodType = bloodTypeId;

        // Replaces a registration that was already enqueued, so only the latest attempt is
        // pending.
        if (registerCall != null && registerCall.isExecuted()) {
            registerCall.cancel();
            registerCall = null;
        }
        registerCall = apiService.registerId(
                email.getText().toString(),
                password.getText().toString(),
                phone.getText().toString(),
                "",
                "",
                sex,
                address.getText().toString(),
                longitude,
                latitude,
                "",
                bloodType,
                "");

        registerCall.enqueue(new ApiCallback<Long>(getContext(), getString(R.string.empty)) {
            @Override
            protected void onSuccess(Long userId) {
                // Builds the local user from the submitted values plus the id the server returned,
                // because the reply carries only that id.
                User user = new User();
                user.UserID = userId;
                user.Email = email.getText().toString();
                user.Mobile = phone.getText().toString();
                user.Sex = sex;
                user.Address = address.getText().toString();
                user.longitudeX = longitude;
                user.latitudeY = latitude;
                user.BloodTypeID = bloodType;

                RegenApplication.getInstance().setUser(user);

                Intent intent = new Intent(getActivity(), AddUserInfoActivity.class);
                startActivity(intent);
            }

            @Override
            protected void onError(Call<RegenResponse<Long>> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Only checks for an @: a@b passes and ab does not.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * At least six characters: abc123 passes and abc12 fails.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 6;
    }

    /**
     * Turns a raw fix into an address with Google reverse geocoding and keeps the first result's
     * own coordinates, not the fix's, as the registration location.
     */
    @Override
    public void onLocationReceived(Location location) {
        GoogleGeocodingApi.getInstance().reverseGeocode(location.getLatitude(), location.getLongitude())
                .enqueue(new Callback<GeocodeResponse>() {
                    @Override
                    public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                        // A missing body, any status other than OK, or an empty result list leaves
                        // the address and location untouched.
                        if (response.body() != null && response.body().status.equals("OK")) {
                            List<Result> listResult = response.body().results;

                            if (listResult.size() > 0) {
                                Result result = listResult.get(0);

                                address.setText(result.formatted_address);
                                RegisterFragment.this.location = new Location("Current Location");
                                RegisterFragment.this.location.setLatitude(result.geometry.location.lat);
                                RegisterFragment.this.location.setLongitude(result.geometry.location.lng);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                        // A geocoding failure is only logged, so the user can still pick an
                        // address by hand through the address view.
                        Log.e(TAG, "Failed reverse geocode", t);
                    }
                });
    }
}
