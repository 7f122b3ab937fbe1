/*
 * Handles an AddFolderToQueue intent. Each source path is copied or moved into a staging folder,
 * then copied into the named queue folder through two transformers: one recompresses .bmp images,
 * the other decrypts and unzips archives. After that, staging is deleted and a manifest listing
 * the queued files is written. Before queueing, the oldest entries beyond _maxQueue are removed
 * and reported as ignored. Every intent ends with a call to continueUpload on the parent service.
 */
package com.veldenia.datalogging.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldenia.datalogging.AbstractDataLoggingService;
import com.veldenia.encryptor.Encryptor;
import com.veldenia.service.AbstractActionServiceAction;
import com.veldenia.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedList;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.io.FilenameUtils;

public class AddFolderToQueueAction extends AbstractActionServiceAction<AbstractDataLoggingService> {
    /**
     * Turns .bmp files into the given compressed format and returns false for any other file.
     */
    public static class ImageCompressTransformer implements FileUtils.FileTransformer {
        public Bitmap.CompressFormat format;
        public BitmapFactory.Options options;

        public ImageCompressTransformer(Bitmap.CompressFormat format) {
            this.format = format;

            options = new BitmapFactory.Options();
            // Decoded bitmaps are made mutable, as reuse through options.inBitmap requires.
            options.inMutable = true;
        }

        /**
         * Frees the bitmap held in options.inBitmap, if there is one. copyPathWithTransformations
         * calls this in a finally block.
         */
        public void recycle() {
            if (options.inBitmap != null) {
                options.inBitmap.recycle();
            }
        }

        @Override
        public boolean transform(File pathIn, File pathOut) throws IOException {
            // Only an exact lower-case "bmp" extension matches, so "BMP" returns false.
            if (FilenameUtils.getExtension(pathIn.getName()).equals("bmp")) {
                String outPath = pathOut.getAbsolutePath();
                if (outPath != null) {
                    // reject paths containing a null byte
                    for (int i = 0; i < outPath.length(); i++) {
                        if (outPath.charAt(i) == '\0') {
                            throw new IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it");
                        }
                    }
                    // strip the existing extension
                    int extensionIndex = FilenameUtils.indexOfExtension(outPath);
                    if (extensionIndex != -1) {
                        outPath = outPath.substring(0, extensionIndex);
                    }
                }
                pathOut = new File(outPath + FileUtils.compressFormatToExtension(format));
                FileUtils.compressImage(pathIn, pathOut, format, options);
                return true;
            }
            return false;
        }
    }

    /**
     * Decrypts files that start with the encryptor's header and unpacks ZIP data into a folder at
     * the output path.
     */
    public static class UnzipTransformer implements FileUtils.FileTransformer {
        public Encryptor encryptor;

        public UnzipTransformer(Encryptor encryptor) {
            this.encryptor = encryptor;
        }

