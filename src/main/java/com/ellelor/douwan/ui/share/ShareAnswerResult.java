/*
 * Share dialog shown after a race answer. It adds a card that says whether the player is knocked
 * out or can still use a relive card. useReliveCard spends one card on the server, lowers the
 * cached count, and returns the answer result with RESULT_OK. If the API rejects the card, the
 * activity finishes with result code 2. buildParams reads the card's visibility, so populateView
 * must run before any share request.
 */
package com.ellelor.douwan.ui.share;

import android.app.Activity;
import android.content.Intent;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ShareContentWrongBinding;
import com.ellelor.douwan.binding.ShareParentLayoutBinding;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.codes.ApiException;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareAnswerResult extends BaseShareDialog {
    /**
     * Result code set on the activity when using a card fails with an ApiException.
     */
    private static int reviveResultCode = 2;
    private String raceId;
    private String answer;
    private ShareContentWrongBinding binding;
    private boolean knockOut;

    public ShareAnswerResult(Activity activity, String raceId, String answer, boolean knockOut){
        super(activity);
        this.raceId = raceId;
        this.answer = answer;
        this.knockOut = knockOut;
    }

    /**
     * If not knocked out and holding at least one card, the card shows answer_err with tip2 and is
     * visible. If not knocked out with zero cards, it shows knock_out with tip2 and is hidden. If
     * knocked out, it shows knock_out with tip1 and is hidden whatever the card count. For
     * example, knockOut=false with 2 cards gives answer_err, visible.
     */
    private void bindResultView(ShareContentWrongBinding binding){
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        // With no cached user bindUserCode has already finished the activity; show no cards.
        int reliveCard = userInfo == null ? 0 : userInfo.getResCardNum();
        binding.setLiveNum(reliveCard);

        if(!knockOut){
            if(reliveCard > 0){
                binding.setTitle(activity.getString(R.string.answer_err));
                binding.setSubtitle(activity.getString(R.string.share_wrong_answer_tip2));
                binding.setVisible(true);
            } else {
                binding.setTitle(activity.getString(R.string.knock_out));
                binding.setSubtitle(activity.getString(R.string.share_wrong_answer_tip2));
                binding.setVisible(false);
            }
        }else{
            binding.setTitle(activity.getString(R.string.knock_out));
            binding.setSubtitle(activity.getString(R.string.share_wrong_answer_tip1));
            binding.setVisible(false);
        }
    }

    @Override
    public Map<String, String> buildParams(String dest) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppSession.getToken());
        params.put("scene", getScene());
        params.put("dest", dest);
        // The visibility was set in bindResultView. A hidden card (knocked out, or no cards left)
        // tags the share as kind=fail.
        if(!binding.isVisible()){
            params.put("kind", "fail");
        }
        return params;
    }

    @Override
    public void populateView() {
        ShareParentLayoutBinding shareBinding = createShareView(true);
        shareBinding.tvShareTo.setTextColor(activity.getResources().getColor(R.color.dw_color_999999));

        binding = ShareContentWrongBinding.inflate(activity.getLayoutInflater());
        shareBinding.flContent.addView(binding.getRoot());
        // Both bindings take the listener as it is now, so setListener must come first.
        binding.setPresenter(listener);
        bindResultView(binding);
    }

    public String getScene() {
        return "2";
    }

    /**
     * On success, the cached count is lowered by one and the result is returned only if a cached
     * user exists. Without one, only the toast appears. An ApiException shows the server message
     * and finishes with code 2. Any other error shows use_relive_failed and leaves the dialog open
     * so the player can retry.
     */
    public void useReliveCard(){
        DataRepository.getService(RaceApi.class).useResCard(AppSession.getToken(), raceId, answer)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.<AnswerResultInfo>unwrapTransformer())
                .subscribe(result -> {
                    ToastUtil.showCustomToastResId(activity, R.string.use_relive_card_success);
                    UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
                    if (userInfo != null) {
                        userInfo.setResCardNum(userInfo.getResCardNum() - 1);
                        UserInfoCache.getInstance().updateUser(userInfo);

                        Intent intent = new Intent();
                        intent.putExtra("answerResult", result);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }, error -> {
                    if(error instanceof ApiException){
                        ToastUtil.showToastText(activity, error.getMessage());
                        activity.setResult(reviveResultCode);
                        activity.finish();
                    } else {
                        ToastUtil.showCustomToastResId(activity, R.string.use_relive_failed);
                    }
                });
    }
}
