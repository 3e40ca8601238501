// Stand-in for KJFrame's KJHttp (org.kymjs.kjframe), an outside library no registry serves.
// Real HTTP through HttpURLConnection: POSTs the params off the main thread and reports the answer
// to the HttpCallBack on the main thread.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJHttp {

    private HttpConfig config = new HttpConfig();

    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    public void post(String url, HttpParams params, HttpCallBack callBack) {
        post(url, params, false, callBack);
    }

    /** useCache is accepted and ignored: every call goes to the server. */
    public void post(final String url, final HttpParams params, boolean useCache, final HttpCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final int timeout = config.TIMEOUT;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    params.writeTo(conn);
                    status = conn.getResponseCode();
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? conn.getResponseMessage() : read(in);
                    conn.disconnect();
                } catch (IOException e) {
                    body = e.toString();
                }
                final int code = status;
                final String text = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(text);
                        } else {
                            callBack.onFailure(code, text);
                        }
                        callBack.onFinish();
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
