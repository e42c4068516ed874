/*
 * Relays push broadcasts addressed to this app into the agoo message path. The broadcast must
 * target no package or this app's own package. It must also carry non-empty "id", "agooType" and
 * "body" extras. A copy with the same action, extras and package is then given IntentUtil with the
 * "cmns" tag, with the agoo type added under "type".
 */
package com.taobao.yunos;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar;

import org.android.agoo.intent.IntentUtil;

public class CmnsBroadcastReceiver extends BroadcastReceiver {
	
	private static final String TAG = "CmnsBroadcastReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
    	dex2jar.b(dex2jar.a() ? 1 : 0);
    	
        if(context == null || intent == null){
            return;
        }
        
        // Any exception, including one from a null component returned by getComponent(), is caught
        // and only logged, so the broadcast is dropped rather than crashing the receiver.
        try{
        	String cmnsId = intent.getStringExtra("id");
        	String agooType = intent.getStringExtra("agooType");
        	String msg = intent.getStringExtra("body");
        	ComponentName componentName = intent.getComponent();
        	String pack = componentName.getPackageName();
        	if(TextUtils.isEmpty(pack) || pack.equals(context.getPackageName())){
        		if(!TextUtils.isEmpty(agooType) && !TextUtils.isEmpty(cmnsId) && !TextUtils.isEmpty(msg)){
        			Intent ackIntent = new Intent();
            		ackIntent.setAction(intent.getAction());
            		ackIntent.putExtras(intent.getExtras());
            		ackIntent.setPackage(intent.getPackage());
            		Bundle bundle = ackIntent.getExtras();
            		bundle.putString("type", agooType);
            		// getExtras() returns a copy of the extras, so the modified bundle must be put
            		// back for "type" to reach the forwarded intent.
            		ackIntent.putExtras(bundle);
            		IntentUtil.sendOtherMessage(context, ackIntent, "cmns");
        		}
        	}
        }catch(Throwable t){
        	Log.d(TAG, "cmns onReceive error="+t);
        }
    }
}
