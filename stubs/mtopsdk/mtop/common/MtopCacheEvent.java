/*
 * Stand-in for the mtop client's event that carries a cached response to a cache listener.
 */
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopCacheEvent extends MtopFinishEvent {

    public MtopCacheEvent(MtopResponse mtopResponse) {
        super(mtopResponse);
    }
}
