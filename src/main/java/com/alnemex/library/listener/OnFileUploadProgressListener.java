package com.alnemex.library.listener;

/**
 * 文件上传的进度监听器
 */
public interface OnFileUploadProgressListener
{
    /**
     * 上传进度
     *
     * @param done  上传了多少字节(B)
     * @param total 总共需要上传多少字节(B)
     * @param p     进度的百分比
     */
    public void transferred(long done, long total, int p);
}
