package com.veldenia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * File and zip helpers; most of the copying and deleting is handed on to the c helper.
 */
public class FileUtils {
	public interface FileTransformer {
		
		/**
		 * Apply transformation to input
		 * 
		 * @param in source file, this is the same as the 1st arg to
		 * {@link FileUtils#copyPathWithTransformations(File, File, FileTransformer[])}.
		 * @param out destination file, this the same as the 2nd arg to
		 * {@link FileUtils#copyPathWithTransformations(File, File, FileTransformer[])}.
		 * 
		 * @return true if transformation has be performed and is complete, false otherwise.
		 * @throws IOException
		 */
		public boolean transform(File in, File out) throws IOException;
	}
	/**
	 * Transfers src path to dest path<br/>
	 * <ul>
	 * <li>
	 * if {@code src} is a directory, contents of {@code src} are copied on top
	 * of files and directories contained in {@code dest}.
	 * </li>
	 * <li>
	 * Paths within {@code src} that aren't files are created.
	 * </li>
	 * </ul>
	 * 
	 * @param transformers 
	 * tried in order on each file until one of them succeeds; if none does,
	 * the file is copied
	 * @throws IOException
	 */
	public static void copyPathWithTransformations(File src, File dest, FileTransformer[] transformers) throws IOException {
		if (src.isDirectory()) {
			dest.mkdir();
			String[] srcs = src.list();
			// list() returns null on an I/O error, and the directory is then skipped.
			if (srcs == null) return;
			for (String name : srcs) {
				copyPathWithTransformations(
							new File(src, name),
							new File(dest, name),
							transformers);
			}
		} else {
			boolean transformed = false;
			for (FileTransformer transformer : transformers) {
				// The first transformer that returns true wins, and the rest are not tried.
				transformed = transformer.transform(src, dest);
				if (transformed) break;
			}

			// Copying a file onto itself is skipped, so an in-place transform that reports false
			// leaves the file as it is.
			if (!transformed && !src.equals(dest))
				org.apache.commons.io.FileUtils.copyFile(src, dest, true);

		}

	}

	/**
	 * Deletes <code>dir</code> with all of its contents.
	 * @throws IOException 
	 */
	public static void deleteDirectory(File dir) throws IOException {
		org.apache.commons.io.FileUtils.forceDelete(dir);
	}

	/**
	 * Moves <code>src</code> to <code>dst</code> when <code>move</code> is set, else copies it.
	 * 
	 * @throws IOException
	 */
	public static void copyPath(File src, File dst, boolean move) throws IOException {
		if (move) {
			if (src.isDirectory()) {
				org.apache.commons.io.FileUtils.moveDirectory(src, dst);
			} else {
				org.apache.commons.io.FileUtils.moveFile(src, dst);
			}
		} else {
			if (src.isDirectory()) {
				org.apache.commons.io.FileUtils.copyDirectory(src, dst);
			} else {
				org.apache.commons.io.FileUtils.copyFile(src, dst, true);
			}
		}
	}

