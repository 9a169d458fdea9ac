/*
 * Single callback that is handed the DownloadTask and a change string.
 */
package com.coder.wyzc.download;

public interface DownloadObserver {
    /**
     * 下载状态发生改变
     */
    void downloadChange(DownloadTask task, String change);

}
