/* Stand-in for the XDroidMvp library (not served by any registry): marker type of a presenter for view V. */
package cn.droidlover.xdroidmvp.mvp;

public interface IPresent<V> {
}
