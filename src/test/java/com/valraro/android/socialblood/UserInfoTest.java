/*
 * Tests the donor profile screen, which is opened with a User passed as EXTRA_USER. The first test
 * uploads a blue picture to the stub server as the avatar, checks the shown fields and the loaded
 * image, and checks that the call button dials the number with its separators removed. The second
 * checks that the donor survives recreation.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.UserInfoActivity;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ImageLoaderManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes eraseColor and getPixel work on real pixels, which the avatar check
 * depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest extends ServerTestCase {

    @Test
    public void showsTheDonorAndDialsTheCleanedNumber() throws Exception {
        User donor = new User();
        donor.LastName = "Trần Thị Lan";
        donor.Mobile = "090-123 4567";
        // Code 7 shows as "AB+", and Sex false shows as "Nữ".
        donor.BloodTypeID = 7;
        donor.Sex = false;
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        String png = ImageLoaderManager.toBase64(picture);
        // Data in the upload reply becomes the avatar value, so the screen has to load the picture
        // back from the server.
        donor.avatar = RegenApi.getInstance().getApiService().uploadImage(png).execute().body().Data;

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra(UserInfoActivity.EXTRA_USER, donor)).setup().get();
        assertEquals("Trần Thị Lan", text(profile, R.id.ui_tv_user_name));
        assertEquals("090-123 4567", text(profile, R.id.ui_tv_phone));
        assertEquals("AB+", text(profile, R.id.ui_tv_blood_type));
        assertEquals("Nữ", text(profile, R.id.ui_tv_gender));
        ImageView avatar = profile.findViewById(R.id.ui_cimg_personal_photo);
        // Checking for a blue pixel at (5, 5) proves the uploaded picture was loaded and not some
        // other drawable. The wait covers the loader's background work.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(5, 5) == Color.BLUE);

        click(profile, R.id.ui_img_call);
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The shown number keeps its separators, but the dial intent does not: "090-123 4567"
        // becomes tel:0901234567.
        assertEquals(Uri.parse("tel:0901234567"), dial.getData());
    }

    @Test
    public void keepsTheDonorWhenRecreated() {
        User donor = new User();
        donor.LastName = "Trần Thị Lan";
        donor.BloodTypeID = 7;
        donor.Sex = false;
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra(UserInfoActivity.EXTRA_USER, donor)).setup().recreate().get();
        assertEquals("Trần Thị Lan", text(profile, R.id.ui_tv_user_name));
    }
}