	/**
	 * @return List of paths sorted by depth and then alphabetically
	 */
	public static LinkedList<File> getSortedFiles(File root) {
		// The sort below needs a LinkedList, so the cast depends on the listing returning one.
		final LinkedList<File> result = new LinkedList<>(org.apache.commons.io.FileUtils.listFiles(root, TrueFileFilter.TRUE, TrueFileFilter.TRUE));
		Collections.sort(result, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				final String lhsStr = lhs.toString();
				final String rhsStr = rhs.toString();
				final String sep = File.separator;
				// Depth is the number of separators, so "/a/b" (2) sorts before "/a/b/c" (3); ties
				// are broken by plain string order.
				final int lhsDepth = StringUtils.countMatches(lhsStr, sep);
				final int rhsDepth = StringUtils.countMatches(rhsStr, sep);
				if (lhsDepth == rhsDepth) {
					return lhs.toString().compareTo(rhs.toString());
				} else if (lhsDepth < rhsDepth) {
					return -1;
				} else {
					return 1;
				}
			}

		});
		return result;
	}

	/**
	 * Extracts every entry of the zip <code>data</code> into <code>out</code>.
	 * 
	 * @throws IOException
	 */
	public static void unzipToFolder(InputStream data, File out) throws IOException {
		final File canonicalOut = out.getCanonicalFile();
		// The trailing separator makes the prefix test strict, so "/out" does not also accept
		// "/outside".
		final String outPrefix = canonicalOut.getPath().endsWith(File.separator)
				? canonicalOut.getPath() : canonicalOut.getPath() + File.separator;

		ZipInputStream zipInput = new ZipInputStream(data);
		ZipEntry zipEntry;
		while ((zipEntry = zipInput.getNextEntry()) != null) {
			// zip slip defense
			File file = (new File(canonicalOut, zipEntry.getName()));
			File canonicalFile = file.getCanonicalFile();
			// An entry that resolves outside the output directory aborts the whole extraction and
			// leaves the entries already written.
			if (!canonicalFile.equals(canonicalOut) && !canonicalFile.toString().startsWith(outPrefix)) {
				throw new SecurityException();
			}

			if (zipEntry.isDirectory()) continue;
			
			// Parents are created even when the zip has no directory entries, since those are
			// skipped above.
			canonicalFile.getParentFile().mkdirs();
			// the zip stream yields only the current entry's data and stays open
			FileOutputStream out0 = null;
			Exception err0 = null;
			try {
				out0 = new FileOutputStream(canonicalFile);
				// Only out0 is closed afterwards; closing zipInput here would end the loop.
				IOUtils.copy(zipInput, out0);
			} catch (Exception err) {
				err0 = err;
				throw err;
			} finally {
				StreamUtils.closeStream(out0, err0);
			}
			
		}

	}
	
	/**
	 * Extracts every entry of <code>zipFile</code> into <code>out</code>.
	 * 
	 * @throws IOException
	 */
	public static void unzipToFolder(File zipFile, File out) throws IOException {
		final File canonicalOut = out.getCanonicalFile();
		final String outPrefix = canonicalOut.getPath().endsWith(File.separator)
				? canonicalOut.getPath() : canonicalOut.getPath() + File.separator;

		ZipFile zipFileX = null;
		try {
			zipFileX = new ZipFile(zipFile);
			ZipEntry zipEntry;
			Enumeration<? extends ZipEntry> zipEntries = zipFileX.entries();
			while (zipEntries.hasMoreElements()) {
				zipEntry = zipEntries.nextElement();
				// zip slip defense
				File file = (new File(canonicalOut, zipEntry.getName()));
				File canonicalFile = file.getCanonicalFile();
				if (!canonicalFile.equals(canonicalOut) && !canonicalFile.toString().startsWith(outPrefix)) {
					throw new SecurityException();
				}
				if (zipEntry.isDirectory()) continue;
				canonicalFile.getParentFile().mkdirs();
				InputStream in = zipFileX.getInputStream(zipEntry);
				FileOutputStream out0 = null;
				IOException err0 = null;
				try {
					out0 = new FileOutputStream(canonicalFile);
					IOUtils.copy(in, out0);
				} catch (IOException err) {
					err0 = err;
					throw err0;
				} finally {
					// Each entry's input is closed before the next one is opened, so one ZipFile
					// is not holding many open streams.
					StreamUtils.closeStream(in, err0);
					StreamUtils.closeStream(out0, err0);
				}
			}

		} finally {
			if (zipFileX != null)
				zipFileX.close();
		}

	}

	/**
	 * Simple way to create paths from some set of path elements.
	 * 
	 * @return
	 * A string representing segmented path, using {@link File#separator}
	 * as the delimiter.
	 * 
	 */
	public static String joinPaths(String[] pathStrs) {
		StringBuilder sb = new StringBuilder();
		for (String str : pathStrs) {
			// Null and empty parts are dropped, so {"a", "", "b"} gives "a/b".
			if (str == null) continue;
			if (str.isEmpty()) continue;
			sb.append(str);
			sb.append(File.separator);
		}
		// Removes the trailing separator; with no usable parts the result is "".
		if (sb.length() > 0)
			sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Returns a relative path from <code>a</code> to <code>b</code>.<br/>
	 * 
	 * For example:
	 * 
	 * <pre>
	 * {@code
	 * String from = "/root/folder";
	 * String to   = "/root/folder/sub/directory";
	 * String rel  = "sub/directory";
	 * assert relativize(new File(from), new File(to)).toString().equals(rel);
	 * }
	 * </pre>
	 * 
	 * @see java.net.URI#relativize(java.net.URI)
	 */
	public static File relativize(File a, File b) {
		URI uA = a.toURI();
		URI s = uA.relativize(b.toURI());
		// If b is not under a, URI.relativize returns b unchanged, so the result is b's absolute
		// path.
		return new File(s.getPath());
	}

	/**
	 * Adds <code>name</code> to the end of <code>file</code>
	 * @return
	 * A file like <code>file</code> with <code>name</code> appended
	 */
	public static File appendName(File file, String name) {
		// Adds to the name with no separator, so "x.jpg" with ".bak" becomes "x.jpg.bak".
		return new File(file.getParentFile(), file.getName() + name);
	}

	/**
	 *给定一个文件，返回前4字节header
	 */
	public static byte[] getFileHeader(File file){
		byte[] result = new byte[4];
		InputStream in = null;
		try{
			in = new FileInputStream(file);
			// A file shorter than 4 bytes, or one that can't be read, leaves the rest of the array
			// as zeros.
			in.read(result);
		} catch(IOException err){
		} finally {
			IOUtils.closeQuietly(in);
		}
		return result;
	}

	/** Converts {@code compressFormat} to a corresponding extension. */
	public static String compressFormatToExtension(Bitmap.CompressFormat compressFormat) {
		switch (compressFormat) {
		case PNG:
			return ".png";

		case JPEG:
			return ".jpg";

		// Any other format gives an empty extension.
		default: break;
		}
		return "";
	}

	/**
	 * Decodes <code>input</code> and writes it to <code>output</code> in
	 * <code>compressFormat</code>.
	 * @param outOpts
	 * options for decoding; its inBitmap is replaced by the decoded bitmap
	 * @return
	 * file representing output
	 * @throws IOException
	 */
	public static File compressImage(File input, File output, Bitmap.CompressFormat compressFormat, BitmapFactory.Options outOpts) throws IOException {
		final String path = input.getAbsolutePath();
		Bitmap bm = null;
		try {
			// Some decode options can make decodeFile throw IllegalArgumentException, so a plain
			// decode without options is tried next.
			bm = BitmapFactory.decodeFile(path, outOpts);
		} catch (IllegalArgumentException iaErr) {
			bm = null;
		}

		if (bm == null)
			bm = BitmapFactory.decodeFile(path);

		if (bm == null)
			throw new IOException("Can't load " + path);
		
		// The old reused bitmap is recycled only when the decoder returned a different one, so a
		// bitmap still in use is never freed.
		if (outOpts.inBitmap != null && (outOpts.inBitmap != bm)) {
			outOpts.inBitmap.recycle();
		}
		outOpts.inBitmap = bm;
		
		final FileOutputStream jpgOS = new FileOutputStream(output);
		// Quality 95 of 100; PNG ignores this value.
		bm.compress(compressFormat, 95, jpgOS);
		jpgOS.close();
		
		// The input is deleted whenever both files share a parent, unless input and output are
		// the same path.
		if (input.getParent().equals(output.getParent())
				&& !input.getAbsoluteFile().equals(output.getAbsoluteFile())) {
			//if in same folder, delete original!
			input.delete();
		}

		return output;
	}
}
