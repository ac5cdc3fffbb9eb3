// Stand-in for the photo picker library (not served): lists the image files of the device's
// Pictures folder; tapping them picks them, and once EXTRA_PHOTO_COUNT are picked their paths go
// back under "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoPickerActivity extends ListActivity {

    public static final String EXTRA_PHOTO_COUNT = "me.iwf.photopicker.PHOTO_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "me.iwf.photopicker.SHOW_CAMERA";

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        picked.add(paths.get(position));
        if (picked.size() >= getIntent().getIntExtra(EXTRA_PHOTO_COUNT, 1)) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
            finish();
        }
    }
}
