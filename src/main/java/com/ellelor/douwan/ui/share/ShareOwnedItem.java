/*
 * Bottom sheet for sharing an item: createShareView(false) gives a full-width window that closes
 * on an outside tap. With WeChat installed, the label reads share_to_friend and the description is
 * shown. Without it, the label is grey and the description is hidden. Parameters carry itemId, and
 * the scene depends on who owns the item.
 */
package com.ellelor.douwan.ui.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ShareParentLayoutBinding;
import com.ellelor.douwan.util.AppSession;

import java.util.HashMap;
import java.util.Map;

public class ShareOwnedItem extends BaseShareDialog {
    private String itemId;
    private String ownerId;
    private String itemName;

    public ShareOwnedItem(Activity activity, String itemId, String ownerId, String itemName) {
        super(activity);
        this.itemId = itemId;
        this.ownerId = ownerId;
        this.itemName = itemName;
    }

    @Override
    public Map<String, String> buildParams(String dest) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppSession.getToken());
        params.put("itemId", itemId);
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
        // Compares the owner with the session token. If they match, the scene is "5", the same as
        // ShareItem. Any other owner, or a null one, gives "4".
        return TextUtils.equals(ownerId, AppSession.getToken()) ? "5" : "4";
    }
}
