/*
 * Profile completion screen that collects a display name, an identity card number, a gender and an
 * optional avatar photo, then sends them to RegenService and opens MainActivity. Tapping the
 * avatar starts the photo picker; onActivityResult decodes the chosen file through ImageLoader
 * into avatarBitmap. Submitting with a bitmap first encodes and uploads it, then calls
 * updateUserInfo with the returned URL; without one it calls updateUserInfo with an empty URL. The
 * gender dialog writes the shared male field, and the skip link leaves for MainActivity without
 * sending anything.
 */
package com.valraro.android.socialblood.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pkmmte.view.CircularImageView;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.MainActivity;
import com.valraro.android.socialblood.adapter.KeyValueAdapter;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.api.regen.RegenService;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ApiCallback;
import com.valraro.android.socialblood.util.ImageEncodeTask;

import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import retrofit2.Call;

@Deprecated
public class AddUserInfoFragment extends BaseFragment {

    EditText nameInput;
    EditText identityInput;
    TextView skipText;
    Button submitButton;
    CircularImageView avatarImage;
    TextView genderText;
    GenderDialogFragment genderDialog;
    /**
     * Backs the gender dialog: key true for the first label, false for the second; filled by
     * setupGenderPicker.
     */
    ArrayList<KeyValueItem<Boolean>> genderItems;

    private ImageLoader imageLoader;
    /**
     * Target size, 480 by 800, handed to loadImage when decoding the picked photo.
     */
    private ImageSize imageSize;
    private DisplayImageOptions displayOptions;
    /**
     * Null until a picked photo finishes loading; submit uses it to choose between uploading an
     * avatar first or sending an empty URL.
     */
    private Bitmap avatarBitmap;

    private RegenService regenService;
    /**
     * Kept so a later submit can cancel an earlier update still in flight.
     */
    private Call<RegenResponse<Boolean>> updateCall;

    /**
     * Defaults to true, matching the first gender item, until the user picks in the dialog.
     */
    private Boolean male = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        regenService = RegenApi.getInstance().getApiService();

