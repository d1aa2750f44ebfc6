package com.ellelor.douwan.model;

import java.io.File;

public class DownloadEntry {
    public static final int DL_START = 0;      //开始下载
    public static final int DL_PROG = 1;       //下载进度
    public static final int DL_SUCC = 2;       //下载成功
    public static final int DL_FAIL = 3;       //下载失败
    /**
     * Defaults to DL_START, so a new entry reads as started.
     */
    public int state = DL_START;        //下载的状态
    public long progress = 0;           //下载的进度
    /**
     * Null until assigned; toString then prints downloadFile=null.
     */
    public File downloadFile;           //下载下来的文件

    //默认构造函数
    public DownloadEntry() {
    }

    //带状态的构造
    public DownloadEntry(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "DownloadEntry{" +
                "state=" + state +
                ", progress=" + progress +
                ", downloadFile=" + downloadFile +
                '}';
    }
}
