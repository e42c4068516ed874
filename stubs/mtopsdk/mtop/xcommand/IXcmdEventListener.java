/*
 * Stand-in for the mtop client's server command (xcmd) listener: gets the command's text.
 */
package mtopsdk.mtop.xcommand;

public interface IXcmdEventListener {
    void onEvent(String command);
}
