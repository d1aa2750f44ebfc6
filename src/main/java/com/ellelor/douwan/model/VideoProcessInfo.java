/*
 * Observable state for the screen that processes a recorded video: record time and button labels,
 * cover choice, the picked picture paths, answer settings and the video path. It extends the
 * data-binding BaseObservable. Setters of fields with a @Bindable getter call
 * notifyPropertyChanged so that bound views refresh, while the other setters only store the value.
 * The constructor fills the two labels and gives pictureFile and answerSettingInfo fresh objects,
 * so both are non-null until a setter replaces them.
 */
package com.ellelor.douwan.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.util.ArrayList;
import java.util.List;

public class VideoProcessInfo extends BaseObservable {
    private String recordTime;
    private String recordBtnTVStr;
    private String deleteTVStr;
    private String coverPath;
    private boolean showCoverPicture;
    private List<String> pictureFile;
    private boolean coverSelected;
    private boolean coverBtnClicked;
    /**
     * Explicitly false, which is the same as the Java default; the constructor leaves this field
     * unset.
     */
    private boolean existVideos = false;
    private boolean coverTaskComplete;
    private AnswerSettingInfo answerSettingInfo;
    private boolean answerSelected;
    private String videoPath;


    public VideoProcessInfo(String recordTime, String recordBtnTVStr) {
        this.recordTime = recordTime;
        this.recordBtnTVStr = recordBtnTVStr;
        // Created here so callers can add paths through getPictureFile without a null check.
        pictureFile = new ArrayList<>();
        answerSettingInfo = new AnswerSettingInfo();
    }

    public AnswerSettingInfo getAnswerSettingInfo() {
        return answerSettingInfo;
    }

    @Bindable
    public String getCoverPath() {
        return coverPath;
    }

    @Bindable
    public String getDeleteTVStr() {
        return deleteTVStr;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's state without any
     * property notification.
     */
    public List<String> getPictureFile() {
        return pictureFile;
    }

    @Bindable
    public String getRecordBtnTVStr() {
        return recordBtnTVStr;
    }

    @Bindable
    public String getRecordTime() {
        return recordTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Bindable
    public boolean isAnswerSelected() {
        return answerSelected;
    }

    public boolean isCoverBtnClicked() {
        return coverBtnClicked;
    }

    @Bindable
    public boolean isCoverSelected() {
        return coverSelected;
    }

    public boolean isCoverTaskComplete() {
        return coverTaskComplete;
    }

    @Bindable
    public boolean isExistVideos() {
        return existVideos;
    }

    @Bindable
    public boolean isShowCoverPicture() {
        return showCoverPicture;
    }

    public void setAnswerSelected(boolean answerSelected) {
        this.answerSelected = answerSelected;
        // The number is the property id handed to notifyPropertyChanged. It must match the id that
        // data binding uses for this getter, or bound views will not refresh.
        notifyPropertyChanged(4);
    }

    public void setAnswerSettingInfo(AnswerSettingInfo answerSettingInfo) {
        this.answerSettingInfo = answerSettingInfo;
    }

    /**
     * Only stores the flag. Unlike the bound setters, it sends no notification, and the same holds
     * for coverTaskComplete, pictureFile, answerSettingInfo and videoPath.
     */
    public void setCoverBtnClicked(boolean coverBtnClicked) {
        this.coverBtnClicked = coverBtnClicked;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        notifyPropertyChanged(7);
    }

    public void setCoverSelected(boolean coverSelected) {
        this.coverSelected = coverSelected;
        notifyPropertyChanged(8);
    }

    public void setCoverTaskComplete(boolean coverTaskComplete) {
        this.coverTaskComplete = coverTaskComplete;
    }

    public void setDeleteTVStr(String deleteTVStr) {
        this.deleteTVStr = deleteTVStr;
        notifyPropertyChanged(9);
    }

    public void setExistVideos(boolean existVideos) {
        this.existVideos = existVideos;
        notifyPropertyChanged(13);
    }

    public void setPictureFile(List<String> pictureFile) {
        this.pictureFile = pictureFile;
    }

    public void setRecordBtnTVStr(String recordBtnTVStr) {
        this.recordBtnTVStr = recordBtnTVStr;
        notifyPropertyChanged(38);
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
        notifyPropertyChanged(40);
    }

    public void setShowCoverPicture(boolean showCoverPicture) {
        this.showCoverPicture = showCoverPicture;
        notifyPropertyChanged(44);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
