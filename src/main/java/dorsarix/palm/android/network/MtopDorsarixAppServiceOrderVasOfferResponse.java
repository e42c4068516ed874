/*
 * Typed mtopsdk response for the orderVasOffer call. getData returns the payload that setData
 * stored, or null when nothing was stored.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceOrderVasOfferResponse extends BaseOutDo{

    private MtopDorsarixAppServiceOrderVasOfferResponseData data;

    @Override
    public MtopDorsarixAppServiceOrderVasOfferResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceOrderVasOfferResponseData data) {
        this.data = data;
    }
}
