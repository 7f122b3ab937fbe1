package com.qualevik.sdk.face;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileTools {

	public static boolean delete(File folder) {
		if (folder == null) {
			return false;
		}

		// A failure to empty the folder is ignored; the delete below then fails on a non-empty
		// folder and returns false.
		try {
			if (folder.isDirectory()) {
				cleanDirectory(folder);
			}
		} catch (Exception e) {

		}

		try {
			return folder.delete();
		} catch (Exception e) {
			return false;
		}
	}

	public static byte[] read(String filename) throws IOException {
		byte[] data = null;
		DataInputStream dis = null;
		try {
			File file = new File(filename);
			if (!file.exists()) {
				return null;
			}
			dis = new DataInputStream(new FileInputStream(file));
			// Files longer than Integer.MAX_VALUE bytes overflow this cast.
			data = new byte[(int)file.length()];
			int read = dis.read(data, 0, data.length);
			// A short single read leads to null rather than a partial array; the stream is closed
			// here and again in finally.
			if (read < data.length) {
				dis.close();
				return null;
			}
		} catch (Exception e) {
			Log.e("DAON", "Files: Read: " + e.getMessage());
			data = null;
		} finally {
			if (dis != null) {
				dis.close();
			}
		}
		return data;
	}

    public static void write(String filename, byte[] data) throws IOException {
		FileOutputStream os = null;
		try {
			File file = new File(filename);
			if (file.exists() == false) {
				file.createNewFile();
			}
			// Opened with append set to false, so any earlier content is replaced.
			os = new FileOutputStream(file, false);
            os.write(data);
			os.flush();
		} catch (Exception e) {
			Log.e("DAON", "Files: Write: " + e.getMessage());
			throw new IOException(e);
		} finally {
			if (os != null) {
				os.close();
			}
		}
    }
	
	public static String getExternalStorageFolder(String pathname) {
		final String folder = Environment.getExternalStoragePublicDirectory(pathname).getPath();
		return folder;
	}
	
	public static void writeExternalStorage(String folder, String filename, byte[] data) throws IOException {
		String folderPath = getExternalStorageFolder(folder);
		write(folderPath + "/" + filename, data);
	}

	public static String getInternalStorageFolder(Context context) {
		if (context == null) {
			// With no context the path becomes "/" plus the file name, at the filesystem root.
			return "";
		}
		return context.getFilesDir().getAbsolutePath();
	}
	
	public static void writeInternalStorage(Context context, String filename, byte[] data) throws IOException {
        String folderPath = getInternalStorageFolder(context);
		write(folderPath + "/" + filename, data);
	}

	/**
	 * Cleans a directory without deleting it.
	 * 
	 * @param directory directory to clean
	 * @throws java.io.IOException in case cleaning is unsuccessful
	 */
	public static void cleanDirectory(File directory) throws IOException {
		File[] files = listFiles(directory);
		IOException exception = null;
		// Keeps going past failures so that as many entries as possible are removed; only the last
		// IOException is thrown once the loop ends.
		for (File file : files) {
			try {
				forceDelete(file);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}

		if (null != exception) {
			throw exception;
		}
	}

	/**
	 * Recursively delete a directory.
	 * 
	 * @param directory directory to delete
	 * @throws IOException in case deletion is unsuccessful
	 */
	public static void deleteDirectory(File directory) throws IOException {
		if (!directory.exists()) {
			return;
		}

		cleanDirectory(directory);
		if (!directory.delete()) {
			String message = "Unable to delete directory " + directory + ".";
			throw new IOException(message);
		}
	}

	/**
	 * List directory contents for a given directory, safely.
	 * 
	 * @param directory directory to be listed
	 * @return file array for directory
	 * @throws java.io.IOException in case the contents cannot be listed
	 */
	public static File[] listFiles(File directory) throws IOException {
		// Missing or non-directory paths throw IllegalArgumentException, not IOException, so they
		// pass through cleanDirectory's catch.
		if (!directory.exists()) {
			String message = directory + " does not exist";
			throw new IllegalArgumentException(message);
		}

		if (!directory.isDirectory()) {
			String message = directory + " is not a directory";
			throw new IllegalArgumentException(message);
		}

		File[] files = directory.listFiles();
		if (files == null) {
			throw new IOException("Failed to list contents of " + directory);
		}
		// Sorting gives a fixed deletion order from one run to the next.
		Arrays.sort(files);
		return files;
	}

	/**
	 * Delete a file. If file is a directory, delete it and all sub-directories.
	 * 
	 * @param file file or directory to delete
	 * @throws IOException in case deletion is unsuccessful
	 */
	public static void forceDelete(File file) throws IOException {
		if (file.isDirectory()) {
			deleteDirectory(file);
		} else {
			// Checked before delete so a missing file can be reported as FileNotFoundException
			// rather than a general IOException.
			boolean filePresent = file.exists();
			if (!file.delete()) {
				if (!filePresent) {
					throw new FileNotFoundException("File does not exist: " + file);
				}
				String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}
}
