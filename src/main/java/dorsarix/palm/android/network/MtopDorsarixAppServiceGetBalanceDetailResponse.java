/*
 * Response wrapper for the balance-detail reply. getData narrows the BaseOutDo return type and
 * returns null until setData is called.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetBalanceDetailResponse extends BaseOutDo  {
        private MtopDorsarixAppServiceGetBalanceDetailResponseData data;
        @Override
        public MtopDorsarixAppServiceGetBalanceDetailResponseData getData() {
                return this.data;
        }
        public void setData(MtopDorsarixAppServiceGetBalanceDetailResponseData data) {
                this.data = data;
        }
}
