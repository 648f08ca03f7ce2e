/*
 * Writes byte arrays to files, tests existence, sums file and directory sizes recursively, formats
 * byte counts, deletes whole trees and starts an APK install intent. writeFile and isFileExist are
 * instance methods; the rest are static.
 */
package com.zallaro.nourishinglife.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * File helpers: write, check, measure, delete and install an APK.
 */
public class FileUtil {

	/**
	 * 把数据写入dir目录下名为name的文件（目录不存在时创建），返回写好的文件，失败返回null
	 */
	public File writeFile(byte[] data, String dir, String name) {
		File folder = new File(dir);
		// The mkdirs result is not checked; if the folder cannot be made, opening the file throws
		// an IOException, which is caught below.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			// The finally block still closes the stream after this return.
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 安装apk
	 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 文件或目录（含所有子项）的字节数
	 */
	public static long getFileSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			// listFiles returns null on an I/O error or a missing directory, which counts as size
			// zero here.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getFileSize(child);
				}
			}
			return size;
		}
		return file.length();
	}

	/**
	 * 字节数转为可读的大小，如 512B、1.50K、2.00M、1.00G
	 */
	public static String FormetFileSize(long size) {
		// Thresholds are powers of 1024; e.g. 1536 gives 1536 / 1024.0 = 1.50K, while 1023 stays
		// 1023B.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 删除文件，目录连同其中所有内容一起删除
	 */
	public static void delete(File file) {
		if (file.isDirectory()) {
			// Children go first because a non-empty directory cannot be deleted; failures pass
			// silently since the result of delete is ignored.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		file.delete();
	}

}
