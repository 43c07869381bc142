/*
 * Shows a single web page whose URL and optional title string resource come from the launching
 * intent, inside the WebView supplied by BaseWebView. The private WebViewClient keeps link
 * navigation inside the view and reports page start, page finish and load errors to a Handler. The
 * Handler shows or hides the title-bar progress spinner and shows errors in one reused Toast.
 * Configuration changes resize the title bar for the new orientation, and a locale change resets
 * the title and reloads the EULA page when that page is displayed.
 */
package com.privenex.polarisoffice5;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseWebView;
import com.privenex.common.util.Utils;

public class OfficeWebView extends BaseWebView {

    private static final int WEB_PROGRESS_START = 0;
    private static final int WEB_PROGRESS_END = 1;
    private static final int WEB_PROGRESS_ERROR = 99;

    private int     m_nTitleId;
    private String  m_strUrl;

    private int     m_nLocaleCode;      // 로케일 변경 감지
    private int     m_nOrientation;

    private ProgressBar     m_pvLoading;
    private LinearLayout    m_layoutTitle;
    private TextView        m_tvTitle;
    /**
     * Created on the thread that builds the activity, so WebViewClient callbacks are applied to
     * views through this handler's message queue.
     */
    private Handler m_oHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if( msg != null )
            {
                switch (msg.what)
                {
                case WEB_PROGRESS_START:
                    if( m_pvLoading != null )
                        m_pvLoading.setVisibility(View.VISIBLE);
                    break;
                case WEB_PROGRESS_END:
                    if( m_pvLoading != null )
                        m_pvLoading.setVisibility(View.GONE);
                    break;
                case WEB_PROGRESS_ERROR:
                    // Error messages carry the WebView's description text; the Toast is created
                    // once and then reused, so a new error replaces the previous text instead of
                    // stacking toasts.
                    if( msg.obj != null && msg.obj instanceof String)
                    {
                        if( m_oToastMsg == null )
                            m_oToastMsg = Toast.makeText(OfficeWebView.this, (String)msg.obj, Toast.LENGTH_SHORT);
                        else
                            m_oToastMsg.setText((String)msg.obj);
                        m_oToastMsg.show();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };
    private Toast m_oToastMsg = null;

    private class OfficeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view and reported as handled, so navigation never
            // leaves the activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            m_oHandler.sendEmptyMessage( WEB_PROGRESS_START );
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            m_oHandler.sendEmptyMessage( WEB_PROGRESS_END );
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(m_oHandler != null) {
                // Passes the error code as arg1 and the description as obj; only obj is used by
                // the handler.
                Message msg = m_oHandler.obtainMessage( WEB_PROGRESS_ERROR, errorCode, 0, description);
                m_oHandler.sendMessage(msg);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_oWebView.setWebViewClient( new OfficeWebViewClient() );

        m_pvLoading = (ProgressBar)findViewById(R.id.cm_title_progress);
        m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
        m_tvTitle = (TextView)findViewById(R.id.cm_title_text);

        // A title id of 0 (no extra) leaves the layout's default title text.
        m_nTitleId = getIntent().getIntExtra("key_web_title", 0);

        TextView tvTitle = (TextView)findViewById(R.id.cm_title_text);
        if( m_nTitleId > 0 && tvTitle != null )
            tvTitle.setText(m_nTitleId);

        m_strUrl = getIntent().getStringExtra("key_web_url");
        // A missing or empty URL closes the activity, though the rest of onCreate still runs.
        if( m_strUrl != null && m_strUrl.length() != 0 )
        {
            m_oWebView.loadUrl(m_strUrl);
        }
        else
            finish();

        m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
        // Must run after the title views are looked up above, because it changes their layout
        // parameters.
        onOrientationChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode)
        {
        // Back closes the page outright instead of stepping back through the WebView's history.
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        default:
            result = super.onKeyUp(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if( m_nOrientation != newConfig.orientation ) {
            onOrientationChanged();
        }

        int nlocale = Utils.getLocaleType( newConfig.locale );
        if( m_nLocaleCode != nlocale )
        {
            m_nLocaleCode = nlocale;

            TextView tvTitle = (TextView)findViewById(R.id.cm_title_text);
            if( m_nTitleId > 0 && tvTitle != null )
                tvTitle.setText(m_nTitleId);

            // The EULA URL is itself a string resource, so reading it again after a locale change
            // can load the page for the new language.
            if( m_nTitleId == R.string.po_web_title_eula )
            {
                m_oWebView.loadUrl( getString(R.string.po_url_eula) );
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Records the current orientation, applies the matching screen mode and sets the title bar to
     * 48 dp high in portrait and 40 dp otherwise, with a 13 dp left margin on the title text.
     */
    private void onOrientationChanged() {
        m_nOrientation = getResources().getConfiguration().orientation;
        Utils.setScreenMode( getWindow(), m_nOrientation );

        LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
        layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
        m_tvTitle.setLayoutParams(layoutParamTitleText);

        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
        if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParam.height = Utils.dipToPixel(this, 48);
            m_layoutTitle.setLayoutParams(layoutParam);
        } else {
            layoutParam.height = Utils.dipToPixel(this, 40);
            m_layoutTitle.setLayoutParams(layoutParam);
        }
    }
}
