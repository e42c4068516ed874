package com.taobao.statistic.module.data;

/**
 * Told when an upload run has ended, whatever its outcome.
 */
public interface UploadCompleteListener {

	void onUploadComplete();
}
