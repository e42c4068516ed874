/*
 * Typed mtopsdk response for the cost-detail call. getData overrides the BaseOutDo version and
 * returns the payload object that setData stored, or null before any set.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetCostDetailResponse extends BaseOutDo{
    private MtopDorsarixAppServiceGetCostDetailResponseData data;

    @Override
    public MtopDorsarixAppServiceGetCostDetailResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceGetCostDetailResponseData data) {
        this.data = data;
    }
}
