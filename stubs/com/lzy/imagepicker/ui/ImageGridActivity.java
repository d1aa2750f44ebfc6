/* Stand-in for the lzy imagepicker library: the picker screen. It shows the device's pictures
   (newest first, behind a camera tile when ImagePicker.isShowCamera) in a grid drawn by the app's
   ImageLoader; a tap picks one picture. With the boolean extra "TAKE" it opens the camera at once.
   When ImagePicker.isCrop, the picture is cut to the focus frame's proportions in the middle and
   scaled to outPutX x outPutY, without a crop screen. The result is RESULT_CODE_ITEMS with a
   one-item list in EXTRA_RESULT_ITEMS. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_CAMERA = 1001;
    private static final int COLUMNS = 3;

    private final List<String> paths = new ArrayList<>();
    private boolean takeOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takeOnly = getIntent().getBooleanExtra("TAKE", false);
        if (takeOnly) {
            takePicture();
            return;
        }
        loadPaths();
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setBackgroundColor(Color.BLACK);
        // All pictures sit in one grid with no folder switch, preview or done button, unlike the
        // library's picker screen, which offers a folder list and multi selection.
        grid.setAdapter(new GridAdapter(getResources().getDisplayMetrics().widthPixels / COLUMNS));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            int index = position - (ImagePicker.getInstance().isShowCamera() ? 1 : 0);
            if (index < 0) {
                takePicture();
            } else {
                finishWith(paths.get(index));
            }
        });
        setContentView(grid);
    }

    private void loadPaths() {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            // Without the storage permission the grid only offers the camera.
        }
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (takeOnly) {
            finish();
        }
    }

    /**
     * Without an output address the camera app returns a small picture in the extra "data",
     * which is saved to the cache folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The library gives the camera an output file and gets a full-size photo back; here only
        // the small "data" picture exists, so a cropped camera shot is scaled up to outPutX x
        // outPutY.
        Bitmap photo = (resultCode == RESULT_OK && data != null && data.getExtras() != null)
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = photo == null ? null : save(photo, "camera_");
        if (path != null) {
            finishWith(path);
        } else if (takeOnly) {
            finish();
        }
    }

    private void finishWith(String path) {
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.isCrop()) {
            String cropped = crop(path, picker);
            if (cropped != null) {
                path = cropped;
            }
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(path));
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    private String crop(String path, ImagePicker picker) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= picker.getOutPutX()
                && options.outHeight / (options.inSampleSize * 2) >= picker.getOutPutY()) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        float ratio = (float) picker.getFocusWidth() / picker.getFocusHeight();
        int width = source.getWidth();
        int height = source.getHeight();
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        Bitmap frame = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        Bitmap output = Bitmap.createScaledBitmap(frame, picker.getOutPutX(), picker.getOutPutY(),
                true);
        return save(output, "crop_");
    }

    private String save(Bitmap bitmap, String prefix) {
        File dir = new File(getCacheDir(), "imagepicker");
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private class GridAdapter extends BaseAdapter {
        private final int size;

        GridAdapter(int size) {
            this.size = size;
        }

        private boolean hasCamera() {
            return ImagePicker.getInstance().isShowCamera();
        }

        @Override
        public int getCount() {
            return paths.size() + (hasCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return hasCamera() && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                TextView camera = convertView instanceof TextView ? (TextView) convertView
                        : new TextView(ImageGridActivity.this);
                camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setText("拍照");
                return camera;
            }
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView
                    : new ImageView(ImageGridActivity.this);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = paths.get(position - (hasCamera() ? 1 : 0));
            if (ImagePicker.getInstance().getImageLoader() != null) {
                ImagePicker.getInstance().getImageLoader()
                        .displayImage(ImageGridActivity.this, path, image, size, size);
            }
            return image;
        }
    }
}
