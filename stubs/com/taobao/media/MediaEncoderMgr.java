// Stand-in for the native media encoder library (libMediaEncoder) that the recorder calls to merge
// its clips. No MP4 remuxing: the clips' bytes are joined into the output file in order.
package com.taobao.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaEncoderMgr {

    /** Writes the inputs one after another to output; returns 0, or -1 if a file can't be read or written. */
    public static int mergeMp4Files(String[] inputs, String output) {
        byte[] buffer = new byte[8192];
        OutputStream out = null;
        try {
            out = new FileOutputStream(output);
            for (String input : inputs) {
                if (!new File(input).isFile()) {
                    continue;
                }
                InputStream in = new FileInputStream(input);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
