/*
 * Gathers log strings into batches and sends each batch to a remote endpoint on a low-priority
 * background thread. sendLog(String) appends to a buffer and asks the shared
 * RealTimeUploadController whether to flush. A flushed batch is posted to a Handler, whose thread
 * checks session and network state, then transforms and gzips the text and POSTs it as multipart
 * form data, retrying up to the controller's retry count. mCount tracks batches posted but not yet
 * handled, and batches are dropped while more than eight are pending; the thread is created on the
 * first non-empty log.
 */
package com.taobao.tao.log.collect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RealTimeUploaderManager {
	
	private static final int DEFAULT_SIZE = 8;
	private static final int SEND_LOG = 0x1;
	private static final String TAG = RealTimeUploaderManager.class.getName();
	
	private HandlerThread mHandlerThread;
	private HttpClient mHttpClient;
	private Handler mHandler;
	private String mPath = "https://log-upload.example/push2.do";
	/**
	 * Pending-batch counter: incremented in sendLog(String) and decremented on the handler thread
	 * once per message, whatever its outcome.
	 */
	private volatile int mCount = 0;
	private boolean isInited = false;
	
	/**
	 * Time of the last flush and number of strings appended since then, both used only by
	 * sendLog(String).
	 */
	private long mPreTime = -1;
	private int mCurrentNum = 0;
	
	private RealTimeUploadController mController;
	private StringBuilder mBuffer;
	
	private RealTimeUploaderManager() {
		mBuffer = new StringBuilder();
		mController = RealTimeUploadController.getInstance();
	};
	
	private static class SingletonHolder {
		private static final RealTimeUploaderManager INSTANCE = new RealTimeUploaderManager();
	}

	public static RealTimeUploaderManager getInstance() {
		return SingletonHolder.INSTANCE; 
	}
	
	/**
	 * Must run before any message is posted; sendLog(String) calls it once, guarded by isInited.
	 */
	private void init() {
		mHandlerThread = new HandlerThread("realtime-uploader",
				Process.THREAD_PRIORITY_LOWEST);
		mHandlerThread.start();
		
		mHandler = new Handler(mHandlerThread.getLooper()){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case SEND_LOG:
					String content = (String)msg.obj;
                    // A batch is discarded when the session has ended or the current network type
                    // is not allowed, yet the counter is still released, since unreleased counts
                    // would eventually trip the drop limit in sendLog(String).
                    if(mController.isStop() == true || mController.isSatisfyNetworkCondition() == false) {
						
                        if(mController.isSatisfyNetworkCondition() == true) {
                            mController.stop();
                        }
						synchronized (RealTimeUploaderManager.this) { mCount --; }
						break;
					}
                    // Each attempt zips the same text again, and the first success releases the
                    // count and returns. If every attempt fails, or the retry count is zero or
                    // less so none runs, the session is stopped, which also clears the network
                    // list.
                    for(int i = 0; i < mController.getRetryTimes(); i++) {
                    	Log.i(TAG, "[realtimeupload] start sendLog \uff1a" + i);
						byte[] data = zip(content);
						boolean bRet = sendLog(data);
						Log.i(TAG, "[realtimeupload] the sendLog return is : " + bRet);
						
						if(bRet == true){
							synchronized (RealTimeUploaderManager.this) { mCount --; }
							Log.i(TAG, "[realtimeupload] sendLog sucessed!");
							return;
						}	
					}
                    mController.stop();
					synchronized (RealTimeUploaderManager.this) { mCount --; }
					break;
				default:
					break;
				}
			};
		};

	}
	
	public boolean isRealTimeChannalOver() {
		return mController.isStop();
	}
	
	public boolean sendLog(String str){
		long time = -1;
		// Empty input counts as accepted and neither buffers nor initialises anything.
		if(TextUtils.isEmpty(str)) {
			return true;
		}else if(isInited  == false) {
			init();
			isInited = true;
			mPreTime = System.currentTimeMillis();
		}

		// The check uses mCurrentNum, the buffer length in characters and the milliseconds since
		// the last flush. With logNum 30 and no other trigger, strings one to thirty are buffered
		// and the thirty-first flushes all 31 together.
		time = System.currentTimeMillis();
		// The check runs before appending; the string that triggers a flush ends that batch.
		if(mController.isFitToUpload(mBuffer.length(), mCurrentNum, time - mPreTime) == true) {
			// With more than eight batches pending, the buffer and the incoming string are
			// discarded and the flush counters restart; false tells the caller the log was lost.
			if(mCount > DEFAULT_SIZE){
				Log.e(TAG, "delete mseeage!");
				mCurrentNum = 0;
				mPreTime = System.currentTimeMillis();
				mBuffer.setLength(0);
				return false;
			}
			Log.i(TAG, "send message");
			mBuffer.append(str);
			Message msg = Message.obtain();
			msg.what = SEND_LOG;
			// The message carries its own string, so clearing the buffer afterwards leaves the
			// queued batch intact.
			msg.obj = mBuffer.toString();
			mHandler.sendMessage(msg);
			// The counter is incremented here and decremented on the handler thread, both under
			// the manager's lock.
			synchronized (this) { mCount ++; }
			mBuffer.setLength(0);
			mCurrentNum = 0;
			mPreTime = System.currentTimeMillis();
		}else { 
			mBuffer.append(str);
			mCurrentNum ++;
		}
		return true;
	}
	
	/**
	 * Builds the multipart body by hand: text parts appkey, appversion, platform, utdid and user,
	 * each URL-encoded, then the payload as a file part named content, closed by the boundary
	 * followed by two dashes. Returns true only on HTTP 200; null data, any other status or any
	 * exception gives false.
	 */
	private boolean sendLog(byte[] data) {
		String req_urlenc = "multipart/form-data";
		String token = "--";
		String bound = "****************fD4fH3gL0hK7aI6";
		String line_end = "\r\n";
		boolean bRet = false;
		if (data == null) {
			return bRet;
		}
		
		// The tlog.realtime.url system property, when set, overrides the built-in endpoint.
		HttpPost httpPost = new HttpPost(System.getProperty("tlog.realtime.url", mPath));
		// 30s timeout
		httpPost.getParams().setParameter("http.socket.timeout", 30000);

		httpPost.setHeader("Content-Type", req_urlenc + "; boundary=" + bound);

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			String appkeyStr = token + bound + line_end;
			appkeyStr += "Content-Disposition: form-data; name=\"appkey\""
					+ line_end;
			appkeyStr += line_end;
			appkeyStr += URLEncoder.encode(
					TLogInitializer.getAppkey(), "utf-8") + line_end;
			baos.write(appkeyStr.getBytes());

			String verStr = token + bound + line_end;
			verStr += "Content-Disposition: form-data; name=\"appversion\""
					+ line_end;
			verStr += line_end;
			verStr += URLEncoder.encode(TLogInitializer.getAppVersion(),
					"utf-8") + line_end;
			baos.write(verStr.getBytes());

			String platformStr = token + bound + line_end;
			platformStr += "Content-Disposition: form-data; name=\"platform\""
					+ line_end;
			platformStr += line_end;
			platformStr += URLEncoder.encode("Android", "utf-8") + line_end;
			baos.write(platformStr.getBytes());

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(token + bound + line_end);
			stringBuilder
					.append("Content-Disposition: form-data; name=\"utdid\""
							+ line_end);
			stringBuilder.append(line_end);
			stringBuilder.append(URLEncoder.encode(
					TLogInitializer.getUTDID(), "utf-8") + line_end);

			baos.write(stringBuilder.toString().getBytes());

			stringBuilder = new StringBuilder();
			stringBuilder.append(token + bound + line_end);
			stringBuilder.append("Content-Disposition: form-data; name=\"user\""
					+ line_end);
			stringBuilder.append(line_end);

			String userNick = TLogInitializer.getUserNick();
			// A missing nickname is sent as an empty field, since URLEncoder.encode cannot take
			// null.
			if (TextUtils.isEmpty(userNick)) {
				userNick = "";
			}

			stringBuilder.append(URLEncoder.encode(userNick, "utf-8")
					+ line_end);

			baos.write(stringBuilder.toString().getBytes());

			stringBuilder = new StringBuilder();

			stringBuilder.append(token + bound + line_end);
			stringBuilder
					.append("Content-Disposition: form-data; name=\"content\"; filename=\"1.log\""
							+ line_end);
			stringBuilder.append("Content-Type: application/octet-stream"
					+ line_end);
			stringBuilder.append(line_end);

			baos.write(stringBuilder.toString().getBytes());

			baos.write(data);
			baos.write(line_end.getBytes());

			String end_data = token + bound + token + line_end;
			baos.write(end_data.getBytes());

			ByteArrayEntity mhpe = new ByteArrayEntity(baos.toByteArray());
			httpPost.setEntity(mhpe);

			// The client is created on first use and reused for later requests, all made on the
			// handler thread.
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient();
			}

			HttpResponse httpResp = mHttpClient.execute(httpPost);
			if (httpResp != null
					&& httpResp.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResp.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity, "UTF-8");
					Log.i(TAG,
							"[requestByHttpPost] sucessed and HttpPost result is \uff1a"
									+ result);
		    	}
				bRet = true;
			} else {
				if (httpResp != null) {
					HttpEntity entity = httpResp.getEntity();
					if (entity != null) {
						String result = EntityUtils.toString(entity, "UTF-8");
						Log.i(TAG,
								"[requestByHttpPost] failed and HttpPost result is \uff1a"
										+ result);
					}
					Log.i(TAG, "[requestByHttpPost] HttpPost failed!");
				}
				bRet = false;
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
			bRet = false;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
		}
		return bRet;
	}
	
	
   /**
    * Passes the string's default-charset bytes through TLogUtils.encryptNoB64, then gzips the
    * result. Returns null for null input, a null result from that step or an I/O error, and the
    * caller then counts the attempt as failed.
    */
   public static final byte[] zip(String str) {
        if (str == null)
            return null;

        GZIPOutputStream zout = null;
        ByteArrayOutputStream out = null;
        try {
            byte[] data = TLogUtils.encryptNoB64(str.getBytes());
            if (data == null) {
                return null;
            }
            out = new ByteArrayOutputStream();
            zout = new GZIPOutputStream(out);
            zout.write(data);
            zout.finish();
            byte[] zippedData = out.toByteArray();
            return zippedData;
        } catch (IOException e) {

        } finally {
            try {
            	if (null != zout) {
                    zout.close();
				}
            } catch (IOException e) {
            }
            try {
            	if (null != out) {
            		out.close();
				}
            } catch (IOException e) {
            }
        }
    	
        return null;
    }

}
