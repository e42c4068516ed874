/*
 * Typed mtopsdk response for the product-gears call. getData returns the payload set through
 * setData, or null if none was set.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetProductGearsResponse extends BaseOutDo {

    private MtopDorsarixAppServiceGetProductGearsResponseData data;

    @Override
    public MtopDorsarixAppServiceGetProductGearsResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceGetProductGearsResponseData data) {
        this.data = data;
    }
}
