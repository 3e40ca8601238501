// Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http), an outside library no registry
// serves. KJHttp calls onSuccess or onFailure, then onFinish, on the main thread.
package org.kymjs.kjframe.http;

public class HttpCallBack {

    /** The response body of a 2xx answer. */
    public void onSuccess(String t) {
    }

    /** The HTTP status (or -1 when no answer came) and the error body or message. */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }

    public void onLoading(long count, long current) {
    }
}
