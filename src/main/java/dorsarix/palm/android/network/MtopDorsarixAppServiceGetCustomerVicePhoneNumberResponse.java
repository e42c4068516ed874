/*
 * Typed mtopsdk response for the vice-phone-number call. getData narrows BaseOutDo's return type
 * and yields whatever setData last stored, or null.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponse extends BaseOutDo {
    private MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData data;

    @Override
    public MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData data) {
        this.data = data;
    }
}
