/*
 * Deletes a file or a whole directory tree, removing children first because File.delete fails on a
 * non-empty directory.
 */
package com.peltaren.greatgame.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 删除文件或目录（连同其中的文件）
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error, and then only the directory itself is
			// attempted.
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}
}
