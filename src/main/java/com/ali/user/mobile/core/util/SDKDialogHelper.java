/*
 * Turns an RPC failure into a short toast for the user. rpcExceptionHandler maps the RpcException
 * code to one of five string resource names, looks up the text through ResourceUtil and passes it
 * to toast. toast posts the Toast to the main thread, so callers may be on any thread. A single
 * eagerly created instance holds the main-thread Handler.
 */
package com.ali.user.mobile.core.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.pnf.dex2jar;

public class SDKDialogHelper {
    /**
     * Bound to the main Looper so Toast.show runs on the UI thread even when the RPC callback does
     * not.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SDKDialogHelper(){

    }
    private static SDKDialogHelper instance = new SDKDialogHelper();
    public static SDKDialogHelper getInstance(){
        return instance;
    }
    private void toast(final String text) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                try {
                    Toast.makeText(DataProviderFactory.getApplicationContext(),
                            text, Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public static final String Alimember_Network_Error = "alimember_network_error";
    public static final String Alimember_Network_Error_Check_Network = "alimember_network_error_check_network";
    public static final String Alimember_Network_Error_Wait_Retry = "alimember_network_error_wait_retry";
    public static final String Alimember_Network_Error_Interupted = "alimember_network_error_interupted";
    public static final String Alimember_Network_Error_Ssl_Error = "alimember_network_error_ssl_error";

    public void rpcExceptionHandler(Throwable exception) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        exception.printStackTrace();
        // The argument must be an RpcException; any other type throws ClassCastException here,
        // before the try block, so it reaches the caller.
        RpcException e = (RpcException) exception;
        int code = e.getCode();
        try {
            switch(code){
              case 0:
              case 1:
              case 10:
                  toast(ResourceUtil.getStringById(Alimember_Network_Error));
                  break;

              case 2:
              case 6:
              case 9:
                  toast(ResourceUtil.getStringById(Alimember_Network_Error_Check_Network));
                  break;

              case 3:
                  toast(ResourceUtil.getStringById(Alimember_Network_Error_Ssl_Error));
                  break;

              case 4:
              case 5:
              case 7:
                  toast(ResourceUtil.getStringById(Alimember_Network_Error_Wait_Retry));
                  break;

              // These codes return without showing any toast.
              case 8:
              case 11:
              case 12:
                  //do nothing
                  return;

              case 13:
                  toast(ResourceUtil.getStringById(Alimember_Network_Error_Interupted));
                  break;

              case 1002:
              case 3001:
              case 4001:
              case 4002:
              case 4003:
                  toast(ResourceUtil.getStringById(Alimember_Network_Error_Wait_Retry));
                  break;

              // Unlisted codes fall into ranges: 401 asks the user to check the network, 503 asks
              // them to wait and retry, and 700 or -1 shows the exception's own message.
              default:
                  //其他 400 401 432等等
                  if (code >= 400 && code < 500){
                      toast(ResourceUtil.getStringById(Alimember_Network_Error_Check_Network));
                  }else if (code >= 100 && code < 600) {
                      toast(ResourceUtil.getStringById(Alimember_Network_Error_Wait_Retry));
                  } else {
                      toast(e.getMsg());
                  }
                  break;
            }
        } catch (Throwable e2) {
            toast("RPCFail");
        }
    }

}
