/*
 * Lets the signed-in user edit their profile and change their password, then sends the changes
 * through the API service. onCreate builds both pickers before any view exists. onViewCreated
 * binds the views and fills them from the application's cached User. The pickers and the address
 * screen write into the pending fields bloodTypeId, sex and location, which updateUserInfo reads
 * with the form text. Both update paths share the single call field, which onDestroy cancels. Only
 * a successful profile update copies the sent values into the cached User and saves it through the
 * repository.
 */
package com.valraro.android.socialblood.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.GetAddressActivity;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.api.regen.RegenService;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ApiCallback;
import com.valraro.android.socialblood.util.KeyValueBuilder;

import java.util.ArrayList;

import retrofit2.Call;

public class UpdateUserInfoFragment extends BaseFragment {
    EditText newPassword;
    EditText confirmPassword;
    EditText identityCard;
    EditText phone;
    EditText userName;
    TextView bloodTypeView;
    TextView genderView;
    TextView addressView;
    Button changePasswordButton;
    Button updateInfoButton;

    /**
     * Two items: key true is shown as "Nam" and false as "Nữ". The dialog reports a position in
     * this list.
     */
    ArrayList<KeyValueItem<Boolean>> genders;
    private ArrayList<KeyValueItem<Integer>> bloodTypes;
    private OptionPickerFragment bloodTypeDialog;
    private GenderDialogFragment genderDialog;

    /**
     * Pending edits: populateFields seeds these from the stored user, the address result and the
     * two pickers replace them, and updateUserInfo reads them when building the request.
     */
    private Location location;
    private Integer bloodTypeId;
    private Boolean sex;
    /**
     * The latest update request from either button; each new request is assigned here.
     */
    private Call<RegenResponse<Boolean>> call;

    private RegenService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        service = RegenApi.getInstance().getApiService();

