/*
 * Declares two fetches: password-recovery data from a timestamp and apdid, and account-center H5
 * URLs from a login token.
 */
package com.ali.user.mobile.url.service;

import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;

public interface UrlFetchService {

    MtopFoundPasswordResponseData foundPassword(long timestamp, final String apdid);

    MtopAccountCenterUrlResponseData foundH5urls(String loginToken);

}
