/*
 * Stand-in for the network SDK's byte buffer pool: hands out a recycled buffer at least as large as asked.
 */
package anetwork.channel.bytes;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ByteArrayPool {

    private static final ByteArrayPool INSTANCE = new ByteArrayPool();

    private final ConcurrentLinkedQueue<ByteArray> free = new ConcurrentLinkedQueue<ByteArray>();

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public ByteArray retrieve(int size) {
        for (Iterator<ByteArray> it = free.iterator(); it.hasNext(); ) {
            ByteArray bytes = it.next();
            if (bytes.getByteArray().length >= size && free.remove(bytes)) {
                return bytes;
            }
        }
        return new ByteArray(size);
    }

    void offer(ByteArray bytes) {
        if (free.size() < 8) {
            free.add(bytes);
        }
    }
}
