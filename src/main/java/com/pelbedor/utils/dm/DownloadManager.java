package com.pelbedor.utils.dm;

import android.content.Context;

import com.pelbedor.utils.HttpHelper;

import java.io.File;

/**
 * Downloads each task's url to its save path on a thread of its own. A partly downloaded file is
 * resumed.
 */
public class DownloadManager {
	private static final DownloadManager _instance = new DownloadManager();

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		return _instance;
	}

	/**
	 * Nothing to set up: a task carries its own save path.
	 */
	public void init(Context context) {
	}

	public void addDownloadTask(final DownloadTask task, final DownloadListener listener) {
		new Thread() {
			public void run() {
				task.setStatus(DownloadTask.STATUS_DOWNLOADING);
				if (listener != null) {
					listener.onDownloadStart(task);
				}
				File file = new File(task.getDownloadSavePath());
				boolean ok = HttpHelper.download(task.getUrl(), file.getParent() + File.separator, file.getName(), true, null, 0);
				task.setStatus(ok ? DownloadTask.STATUS_FINISHED : DownloadTask.STATUS_FAILED);
				if (listener != null) {
					if (ok) {
						listener.onDownloadSuccessed(task);
					} else {
						listener.onDownloadFailed(task);
					}
				}
			}
		}.start();
	}
}
