/*
 * Response wrapper for the login reply. getData overrides BaseOutDo with the narrower payload type
 * and returns null until setData is called.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoClientSysLoginResponse extends BaseOutDo  {
        private ComTaobaoClientSysLoginResponseData data;
        /**
         * 返回对象
         */
        @Override
        public ComTaobaoClientSysLoginResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(ComTaobaoClientSysLoginResponseData data) {
                this.data = data;
        }
}
