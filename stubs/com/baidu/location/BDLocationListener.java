/* Stand-in for the Baidu location SDK (an outside service, not served by any registry): receives a fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
