// Stand-in for the image picker library's grid screen: the user chooses an image in Android's own picker.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    /** Returns the chosen image as a file path, or RESULT_CANCELED when none was chosen or it cannot be read. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? toFile(data.getData()) : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ImageItem item = new ImageItem();
            item.path = path;
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(item);
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        finish();
    }

    /** A file: uri is used where it is; other content is copied into the app's files. */
    private String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getFilesDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