        /**
         * Security failures are rethrown unchecked, so they pass through callers that only catch
         * IOException.
         */
        public byte[] decrypt(byte[] bytesFrom) throws IOException {
            try {
                return encryptor.decrypt(bytesFrom);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean transform(File pathIn, File pathOut) throws IOException {
            // The whole file is read into memory and decrypted. If the plaintext starts with the
            // ZIP signature it is unzipped; otherwise it is written out as a single file.
            if (encryptor != null && Arrays.equals(FileUtils.getFileHeader(pathIn), encryptor.getEncryptHeader())) {
                byte[] bytes = org.apache.commons.io.FileUtils.readFileToByteArray(pathIn);
                bytes = decrypt(bytes);

                // subarray clamps to the data length, so plaintext shorter than four bytes fails
                // the match and is written as it is.
                if (Arrays.equals(ArrayUtils.subarray(bytes, 0, ZIP_HEADER.length), ZIP_HEADER)) {
                    FileUtils.unzipToFolder(new ByteArrayInputStream(bytes), pathOut);
                } else {
                    org.apache.commons.io.FileUtils.writeByteArrayToFile(pathOut, bytes);
                }

                return true;
            } else if (Arrays.equals(FileUtils.getFileHeader(pathIn), ZIP_HEADER)) {
                FileUtils.unzipToFolder(pathIn, pathOut);
                return true;
            }

            // The file is neither encrypted nor a ZIP, so false reports that this transformer did
            // not handle it.
            return false;
        }
    }

    /**
     * The four-byte signature that starts a ZIP file.
     */
    public static final byte[] ZIP_HEADER = {'P', 'K', 0x03, 0x04};

    /**
     * Most queued folders kept before new ones are added.
     */
    public int _maxQueue = 10;

    public AddFolderToQueueAction(AbstractDataLoggingService service) {
        super(service);
    }

    /**
     * The image transformer is listed first, and recycle runs even if the copy throws.
     */
    public static void copyPathWithTransformations(File pathIn, File pathOut, Bitmap.CompressFormat compressFormat, Encryptor encryptor) throws IOException {
        ImageCompressTransformer imageCompressTransformer = new ImageCompressTransformer(compressFormat);
        try {
            FileUtils.copyPathWithTransformations(pathIn, pathOut, new FileUtils.FileTransformer[]{imageCompressTransformer, new UnzipTransformer(encryptor)});
        } finally {
            imageCompressTransformer.recycle();
        }
    }

    /**
     * Writes .manifest.json inside inDir with a "files" array of paths relative to inDir, in the
     * order getSortedFiles returns them. An empty object is written first, so the manifest already
     * exists when the folder is listed. Any failure is logged at debug level, and the file is
     * still returned.
     */
    public File makeManifest(File inDir) {
        File manifest = new File(inDir, ".manifest.json");
        try {
            JSONObject json = new JSONObject();
            org.apache.commons.io.FileUtils.writeStringToFile(manifest, json.toString(3));

            LinkedList<File> files = FileUtils.getSortedFiles(inDir);
            JSONArray jsonFiles = new JSONArray();
            for (File file : files)
                jsonFiles.put(FileUtils.relativize(inDir, file).toString());

            json.put("files", jsonFiles);
            org.apache.commons.io.FileUtils.writeStringToFile(manifest, json.toString(3));
        } catch (Exception e) {
            _logger.debug("{}", e);
        }
        return manifest;
    }

    public static String[] getFromPaths(Intent intent) {
        return intent.getStringArrayExtra(AbstractDataLoggingService.IntentExtra.FilePaths.toString());
    }

    /**
     * A missing extra yields the default; onHandleIntent passes JPEG.
     */
    public static Bitmap.CompressFormat getCompressFormat(Intent intent, Bitmap.CompressFormat defaultCompressFormat) {
        Bitmap.CompressFormat compressFormat = (Bitmap.CompressFormat) intent.getSerializableExtra(AbstractDataLoggingService.IntentExtra.CompressFormat.toString());
        return compressFormat != null ? compressFormat : defaultCompressFormat;
    }

    /**
     * Null and empty both fall back to the default, which is "main" in onHandleIntent.
     */
    public static String getUploadQueueName(Intent intent, String defaultUploadQueue) {
        String queueName = intent.getStringExtra(AbstractDataLoggingService.IntentExtra.UploadQueue.toString());
        return queueName != null && !queueName.isEmpty() ? queueName : defaultUploadQueue;
    }

    public static boolean getMove(Intent intent, boolean defaultMove) {
        return intent.getBooleanExtra(AbstractDataLoggingService.IntentExtra.Move.toString(), defaultMove);
    }

    public static String getToName(Intent intent) {
        return intent.getStringExtra(AbstractDataLoggingService.IntentExtra.ToName.toString());
    }

    public static Encryptor getEncryptor(Intent intent) {
        return intent.getParcelableExtra(AbstractDataLoggingService.IntentExtra.Encryptor.toString());
    }

    @Override
    public void onHandleIntent(Intent intent) throws Exception {
        String[] fromPaths = getFromPaths(intent);
        Bitmap.CompressFormat compressFormat = getCompressFormat(intent, Bitmap.CompressFormat.JPEG);
        String uploadQueueName = getUploadQueueName(intent, "main");
        String toName = getToName(intent);
        boolean move = getMove(intent, false);
        Encryptor encryptor = getEncryptor(intent);

        // When disabled, nothing is trimmed or queued, but continueUpload below still runs.
        if (_parentService.isEnabled()) {
            File queuesDir = _parentService.getQueuesDir();
            queuesDir.mkdirs();
            File uploadQueueDir = new File(queuesDir, uploadQueueName);
            File[] queuedFolders = uploadQueueDir.listFiles();
            if (queuedFolders != null) {
                Arrays.sort(queuedFolders);
                // Folders are sorted by name, so with timestamp names the oldest go first. With 13
                // folders and _maxQueue 10, indexes 0 to 2 are reported and deleted; with 10 or
                // fewer, the loop does not run. New folders are added after this, so the count can
                // exceed the limit.
                for (int i = 0; i < queuedFolders.length - _maxQueue; ++i) {
                    _parentService.onSessionIgnored(queuedFolders[i].getName());
                    FileUtils.deleteDirectory(queuedFolders[i]);
                }
            }

            for (String fromPath : fromPaths) {
                File stagingFolder = new File(_parentService.getStagingDir(), uploadQueueName);
                stagingFolder.mkdirs();
                File stagingFile = new File(stagingFolder, toName);
                _logger.debug("staging \"{}\" {} => {}", uploadQueueName, fromPath, stagingFile);
                // move decides whether the source is moved or copied into staging. Only the
                // staging copy goes through the transformers.
                FileUtils.copyPath(new File(fromPath), stagingFile, move);

                File queuedFolder = new File(uploadQueueDir, toName);
                uploadQueueDir.mkdirs();
                _logger.debug("queueing \"{}\" with format {}: {} => {}", uploadQueueName, compressFormat, stagingFile, queuedFolder);
                copyPathWithTransformations(stagingFile, queuedFolder, compressFormat, encryptor);
                // Staging is removed only after the transformed copy has finished, so an exception
                // before this point leaves it in place.
                FileUtils.deleteDirectory(stagingFile);
                makeManifest(queuedFolder);
                _logger.info("done queueing");
            }
        }

        _parentService.continueUpload();
    }
}
