/*
 * Bottom sheet for sharing a race, with a fixed scene of "3" and raceId among the parameters. It
 * uses the same label, description and rounded-top background rules as ShareOwnedItem, so whether
 * WeChat is installed decides both the label text and its color.
 */
package com.ellelor.douwan.ui.share;

import android.app.Activity;
import android.view.View;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ShareParentLayoutBinding;
import com.ellelor.douwan.util.AppSession;

import java.util.HashMap;
import java.util.Map;

public class ShareRace extends BaseShareDialog {

    private String raceId;

    public ShareRace(Activity context, String raceId) {
        super(context);
        this.raceId = raceId;
    }

    @Override
    public Map<String, String> buildParams(String dest) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppSession.getToken());
        params.put("raceId", raceId);
        params.put("scene", getScene());
        params.put("dest", dest);
        return params;
    }

    @Override
    public void populateView() {
        ShareParentLayoutBinding binding = createShareView(false);

        if(shareHelper.isWeChatInstalled()){
            binding.tvShareTo.setText(R.string.share_to_friend);
        } else {
            binding.tvShareTo.setTextColor(activity.getResources().getColor(R.color.dw_color_999999));
        }

        binding.tvDesc.setVisibility(shareHelper.isWeChatInstalled() ? View.VISIBLE : View.GONE);
        binding.llParent.setBackgroundResource(R.drawable.shape_white_rounded_rectangle_top);
    }

    public String getScene() {
        return "3";
    }
}
