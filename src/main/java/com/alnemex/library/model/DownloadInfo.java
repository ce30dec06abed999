/*
 * Holds a download's progress record on top of AbsDBModel. getId and setId read and write uid,
 * which the String constructor fills and the no-argument constructor leaves null.
 */
package com.alnemex.library.model;

import com.alnemex.library.abs.AbsDBModel;

/**
 * Des:下载信息
 */
public class DownloadInfo extends AbsDBModel {
    public String uid;
    public int percent ;
    public long start;
    public int end ;
    public int read = 0 ;
    public float newPercent ;

    public DownloadInfo() {
    }

    public DownloadInfo(String uid){
        this.uid=uid;
    }

    public String getId() {
        return uid;
    }

    public void setId(String id) {
        this.uid=id;
    }

}
