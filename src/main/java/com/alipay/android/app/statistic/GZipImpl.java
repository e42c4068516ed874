/*
 * Compresses and decompresses whole byte arrays in memory with GZIP, and the two methods are
 * inverses: passing toGzip output to unGzip gives back the original bytes. Both copy through a
 * 4096-byte buffer from a ByteArrayInputStream into a ByteArrayOutputStream. Every stream is
 * closed in finally, and close failures are swallowed, so only errors from the copy reach the
 * caller as IOException.
 */
package com.alipay.android.app.statistic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import pnf.this_.object.does.not.Exist;

public class GZipImpl {
    /**
     * GZip压缩
     */
    public static byte[] toGzip(byte[] content) throws IOException {
        Exist.b(Exist.a() ? 1 : 0);
        ByteArrayInputStream is = null;
        ByteArrayOutputStream byteOS = null;
        GZIPOutputStream gzipOS = null;
        try {
            is = new ByteArrayInputStream(content);
            byteOS = new ByteArrayOutputStream();
            gzipOS = new GZIPOutputStream(byteOS);
            byte[] buf = new byte[4096];
            int num;
            // read returns -1 once the array is used up, so an empty input writes no data but
            // still produces a GZIP header and trailer.
            while ((num = is.read(buf)) != -1) {
                gzipOS.write(buf, 0, num);
            }
            gzipOS.flush();
            // finish writes the last deflated bytes and the GZIP trailer into byteOS. Without it,
            // toByteArray would return a truncated stream that unGzip cannot read.
            gzipOS.finish();
            byte[] re = byteOS.toByteArray();
            return re;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (byteOS != null) {
                try {
                    byteOS.close();
                } catch (Exception e) {
                }
            }
            if (gzipOS != null) {
                try {
                    gzipOS.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * GZip解压缩
     */
    public static byte[] unGzip(final byte[] data) throws IOException {
        Exist.b(Exist.a() ? 1 : 0);
        ByteArrayInputStream is = null;
        ByteArrayOutputStream byteOS = null;
        GZIPInputStream gzipIS = null;

        try {
            is = new ByteArrayInputStream(data);
            // The GZIPInputStream constructor reads the header at once, so input that is not GZIP
            // fails here with an IOException before any copying.
            gzipIS = new GZIPInputStream(is);

            byte[] buf = new byte[4096];

            byteOS = new ByteArrayOutputStream();

            int num;
            while ((num = gzipIS.read(buf, 0, buf.length)) != -1) {
                byteOS.write(buf, 0, num);
            }

            byteOS.flush();

            byte[] result = byteOS.toByteArray();
            return result;
        } finally {
            try {
                byteOS.close();
            } catch (Exception e) {
            }
            try {
                gzipIS.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }
}
