/*
 * Stand-in for the mtop client's marker of request listeners.
 */
package mtopsdk.mtop.common;

public interface MtopListener {
}
