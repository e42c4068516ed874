/*
 * Stand-in for the SPDY library's SSL certificate callback.
 */
package org.android.spdy;

public interface SslCertcb {
}
