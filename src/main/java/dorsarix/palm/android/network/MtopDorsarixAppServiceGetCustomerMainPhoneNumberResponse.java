/*
 * Typed mtopsdk response for the main-phone-number call. getData narrows BaseOutDo's return type
 * to this call's payload, which stays null until setData stores one.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponse extends BaseOutDo{
    private MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData data;

    @Override
    public MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData getData() {
        return data;
    }

    public void setData(MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData data) {
        this.data = data;
    }
}
