package com.quaranix.android.resources.lyg.ui.home;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 网页详情
 * Shows the page of the "webUrl" extra under the title of the "webTitle" extra (home banners,
 * salary sheets). Links open in the same view; back goes back through its pages, then closes.
 */
public class WebViewActivity extends TitleBarActivity {

    @BindView(id = R.id.web_view_content)
    private WebView mWebView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initData() {
        super.initData();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getIntent().getStringExtra("webTitle"));
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 网页能后退时后退，否则关闭 */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
