/*
 * Bottom dialog for choosing a cover from image file paths shown in a GalleryFlow strip, with the
 * selected image shown large above it. Paths arrive through setPaths after construction. Selecting
 * in the gallery updates selectedIndex and the preview, lifting a finger reports onPreview, and
 * the OK view reports onConfirm. Every click on the dialog ends with dismiss(), which calls the
 * listener's onDismiss first, so a confirm delivers onConfirm and then onDismiss.
 */
package com.ellelor.douwan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.widget.GalleryFlow;

import java.util.List;

public class CoverSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Null until setPaths is called; the adapter reports zero items until then.
     */
    private List<String> paths;
    private CoverAdapter adapter;
    private GalleryFlow gallery;
    private ImageView selectedImage;
    /**
     * -1 means no gallery item has been selected yet, and onPreview and onConfirm receive -1 in
     * that case.
     */
    private int selectedIndex = -1;
    private CoverSelectListener pickerListener;

    public CoverSelectDialog(Context context) {
        super(context, R.style.picSelectDialog);
        initView(context);
    }

    private void initView(Context context) {
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_cover_select, null);
        setContentView(v);
        v.findViewById(R.id.fengmian_ok_view).setOnClickListener(this);
        selectedImage = v.findViewById(R.id.selected_image);

        // paths is still null at this point, so the adapter starts empty and is filled later by
        // setPaths.
        adapter = new CoverAdapter(context, paths);
        gallery = v.findViewById(R.id.ll_gallery);
        gallery.setAdapter(adapter);
        gallery.setSelection(0);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Decodes the file at full size on every selection change to draw the large
                // preview.
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
                selectedImage.setImageBitmap(bitmap);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gallery.setTouchUpListener(new GalleryFlow.OnTouchUpListener() {
            @Override
            public void onTouchUp() {
                // Reports whichever index is selected at the moment the finger lifts.
                if (pickerListener != null) {
                    pickerListener.onPreview(selectedIndex);
                }
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);

        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Uses the full display width.
        p.width = d.getWidth();
        window.setAttributes(p);     //设置生效

        this.setCanceledOnTouchOutside(true);//点击窗口外可取消
    }

    public void setPickerListener(CoverSelectListener listener) {
        this.pickerListener = listener;
    }

    /**
     * The dialog and the adapter share the same list. notifyDataSetChanged makes the gallery ask
     * for getCount again and redraw.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
        adapter.updatePaths(this.paths);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        if (pickerListener != null) {
            pickerListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fengmian_ok_view:
                if (pickerListener != null) {
                    pickerListener.onConfirm(selectedIndex);
                }
                break;
        }
        // Runs after the switch for any clicked view, so the dialog closes after a confirm even
        // when no listener is set.
        if (isShowing()) {
            dismiss();
        }
    }

    public interface CoverSelectListener {
        void onDismiss();

        void onPreview(int selectedIndex);

        void onConfirm(int selectedIndex);
    }

    /**
     * Adapter over the path list. Its items are positions, not bitmaps.
     */
    class CoverAdapter extends BaseAdapter {
        private List<String> paths;
        private LayoutInflater inflater;

        public CoverAdapter(Context context, List<String> paths) {
            this.paths = paths;
            inflater = LayoutInflater.from(context);
        }

        public void updatePaths(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return paths != null ? paths.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoverViewHolder holder;
            // Reuses recycled item views through the holder stored in the tag; only new ones
            // inflate picture_select_item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.picture_select_item, parent, false);
                holder = new CoverViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CoverViewHolder) convertView.getTag();
            }

            if (paths != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
                holder.image.setImageBitmap(bitmap);
            }
            // Draws every thumbnail at 30% opacity, whatever its selection state.
            holder.image.setAlpha(0.3f);
            return convertView;
        }

        private class CoverViewHolder {
            public CoverViewHolder(View view) {
                image = view.findViewById(R.id.img);
            }

            ImageView image;
        }
    }
}
