package cn.eltarex.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

    /**
     * Writes the stream to the file at path, after what it holds when append is true.
     */
    public static void write(InputStream in, String path, boolean append) throws IOException {
        // With append true, a resumed download goes after the bytes already on disk. Only out is
        // closed here, not in.
        try (OutputStream out = new FileOutputStream(path, append)) {
            byte[] buffer = new byte[8192];
            int length;
            // read gives -1 only at end of stream. A short read writes just its length bytes.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }

}
