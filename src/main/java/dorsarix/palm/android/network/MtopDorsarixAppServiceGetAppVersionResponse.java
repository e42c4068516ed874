/*
 * Response wrapper for the app-version reply. getData narrows the BaseOutDo return type and
 * returns null until setData is called.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDorsarixAppServiceGetAppVersionResponse extends BaseOutDo  {
        private MtopDorsarixAppServiceGetAppVersionResponseData data;
        @Override
        public MtopDorsarixAppServiceGetAppVersionResponseData getData() {
                return this.data;
        }
        public void setData(MtopDorsarixAppServiceGetAppVersionResponseData data) {
                this.data = data;
        }
}
