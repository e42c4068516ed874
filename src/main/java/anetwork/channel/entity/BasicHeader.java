/*
 * A request header: name and value.
 */
package anetwork.channel.entity;

import anetwork.channel.Header;

public class BasicHeader implements Header {

    /**
     * Both parts are fixed at construction, so a header never changes once made.
     */
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints as an HTTP header line, such as "Accept: text/html"; a null part prints as
        // "null".
        return name + ": " + value;
    }
}
