/*
 * Carries the settings of one answer question between Android components as a Parcelable: a video
 * path, a cover path, an answer type, and one correct and two wrong answer texts. The Parcel
 * constructor and writeToParcel read and write the six fields in the same fixed order, and CREATOR
 * ties them together so the framework can rebuild instances. The getters and setters are plain
 * field access.
 */
package com.ellelor.douwan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerSettingInfo implements Parcelable {
    /**
     * Candidate values for answerType; the field is a plain int and nothing here checks it against
     * these three.
     */
    public static final int MUSIC_TYPE_NAME = 0;
    public static final int MUSIC_TYPE_SINGER = 1;
    public static final int MUSIC_TYPE_ALBUM = 2;

    private String videoPath;
    private String coverPath;
    private int answerType;
    private String correctAnswer;
    private String wrongOneAnswer;
    private String wrongTwoAnswer;

    public AnswerSettingInfo(){}

    public AnswerSettingInfo(String videoPath, String coverPath, int answerType,
                             String correctAnswer, String wrongOneAnswer, String wrongTwoAnswer) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.answerType = answerType;
        this.correctAnswer = correctAnswer;
        this.wrongOneAnswer = wrongOneAnswer;
        this.wrongTwoAnswer = wrongTwoAnswer;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them (string, string, int,
     * string, string, string); any mismatch would shift every later value.
     */
    protected AnswerSettingInfo(Parcel in) {
        videoPath = in.readString();
        coverPath = in.readString();
        answerType = in.readInt();
        correctAnswer = in.readString();
        wrongOneAnswer = in.readString();
        wrongTwoAnswer = in.readString();
    }

    /**
     * The Android framework looks this up under this exact name to unparcel instances; newArray
     * supports arrays of this type.
     */
    public static final Creator<AnswerSettingInfo> CREATOR = new Creator<AnswerSettingInfo>() {
        @Override
        public AnswerSettingInfo createFromParcel(Parcel in) {
            return new AnswerSettingInfo(in);
        }

        @Override
        public AnswerSettingInfo[] newArray(int size) {
            return new AnswerSettingInfo[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class must be written here and read in the Parcel constructor at the
     * same position. writeString accepts null, so unset paths and answers survive the round trip
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(coverPath);
        dest.writeInt(answerType);
        dest.writeString(correctAnswer);
        dest.writeString(wrongOneAnswer);
        dest.writeString(wrongTwoAnswer);
    }

    public int getAnswerType() {
        return answerType;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getWrongOneAnswer() {
        return wrongOneAnswer;
    }

    public String getWrongTwoAnswer() {
        return wrongTwoAnswer;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setWrongOneAnswer(String wrongOneAnswer) {
        this.wrongOneAnswer = wrongOneAnswer;
    }

    public void setWrongTwoAnswer(String wrongTwoAnswer) {
        this.wrongTwoAnswer = wrongTwoAnswer;
    }
}
