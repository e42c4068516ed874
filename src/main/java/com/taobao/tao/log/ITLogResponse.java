/*
 * Implemented to send a JSON content reply, tagged with client and server IDs, to a URL.
 */
package com.taobao.tao.log;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**app与服务端交互接口**/
public interface ITLogResponse {
	
	void sendResponse(Context context,String clientID, String serverID,JSONObject content,String url);
}
