/*
 * Centered share dialog with scene "1". Its content card is added to flContent with the listener
 * as presenter, and the share label is shown in grey. Parameters carry only the session token, the
 * scene and the dest passed in by requestShare, so a shared video is sent with the default flag
 * set to true.
 */
package com.ellelor.douwan.ui.share;

import android.app.Activity;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ShareContentRaceBinding;
import com.ellelor.douwan.binding.ShareParentLayoutBinding;
import com.ellelor.douwan.util.AppSession;

import java.util.HashMap;
import java.util.Map;

public class ShareGuess extends BaseShareDialog {
    private String itemId;

    public ShareGuess(Activity context, String itemId) {
        super(context);
        this.itemId = itemId;
    }

    @Override
    public Map<String, String> buildParams(String dest) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppSession.getToken());
        params.put("scene", getScene());
        params.put("dest", dest);
        return params;
    }

    @Override
    public void populateView() {
        ShareParentLayoutBinding binding = createShareView(true);
        binding.tvShareTo.setTextColor(activity.getResources().getColor(R.color.dw_color_999999));
        ShareContentRaceBinding contentBinding = ShareContentRaceBinding.inflate(activity.getLayoutInflater());
        contentBinding.setPresenter(listener);
        binding.flContent.addView(contentBinding.getRoot());
    }

    public String getScene() {
        return "1";
    }
}
