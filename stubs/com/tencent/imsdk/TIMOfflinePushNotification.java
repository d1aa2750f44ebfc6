/* Stand-in for the Tencent IM SDK (TIM 3.x): an offline push handed to the app's push listener. */
package com.tencent.imsdk;

public class TIMOfflinePushNotification {
    private String title;
    private final String content;
    private final byte[] ext;
    private final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    public TIMOfflinePushNotification(String title, String content, byte[] ext,
                                      TIMGroupReceiveMessageOpt groupReceiveMsgOpt) {
        this.title = title;
        this.content = content;
        this.ext = ext;
        this.groupReceiveMsgOpt = groupReceiveMsgOpt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public byte[] getExt() {
        return ext;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }
}
