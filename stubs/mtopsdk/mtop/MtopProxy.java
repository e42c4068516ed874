/*
 * Stand-in for the mtop client's call holder: request, network properties, caller context, listener,
 * entrance and statistics. The app builds one per call and sets its entrance; the call itself goes through
 * MtopBuilder.
 */
package mtopsdk.mtop;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopProxy {

    public MtopStatistics stat = new MtopStatistics();
    public MtopNetworkProp property;
    private final MtopRequest mtopRequest;
    private final Object context;
    private final MtopListener callback;
    private EntranceEnum entrance = EntranceEnum.Api4;

    public MtopProxy(MtopRequest mtopRequest, MtopNetworkProp property, Object context, MtopListener callback) {
        this.mtopRequest = mtopRequest;
        this.property = property == null ? new MtopNetworkProp() : property;
        this.context = context;
        this.callback = callback;
    }

    public void setEntrance(EntranceEnum entrance) {
        if (entrance != null) {
            this.entrance = entrance;
        }
    }

    public MtopRequest getMtopRequest() {
        return mtopRequest;
    }

    public MtopListener getCallback() {
        return callback;
    }

    public Object getContext() {
        return context;
    }
}
