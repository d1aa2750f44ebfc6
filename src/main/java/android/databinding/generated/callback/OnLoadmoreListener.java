/*
 * Each instance holds the sourceId fixed at construction and forwards it, together with the
 * RefreshLayout that fired, to the Listener's one method. This lets a single binding serve several
 * load-more expressions and still tell them apart.
 */
package android.databinding.generated.callback;

/**
 * Hands a load-more on to the binding that created it, with the id of its source expression.
 */
public final class OnLoadmoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {

    final Listener mListener;
    final int mSourceId;

    public OnLoadmoreListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout callbackArg_0) {
        mListener._internalCallbackOnLoadmore(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnLoadmore(int sourceId, com.scwang.smartrefresh.layout.api.RefreshLayout callbackArg_0);
    }
}
