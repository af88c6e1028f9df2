// Stand-in for the Weex SDK (a page engine): runs no bundle; a page shows its source (template or URL) as text.
package com.taobao.weex;

import android.content.Context;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private IWXRenderListener listener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    /**
     * Reports success at once with a size of zero, and does nothing while no listener is
     * registered, whereas Weex reports the measured size of the rendered view.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (listener == null) return;
        TextView view = new TextView(context);
        view.setText(template);
        listener.onViewCreated(this, view);
        listener.onRenderSuccess(this, 0, 0);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        render(pageName, url, options, jsonInitData, flag);
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityBack() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void destroy() {
        listener = null;
    }
}
