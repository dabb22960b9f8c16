/*
 * Holds one download's id, name, url and full save path, plus a status that starts at
 * STATUS_WAITING. DownloadManager moves the status to downloading and then to finished or failed.
 */
package com.pelbedor.utils.dm;

/**
 * One file to download: its url and the full path it is saved to.
 */
public class DownloadTask {
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_FINISHED = 2;
	public static final int STATUS_FAILED = 3;

	private String id;
	private String name;
	private String url;
	private String downloadSavePath;
	private int status = STATUS_WAITING;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Package-private, so code outside the download package can read the status but not change it.
	 */
	void setStatus(int status) {
		this.status = status;
	}
}
