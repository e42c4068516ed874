/*
 * Response wrapper with one check-code payload field. getData overrides the BaseOutDo accessor
 * with the narrower payload type, and it returns null until setData stores a value.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoClientSysCheckCodeResponse extends BaseOutDo  {
        private ComTaobaoClientSysCheckCodeResponseData data;
        @Override
        public ComTaobaoClientSysCheckCodeResponseData getData() {
                return this.data;
        }
        public void setData(ComTaobaoClientSysCheckCodeResponseData data) {
                this.data = data;
        }
}
