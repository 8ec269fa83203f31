/* Stand-in for the Baidu location SDK (an outside service, not served by any registry): a fix's address. The
 * stand-in never produces a fix (see LocationClient), so it knows no address. */
package com.baidu.location;

public class BDLocation {
    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
