/*
 * Centered share dialog for an item, using scene "5". Its parameters add itemId to the session
 * token, scene and dest. populateView puts the upload content card into flContent with no
 * presenter, and shows the share label in grey.
 */
package com.ellelor.douwan.ui.share;

import android.app.Activity;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ShareContentUploadBinding;
import com.ellelor.douwan.binding.ShareParentLayoutBinding;
import com.ellelor.douwan.util.AppSession;

import java.util.HashMap;
import java.util.Map;

public class ShareItem extends BaseShareDialog {
    private String itemId;
    private String ownerId;

    public ShareItem(Activity activity, String itemId, String ownerId) {
        super(activity);
        this.itemId = itemId;
        this.ownerId = ownerId;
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
        ShareParentLayoutBinding  binding = createShareView(true);
        binding.tvShareTo.setTextColor(activity.getResources().getColor(R.color.dw_color_999999));
        ShareContentUploadBinding contentBinding =  ShareContentUploadBinding.inflate(activity.getLayoutInflater());
        binding.flContent.addView(contentBinding.getRoot());
    }

    /**
     * Fixed at "5", the same value ShareOwnedItem returns when the owner is the current user.
     */
    public String getScene() {
        return "5";
    }
}
