/*
 * Turns RPC failure codes into short toasts. Toasts are posted to a Handler on the main looper, so
 * rpcExceptionHandler may be called from any thread. The singleton is built eagerly, and each
 * message text is read from application resources when the failure is handled.
 */
package com.ali.user.mobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;

public class SDKExceptionHelper {
    private static SDKExceptionHelper instance = new SDKExceptionHelper ();
    /**
     * The Handler is bound to the main looper so that Toast.show runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SDKExceptionHelper() {
    }

    public static SDKExceptionHelper getInstance() {
        return instance;
    }

    private void toast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DataProviderFactory.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void rpcExceptionHandler(Throwable t) {
        t.printStackTrace();

        // The throwable must be an RpcException, or this cast throws ClassCastException.
        RpcException exception = (RpcException) t;
        int code = exception.getCode();
        switch (code) {
            case 0:
            case 10:
            case 1:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error));
                break;
            case 3:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_ssl_error));
                break;
            case 2:
            case 6:
            case 9:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_check_network));
                break;
            case 13:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_interupted));
                break;

            case 4:
            case 5:
            case 7:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_wait_retry));
                break;

            // Codes 8, 11 and 12 are handled silently with no toast.
            case 8:
            case 11:
            case 12:
                break;
            default:
                // Unlisted codes fall into ranges: 404 asks the user to check the network, 503
                // asks them to wait and retry, and a code such as 1000 shows the exception's own
                // message.
                if (code >= 400 && code < 500) {
                    toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_check_network));
                } else if (code >= 100 && code < 600) {
                    toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_wait_retry));
                } else  {
                    toast(exception.getMsg());
                }
                break;
        }
    }
}
