/*
 * Base of the listeners that RemoteBusiness hands to the mtop client: keeps the business object and the
 * business listener that the subclasses forward to.
 */
package com.taobao.tao.remotebusiness.listener;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

class MtopBaseListener implements MtopListener {

	protected RemoteBusiness remoteBusiness;
	protected MtopListener listener;

	protected MtopBaseListener(RemoteBusiness remoteBusiness, MtopListener listener) {
		this.remoteBusiness = remoteBusiness;
		this.listener = listener;
	}
}
