/*
 * Stand-in for the mtop client's gateway entrances.
 */
package mtopsdk.mtop.domain;

public enum EntranceEnum {
    Api4, GW
}
