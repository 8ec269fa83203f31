/* Stand-in for the Baidu location SDK (an outside service, not served by any registry): request settings, which
 * the stand-in client keeps but cannot use. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setProdName(String prodName) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int ms) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setTimeOut(int ms) {
    }
}
