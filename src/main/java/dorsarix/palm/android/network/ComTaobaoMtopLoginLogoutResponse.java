/*
 * Response wrapper for the logout reply. getData narrows the BaseOutDo return type and returns
 * null until setData is called.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginLogoutResponse extends BaseOutDo  {
        private ComTaobaoMtopLoginLogoutResponseData data;
        @Override
        public ComTaobaoMtopLoginLogoutResponseData getData() {
                return this.data;
        }
        public void setData(ComTaobaoMtopLoginLogoutResponseData data) {
                this.data = data;
        }
}
