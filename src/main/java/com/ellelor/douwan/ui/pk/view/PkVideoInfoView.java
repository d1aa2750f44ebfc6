/*
 * Wraps a data-bound info layout bound to the shared PkManager and forwards taps on a question's
 * info to an optional listener. initView inflates without attaching, adds the root to this frame,
 * then sets the manager and a new InfoClickHandler as layout variables. InfoClickHandler is an
 * inner class, so it reads the listener at tap time; until setViewEventListener supplies one, taps
 * are ignored.
 */
package com.ellelor.douwan.ui.pk.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.PkVideoInfoBinding;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.pk.PkManager;

public class PkVideoInfoView extends FrameLayout {

    private PkVideoInfoBinding binding;

    /**
     * Null until set; checked on each tap.
     */
    private VideoInfoListener listener;

    public PkVideoInfoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PkVideoInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkVideoInfoView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.pk_video_info_layout,
                null, false);
        addView(binding.getRoot());

        binding.setManager(PkManager.getInstance());

        binding.setHandler(new InfoClickHandler());
    }

    public class InfoClickHandler {
        public void onInfoClick(QuestionInfo info) {
            if (listener != null) {
                listener.onInfoClick(info);
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setViewEventListener(VideoInfoListener listener) {
        this.listener = listener;
    }

    public interface VideoInfoListener {
        void onInfoClick(QuestionInfo info);
    }
}
