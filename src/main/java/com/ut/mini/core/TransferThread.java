/*
 * Uploads stored log records in up to three batches per run. Each batch comes from the host's log
 * store, and each parsed log is routed to named streams, either by the host's filter or by its
 * event id. Logs routed to drop are discarded and logs routed to delay are held back. The
 * remaining text for each stream is gzipped, encrypted and posted to a signed URL. The thread
 * shares the host's transferring flag, its routing lock and its batch size, which is retuned after
 * each post from the measured delay.
 */
package com.ut.mini.core;

import android.os.SystemClock;

import com.pnf.dex2jar;
import com.ut.mini.SecretKeyProvider;
import com.ut.mini.UTMCLogFieldsScheme;
import com.ut.mini.crypto.Encryptor;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.util.HttpClient;
import com.ut.mini.util.ResponseChecker;
import com.ut.mini.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class TransferThread extends Thread {
	final LogUploader host;

	TransferThread(LogUploader uploader) {
		this.host = uploader;
	}

	@Override
	public void run() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// At most three batches per run; the loop ends early once the store returns nothing.
		int i = 3;
		// The check-and-set under the transfer lock lets only one thread transfer at a time; a
		// thread that finds the flag set returns before the try, so it does not clear the flag.
		synchronized (LogUploader.getTransferLock()) {
			if (this.host.transferring) {
				return;
			}
			this.host.transferring = true;
		}

		try {
			for (int j = 0; j < i; j++) {
				// The batch size is the host's current count, which adjustPackRecordCount retunes
				// after each post.
				LogBatch lb = this.host.logStore.fetchBatch(this.host.curPackRecordCount);
				if (lb == null || lb.size() == 0) {
					UTMCLogger.i(2, "request[transfer_data]", "skip[no logs]");
					break;
				}

				if ((lb != null) && (lb.size() > 0)) {
					UTMCLogger
							.i(2, "reqeust[transfer_data]", "mCurPackRecordCount=" + this.host.curPackRecordCount);
					Map<String, String> stmLogs = new HashMap();

					String records[] = lb.getRecords();
					String logs[] = lb.getLogs();
					List<Integer> delayList = new LinkedList();
					// Despite its name, this flag only adds nsgs=1 to the URL when any log used
					// the event-id fallback; every stream is gzipped either way.
					boolean gzip = false;
					for (int k = 0; k < logs.length; k++) {
						String log = logs[k];
						if (StringUtils.isEmpty(log)) {
							continue;
						}
						Map<String, String> logFields = LogParser.parseLog(log);
						if (logFields != null) {
							// The host lock is held while the filter and the translate setting are
							// read for one log; the finally releases it even if parsing or
							// formatting throws.
							this.host.lock.lock();
							try {
								//get target stream by filter
								List<String> targetStreams = null;
								if (this.host.filter != null) {
									targetStreams = this.host.filter.apply(logFields);
								}
								//apply default stm org if no stream config found
								if (targetStreams == null || targetStreams.size() == 0) {
									// A missing or non-numeric event id stays 0 and so routes to
									// stm_nc.
									int eventid = 0;
									if (logFields.containsKey(UTMCLogFieldsScheme.EVENTID.toString()))
									{
										String evid = (String) logFields.get(UTMCLogFieldsScheme.EVENTID.toString());
										if (evid != null) try {
											eventid = Integer.parseInt(evid);
										}
										catch (Exception localException4){
										}
									}
									targetStreams = new ArrayList();

									// Range ends are exclusive: 2001 goes to stm_p and 2101 to
									// stm_c, but 1000 and 2100 fall through to stm_nc.
									if (eventid == 1) {
										targetStreams.add("stm_x");
									} else if ((eventid > 1000) && (eventid < 2100)) {
										targetStreams.add("stm_p");
									} else if ((eventid > 2100) && (eventid < 2200)) {
										targetStreams.add("stm_c");
									} else {
										targetStreams.add("stm_nc");
									}
									gzip = true;
								}

								if ((targetStreams != null) && (targetStreams.size() > 0)) {
									// drop takes precedence over delay, and a dropped log is
									// neither sent nor held back.
									if (targetStreams.contains("drop")) {
									}
									else if (targetStreams.contains("delay")) {
										delayList.add(Integer.valueOf(k));
									}
									else {
										if (this.host.translateEnabled) {
											String ar1 = null;
											String evid = null;
											if (logFields.containsKey(UTMCLogFieldsScheme.EVENTID.toString())) {
												evid = (String) logFields.get(UTMCLogFieldsScheme.EVENTID.toString());
											}
											// event 19999 carries its real event id in ARG1
											if ((evid != null)
													&& (evid.equals("19999"))) {
												if (logFields.containsKey(UTMCLogFieldsScheme.ARG1.toString())) {
													ar1 = (String) logFields.get(UTMCLogFieldsScheme.ARG1.toString());
												}
												if (!StringUtils.isEmpty(ar1)) {
													// For example, EVENTID 19999 with ARG1 2101 becomes
													// EVENTID 2101 with ARG1 "-"; routing was already
													// decided with the original id.
													logFields.put(UTMCLogFieldsScheme.EVENTID.toString(), ar1);
													logFields.put(UTMCLogFieldsScheme.ARG1.toString(), "-");

													Map<String, String> newfd = new HashMap();
													newfd.putAll(logFields);
													String nl = LogParser.formatLog(newfd);
													if (!StringUtils.isEmpty(nl)) {
														log = nl;
													}
												}
											}
										}
										// A log may go to several streams; within a stream, logs
										// are joined by newlines in batch order.
										for (String sn : targetStreams) {
											if (stmLogs.containsKey(sn)) {
												String mv = (String) stmLogs.get(sn);
												mv = mv + "\n" + log;
												stmLogs.put(sn, mv);
											} else {
												stmLogs.put(sn, log);
											}
										}
									}
								}
							} finally {
								this.host.lock.unlock();
							}
						}
					}

					for (Iterator localIterator = delayList.iterator(); localIterator.hasNext();) {
						int idx = ((Integer) localIterator.next())
								.intValue();
						// Records are indexed in parallel with logs; the bound check guards
						// against a shorter records array.
						if (idx < records.length) {
							records[idx] = "";
						}

					}

					if ((stmLogs != null) && (stmLogs.size() > 0)) {
						Map<String, String> sd = new HashMap();
						boolean packFailed = false;
						if ((stmLogs != null) && (stmLogs.size() > 0)) {
							for (String stm : stmLogs.keySet()) {
								String sv = (String) stmLogs.get(stm);
								if ((!StringUtils.isEmpty(stm)) && (!StringUtils.isEmpty(sv))) {
									ByteArrayOutputStream os = null;
									GZIPOutputStream zipOs = null;
									try {
										os = new ByteArrayOutputStream();
										zipOs = new GZIPOutputStream(os);
										zipOs.write(sv.getBytes("UTF-8"));
										// Closing the gzip stream before reading the buffer writes
										// the gzip trailer; the second close in finally has no
										// further effect.
										zipOs.close();

										String enSV = Encryptor.encrypt(
												os.toByteArray(),
												SecretKeyProvider.getSecretKey());
										sd.put(stm, enSV);
										if (UTMCLogger.isDev()) {
											UTMCLogger.i(2, "req[stm=" + stm
													+ "]", String.format("%s",
													new Object[] { sv }));
										}
									} catch (UnsupportedEncodingException e) {
										// A stream that fails to pack is left out of sd while the
										// other streams are still posted, but packFailed keeps the
										// batch in the store.
										packFailed = true;
										e.printStackTrace();
									} catch (Exception e) {
										packFailed = true;
										e.printStackTrace();
									} finally {
										try {
											zipOs.close();
										} catch (Throwable e) {
											e.printStackTrace();
										}
										try {
											os.close();
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}

								}

							}

						}

						// When every stream fails to pack, nothing is posted and the records stay
						// in the store.
						if ((sd != null) && (sd.size() > 0)) {
							try {
								// The timing covers URL building and the post, and its result sets
								// the next batch size even when the reply is invalid; an exception
								// skips that adjustment.
								long t1 = SystemClock.elapsedRealtime();
								String url = SignedUrlBuilder
										.buildUrl("https://log-upload.example/rest/sur");
								if (gzip) {
									if (url == null) {
										url = "";
									}
									url = String.format("%s&nsgs=1", new Object[] { url });
								}
								byte[] ret = HttpClient.post(
										2, url,
										sd, false);
								UTMCLogger.i(1,
										"request", url);
								// A null reply leaves the batch in the store for a later run.
								if ((url != null) && (ret != null)) {
									String retMsg = new String(ret, "UTF-8");
									UTMCLogger.i(1, "result", retMsg);
									// Records leave the store only on a valid reply with every stream
									// packed; otherwise they stay for a later run.
									if (ResponseChecker.isValid(retMsg) && !packFailed) {
										this.host.logStore.remove(lb.getRecords());
									}
								}
								long et1 = SystemClock.elapsedRealtime();
								long delay = et1 - t1;
								UTMCLogger.i(2,
										"request[transfer-data]", "delay＝" + delay + "ms");
								this.host.curPackRecordCount = LogUploader.adjustPackRecordCount(this.host,
										this.host.curPackRecordCount, delay);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// Nothing to send: every log was dropped or delayed, so the dropped ones leave
						// the store (delayed records were blanked above and stay).
						this.host.logStore.remove(records);
					}

				}
			}
		} finally {
			// Cleared so later runs can transfer again, also after an error.
			this.host.transferring = false;
		}
	}

}
