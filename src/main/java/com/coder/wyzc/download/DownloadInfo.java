/*
 * Holds the state of one file download: source and picture URLs, local path and folder, progress,
 * speed, status codes and a map key. Callers create it with one of the constructors, or through
 * setters, and then update it as the download moves on. It implements Serializable, so a whole
 * record can be written out and read back as one object. Two constructors differ only in whether
 * the database-style _id is supplied.
 */
package com.coder.wyzc.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable{
    /**
     * Stays 0 when the constructor without an id, or the no-argument one, is used, until set_id is
     * called.
     */
    private int _id;
    private String downloadUrl;          //下载的url
    private String picUrl;               //文件的图片url
    private String fileName;             //文件的名字
    /**
     * Kept as text, unlike the int position and percent fields, so callers must format or parse it
     * themselves.
     */
    private String downloadedSize;       //下载过的字节
    private int downloadPercent;         //文件的下载百分比
    private int downloadPos;             //文件下载到的位置
    /**
     * Integer flag rather than boolean; a default-constructed object reads 0 here, which the codes
     * below treat as not finished.
     */
    private int isFinish;                // 0表示没下完，1表示下完
    private String folderName;           // 表示下载文件夹名字
    private String localUrl;             // 本地路径
    private String mapKey;               // key值，用在当前下载列表中存取downloadTask对象
    private int downloadSpeed;           // 下载速度
    /**
     * A default-constructed object starts at 0, which by these codes means queued.
     */
    private int downloadStatus;          // 0表示队列中，1表示正在下载，2表示出错，3表示下载完
    private int urlTotal;                // 除了当前文件，后面有存在多少个下载任务
    /**
     * Also settable through the last argument of both full constructors, which overrides this 0
     * default.
     */
    private double currentLength = 0;    // 用在百分比计算

    /**
     * Leaves every String null and every number 0, so the object reads as queued and unfinished
     * until setters fill it.
     */
    public DownloadInfo() {

    }

    /**
     * Arguments follow field declaration order; many adjacent Strings and ints share types, so a
     * swapped argument still compiles and silently lands in the wrong field.
     */
    public DownloadInfo(int _id, String downloadUrl, String picUrl, String fileName,
                        String downloadedSize, int downloadPercent, int downloadPos, int isFinish,
                        String folderName, String localUrl, String mapKey, int downloadSpeed,
                        int downloadStatus, int urlTotal, double currentLength) {
        this._id = _id;
        this.downloadUrl = downloadUrl;
        this.picUrl = picUrl;
        this.fileName = fileName;
        this.downloadedSize = downloadedSize;
        this.downloadPercent = downloadPercent;
        this.downloadPos = downloadPos;
        this.isFinish = isFinish;
        this.folderName = folderName;
        this.localUrl = localUrl;
        this.mapKey = mapKey;
        this.downloadSpeed = downloadSpeed;
        this.downloadStatus = downloadStatus;
        this.urlTotal = urlTotal;
        this.currentLength = currentLength;
    }

    /**
     * Same as the full constructor but without _id, so the record keeps id 0 until one is assigned
     * later.
     */
    public DownloadInfo(String downloadUrl, String picUrl, String fileName, String downloadedSize,
                        int downloadPercent, int downloadPos, int isFinish, String folderName,
                        String localUrl, String mapKey, int downloadSpeed, int downloadStatus,
                        int urlTotal, double currentLength) {
        this.downloadUrl = downloadUrl;
        this.picUrl = picUrl;
        this.fileName = fileName;
        this.downloadedSize = downloadedSize;
        this.downloadPercent = downloadPercent;
        this.downloadPos = downloadPos;
        this.isFinish = isFinish;
        this.folderName = folderName;
        this.localUrl = localUrl;
        this.mapKey = mapKey;
        this.downloadSpeed = downloadSpeed;
        this.downloadStatus = downloadStatus;
        this.urlTotal = urlTotal;
        this.currentLength = currentLength;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public int getDownloadPos() {
        return downloadPos;
    }

    public void setDownloadPos(int downloadPos) {
        this.downloadPos = downloadPos;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(String downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getUrlTotal() {
        return urlTotal;
    }

    public void setUrlTotal(int urlTotal) {
        this.urlTotal = urlTotal;
    }

    public double getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(double currentLength) {
        this.currentLength = currentLength;
    }
}
