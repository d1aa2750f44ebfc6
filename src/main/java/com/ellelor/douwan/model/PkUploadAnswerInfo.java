/*
 * Serializable answer upload naming a room, a user and the chosen option; jsonString renders it as
 * JSON text.
 */
package com.ellelor.douwan.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class PkUploadAnswerInfo implements Serializable{

    private String room;
    private String userId;
    private String option;
    public PkUploadAnswerInfo(){

    }

    public PkUploadAnswerInfo(String room, String userId, String option) {
        this.room = room;
        this.userId = userId;
        this.option = option;
    }


    public String getOption() {
        return option;
    }

    public String getRoom() {
        return room;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * fastjson builds the text from the three public getters, so only room, userId and option
     * appear, and any that are null are left out by default.
     */
    public String jsonString(){
        return JSON.toJSONString(this);
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
