/*
 * Stand-in for the network SDK's SSL certificate callback: the app's callback and its validator. Only the
 * SPDY transport, which the stand-ins have not, would use it.
 */
package anetwork.channel.ssl;

import org.android.spdy.SslCertcb;

public class SslCertcbImpl implements SslCertcb {

    private final Object callback;
    private final ICertificationValidate validate;

    public SslCertcbImpl(Object callback, ICertificationValidate validate) {
        this.callback = callback;
        this.validate = validate;
    }
}
