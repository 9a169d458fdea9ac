/*
 * Declares the storage operations for download records, keyed by download URL: adding, updating
 * all fields or just position and total, batch deleting, listing, and checks on the table and on a
 * URL.
 */
package com.coder.wyzc.download;

import java.util.List;

public interface DownloadDao {

	/**
	 * 添加下载信息
	 */
	public boolean addDownload(DownloadInfo downloadInfo);

	/**
	 * 更新下载信息
	 */
	public boolean updateDownload(DownloadInfo downloadInfo);

	/**
	 * url对应下载位置的更新
	 */
	public boolean updateDownload2(String url, int index, int total);

	/**
	 * 删除下载信息
	 */
	public boolean deleteDownload(List<DownloadInfo> downloadList);

	/**
	 * 查询下载信息
	 */
	public List<DownloadInfo> findDownload();

	/**
	 * 检查表中是否有记录
	 */
	public boolean isTableEmpty();

	/**
	 * 检查url是否已存在
	 */
	public boolean isCheckExist(DownloadInfo downloadInfo);
}
