/*
 * Stand-in for the network SDK's blocking transport.
 */
package anetwork.channel;

public interface Network {
    Response syncSend(Request request, Object context);
}
