/*
 * Typed mtopsdk response for the IR and IDD offer call. getData returns the payload that setData
 * stored, or null if none was stored.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetUserIRAndIDDOfferResponse extends BaseOutDo {
    private MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData data;

    @Override
    public MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceGetUserIRAndIDDOfferResponseData data) {
        this.data = data;
    }


}
