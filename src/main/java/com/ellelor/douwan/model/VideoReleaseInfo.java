/*
 * Observable state for releasing a video: a first-creation flag, expanded and bottom-visibility
 * flags, a floating title, three answer strings and an UploadResult. Changes to the bound
 * properties go through setters that call notifyPropertyChanged. isFirstCreate and result are
 * plain fields whose setters send no notification.
 */
package com.ellelor.douwan.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class VideoReleaseInfo extends BaseObservable {

    private boolean isFirstCreate;
    private boolean expanded;
    private boolean bottomNeedGone;
    private String floatTitle;
    private String oneAnswer;
    private String twoAnswer;
    private String threeAnswer;
    private UploadResult result;

    /**
     * floatTitle and result start null and bottomNeedGone starts false, because the constructor
     * only sets the first-create flag, the expansion flag and the three answers.
     */
    public VideoReleaseInfo(boolean isFirstCreate,boolean expanded, String oneAnswer, String twoAnswer, String threeAnswer) {
        this.isFirstCreate = isFirstCreate;
        this.expanded = expanded;
        this.oneAnswer = oneAnswer;
        this.twoAnswer = twoAnswer;
        this.threeAnswer = threeAnswer;
    }

    @Bindable
    public String getFloatTitle() {
        return floatTitle;
    }

    @Bindable
    public String getOneAnswer() {
        return oneAnswer;
    }

    public UploadResult getResult() {
        return result;
    }

    @Bindable
    public String getThreeAnswer() {
        return threeAnswer;
    }

    @Bindable
    public String getTwoAnswer() {
        return twoAnswer;
    }

    @Bindable
    public boolean isBottomNeedGone() {
        return bottomNeedGone;
    }

    @Bindable
    public boolean isExpanded() {
        return expanded;
    }

    public boolean isFirstCreate() {
        return isFirstCreate;
    }

    public void setBottomNeedGone(boolean bottomNeedGone) {
        this.bottomNeedGone = bottomNeedGone;
        notifyPropertyChanged(5);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyPropertyChanged(14);
    }

    /**
     * Writes the isFirstCreate field; the parameter name drops the is prefix but refers to the
     * same flag.
     */
    public void setFirstCreate(boolean firstCreate) {
        isFirstCreate = firstCreate;
    }

    public void setFloatTitle(String floatTitle) {
        this.floatTitle = floatTitle;
        notifyPropertyChanged(16);
    }

    public void setOneAnswer(String oneAnswer) {
        this.oneAnswer = oneAnswer;
        notifyPropertyChanged(29);
    }

    /**
     * No notification is sent, so views bound to this object are not refreshed when the upload
     * result is set.
     */
    public void setResult(UploadResult result) {
        this.result = result;
    }

    public void setThreeAnswer(String threeAnswer) {
        this.threeAnswer = threeAnswer;
        notifyPropertyChanged(47);
    }

    public void setTwoAnswer(String twoAnswer) {
        this.twoAnswer = twoAnswer;
        notifyPropertyChanged(49);
    }
}