        // Avatar image loader
        imageLoader = ImageLoader.getInstance();
        imageSize = new ImageSize(480, 800);
        // EXACTLY_STRETCHED scales the decoded image to the target size, enlarging smaller images
        // too; a transparent placeholder shows while loading and a report icon on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageOnFail(android.R.drawable.ic_menu_report_image)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Setup gender dialog
        setupGenderPicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        bindViews(view);

        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        nameInput = (EditText) view.findViewById(R.id.aui_et_user_name);
        identityInput = (EditText) view.findViewById(R.id.aui_et_indentify);
        genderText = (TextView) view.findViewById(R.id.aui_tv_gender);
        skipText = (TextView) view.findViewById(R.id.aui_tv_skip);
        avatarImage = (CircularImageView) view.findViewById(R.id.aui_cimg_personal_photo);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One photo with a camera option; onActivityResult reads only the first returned
                // path.
                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                // Request code 0 is what onActivityResult checks for the picker result.
                startActivityForResult(intent, 0);
            }
        });
        submitButton = (Button) view.findViewById(R.id.aui_btn_add_info);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        genderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity's fragment manager; the dialog was built in onCreate, so it
                // exists before any tap.
                genderDialog.show(getActivity().getSupportFragmentManager(), "gender");
            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go to main screen
                navigateToMain();
            }
        });
    }

    private void submit() {
        // Progress stays up across the encode, upload and update; each error path hides it, and
        // the success path leaves it for BaseFragment.onDestroy to dismiss once navigateToMain
        // finishes the activity.
        showProgressWithTitle(getString(R.string.updating));

        if (avatarBitmap != null) {
            // ImageEncodeTask turns the bitmap into a string delivered to onPostExecute, which
            // uploads it; the URL the upload returns becomes the avatar passed to updateUserInfo.
            new ImageEncodeTask() {
                @Override
                protected void onPostExecute(String encodedImage) {
                    uploadEncodedImage(encodedImage);
                }

                protected void uploadEncodedImage(String encodedImage) {
                    RegenApi.getInstance().getApiService().uploadImage(encodedImage)
                            .enqueue(new ApiCallback<String>(getContext(), getString(R.string.error_upload_image)) {
                                @Override
                                protected void onSuccess(String url) {
                                    // Continue with upload user info
                                    updateUserInfo(url);
                                }

                                @Override
                                protected void onError(Call<RegenResponse<String>> call, Throwable t) {
                                    // A failed upload stops the flow here, so no profile update is
                                    // sent.
                                    hideProgress();
                                }
                            });
                }

            }.execute(avatarBitmap);
        }
        else {
            // No avatar picked: the profile is updated with an empty avatar URL.
            updateUserInfo("");
        }
    }

    private void updateUserInfo(final String url) {
        // Reads the User cached by RegenApplication; its id, coordinates and blood type are sent
        // back unchanged.
        final User user = RegenApplication.getInstance().getUser();
        long userId = user.UserID;
        String fisrtName = "";
        String middleName = "";
        String lastName = "";
        String userName = nameInput.getText().toString();
        Boolean sex = male;
        String address = "";
        Double longitudeX = user.longitudeX;
        Double latitudeY = user.latitudeY;
        String identifyCard = identityInput.getText().toString();
        Integer userType = user.BloodTypeID;

        // isExecuted is true once a call has been enqueued, so a repeated submit cancels the
        // earlier request before sending a new one.
        if (updateCall != null && updateCall.isExecuted()) {
            updateCall.cancel();
            updateCall = null;
        }

        // The typed name goes as userName. First, middle and last name and address are sent empty,
        // and userType carries the user's own blood type, so it stays unchanged.
        updateCall = regenService.UpdateUserInfo(userId, fisrtName, middleName, lastName, userName, address, sex, "", longitudeX, latitudeY, identifyCard, userType, url);

        // Continue with upload user info
        updateCall.enqueue(new ApiCallback<Boolean>(getContext(), getString(R.string.error_add_user_info)) {
            // Changes the cached User in place, so later getUser calls see the new sex, name,
            // identity card and avatar; the typed name is stored in FisrtName here, and nothing
            // persists it through PrefsManager.
            @Override
            protected void onSuccess(Boolean result) {
                // Update user information
                user.Sex = male;
                user.FisrtName = nameInput.getText().toString();
                user.IdentifyCard = identityInput.getText().toString();
                user.avatar = url;

                // Go to main screen
                navigateToMain();
            }

            @Override
            protected void onError(Call<RegenResponse<Boolean>> call, Throwable t) {
                // On failure the user stays on this screen with the inputs kept and can submit
                // again.
                hideProgress();
            }
        });
    }

    private void navigateToMain() {
        // Finishing the host activity after starting MainActivity takes this screen out of the
        // back stack.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * Built once in onCreate; the click handler reads genderItems by position, so list order and
     * adapter order must match.
     */
    private void setupGenderPicker() {
        genderItems = new ArrayList<>();
        genderItems.add(new KeyValueItem<>(true, "Nam"));
        genderItems.add(new KeyValueItem<>(false, "Nữ"));

        genderDialog = GenderDialogFragment.newInstance(genderItems,
                new KeyValueAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        KeyValueItem<Boolean> item = genderItems.get(position);
                        // Records the choice, shows its label in place of the layout's initial
                        // text, then closes the dialog; ListDialogFragment leaves closing to this
                        // listener.
                        male = item.mKey;
                        genderText.setText(item.mValue);
                        genderDialog.dismiss();
                    }
                }, getString(R.string.gender));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick leaves the avatar unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The picker returns chosen paths under this extra; with a photo count of one, only
            // the first entry is used.
            ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
            imageLoader.loadImage("file://" + photos.get(0), imageSize, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Toast.makeText(getActivity(), "Lỗi nạp ảnh", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The preview and the bitmap that submit will upload are set together, so the
                    // upload matches what is shown.
                    avatarImage.setImageBitmap(bitmap);
                    avatarBitmap = bitmap;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Toast.makeText(getActivity(), "Hủy bỏ nạp ảnh", Toast.LENGTH_LONG).show();
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }
}
