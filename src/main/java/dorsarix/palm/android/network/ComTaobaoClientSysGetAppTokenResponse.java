/*
 * Response wrapper for the app-token reply. getData narrows the BaseOutDo return type to the
 * payload class and returns null until setData has stored one.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoClientSysGetAppTokenResponse extends BaseOutDo  {
        private ComTaobaoClientSysGetAppTokenResponseData data;
        /**
         * 返回对象
         */
        @Override
        public ComTaobaoClientSysGetAppTokenResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(ComTaobaoClientSysGetAppTokenResponseData data) {
                this.data = data;
        }
}
