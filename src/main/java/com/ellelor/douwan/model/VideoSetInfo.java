/*
 * Plain holder for an int type and three answer strings, with getters and setters and no
 * data-binding support. The constructor stores values as given, so type is not checked against any
 * range and the answers may be null.
 */
package com.ellelor.douwan.model;

public class VideoSetInfo {

    /**
     * Any int is accepted here; its meaning is decided by the code that reads it.
     */
    private int type;
    private String oneAnswer;
    private String twoAnswer;
    private String threeAnswer;

    public VideoSetInfo(int type, String oneAnswer, String twoAnswer, String threeAnswer) {
        this.type = type;
        this.oneAnswer = oneAnswer;
        this.twoAnswer = twoAnswer;
        this.threeAnswer = threeAnswer;
    }

    public String getOneAnswer() {
        return oneAnswer;
    }

    public String getThreeAnswer() {
        return threeAnswer;
    }

    public String getTwoAnswer() {
        return twoAnswer;
    }

    public int getType() {
        return type;
    }

    public void setOneAnswer(String oneAnswer) {
        this.oneAnswer = oneAnswer;
    }

    public void setThreeAnswer(String threeAnswer) {
        this.threeAnswer = threeAnswer;
    }

    public void setTwoAnswer(String twoAnswer) {
        this.twoAnswer = twoAnswer;
    }

    public void setType(int type) {
        this.type = type;
    }
}
