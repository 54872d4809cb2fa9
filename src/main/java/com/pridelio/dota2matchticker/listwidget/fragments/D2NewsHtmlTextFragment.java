/*
 * Renders markdown text from its arguments as HTML in a WebView. onCreateView converts the text
 * with AndDown, wraps it in a small-font body and loads it with no base URL. Links tapped in the
 * page are sent to another app through an ACTION_VIEW intent and never load inside the WebView.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.commonsware.cwac.anddown.AndDown;
import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.samslib.lib.logwrapper.FDLog;

public class D2NewsHtmlTextFragment extends Fragment {
    /**
     * Argument keys written by newInstance; onCreateView reads ARG_DATA.
     */
    private static final String ARG_DATA = "D2NewsHtmlTextFragment.ARG_DATA";
    private static final String ARG_PERMA_LINK = "D2NewsHtmlTextFragment.ARG_PERMA_LINK";

    private WebView mWebView;

    public D2NewsHtmlTextFragment() {}

    public static D2NewsHtmlTextFragment newInstance(String data, String permalink) {
        FDLog.d("D2NewsHtmlTextFragment", "newInstance: " + data + "," + permalink );

        D2NewsHtmlTextFragment fragment = new D2NewsHtmlTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        args.putString(ARG_PERMA_LINK, permalink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_d2news_html_text, container, false);
        mWebView = (WebView) root.findViewById(R.id.d2news_web);
        mWebView.setBackgroundColor(Color.TRANSPARENT);  // to set webview transparent

        WebSettings webSettings = mWebView.getSettings();
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden; JavaScript stays at
        // the WebView default, which is off.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        mWebView.setWebViewClient(new WebViewClient() {

            /** Open clicked urls outside of the webview */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    D2NewsHtmlTextFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so the tap does nothing.
                }

                /** Return true so the webview does not load the url itself */
                return true;
            }
        });

        AndDown andDown = new AndDown();
        // The markdown is converted again each time the view is created, and ARG_DATA must be
        // present in the arguments as newInstance sets it.
        String htmlTextData = "<body style=\"margin: 0; padding: 15\"><font size=\"2\">"+ andDown.markdownToHtml(getArguments().getString(ARG_DATA)) +"</font></body>";
        // Loaded with a null base URL, so the page has no site origin of its own.
        mWebView.loadDataWithBaseURL(null, htmlTextData, "text/html", "utf-8", null);

        root.setFocusableInTouchMode(true);
        root.requestFocus();

        return root;
    }
}
