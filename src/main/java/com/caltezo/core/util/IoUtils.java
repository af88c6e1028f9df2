/*
 * Small stream helpers: closing without surfacing an IOException, reading a text asset into one
 * string, and copying a stream into a file.
 */
package com.caltezo.core.util;

import com.caltezo.core.app.CoreApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IoUtils {
    public static void closeQuietly(InputStream input) {
        if (null != input) {
            // The cast selects the Closeable overload rather than recursing into this one.
            closeQuietly((Closeable) input);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {

            }
        }
    }

    public static String readAsset(String name) {
        String str = null;
        try {
            BufferedReader inBuffer = null;
            InputStream is = CoreApplication.Companion.getAppContext().getAssets().open(name);
            StringBuilder stringBuilder = new StringBuilder();
            inBuffer = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            // readLine strips line endings and none are added back, so an asset holding a and b on
            // two lines comes back as ab; on an IOException the result is null.
            while ((line = inBuffer.readLine()) != null) {
                stringBuilder.append(line);
            }
            inBuffer.close();
            str = stringBuilder.toString();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return str;
    }

    /**
     * 将给定的source stream写入到给定路径
     */
    public static boolean copyToFile(InputStream source, File destinationFile) {
        boolean success = false;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[4 * 1024];
            int read;

            // Copies in 4 KiB chunks until read returns -1 at end of stream.
            while ((read = source.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            output.flush();
            success = true;
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            // Both streams are closed on every path, so the caller hands ownership of source to
            // this method; true means every byte was written and flushed.
            IoUtils.closeQuietly(source);
            IoUtils.closeQuietly(output);
        }
        return success;
    }

}
