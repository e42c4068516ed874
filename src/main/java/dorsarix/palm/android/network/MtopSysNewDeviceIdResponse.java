package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Overrides the base getData with the device id data type; null until data is set.
 */
public class MtopSysNewDeviceIdResponse extends BaseOutDo  {
        private MtopSysNewDeviceIdResponseData data;
        /**
         * 返回对象
         */
        @Override
        public MtopSysNewDeviceIdResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(MtopSysNewDeviceIdResponseData data) {
                this.data = data;
        }
}
