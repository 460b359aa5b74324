/*
 * Reads, writes, copies into and deletes files by name under one of two app-private directories.
 * The integer rootType picks the directory: 0 is the cache directory, any other value the files
 * directory. The $default helpers take a bit mask and substitute a default rootType before
 * delegating. Each operation rebuilds the full path from the base directory, a slash and the name.
 */
package app.core;

import android.net.Uri;

import cn.dalrivex.shuntongbus.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileStorage {
    public static final FileStorage INSTANCE = new FileStorage();

    // The following helpers fill in the default directory type when its bit is set in the mask.
    public static void deleteFile$default(FileStorage fileStorage, String fileName, int rootType, int defaultsMask, Object unused) {
        // Bit 2 marks rootType, the second argument, as defaulted, giving the files directory;
        // UserSession passes mask 2 with rootType 0, so its file lands in the files directory.
        if ((defaultsMask & 2) != 0) {
            rootType = 1;
        }
        fileStorage.deleteFile(fileName, rootType);
    }

    public static String readFile$default(FileStorage fileStorage, String fileName, int rootType, int defaultsMask, Object unused) {
        if ((defaultsMask & 2) != 0) {
            rootType = 1;
        }
        return fileStorage.readFile(fileName, rootType);
    }

    public static String copyUriToFile$default(FileStorage fileStorage, String fileName, Uri uri, int rootType, int defaultsMask, Object unused) throws IOException {
        // Unlike the other helpers, copying defaults to the cache directory, and rootType is the
        // third argument, so its bit is 4.
        if ((defaultsMask & 4) != 0) {
            rootType = 0;
        }
        return fileStorage.copyUriToFile(fileName, uri, rootType);
    }

    public static void writeFile$default(FileStorage fileStorage, String fileName, String content, int rootType, int defaultsMask, Object unused) {
        if ((defaultsMask & 4) != 0) {
            rootType = 1;
        }
        fileStorage.writeFile(fileName, content, rootType);
    }

    // 0 selects the cache directory, any other value the files directory.
    public final String getBaseDir(int rootType) {
        return rootType == 0 ? App.companion.getContext().getCacheDir().getPath() : App.companion.getContext().getFilesDir().getPath();
    }

    public final void writeFile(String fileName, String content, int rootType) {
        // Overwrites any existing file of that name with the UTF-8 text.
        FilesKt.writeText(new File(getBaseDir(rootType) + "/" + fileName), content, Charsets.UTF_8);
    }

    public final String readFile(String fileName, int rootType) {
        File file = new File(getBaseDir(rootType) + "/" + fileName);
        // A missing file gives null rather than an exception, so callers must handle null.
        if (file.exists()) {
            return FilesKt.readText(file, Charsets.UTF_8);
        }
        return null;
    }

    public final String copyUriToFile(String fileName, Uri uri, int rootType) throws IOException {
        File file = new File(getBaseDir(rootType) + "/" + fileName);
        // The target is opened before the URI, so the file is created or truncated even if the
        // copy fails or openInputStream returns null. In the null case an empty file's path is
        // still returned.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try (InputStream openInputStream = App.companion.getContext().getContentResolver().openInputStream(uri)) {
            if (openInputStream != null) {
                ByteStreamsKt.copyTo(openInputStream, fileOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
        } catch (Throwable error) {
            // Closes the output stream with the error attached, then rethrows it.
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, error);
            }
        }
        // Reached only on success; closes the output stream before the path is returned.
        CloseableKt.closeFinally(fileOutputStream, null);
        return file.getAbsolutePath();
    }

    public final void deleteFile(String fileName, int rootType) {
        File file = new File(getBaseDir(rootType) + "/" + fileName);
        // A missing file is skipped, so deleting twice is harmless.
        if (file.exists()) {
            file.delete();
        }
    }
}
