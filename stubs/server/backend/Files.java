/*
 * Replacement backend (stubs/server), test scope only: the bytes it serves under /files/ (uploaded
 * images, a placeholder image for the seed's pictures, the update APK) and the multipart parsing of
 * uploads.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {
    /** A 1x1 grey PNG, served for every seed picture that was not uploaded. */
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

    private Files() {
    }

    /** The update package: a zip (as an APK is) holding its version name. */
    static byte[] apk(String versionName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(versionName.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file part of a multipart/form-data body: {file name, bytes}, or null when there is none. */
    static Object[] filePart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0) break;
            String part = text.substring(start + boundary.length(), next);
            int headersEnd = part.indexOf("\r\n\r\n");
            int fn = part.indexOf("filename=\"");
            if (headersEnd > 0 && fn > 0 && fn < headersEnd) {
                String name = part.substring(fn + 10, part.indexOf('"', fn + 10));
                String data = part.substring(headersEnd + 4, part.length() - 2); // minus the CRLF before the boundary
                return new Object[]{new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        data.getBytes(StandardCharsets.ISO_8859_1)};
            }
            start = next;
        }
        return null;
    }
}
