package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Overrides the base getData with the recharge card data type; null until data is set.
 */
public class MtopChongzhimobileQueryEcardResponse extends BaseOutDo  {
        private MtopChongzhimobileQueryEcardResponseData data;
        /**
         * 返回对象
         */
        @Override
        public MtopChongzhimobileQueryEcardResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(MtopChongzhimobileQueryEcardResponseData data) {
                this.data = data;
        }
}
