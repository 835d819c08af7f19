/*
 * Turns a failure into a localized log message: the stack trace is always printed, then the
 * throwable's type picks a string resource, which is prefixed and written to the Android error log
 * under the package name only when AppContext.logEnabled is set. HTTP errors with a 2xx code
 * produce no message. Nothing is returned or rethrown, so callers get logging only.
 */
package e.j.a.errors;

import android.accounts.NetworkErrorException;
import android.util.Log;

import lib.base.android.app.AppContext;

import com.free.fastvpn.R;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public final class ExceptionUtils {
    /**
     * Type checks run in the order HttpException, timeout, unknown host or network error, JSON
     * parse error, then anything else, and only the first match is logged.
     */
    public static final void handleThrowable(Throwable throwable) {
        throwable.printStackTrace();
        String prefix = "ExceptionUtils ----> ";
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            // Only non-2xx HTTP codes are reported
            if (200 > code || 300 <= code) {
                StringBuilder builder = new StringBuilder(prefix);
                int messageResId = R.string.common_error_request;
                // Codes 500 through 600 inclusive get the server text, while others such as 404 or
                // 302 keep the request text; for 503 the message is the prefix, the server text, a
                // newline and a space, then "errorCode: 503".
                if (500 <= code && 600 >= code) {
                    messageResId = R.string.common_error_server;
                }
                String text = AppContext.getApp().getString(messageResId);
                builder.append(text);
                builder.append("\n ");
                builder.append("errorCode");
                builder.append(": ");
                builder.append(code);
                String message = builder.toString();
                // Both paths return, so an HttpException never reaches the type checks below.
                if (AppContext.logEnabled) {
                    Log.e(AppContext.getApp().getPackageName(), message);
                    return;
                }
                return;
            }
            return;
        }
        // The remaining branches log only the prefixed resource text, with no code appended.
        if (throwable instanceof SocketTimeoutException) {
            StringBuilder builder = new StringBuilder(prefix);
            String text = AppContext.getApp().getString(R.string.common_error_net_time_out);
            builder.append(text);
            String message = builder.toString();
            if (AppContext.logEnabled) {
                Log.e(AppContext.getApp().getPackageName(), message);
            }
        } else if ((throwable instanceof UnknownHostException) || (throwable instanceof NetworkErrorException)) {
            StringBuilder builder = new StringBuilder(prefix);
            String text = AppContext.getApp().getString(R.string.common_error_net);
            builder.append(text);
            String message = builder.toString();
            if (AppContext.logEnabled) {
                Log.e(AppContext.getApp().getPackageName(), message);
            }
        } else if ((throwable instanceof MalformedJsonException) || (throwable instanceof JsonSyntaxException)) {
            StringBuilder builder = new StringBuilder(prefix);
            String text = AppContext.getApp().getString(R.string.common_error_server_json);
            builder.append(text);
            String message = builder.toString();
            if (AppContext.logEnabled) {
                Log.e(AppContext.getApp().getPackageName(), message);
            }
        } else {
            StringBuilder builder = new StringBuilder(prefix);
            String text = AppContext.getApp().getString(R.string.common_error_do_something_fail);
            builder.append(text);
            String message = builder.toString();
            if (AppContext.logEnabled) {
                Log.e(AppContext.getApp().getPackageName(), message);
            }
        }
    }
}
