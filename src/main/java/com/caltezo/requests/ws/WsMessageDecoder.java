/*
 * Inflates a raw DEFLATE byte array into a String, as WsClient does for binary WebSocket frames.
 * It reads through an InflaterInputStream in 1 KB chunks into memory, then closes the stream and
 * frees the Inflater however decoding ends.
 */
package com.caltezo.requests.ws;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class WsMessageDecoder {
    public static String inflate(byte[] targetByte) {
        // Left unchanged when decoding throws, so a failure comes back as this initial value
        // rather than as an exception.
        String origin = "";
        // true selects nowrap mode: the input has no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(targetByte);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InflaterInputStream in = new InflaterInputStream(inputStream, inflater);
        byte[] buffer = new byte[1024];
        int count = -1;
        try {
            while ((count = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, count);
            }
            // Decodes with the platform default charset.
            origin = new String(byteArrayOutputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Needed because the Inflater was passed in; closing the InflaterInputStream does not
            // end an Inflater it did not create.
            inflater.end();
        }
        return origin;
    }
}
