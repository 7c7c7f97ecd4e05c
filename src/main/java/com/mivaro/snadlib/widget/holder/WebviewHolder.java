package com.mivaro.snadlib.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.widget.AdWebView;

/**
 * Shows one web page material (type 102) in an AdWebView. The page is loaded from its link URL,
 * so it needs no download.
 */
public class WebviewHolder extends AdPlayHolder {

    private static final String BLANK_PAGE = "about:blank";

    private AdWebView webView;
    /**
     * The URL on screen; the same material again does not reload the page.
     */
    private String currentUrl;

    public WebviewHolder(Context context, AdPlayViewInfo info) {
        super(context, info);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.adshow_web_layout);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside the tile instead of in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public void updateWebviewWidget(MaterialItemInfo materialItemInfo) {
        if (materialItemInfo == null || TextUtils.isEmpty(materialItemInfo.getLinkUrl())) {
            return;
        }
        String url = materialItemInfo.getLinkUrl();
        if (url.equals(currentUrl)) {
            return;
        }
        currentUrl = url;
        LogUtil.d(this, "网页播放开始 url = " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void fillData(Object data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Leaves a blank page, so the next material loads afresh.
     */
    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
        webView.loadUrl(BLANK_PAGE);
        currentUrl = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.destroy();
    }
}
