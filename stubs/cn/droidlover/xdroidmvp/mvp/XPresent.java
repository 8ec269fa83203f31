/* Stand-in for the XDroidMvp library (not served by any registry): a presenter holding its view. */
package cn.droidlover.xdroidmvp.mvp;

public class XPresent<V> implements IPresent<V> {

    private final V v;

    public XPresent(V v) {
        this.v = v;
    }

    public V getV() {
        return v;
    }
}
