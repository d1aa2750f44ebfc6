/* Stand-in for the Tencent IM SDK (TIM 3.x): the push text and extra bytes of one message. */
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    private String descr;
    private byte[] ext;

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}
