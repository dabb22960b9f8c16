package com.pelbedor.utils.dm;

/**
 * Told how a download task goes. Callbacks come on the download thread.
 */
public interface DownloadListener {
	public void onDownloadStart(DownloadTask task);

	public void onDownloadUpdated(DownloadTask task, long totalLength, long downloadedLength);

	public void onDownloadPaused(DownloadTask task);

	public void onDownloadResumed(DownloadTask task);

	public void onDownloadSuccessed(DownloadTask task);

	public void onDownloadCanceled(DownloadTask task);

	public void onDownloadFailed(DownloadTask task);

	public void onDownloadRetry(DownloadTask task);
}
