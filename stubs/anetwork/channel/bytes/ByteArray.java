/*
 * Stand-in for the network SDK's pooled byte buffer.
 */
package anetwork.channel.bytes;

public class ByteArray {

    private final byte[] bytes;

    ByteArray(int size) {
        bytes = new byte[size];
    }

    public byte[] getByteArray() {
        return bytes;
    }

    /** Gives the buffer back to the pool. */
    public void recycle() {
        ByteArrayPool.getInstance().offer(this);
    }
}
