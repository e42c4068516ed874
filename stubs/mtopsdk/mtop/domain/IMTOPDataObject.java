/*
 * Stand-in for the mtop client's marker of request and response data objects.
 */
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
