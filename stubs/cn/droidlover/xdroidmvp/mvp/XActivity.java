/* Stand-in for the XDroidMvp library (not served by any registry): base activity that sets its layout,
 * binds ButterKnife views, then hands over to initData; presenter made lazily by newP(). */
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;

public abstract class XActivity extends RxAppCompatActivity {

    protected Activity context;
    private Object p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }
        initData(savedInstanceState);
    }

    /** 0 means the subclass sets its content itself. */
    public int getLayoutId() {
        return 0;
    }

    public void initData(Bundle savedInstanceState) {
    }

    public Object newP() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getP() {
        if (p == null) {
            p = newP();
        }
        return (T) p;
    }
}
