// Stand-in for ShareSDK (cn.sharesdk.framework), an outside sharing library no registry serves.
// Sharing goes through the WeChat stand-in, which keeps no running state, so there is nothing to stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void stopSDK(Context context) {
    }
}
