/*
 * Drives the extra-profile form end to end against the test server. A registered, signed-in
 * account fills in its name, identity card and gender, picks an avatar through the photo picker,
 * and submits. The photo is a PNG written into the public Pictures folder beforehand, so the
 * picker has exactly one image to offer. After submission the test reads the account back from the
 * server and checks the text fields. It also checks that the stored avatar URL serves PNG bytes.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.AddUserInfoActivity;
import com.valraro.android.socialblood.activity.MainActivity;
import com.valraro.android.socialblood.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Native graphics make Bitmap.compress write real PNG bytes, and the signature check at the end
 * depends on them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddUserInfoTest extends ServerTestCase {

    @Test
    public void addsNameIdentityGenderAndAvatar() throws Exception {
        long id = register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522);
        signIn(id);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "lan.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AddUserInfoActivity activity = Robolectric.setupActivity(AddUserInfoActivity.class);
        type(activity, R.id.aui_et_user_name, "Trần Thị Lan");
        type(activity, R.id.aui_et_indentify, "012345678");
        click(activity, R.id.aui_tv_gender);
        // Index 1 of the gender list is the entry the next line expects to see, and it is stored
        // as Sex false.
        pick(activity, "gender", 1);
        assertEquals("Nữ", text(activity, R.id.aui_tv_gender));

        ImageView avatar = activity.findViewById(R.id.aui_cimg_personal_photo);
        // The placeholder drawable is kept so the wait below can tell when the picked photo has
        // replaced it.
        Drawable placeholder = avatar.getDrawable();
        click(activity, R.id.aui_cimg_personal_photo);
        Intent pickPhoto = waitForStart(PhotoPickerActivity.class);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickPhoto).setup().get();
        ListView photos = picker.getListView();
        shadowOf(photos).performItemClick(0);
        // Robolectric does not pass activity results between screens, so the picker's result code
        // and intent are handed back by hand with the intent that started it.
        shadowOf(activity).receiveResult(pickPhoto, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> avatar.getDrawable() != placeholder);

        click(activity, R.id.aui_btn_add_info);
        waitForStart(MainActivity.class);
        User saved = serverCopy(id);
        assertEquals("Trần Thị Lan", saved.LastName);
        assertEquals("012345678", saved.IdentifyCard);
        assertFalse(saved.Sex);
        // Blood type 3 was set at registration and must still be 3 after the form is saved.
        assertEquals(Integer.valueOf(3), saved.BloodTypeID);
        try (InputStream image = new URL(saved.avatar).openStream()) {
            // Only the first four bytes are compared, because they are the PNG signature; a match
            // shows the server stored and serves the file as a PNG.
            byte[] signature = Arrays.copyOf(image.readAllBytes(), 4);
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, signature);
        }
    }
}
