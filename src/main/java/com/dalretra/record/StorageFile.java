/*
 * Resolves a file from a directory relative to the external storage root and a file name, both set
 * through the setters first, and creates any missing directories and an empty file.
 */
package com.dalretra.record;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 在外部存储的相对路径下创建文件
 */
public class StorageFile {

	private String relativePath;
	private String fileName;

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return 创建的文件(已存在时直接返回); 目录或文件无法创建时返回null
	 */
	public File createFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
		File file = new File(dir, fileName);
		try {
			// Short-circuit order creates the directory before the file. An existing file is
			// reused, not truncated, and a failed mkdirs skips file creation and returns null.
			if ((dir.isDirectory() || dir.mkdirs()) && (file.isFile() || file.createNewFile())) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
