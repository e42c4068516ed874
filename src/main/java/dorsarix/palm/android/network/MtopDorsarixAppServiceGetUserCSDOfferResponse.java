/*
 * Typed mtopsdk response for the CSD-offer call. getData narrows BaseOutDo's return type to this
 * call's payload, and yields null until setData stores one.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetUserCSDOfferResponse extends BaseOutDo {

    private MtopDorsarixAppServiceGetUserCSDOfferResponseData data;

    @Override
    public MtopDorsarixAppServiceGetUserCSDOfferResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceGetUserCSDOfferResponseData data) {
        this.data = data;
    }


}
