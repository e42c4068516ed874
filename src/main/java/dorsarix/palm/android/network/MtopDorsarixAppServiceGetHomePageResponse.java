/*
 * Typed mtopsdk response for the home-page call. getData returns the payload object that setData
 * stored, or null before one is set.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetHomePageResponse extends BaseOutDo {
    
    private MtopDorsarixAppServiceGetHomePageResponseData data;
    
    @Override
    public MtopDorsarixAppServiceGetHomePageResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceGetHomePageResponseData data) {
        this.data = data;
    }

}
