/*
 * Uploads a recorded question, a video with its cover and three answers, for a VideoReleaseView,
 * and forwards the release screen's button presses to that view. submitAnswer sends one multipart
 * request. Its unwrapped result goes to the view's onUploadSuccess, and any failure goes to
 * onUploadFail. The presenter's own onUploadSuccess then increments the cached user's sing count
 * and asks the view to share the new item.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;

import com.ellelor.douwan.model.AnswerSettingInfo;
import com.ellelor.douwan.model.UploadResult;
import com.ellelor.douwan.repository.api.ItemUploadApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.repository.upload.ProgressRequestBody;
import com.ellelor.douwan.repository.upload.TextRequestBody;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.VideoReleaseView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.RxUtil;

import java.io.File;

public class ExitVideoDialogPresenter extends BasePresenter<VideoReleaseView> {

    public ExitVideoDialogPresenter(VideoReleaseView view) {
        super(view);
    }

    /**
     * Reached only from the success path of submitAnswer.
     */
    private void showUploadResult(UploadResult result) {
        super.view.onUploadSuccess(result);
    }


    private void onUploadError() {
        super.view.onUploadFail();
    }

    public void onBack() {
        super.view.onBackRequested();
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A null wrong answer is replaced by empty text, and the replacement is written back into
     * answerSettingInfo itself.
     */
    public void submitAnswer(AnswerSettingInfo answerSettingInfo) {
        if (answerSettingInfo.getWrongOneAnswer() == null) {
            answerSettingInfo.setWrongOneAnswer("");
        }
        if (answerSettingInfo.getWrongTwoAnswer() == null) {
            answerSettingInfo.setWrongTwoAnswer("");
        }
        // The answer type goes out one higher, so type 0 is sent as "1"; the cover and video files
        // travel as the parts named pfile and vfile.
        DataRepository.getService(ItemUploadApi.class).uploadItem(
                new TextRequestBody(AppSession.getToken()),
                new TextRequestBody(String.valueOf(answerSettingInfo.getAnswerType() + 1)),
                new TextRequestBody(answerSettingInfo.getCorrectAnswer()),
                new TextRequestBody(answerSettingInfo.getWrongOneAnswer()),
                new TextRequestBody(answerSettingInfo.getWrongTwoAnswer()),
                new ProgressRequestBody("pfile", new File(answerSettingInfo.getCoverPath()), null).getPart(),
                new ProgressRequestBody("vfile", new File(answerSettingInfo.getVideoPath()), null).getPart()
        ).compose(RxUtil.ioToMain()).compose(RxUtil.unwrapTransformer())
                .subscribe(uploadResult -> {
                    showUploadResult(uploadResult);
                }, throwable -> {
                    onUploadError();
                });
    }

    /**
     * Raises singNum of the cached user by one and saves it, for example 4 becomes 5; with no
     * cached user, only the share step runs.
     */
    public void onUploadSuccess(UploadResult result) {
        // update user info and save to local storage
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (null != userInfo) {
            int origin = userInfo.getSingNum();
            userInfo.setSingNum(origin + 1);
            UserInfoCache.getInstance().updateUser(userInfo);
        }
        // The share request uses the item id taken from the upload result.
        super.view.onShareVideo(result.getItemId());
    }

    public void onRetry() {
        super.view.onRetryRelease();
    }

    public void onExpandIconClick() {
        super.view.onToggleAnswers();
    }

    /**
     * Like confirmExit in the other presenters, this hands the dialog to the view instead of
     * dismissing it.
     */
    public void onFinish(Dialog dialog) {
        super.view.onDialogDismissed(dialog);
    }
}
