/* Stand-in for the XDroidMvp library (not served by any registry): base fragment that inflates its layout
 * and runs initData once the view exists; presenter made lazily by newP(). */
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class XFragment<P extends IPresent> extends RxFragment {

    protected Activity context;
    private P p;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    public int getLayoutId() {
        return 0;
    }

    public void initData(Bundle savedInstanceState) {
    }

    public P newP() {
        return null;
    }

    public P getP() {
        if (p == null) {
            p = newP();
        }
        return p;
    }

    public boolean useEventBus() {
        return false;
    }
}
