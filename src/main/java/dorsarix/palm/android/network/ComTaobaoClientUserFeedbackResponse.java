/*
 * Response wrapper for the feedback reply. getData narrows the BaseOutDo return type to the
 * payload class and returns null until setData is called.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoClientUserFeedbackResponse extends BaseOutDo  {
        private ComTaobaoClientUserFeedbackResponseData data;
        /**
         * 返回对象
         */
        @Override
        public ComTaobaoClientUserFeedbackResponseData getData() {
                return this.data;
        }
        /**
         * 返回对象
         */
        public void setData(ComTaobaoClientUserFeedbackResponseData data) {
                this.data = data;
        }
}
