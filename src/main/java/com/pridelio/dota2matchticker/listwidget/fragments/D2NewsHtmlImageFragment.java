/*
 * Shows a linked image in a WebView and picks how to show it from the URL in its arguments. Links
 * to .gifv files or gfycat.com are loaded as pages. Other links without "/a/" are wrapped in a
 * one-image HTML page, and album links are scraped by ImgurAlbumParserTask into one HTML page of
 * images. onCreateView reads the URL from the arguments that newInstance sets, and taps on links
 * are passed to another app through an ACTION_VIEW intent.
 */
package com.pridelio.dota2matchticker.listwidget.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.samslib.lib.logwrapper.FDLog;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class D2NewsHtmlImageFragment extends Fragment {
    /**
     * Argument keys written by newInstance.
     */
    private static final String ARG_DATA = "D2NewsHtmlImageFragment.ARG_DATA";
    private static final String ARG_PERMA_LINK = "D2NewsHtmlImageFragment.ARG_PERMA_LINK";

    private WebView mWebView;

    public D2NewsHtmlImageFragment() {}

    public static D2NewsHtmlImageFragment newInstance(String data, String permalink) {
        FDLog.d("D2NewsHtmlImageFragment", "newInstance: " + data + ", " + permalink);

        D2NewsHtmlImageFragment fragment = new D2NewsHtmlImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        args.putString(ARG_PERMA_LINK, permalink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_d2news_image, container, false);
        mWebView = (WebView) root.findViewById(R.id.d2news_web);
        mWebView.setBackgroundColor(Color.TRANSPARENT);  // to set webview transparent

        WebSettings webSettings = mWebView.getSettings();
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);

        mWebView.setWebViewClient( new WebViewClient(){

            /** Open clicked urls outside of the webview */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    D2NewsHtmlImageFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so the tap does nothing.
                }

                /** Return true so the webview does not load the url itself */
                return true;
            }
        });

        /** Load gif wrappers directly, e.g. gifv or gfycat pages */
        if (getArguments().getString(ARG_DATA).contains(".gifv") || getArguments().getString(ARG_DATA).contains("gfycat.com")) {
            mWebView.loadUrl(getArguments().getString(ARG_DATA));
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            /** Url is a single image, wrap it in html */
            if (!getArguments().getString(ARG_DATA).contains("/a/")) {
                // The URL is HTML-encoded so that a quote or angle bracket in it cannot end the
                // src attribute. The inline-block span next to the image lines it up on the
                // vertical middle.
                String htmlImageData = "<div><span style=\"display: inline-block; height: 100%; vertical-align: middle;\"> </span>" +
                        "<img width=\"100%\" style=\" vertical-align: middle;\" src=\"" +
                        TextUtils.htmlEncode(getArguments().getString(ARG_DATA)) +
                        "\" /></div>";
                // With a null base URL the markup has no origin for relative paths, so the src
                // must be a full URL.
                mWebView.loadDataWithBaseURL(null, htmlImageData, "text/html", "utf-8", null);
                mWebView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                /** Url is an album, parse it */
                new ImgurAlbumParserTask().execute(getArguments().getString(ARG_DATA));
            }
        }

        root.setFocusableInTouchMode(true);
        root.requestFocus();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops any page still loading once the fragment leaves its activity; an album task that
        // is still running is handled by the isAdded check in onPostExecute.
        mWebView.stopLoading();
    }

    /** Parses out the url image to allow/enable indirect viewing of images from imgur album links */
    private class ImgurAlbumParserTask extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... params) {

            Elements imageEls;
            ArrayList<String> imageUrls = new ArrayList<>();
            try {
                imageEls = Jsoup.connect(params[0]).get().select("#content .image");
                for (Element el : imageEls) {
                    if (!el.attr("id").isEmpty()) {      //** Might contain nothing */
                        imageUrls.add("http://i.imgur.com/" + el.attr("id") + ".png");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                // null tells onPostExecute that the fetch failed, so the WebView is left as it
                // was; an empty list would instead load a blank page.
                imageUrls = null;
            }

            return imageUrls;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // isAdded keeps the task from touching the WebView after the fragment was detached
            // while the task ran.
            if (result == null || !D2NewsHtmlImageFragment.this.isAdded()) {
                return;
            }

            String imageHtml = "";
            // Concatenates one full-width block per image, in page order, into a single HTML page.
            for (String imageUrl : result) {
                imageHtml += "<div><span style=\"display: inline-block; vertical-align: middle;\"> </span>" +
                        "<img width=\"100%\" style=\" vertical-align: middle;\" src=\"" +
                        TextUtils.htmlEncode(imageUrl) +
                        "\" /></div>";
            }

            mWebView.loadDataWithBaseURL(null, imageHtml, "text/html", "utf-8", null);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
