/*
 * Stand-in for the mtop client's HTTP method choice.
 */
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
