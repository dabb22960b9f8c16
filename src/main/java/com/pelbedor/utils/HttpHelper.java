/*
 * Downloads files to disk through a resumable temporary file and sends form-encoded GET or POST
 * requests through Apache HttpClient, reporting results to callbacks. download writes to
 * fileName.tmp, asks the server only for the bytes after those already saved, streams them while
 * posting progress text to a Handler, and renames the file once its size matches. startDownload
 * runs download on a new thread, retries once, and reports to an IReceiveListener. makeRequest
 * likewise runs get or post on a new thread. Both build parameters from alternating key/value
 * arguments and share httpParams for their timeouts.
 */
package com.pelbedor.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Http 工具类
 * 
 */
public class HttpHelper {
	/**
	 * Log tag, used only when the startDownload worker catches an exception.
	 */
	private static final String TAG = "HttpUtils";

	/**
	 * 下载文件
	 * 
	 * @param urlAddress
	 *            : 目标文件的网络地址
	 * @param filePath
	 *            : 本地保存目标文件的路径
	 * @param fileName
	 *            : 本地保存的文件名（包含后缀）
	 * @param isTemp
	 *            : 已存在临时文件时是否续传（下载结束后临时文件会自动改名为fileName）
	 * @param handler
	 *            : 非空时，向调用方发送下载进度
	 * @param what
	 *            : 进度的what
	 * @return : 是否下载成功
	 */
	public static boolean download(String urlAddress, final String filePath,
			String fileName, boolean isTemp, Handler handler, int what) {
		HttpURLConnection urlConn = null;
		FileOutputStream fos = null;
		InputStream is = null;
		// Starts at the existing temp file's length when resuming, and serves both as the Range
		// start and as the progress numerator.
		long bytesWrittenSoFar = 0;
		// 下载过程中写入临时文件，完成后再改名
		String tempFileName = fileName + ".tmp";

		PluginUtils.println("开始下载 [" + urlAddress + "] : ");
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			file = new File(filePath, tempFileName);
			// Without resume, the non-append stream truncates any old temp file, so the download
			// starts from zero.
			if (file.exists() && isTemp) {
				fos = new FileOutputStream(filePath + tempFileName, true);
				bytesWrittenSoFar = file.length();
			} else {
				fos = new FileOutputStream(filePath + tempFileName);
			}
			byte[] data = new byte[1024];
			URL url = new URL(urlAddress);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setAllowUserInteraction(true);
			urlConn.setRequestProperty("User-Agent", "NetFox");
			// With 4096 bytes already saved this sends "bytes=4096-", asking only for the
			// remainder.
			urlConn.setRequestProperty("Range", "bytes=" + bytesWrittenSoFar
					+ "-");
			urlConn.setRequestProperty("Content-Type", "application/octet-stream");
			urlConn.setConnectTimeout(10000);
			urlConn.setReadTimeout(20000);
			String type = urlConn.getContentType();
			// HttpURLConnection reports -1 here when the server sends no length.
			long fileLength = urlConn.getContentLength();
			// For a ranged reply the length covers only the remaining bytes, so the whole size is,
			// for example, 4096 + 6000 = 10096.
			long totalLen = bytesWrittenSoFar + fileLength;
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return false;
			} else if (type.equals("text/html")) {
				// A text/html response is a page, not the file: nothing is saved.
				return false;
			} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK && bytesWrittenSoFar > 0) {
				// The server ignored Range and sends the whole file, so the temp file starts over.
				fos.close();
				// A stream opened without append truncates the partial data written earlier.
				fos = new FileOutputStream(filePath + tempFileName);
				bytesWrittenSoFar = 0;
				totalLen = fileLength;
			}
			is = urlConn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			int len = 0;
			// Integer math, so with 4096 of 10096 bytes saved the first message reads 40%.
			int rate = (int) (100 * bytesWrittenSoFar / totalLen);
			String text = "下载中" + rate + "%";
			if (null != handler)
				handler.obtainMessage(what, text).sendToTarget();
			while ((len = bis.read(data)) != -1) {
				fos.write(data, 0, len);
				bytesWrittenSoFar += len;
				int currRate = (int) (bytesWrittenSoFar * 100 / totalLen);
				// 进度每次最多前进2%
				if (rate == 0 || currRate - 2 > rate) {
					// Reported progress moves two points at a time and lags the real value. For
					// example, rate 40 with currRate 43 gives 42, then currRate 44 sends nothing.
					// While rate is 0, every read steps it.
					rate += 2;
					text = "下载中" + rate + "%";
					if (null != handler)
						handler.obtainMessage(what, text).sendToTarget();
					PluginUtils.println("[" + urlAddress + "] : " + text);
				}
			}
			// The streams are closed before file.length() is checked below, so that all written
			// bytes are on disk when it is measured.
			bis.close();
			fos.flush();
			fos.close();

			// The rename happens only when the temp file holds exactly the expected total, or the
			// server gave no length (-1); otherwise it stays as .tmp so a later call with isTemp
			// can resume from it.
			if (fileLength < 0 || file.length() == totalLen) {
				file.renameTo(new File(filePath, fileName));
				// 100% is sent only after the rename, so a handler seeing it can expect the final
				// file name.
				rate = 100;
				text = "下载中" + rate + "%";
				if (null != handler)
					handler.obtainMessage(what, text).sendToTarget();
				PluginUtils.println("[" + urlAddress + "] : " + text);
			} else {
				return false;
			}
		} catch (Exception ex) {
			// Any exception sends "fail" to the handler. The temp file is left in place, so a
			// later call with isTemp resumes from it.
			if (null != handler)
				handler.obtainMessage(what, "fail").sendToTarget();
			return false;
		} finally {
			// This cleanup also runs on the early returns for 404, text/html and a size mismatch.
			try {
				if (urlConn != null)
					urlConn.disconnect();
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	protected static HttpResponse get(String url, String... args) throws Exception {
		StringBuilder builder = new StringBuilder(url);
		final int length = args.length;
		if (length > 0) {
			builder.append('?');
			// Args are alternating key/value pairs, URL-encoded as the POST form is; pairs with a
			// null key or value are skipped, and an odd count indexes past the end.
			for (short i = 0; i < length; i += 2) {
				if (args[i] != null && args[i + 1] != null)
					builder.append(URLEncoder.encode(args[i], "UTF-8")).append('=')
							.append(URLEncoder.encode(args[i + 1], "UTF-8")).append('&');
			}
			// Drops the trailing '&'. If every pair was skipped, it drops the '?' instead.
			builder.deleteCharAt(builder.length() - 1);
		}

		HttpGet httpRequest = new HttpGet(builder.toString());
		HttpParams httpParams = httpParams(50000);
		httpRequest.setParams(httpParams);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient.execute(httpRequest);
	}

	/**
	 * Applies one value in milliseconds to both the connect and the read timeout. get and post
	 * both pass 50000.
	 */
	protected static HttpParams httpParams(int timeout) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		return httpParams;
	}

	/**
	 * 判断是否连接网络
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// unavailable.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * 使用Http协议请求数据
	 * 
	 * @param isPost
	 *            请求种类
	 * @param listener
	 *            成功/失败回调
	 */
	public static void makeRequest(final boolean isPost, final String url,
			final IReceiveListener listener, final String... args) {
		// The listener is called on this worker thread, not on the caller's thread.
		new Thread() {
			public void run() {
				try {
					HttpResponse resp;
					if (isPost)
						resp = post(url, args);
					else
						resp = get(url, args);

					// 输出请求参数
					String params = "";
					// The arguments are logged only after the request has returned.
					if (args != null && args.length > 0) {
						for (String string : args) {
							params += ", " + string;
						}
					}
					PluginUtils.println("[Request] : " + url + params);

					if (null != listener) {
						// Only status 200 counts as success, and the whole body is read into
						// memory. Any other status gives onFailure with the URL and the code
						// joined with no separator.
						if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							byte[] bytes = EntityUtils.toByteArray(resp
									.getEntity());
							if (bytes != null) // 输出返回内容
								PluginUtils.println("[Response] : "
										+ new String(bytes));
							listener.onSuccess(bytes);
						} else {
							// 非200响应，由listener处理
							listener.onFailure(url
									+ resp.getStatusLine().getStatusCode());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// This also catches exceptions thrown by onSuccess, so a listener that throws
					// there is then called again through onFailure.
					if (null != listener)
						listener.onFailure(url + " " + e.getMessage());
				}
			}
		}.start();
	}

	protected static HttpResponse post(String url, String... args)
			throws Exception {
		HttpPost httpRequest = new HttpPost(url);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Same pairing rule as get: a pair with a null member is dropped, and empty args give an
		// empty form body.
		for (short i = 0; i < args.length; i += 2) {
			if (args[i] != null && args[i + 1] != null)
				params.add(new BasicNameValuePair(args[i], args[i + 1]));
		}
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpParams httpParams = httpParams(50000);
		httpRequest.setParams(httpParams);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient.execute(httpRequest);
	}

	/**
	 * 启动下载 文件
	 * 
	 * @param url
	 *            下载地址
	 * @param sPath
	 *            保存到此文件夹
	 * @param sFileName
	 *            保存此文件名
	 * @param callback
	 *            下载状态监听器
	 */
	public static void startDownload(final String url, final String sPath,
			final String sFileName, final IReceiveListener callback) {
		// isTemp is true, so the retry resumes from whatever the first attempt saved. The null
		// handler means no progress messages are sent.
		Runnable downloadRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					boolean result = HttpHelper.download(url, sPath, sFileName,
							true, null, 0);
					if (!result)
						// 如果下载失败,重新尝试一次
						result = HttpHelper.download(url, sPath, sFileName,
								true, null, 0);
					if (!result) {
						if (null != callback)
							callback.onFailure("Fail to download : " + url);
					} else {
						if (null != callback)
							callback.onSuccess((sPath + sFileName).getBytes());
					}
				} catch (Exception e) {
					// Exceptions from the callbacks end here and are only logged.
					Log.e(TAG, e.getLocalizedMessage());
				}
			}
		};

		new Thread(downloadRunnable).start();
	}

	/**
	 * 请求成功/失败监听器
	 * 
	 * 
	 */
	public interface IReceiveListener {
		/**
		 * May throw. In makeRequest that leads to onFailure, and in startDownload to a log entry.
		 */
		public void onSuccess(byte[] data) throws Exception;

		public void onFailure(String reason);
	}
}
