/*
 * A query parameter: key and value.
 */
package anetwork.channel.entity;

import anetwork.channel.Param;

/**
 * Both fields are final and set once; a null key or value is stored as given, without a check.
 */
public class StringParam implements Param {

    private final String key;
    private final String value;

    public StringParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
