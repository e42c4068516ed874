/*
 * Response wrapper for the auto-login reply. getData narrows the BaseOutDo return type to the
 * payload class and returns null until setData is called.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginAutoLoginResponse extends BaseOutDo  {
        private ComTaobaoMtopLoginAutoLoginResponseData data;
        /**
         * 返回对象
         */
        @Override
        public ComTaobaoMtopLoginAutoLoginResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(ComTaobaoMtopLoginAutoLoginResponseData data) {
                this.data = data;
        }
}
