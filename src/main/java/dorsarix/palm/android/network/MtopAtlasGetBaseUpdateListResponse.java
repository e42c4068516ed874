package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Overrides the base getData with the update list data type; null until data is set.
 */
public class MtopAtlasGetBaseUpdateListResponse extends BaseOutDo  {
        private MtopAtlasGetBaseUpdateListResponseData data;
        /**
         * 返回对象
         */
        @Override
        public MtopAtlasGetBaseUpdateListResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(MtopAtlasGetBaseUpdateListResponseData data) {
                this.data = data;
        }
}
