/*
 * Typed mtopsdk response for the verifyALiNum call. getData yields the payload set through
 * setData, or null before one is set.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceVerifyALiNumResponse extends BaseOutDo{

    private MtopDorsarixAppServiceVerifyALiNumResponseData data;

    @Override
    public MtopDorsarixAppServiceVerifyALiNumResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceVerifyALiNumResponseData data) {
        this.data = data;
    }
}
