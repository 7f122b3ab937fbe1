package com.veldenia.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for copying assets out of the APK and reading them into memory or as bitmaps.
 */
public class AssetHelper {
	public static Logger logger = LoggerFactory.getLogger(AssetHelper.class);
	
	/**
	 * Saves a resource as a file to the filesystem.
	 * 
	 * @param assetPath The path to the asset you wish to save, within the assets
	 *            folder within APK.
	 * @param saveFile The file to which asset will be saved.
	 */
	public static void dumpAsset(AssetManager assets, String assetPath, File saveFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// If opening the asset fails, no output file is created; if creating the output fails,
			// the opened input is still closed below.
			inputStream = assets.open(assetPath);
			outputStream = new FileOutputStream(saveFile);
			IOUtils.copy(inputStream, outputStream);
		} finally {
			// A throw from closing the input skips closing the output, so the output stream can
			// stay open in that case.
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
		}
	}
	
	/**
	 * Saves a resource as a file to the filesystem.
	 * 
	 * @param assetPath The path to the asset you wish to save, within the assets
	 *            folder within APK.
	 * @param saveFile The file to which asset will be saved.
	 */
	public static void dumpAsset(Context context, String assetPath, File saveFile) throws IOException {
		dumpAsset(context.getAssets(), assetPath, saveFile);
	}
	
	/**
	 * Copies an inner directory to the filesystem.
	 * 
	 * @param saveDir directory to store the dumped content
	 * @param resPath inner directory path
	 * @return File object representing dumped directory.
	 */
	public static File dumpAssetDir(Context context, File saveDir, String resPath) throws IOException {
		return dumpAssetDir(context, saveDir, resPath, 0);
	}
	
	public static File dumpAssetDir(Context context, File saveDir, String resPath, int indent)
	throws IOException {
		final File outDir = new File(saveDir, resPath);
		outDir.mkdirs();
		
		final String indentStr = StringUtils.repeat("\t", indent);
		logger.debug("{} {}=>{}", indentStr, resPath, outDir);
		
		final AssetManager assets = context.getAssets();
		final String indentStr2 = indentStr + "\t";

		// Entries are listed relative to resPath, so each one is joined back onto it before being
		// opened or listed again.
		for (String partialName : assets.list(resPath)) {
			final String pathName = new StringBuilder(resPath).append(File.separatorChar).append(partialName).toString();
			final File dirFile = new File(outDir, partialName);

			// an asset path without children is treated as a file
			final String[] dirAry = assets.list(pathName);
			// An empty directory in the assets is indistinguishable from a file here, so it gets
			// passed to dumpAsset, where opening it fails.
			if (dirAry.length == 0) {
				logger.debug("{} {}=>{}", indentStr2, pathName, dirFile);
				AssetHelper.dumpAsset(assets, pathName, dirFile);
			} else {
				// saveDir is passed unchanged because pathName already carries the full relative
				// path, so the nested output lands at saveDir/pathName.
				AssetHelper.dumpAssetDir(context, saveDir, pathName, indent + 1);
			}
		}
	
		return outDir;
	}

	/**
	 * @return List of paths to the files and directories within <code>path</code>.
	 */
	public static String[] listAssetPaths(Context context, String path) throws IOException {
		// Paths are built with File, so for path "a" and entry "b" the result is "a/b" on Android.
		File dir = new File(path);
		AssetManager assets = context.getAssets();
		String[] list = assets.list(path);
		String[] result = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			result[i] = new File(dir, list[i]).toString();
		}
		return result;
	}
	
	/**
	 * Saves asset to a byte array.
	 * @return
	 * the contents of the asset
	 */
	public static byte[] slurpAsset(AssetManager assets, String assetPath) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		// The first failure is remembered so closing the stream can tell it apart from a later
		// close error.
		Exception err0 = null;
		try {
			is = assets.open(assetPath);
			IOUtils.copy(is, bos);
		} catch (Exception err) {
			err0 = err;
			throw err;
		} finally {
			StreamUtils.closeStream(is, err0);
		}
		// Reached only when the copy succeeded, so the array holds the whole asset.
		return bos.toByteArray();
	}
	
	/**
	 * Returns bitmap provided by the asset named by <code>assetPath</code>
	 * @return
	 * Bitmap, null if the asset can't be opened or the image can't be decoded
	 */
	public static Bitmap loadAssetBitmap(AssetManager assets, String assetPath) {
		InputStream is = null;
		try {
			is = assets.open(assetPath);
			// decodeStream returns null for data that isn't an image, so null covers both a
			// missing asset and a bad one.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

}
