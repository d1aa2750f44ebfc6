/*
 * Observable state for a segmented video recording screen: a time label, button and delete labels,
 * an int record state, the total recorded duration, the names of recorded segments, and flags for
 * segment recording and permission. Setters of the @Bindable properties call notifyPropertyChanged
 * so that bound views update. allRecordDuration, hasPermissions and recordVideosName are stored
 * without any notification.
 */
package com.ellelor.douwan.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordInfo extends BaseObservable {
    private String recordTime;
    private String recordBtnTVStr;
    private String deleteTVStr;
    private int recordState;
    /**
     * A long whose unit is not stated here; callers set it directly and nothing in this class adds
     * to it.
     */
    private long allRecordDuration;
    private List<String> recordVideosName;
    private boolean segmentRecording;
    private boolean hasPermissions;


    public VideoRecordInfo(String recordTime, String recordBtnTVStr, int recordState) {
        this.recordTime = recordTime;
        this.recordBtnTVStr = recordBtnTVStr;
        this.recordState = recordState;
        // The list starts empty and non-null, while deleteTVStr, segmentRecording, hasPermissions
        // and allRecordDuration keep their Java defaults.
        recordVideosName = new ArrayList<>();
    }

    public long getAllRecordDuration() {
        return allRecordDuration;
    }

    @Bindable
    public String getDeleteTVStr() {
        return deleteTVStr;
    }

    @Bindable
    public String getRecordBtnTVStr() {
        return recordBtnTVStr;
    }

    @Bindable
    public int getRecordState() {
        return recordState;
    }

    @Bindable
    public String getRecordTime() {
        return recordTime;
    }

    /**
     * Returns the live list, so segment names added or removed through it change this object
     * directly.
     */
    public List<String> getRecordVideosName() {
        return recordVideosName;
    }

    public boolean isHasPermissions() {
        return hasPermissions;
    }

    @Bindable
    public boolean isSegmentRecording() {
        return segmentRecording;
    }

    public void setAllRecordDuration(long allRecordDuration) {
        this.allRecordDuration = allRecordDuration;
    }

    public void setDeleteTVStr(String deleteTVStr) {
        this.deleteTVStr = deleteTVStr;
        notifyPropertyChanged(9);
    }

    public void setHasPermissions(boolean hasPermissions) {
        this.hasPermissions = hasPermissions;
    }

    public void setRecordBtnTVStr(String recordBtnTVStr) {
        this.recordBtnTVStr = recordBtnTVStr;
        notifyPropertyChanged(38);
    }

    /**
     * recordState is a bare int, so any value is stored and broadcast.
     */
    public void setRecordState(int recordState) {
        this.recordState = recordState;
        notifyPropertyChanged(39);
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
        notifyPropertyChanged(40);
    }

    public void setRecordVideosName(List<String> recordVideosName) {
        this.recordVideosName = recordVideosName;
    }

    public void setSegmentRecording(boolean segmentRecording) {
        this.segmentRecording = segmentRecording;
        notifyPropertyChanged(43);
    }
}
