/* Stand-in for the XDroidMvp library (not served by any registry): hands out the Glide-backed loader. */
package cn.droidlover.xdroidmvp.imageloader;

public class ILFactory {

    private static final ILoader LOADER = new GlideLoader();

    public static ILoader getLoader() {
        return LOADER;
    }
}
