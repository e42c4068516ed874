package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Overrides the base getData with the order data type; null until data is set.
 */
public class MtopChongzhimobileCreateOrderResponse extends BaseOutDo  {
        private MtopChongzhimobileCreateOrderResponseData data;
        /**
         * 返回对象
         */
        @Override
        public MtopChongzhimobileCreateOrderResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(MtopChongzhimobileCreateOrderResponseData data) {
                this.data = data;
        }
}
