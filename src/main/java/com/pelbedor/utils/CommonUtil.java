package com.pelbedor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedor.Facade;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;

@SuppressLint("NewApi")
public class CommonUtil {
	private static final Random random = new Random();

	/**
	 * Go to the URL page
	 * @param	url
	 * 			URL need to go to
	 */
	public static void GoToUrl(String url) {
		try{
			Context ctx = Facade.context();
			if(ctx == null){
				Log.w("CommonUtil", "The context is null, can't toast!");
				return;
			}
			// NEW_TASK is required because ctx may be a non-Activity context.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch(Exception e){
			e.printStackTrace();
			PluginUtils.println("The url : " + url + " is not valid, please check the url!");
		}
	}
	public static void ShowAlertDialog(final Context context,String title,String message,String centerBtn,String leftBtn,
			String rightBtn,boolean cancelable,final Facade.ICallbackListener onBtnClick){
		// Nothing is shown without a context and a non-empty title and message.
		if(context == null || title == null || message == null || title.length() <= 0 || message.length() <= 0)
			return;
		Facade.post(new Runnable(){
			@Override
			public void run() {
				AlertDialog adb = new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(cancelable)
					.setPositiveButton(leftBtn,new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The "left" label belongs to the positive button and "right" to the
							// negative one. Unity is told first, then the listener, and the dialog
							// is dismissed last.
							UnityMassager.Send("OnAlertDlgBtnClick","left");
							if(onBtnClick != null)
								onBtnClick.callback("left");
							dialog.dismiss();
						}
					})
					.setNegativeButton(rightBtn,new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UnityMassager.Send("OnAlertDlgBtnClick","right");
							if(onBtnClick != null)
								onBtnClick.callback("right");
							dialog.dismiss();
						}
					})
					.setNeutralButton(centerBtn,new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UnityMassager.Send("OnAlertDlgBtnClick","center");
							if(onBtnClick != null)
								onBtnClick.callback("center");
							dialog.dismiss();
						}
					}).show();
				// The message view only exists once show() has built the dialog, so the lookup has
				// to come after it.
				TextView textView = (TextView) adb.findViewById(android.R.id.message);  
				if (textView != null)textView.setGravity(Gravity.CENTER);
			}
		});
	}
	public static void ShowAlertDialog(String title,String message,String centerBtn,String leftBtn,
										String rightBtn,boolean cancelable){
		ShowAlertDialog(Facade.context(),title,message,centerBtn,leftBtn,rightBtn,cancelable,null);
	}
	/**
	 * Show long length toast text on screen
	 * @param	msg
	 * 			The toast text
	 */
	public static void Toast(String msg){
		Toast(msg,true);
	}

	/**
	 * Show toast text on screen
	 * @param	msg
	 * 			The toast text
	 * @param	isLong
	 * 			Whether the length is long
	 */
	public static void Toast(String msg,final boolean isLong){
		if(msg == null)
			return;
		final Context ctx = Facade.context();
		if(ctx == null){
			Log.w("CommonUtil", "The context is null, can't toast!");
			return;
		}
		Facade.post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(ctx, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Kill background processes to free memory
	 * @return the freed memory size in MB
	 */

	@SuppressLint("NewApi")
	public static long boost(Context ctx) {
		if(ctx == null)return 0L;
		// Without KILL_BACKGROUND_PROCESSES declared in the manifest nothing is killed and 0 is
		// returned.
		if(!hasPermission(ctx,Manifest.permission.KILL_BACKGROUND_PROCESSES))return 0L;
		long mem = 0;
		try {
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
			mem = getAvailMemory(ctx);
			PluginUtils.println("-----------before memory info : " + mem);
			int count = 0;
			if (appProcessList != null) {
				for (int i = 0; i < appProcessList.size(); i++) {
					RunningAppProcessInfo appProcessInfo = appProcessList.get(i);
					// A larger importance value means a less important process, so only processes
					// below visible priority are killed.
					if (appProcessInfo.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
						String pkgList[] = appProcessInfo.pkgList;
						for (int j = 0; j < pkgList.length; j++) {
							am.killBackgroundProcesses(pkgList[j]);
							count++;
						}
					}
				}
			}
			long after = getAvailMemory(ctx);
			PluginUtils.println("----------- after memory info : " + after);
			// This is the change in available MB between the two readings, not a measure of what
			// was killed, and it can be zero or negative.
			mem = after - mem;
		} catch (Exception e) {
			if(e.getCause() != null)
				e.getCause().printStackTrace();
			else
				e.printStackTrace();
			mem = 0L;
		}
		return mem;
		
     }
	public static String compress(String str) {    
        // null and empty input come back unchanged, and so does the input on any failure.
        if (str == null || str.length() == 0) {    
            return str;    
        }    
        try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();    
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());    
			gzip.close();    
			// ISO-8859-1 maps each gzip byte to one char, so uncompress gets the bytes back.
			return out.toString("ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return str;
    }
	
	public static void copyHtmlToClipboard(Context ctx,String content){
		try {
			ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			// The same content is given as both the plain-text and the HTML form.
			ClipData data = ClipData.newHtmlText("i_url", content, content);
			manager.setPrimaryClip(data);

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	public static void copyToClipboard(Context ctx,String content){
		try {
			ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData data = ClipData.newPlainText("i_plain_text", content);
			manager.setPrimaryClip(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void copyUrlToClipboard(Context ctx,String url){
		try {
			ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData data = ClipData.newRawUri("i_uri", Uri.parse(url));
			manager.setPrimaryClip(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * decode the resource into a trimmed String
	 * @param is
	 * @return
	 */
	public static String decrypt(InputStream is){
		byte[] buff = decrypt(is, true);
		// Decoded with the platform default charset and trimmed. null is returned when decoding
		// fails.
		return buff == null ? null : new String(buff).trim();
	}
	public static byte[] decrypt(InputStream is,boolean check) {
		try {
			DataInputStream dis = new DataInputStream(is);
			byte[] buff;
			if(check){
				// With check set, the stream starts with a header: one key byte, a big-endian int
				// count of bytes to shift, and a big-endian int payload length, followed by the
				// payload.
				byte encode = dis.readByte();
				int cnt = dis.readInt();
				buff = new byte[dis.readInt()];
				dis.read(buff);
				// only the first cnt bytes are shifted by the encode value
				for (int i = 0; i < buff.length; i++) {
					int b = buff[i];
					// Because b comes from a signed byte it is always below 128, so every one of
					// the first cnt bytes is shifted by encode and the rest are kept as read.
					// cnt-- runs on each pass, so it counts positions, not shifted bytes. For
					// example, with encode 3, byte 10 becomes 7 and byte -128 becomes -131, which
					// the cast wraps to 125.
					if (cnt-- > 0 && (b + encode <= 0xFF || b < 128))
						b -= encode;
					buff[i] = (byte) b;
				}
				dis.close();
			}else{
				buff = new byte[is.available()];
				dis.read(buff);
			}
			dis.close();
			return buff;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Remove folder or file in the specified path
	 * @param	path
	 * 			The specified path
	 */
    public static boolean deleteDir(String path) {
        boolean flag = true;  
        File dir = new File(path);  
        if (dir.exists()) {
            File[] tmp = dir.listFiles();  
            if(tmp != null){
            	for (int i = 0; i < tmp.length; i++) {  
            		if (tmp[i].isDirectory()) {  
            			deleteDir(tmp[i].getPath());  
            		} else {
            			// Only direct file deletions affect the result; nested directory results
            			// are ignored.
            			if (!tmp[i].delete())  
            				flag = false;
            		}  
            	}
            }
            // The directory itself is removed only when every direct file was deleted.
            if (flag)  
                dir.delete();  
        } else {
            // A path that does not exist returns false.
            flag = false;
        }
        PluginUtils.println("Delete path " + path +" success! ");
        return flag;  
    }  
	/**
	 * Get selected rating out
	 * @param	rates
	 * 			Array of rating
	 * @return
	 *         the index of selected rating in the array
	 */
	public static int fetchInRating(float[] rates){
		if(rates == null || rates.length == 1)
			return 0;
		int i = 0;  
		// The shared generator is reseeded on every call from the clock plus its own next value.
		random.setSeed(System.currentTimeMillis() + random.nextInt());
        double d = random.nextDouble();  
        float total = 0;  
        for(i = 0; i < rates.length; i++) {   
        	// A cumulative walk over rates. For {0.2, 0.5, 0.3} and d = 0.6, index 0 fails (0.6 >
        	// 0.2) and index 1 holds (0.6 <= 0.7), so 1 is returned. If the rates sum below d, or
        	// the array is empty, the result is 0.
        	if (d <= total + rates[i]) {
        		return i;
        	}  
            total += rates[i];  
        }  
        return 0;
	}
	/**
	 * Get available memory size
	 * @return
	 * 		  available memory
	 */
	public static long getAvailMemory(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Bytes converted to whole MB, for example 1,610,612,736 / 1,048,576 = 1536.
		return mi.availMem / (1024 * 1024);
	}
	/**
	 * Construct an object of Bitmap through path received by parameter
	 * @param	path
	 * 			The path to the picture resource
	 * @return
	 * 		  Bitmap
	 */
	public static Bitmap getBitmap(String path){
		Bitmap bm = null;
		try {
			FileInputStream rootfs = new FileInputStream(path);
			bm = BitmapFactory.decodeStream(rootfs);
			rootfs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
	/**
	 * Get XML resources for the parser
	 * @param	is
	 * 			the input stream from assets or resources
	 * @return
	 *		  XmlPullParser
	 */
	public static XmlPullParser getParser(InputStream is,boolean check){
		try {
			byte[] xml = decrypt(is, check);
			// XmlBlock is a hidden framework class reached by reflection, so the bytes must be
			// compiled binary XML rather than text. Any failure, including a null result from
			// decrypt, returns null.
			Class<?> xmlBlock = Class.forName("android.content.res.XmlBlock");
			Class<?>[] ctorParams = new Class<?>[1];
			ctorParams[0] = byte[].class;
			Constructor<?> ctor = xmlBlock.getDeclaredConstructor(ctorParams);
			ctor.setAccessible(true);
			Object[] datas = new Object[1];
			datas[0] = xml;
			Object obj = ctor.newInstance(datas);

			Class<?>[] params = new Class<?>[0];
			Method method = xmlBlock.getDeclaredMethod("newParser", params);
			method.setAccessible(true);

			Object[] args = new Object[0];
			return (XmlPullParser) method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Get the current direction of screen mode
	 * @param	activity
	 * 			Activity object
	 * @return
	 * 		  Screen mode
	 */
	public static int getScreenOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Equal sides count as square, and a narrower-than-tall display counts as portrait.
		if (display.getWidth() == display.getHeight()) {
			return Configuration.ORIENTATION_SQUARE;
		} else if (display.getWidth() < display.getHeight()) {
			return Configuration.ORIENTATION_PORTRAIT;
		} else {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
	}
	/**
	 * Get the millis value of the start of today
	 * @return
	 * 		  The millis value
	 */
	public static long getTodayMilliseconds() {
		Calendar calendar = new GregorianCalendar();
		// Midnight at the start of today in the device's default time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	/**
	 * Find file in specified path
	 * @param	path
	 * 			The path to look for
	 * @return
	 *         whether exist
	 */
	public static boolean hasFile(String path) {
		File file = new File(path);
		return file.isFile();
	}
	/**
	 * Find package name among installed applications
	 * @param	context
	 * 			The specified context 
	 * @param	packageName
	 * 			The package name need to looking for
	 * @Param	strictMode
	 * 			Whether the need to find in 
	 * 			strict mode or easing mode
	 * @return
	 *         whether exist
	 */
	public static boolean hasPackage(Context context,String packageName,boolean strictMode) {
		boolean hasPackage = false;
		try{
			if(packageName == null)
				return hasPackage;
			for (ApplicationInfo packageInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_SIGNATURES)) {  
				// Strict mode needs an exact name; otherwise any installed package whose name
				// contains packageName counts. Exceptions are swallowed and give false.
				if(strictMode){
					if(packageInfo.packageName.equals(packageName)){
						hasPackage = true;
						break;
					}
				}else if(packageInfo.packageName.contains(packageName)){
					hasPackage = true;
					break;
				}
			}
		}catch(Exception ex){
		}
		return hasPackage;
	}
	/**
	 * Whether the specific permission
	 * @param	permission
	 * 			The specific permission
	 * @return
	 *        Whether the specific permission
	 */
	public static boolean hasPermission(Context ctx,String permission) {
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(  
					ctx.getPackageName(), PackageManager.GET_PERMISSIONS);  
			// Only the manifest's requested list is checked, not whether the permission was
			// granted at runtime.
			if (null == packageInfo.requestedPermissions) {  
				return false;  
			}
			for (String str : packageInfo.requestedPermissions) {
				if (str.equals(permission)) { 
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * check device is connected to Internet
	 * @return
	 * 		  Whether device is connected to Internet. 
	 */
	public static boolean isDeviceOnline(Context ctx) {
		return isNetAvailable(ctx);
	}
	/**
	 * Whether current screen is landscape
	 * @param	activity
	 * @return
	 *         Whether current screen is landscape
	 */
	public static boolean isLandscape(Activity activity){
		return CommonUtil.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
	}
	/**
	 * check net is available or not.
	 * @param	context
	 * @return
	 *         true if net avaiable.
	 */
	public static boolean isNetAvailable(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] netWorkInfo = cm.getAllNetworkInfo();
				if (netWorkInfo != null) {
					for (NetworkInfo nwi: netWorkInfo) {
						// Any single network that is connected or still connecting is enough.
						if (nwi.isConnectedOrConnecting()) {
							return true;
						}
					}
				}
			}
		} catch (Throwable tr) {
			return false;
		}
		return false;
	}
	
	public static String md5(String data){
		try {
			MessageDigest digest=MessageDigest.getInstance("md5"); 
			byte[] result = digest.digest(data.getBytes());
			StringBuilder sb = new StringBuilder(result.length << 1);
			for (int i = 0; i < result.length; i++) {
				// Two lower-case hex digits per byte, high nibble first, so 0xA5 becomes "a5" and
				// the digest is 32 characters.
				sb.append(Character.forDigit((result[i] >> 4) & 0x0F, 16));
				sb.append(Character.forDigit(result[i] & 0x0F, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure the fixed string "test" is returned rather than null.
		return "test";
	}
	/**
	 * Execute the specified instruction by running process
	 * @param	cmd
	 * 			Instructions need to execute
	 */
	public static void process(String[] cmd){
		try
		{
			// All commands go to a single sh through stdin with stderr merged. The final "exit"
			// ends the shell so that waitFor returns.
			ProcessBuilder b = new ProcessBuilder().command("sh").redirectErrorStream(true);
			Process proc = b.start();
			DataOutputStream os = new DataOutputStream(proc.getOutputStream());
			for (int i = 0; i < cmd.length; i++) {
				PluginUtils.println("Process : "+cmd[i]);
				os.writeBytes(cmd[i]+"\n");
			}
			os.writeBytes("exit\n");
			os.flush();

			// The output is read to its end, or a full pipe would block the shell and waitFor.
			InputStream out = proc.getInputStream();
			byte[] buff = new byte[1024];
			while (out.read(buff) != -1) {
			}
			proc.waitFor();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public static String readFile(String fileName,String def){
		try {
			FileInputStream in = new FileInputStream(fileName);
			byte[] buff = new byte[in.available()];
			in.read(buff);
			in.close();
			// Default charset, trimmed. def is returned if the file cannot be opened or read.
			return new String(buff).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}
	/**
	 * Strict parse first, then a lenient one. Any '-' makes the result negative, everything from
	 * the first '.' is dropped, and then non-digits are removed. For example, "-3.7" gives -3,
	 * "a1b2" gives 12, ".5" gives 0 and "abc" gives null. Too many digits for an int make the
	 * second parseInt throw out of the method.
	 */
	public static Integer str2Int(String str){
		Integer value = null;
		if(str == null || str.length() == 0)
			return value;
		try {
			value = Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			String flag = "";
			if(str.indexOf('-') != -1)
				flag = "-";
			str = str.replaceAll("-", "");
			int index = str.indexOf('.');
			if(index != -1){
				str = str.substring(0, index);
				if(str.length() == 0)
					return 0;
			}
			str = str.replaceAll("[^\\d]","");
			if(str.length() != 0)
				value = Integer.parseInt(flag + str);
		}
		return value;
	}
	public static byte[] unZipInflate(byte[] b){
		Inflater decompresser = new Inflater();
		decompresser.setInput(b);

		// When the input is malformed, whatever was inflated before the DataFormatException is
		// still returned.
		ByteArrayOutputStream o = new ByteArrayOutputStream(b.length);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// truncated or dictionary-dependent input can make no further progress
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
					break;
				o.write(buf, 0, i);
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
		}
		decompresser.end();
		try {
			o.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return o.toByteArray();
	}
	public static String uncompress(String str) {    
		if (str == null || str.length() == 0) {    
			return str;    
		}    

		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();    
			// str's ISO-8859-1 bytes must form a gzip stream; any failure returns str unchanged.
			ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));    
			GZIPInputStream gunzip = new GZIPInputStream(in);    
			byte[] buffer = new byte[1024];    
			int n;    
			while ((n = gunzip.read(buffer)) >= 0) {    
				out.write(buffer, 0, n);    
			}    
			return out.toString();    
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return str;
	}
	/**
	 * Extract the zip file to specified path
	 * @param	is
	 * 			the input stream from assets or resources
	 * @param	distDir
	 * 			the specified path 
	 * @return
	 * 		  Whether the extraction succeeded
	 */
	public static boolean unpackZip(InputStream is, String distDir,boolean check) { 
		try { 
			File distDirFile = new File(distDir);
			if(!distDirFile.exists())
				distDirFile.mkdirs();
			String distDirStr = distDirFile.getAbsolutePath() + "/";
			// The decoded archive is first written to "1.zip" inside the target directory, then
			// reread from disk and deleted after extraction.
			String zipFile = distDirStr + "1.zip";
			// The trailing separator keeps a sibling such as "out2" from passing the prefix test
			// meant for "out".
			String distDirCanonical = distDirFile.getCanonicalPath() + File.separator;

			byte[] data = decrypt(is, check);
			if (data == null)
				return false;
			FileOutputStream fos1 = new FileOutputStream(zipFile);
			fos1.write(data);
			fos1.flush();
			fos1.close();

			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zipIs = new ZipInputStream(new BufferedInputStream(fis)); 
			ZipEntry zipEntry = null; 
			byte[] buffer = new byte[1024]; 
			int r = 0; 
			while ((zipEntry = zipIs.getNextEntry()) != null) { 
				String fileName = zipEntry.getName();
				// skip entries that would land outside the target directory
				if(!new File(distDirStr + fileName).getCanonicalPath().startsWith(distDirCanonical)){
					zipIs.closeEntry();
					continue;
				}
				if(zipEntry.isDirectory()){
					File f = new File(distDirStr + fileName);    
					f.mkdirs();  
					continue;
				}
				// An archive may list a file without an entry for its folder.
				new File(distDirStr + fileName).getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(distDirStr + fileName);
				while ((r = zipIs.read(buffer)) != -1) { 
					fos.write(buffer, 0, r); 
				}
				fos.close(); 
				zipIs.closeEntry(); 
			}
			zipIs.close();
			if(zipFile != null){
				File f = new File(zipFile); 
				if(f.exists())f.delete(); 
			}
			is.close();

			return true;
		} catch (IOException e) { 
			e.printStackTrace();
		} 
		return false;
	}

	/**
	 * Write to the specified file content
	 * @param	fileName
	 * 			The specified file path
	 * @param	contents
	 * 			The content need to write
	 */
	public static void writeFile(String fileName,String contents){
		try {
			// null writes an empty file, and any existing file is truncated.
			String c = contents == null ? "" : contents;
			FileOutputStream fos = new FileOutputStream(fileName);
			fos.write(c.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
