/*
 * Response wrapper for the activeUser reply. getData overrides BaseOutDo with the narrower payload
 * type and returns null until setData stores one.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceActiveUserResponse extends BaseOutDo  {
        private MtopDorsarixAppServiceActiveUserResponseData data;
        /**
         * 返回对象
         */
        @Override
        public MtopDorsarixAppServiceActiveUserResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(MtopDorsarixAppServiceActiveUserResponseData data) {
                this.data = data;
        }
}
