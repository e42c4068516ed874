/*
 * Stand-in for the network SDK's protocol version (name, major, minor).
 */
package anetwork.channel;

public class ProtocolVersion {

    private final String protocol;
    private final int major;
    private final int minor;

    public ProtocolVersion(String protocol, int major, int minor) {
        this.protocol = protocol;
        this.major = major;
        this.minor = minor;
    }

    public String getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return protocol + "/" + major + "." + minor;
    }
}
