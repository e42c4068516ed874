/*
 * Stand-in for the network SDK's certificate check of an SSL session.
 */
package anetwork.channel.ssl;

public interface ICertificationValidate {
}