        // Built here rather than in onViewCreated because populateFields needs bloodTypes to turn
        // the stored id into a label.
        setupBloodTypePicker();
        setupGenderPicker();
    }

    @Override
    public void onDestroy() {
        // An update that answers after this would reach a gone fragment.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        populateFields(view);
    }

    private void populateFields(View view) {
        User user = RegenApplication.getInstance().getUser();
        if (user.FisrtName != null) {
            userName.setText(user.FisrtName);
        }
        phone.setText(user.Mobile);
        // The stored BloodTypeID is used as a list position, so the keys array has to run 0, 1, 2…
        // in order; an ID of 2 shows the third value.
        bloodTypeView.setText(bloodTypes.get(user.BloodTypeID).mValue);
        bloodTypeId = user.BloodTypeID;
        // Same labels as the gender picker, so the shown text matches whichever item is later
        // picked.
        genderView.setText((user.Sex) ? "Nam" : "Nữ");
        sex = user.Sex;
        if (user.IdentifyCard != null) {
            identityCard.setText(user.IdentifyCard);
        }
        addressView.setText(user.Address);
        // Wraps the stored coordinates in a Location so updateUserInfo can read this field whether
        // or not a new address was picked.
        location = new Location("old location");
        location.setLongitude(user.longitudeX);
        location.setLatitude(user.latitudeY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the address click handler; a cancelled pick keeps the previous
        // address and location.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            addressView.setText(data.getStringExtra("com.example.android.googlemapdemo2.MapsActivity.RESULT_ADDRESS"));
            location = data.getParcelableExtra("com.example.android.googlemapdemo2.MapsActivity.RESULT_POSITION");
        }
    }

    private void bindViews(View view) {
        newPassword = (EditText) view.findViewById(R.id.uui_et_new_password);
        confirmPassword = (EditText) view.findViewById(R.id.uui_et_pass_again);
        identityCard = (EditText) view.findViewById(R.id.uui_et_indentify);
        phone = (EditText) view.findViewById(R.id.uui_et_phone);
        userName = (EditText) view.findViewById(R.id.uui_et_user_name);

        bloodTypeView = (TextView) view.findViewById(R.id.uui_tv_blood_type);
        bloodTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bloodTypeDialog.show(getActivity().getSupportFragmentManager(), "Blood Type");
            }
        });

        genderView = (TextView) view.findViewById(R.id.uui_tv_gender);
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.show(getActivity().getSupportFragmentManager(), "gender");
            }
        });

        addressView = (TextView) view.findViewById(R.id.uui_tv_address);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 is the value onActivityResult checks.
                startActivityForResult(new Intent(getActivity(), GetAddressActivity.class), 0);
            }
        });

        changePasswordButton = (Button) view.findViewById(R.id.uui_btn_change_pass);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndChangePassword();
            }
        });


        updateInfoButton = (Button) view.findViewById(R.id.uui_btn_update_info);
        updateInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
    }

    /**
     * Both checks run, so both fields can show errors. Because the length check comes second,
     * focus lands on the new password when both fail: "abc" against "abd" fails both and focuses
     * newPassword.
     */
    private void validateAndChangePassword() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        newPassword.setError(null);
        confirmPassword.setError(null);

        String password = newPassword.getText().toString();
        /* password confirm */
        String passwordConfirm = confirmPassword.getText().toString();

        // Check that both passwords match.
        if (!passwordsMatch(password, passwordConfirm)) {
            cancel = true;
            focusView = confirmPassword;
            confirmPassword.setError(getString(R.string.error_invalid_password_confirm));
        }

        if (!isValidPassword(password)) {
            cancel = true;
            newPassword.setError(getString(R.string.error_invalid_password));
            focusView = newPassword;
        }

        // focusView is set in every branch that sets cancel, so it is non-null here.
        if (cancel) {
            // There was an error; don't attempt change and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            updatePassword(password);
        }
    }

    /**
     * Sends the new password with the cached user's sex, coordinates and blood type id; every
     * other string argument is empty. On success the cached User is not changed.
     */
    private void updatePassword(String password) {
        showProgressWithTitle(getString(R.string.updating));
        User user = RegenApplication.getInstance().getUser();
        long userId = user.UserID;
        call = service.UpdateUserInfo(userId, "", password, "", "", "",
                user.Sex, "", user.longitudeX, user.latitudeY, "", user.BloodTypeID, "");
        call.enqueue(new ApiCallback<Boolean>(getContext(), getString(R.string.empty)) {
            @Override
            protected void onSuccess(Boolean result) {
                hideProgress();
                Toast.makeText(getActivity(), getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                RegenApplication.getInstance().getUserRepository();
            }

            @Override
            protected void onError(Call<RegenResponse<Boolean>> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Final locals capture exactly what was sent, so the success handler stores those values even
     * if the form is edited while the request runs.
     */
    private void updateUserInfo() {
        showProgressWithTitle("Đang cập nhật");

        final User user = RegenApplication.getInstance().getUser();
        long userId = user.UserID;
        final String name = userName.getText().toString();
        final String mobile = phone.getText().toString();
        final String address = addressView.getText().toString();
        final Boolean male = sex;
        // location is never null here because populateFields always sets it.
        final Double longitudeX = location.getLongitude();
        final Double latitudeY = location.getLatitude();
        final String idCard = identityCard.getText().toString();
        final Integer bloodTypeID = bloodTypeId;
        // A request already enqueued by an earlier tap is cancelled before the new one replaces it
        // in the field.
        if (call != null && call.isExecuted()) {
            call.cancel();
            call = null;
        }
        call = service.UpdateUserInfo(userId, "", "", mobile, name, "",
                male, address, longitudeX, latitudeY, idCard, bloodTypeID, "");
        call.enqueue(new ApiCallback<Boolean>(getContext(), getString(R.string.empty)) {
            @Override
            protected void onSuccess(Boolean result) {
                hideProgress();
                Toast.makeText(getActivity(), getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                // The cached user changes only after the server reports success, and is then
                // persisted. Password is cleared in the cached copy.
                user.FisrtName = name;
                user.IdentifyCard = idCard;
                user.Mobile = mobile;
                user.Password = "";
                user.Sex = male;
                user.BloodTypeID = bloodTypeID;
                user.longitudeX = longitudeX;
                user.latitudeY = latitudeY;
                user.Address = address;

                RegenApplication.getInstance().getUserRepository().saveUser(user);
            }

            @Override
            protected void onError(Call<RegenResponse<Boolean>> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Keys and values are paired in order from two resource arrays, so a picked position yields
     * both the id sent to the server and the label shown.
     */
    private void setupBloodTypePicker() {
        bloodTypes = KeyValueBuilder.zip(getResources().getIntArray(R.array.blood_type_keys),
                getResources().getStringArray(R.array.blood_type_values));
        bloodTypeDialog = OptionPickerFragment.newInstance(bloodTypes,
                new KeyValueAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The dialog was given this same list, so its positions index it directly.
                        KeyValueItem<Integer> item = bloodTypes.get(position);
                        bloodTypeId = item.mKey;
                        bloodTypeView.setText(item.mValue);
                        bloodTypeDialog.dismiss();
                    }
                }, getString(R.string.blood_type));
    }

    private void setupGenderPicker() {
        genders = new ArrayList<>();
        genders.add(new KeyValueItem<>(true, "Nam"));
        genders.add(new KeyValueItem<>(false, "Nữ"));
        genderDialog = GenderDialogFragment.newInstance(genders,
                new KeyValueAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Sets the pending sex that updateUserInfo will send.
                        KeyValueItem<Boolean> item = genders.get(position);
                        sex = item.mKey;
                        genderView.setText(item.mValue);
                        genderDialog.dismiss();
                    }
                }, getString(R.string.gender));
    }

    /**
     * Length is the only rule: "12345" fails, and "123456" passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() >= 6;
    }

    /* password confirm */
    private boolean passwordsMatch(String password, String passwordConfirm) {
        // Exact, case-sensitive match; two empty fields count as matching, and the length check
        // then rejects them.
        return password.equals(passwordConfirm);
    }
}
