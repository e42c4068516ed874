/*
 * Stand-in for the mtop client's gateway environments.
 */
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST
}
