/*
 * Shows a read-only profile card for a User passed in the fragment arguments. onCreate restores
 * the user and builds the blood type labels. onViewCreated fills the text views, loads the avatar
 * when one is set, and wires the call icon to the phone dialer.
 */
package com.valraro.android.socialblood.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.model.KeyValueItem;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ImageLoaderManager;
import com.valraro.android.socialblood.util.KeyValueBuilder;

import java.util.ArrayList;

public class UserInfoFragment extends Fragment{
    private User user;
    private ArrayList<KeyValueItem<Integer>> bloodTypes;

    /**
     * The user is passed through the arguments, so a fragment that the system recreates has it too.
     */
    public static UserInfoFragment newInstance(User user){
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on creation through newInstance; the cast restores the serialized User stored
        // there.
        user = (User) getArguments().getSerializable("user");
        bloodTypes = KeyValueBuilder.zip(getResources().getIntArray(R.array.blood_type_keys),
                getResources().getStringArray(R.array.blood_type_values));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        populateViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Blood type is looked up by using BloodTypeID as a list position. A null LastName shows as
     * empty text.
     */
    private void populateViews(View view) {
        ((TextView)view.findViewById(R.id.ui_tv_user_name)).setText((user.LastName != null) ? user.LastName : "");
        ((TextView)view.findViewById(R.id.ui_tv_phone)).setText(user.Mobile);
        ((TextView)view.findViewById(R.id.ui_tv_blood_type)).setText(bloodTypes.get(user.BloodTypeID).mValue);
        ((TextView)view.findViewById(R.id.ui_tv_gender)).setText((user.Sex) ? "Nam" : "Nữ");

        if(user.avatar != null){
            ImageLoaderManager.getInstance().displayImage(user.avatar, (CircularImageView) view.findViewById(R.id.ui_cimg_personal_photo));
        }
        view.findViewById(R.id.ui_img_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes and spaces are stripped, so "090-123 4567" becomes "0901234567". The
                // number is then encoded into a tel: URI. ACTION_DIAL only opens the dialer with
                // the number filled in and places no call.
                String phone = user.Mobile.trim().replace("-","").replace(" ","");
                // A number that is empty after stripping does nothing.
                if (phone.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + Uri.encode(phone)));
                    startActivity(intent);
                }
            }
        });
    }
}
