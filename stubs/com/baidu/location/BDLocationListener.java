// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), an outside library no
// registry serves: receives each fix a LocationClient delivers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
