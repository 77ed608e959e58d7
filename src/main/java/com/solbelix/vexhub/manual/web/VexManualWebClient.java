/*
 * Drives a WebView whose manual pages come from a per-game database: every resource request is
 * answered with stored bytes, custom link schemes go to a callback, and web links open externally.
 * A progress dialog appears when a page starts and closes when it finishes or on pause. Each
 * finished page records its URL, gets the font size reapplied and runs at most one queued script.
 * Font, scroll and bridge requests go out as javascript: URLs through the callback's runJs, and
 * their results come back through its VexManualJsHandler.
 */
package com.solbelix.vexhub.manual.web;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.manual.data.ManualDb;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

public class VexManualWebClient extends WebViewClient {
    private static final String TAG = VexManualWebClient.class.getCanonicalName();

    private final int PAGE_STARTED = 1;
    private final int PAGE_REDIRECTED = 2;
    private String URL_TAG_FILE = "file:";
    private String URL_TAG_IMG = "image:";

    private Dialog mDialog;

    private String mCurrentUrl = "";
    /**
     * Script queued for the next finished page; the empty string means nothing is queued.
     */
    private String mJsAfterLoad = "";
    private WeakReference<Activity> mActivity;
    private final String mGameId;
    private WebClientCallback mWebClientCallback;
    /**
     * Starts at 0, so closeDialog does nothing until the first onPageStarted sets PAGE_STARTED.
     */
    private int mWebViewPreviousState;

    public VexManualWebClient(Activity activity, String gameId, WebClientCallback callback) {
        mActivity = new WeakReference<>(activity);
        mGameId = gameId;
        mWebClientCallback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebViewPreviousState = PAGE_STARTED;

        // A new dialog is shown only when none is visible and the activity is still alive and not
        // finishing; it can be cancelled by the user, and the empty listener adds no further
        // action.
        if (mDialog == null || !mDialog.isShowing()) {
            Activity act = mActivity.get();
            if (act != null && !act.isFinishing()) {
                mDialog = ProgressDialog.show(act, act.getString(R.string.app_name),
                        "Loading...", true, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
            }
        }
        // mCurrentUrl changes only in onPageFinished, so this logs the previous page.
        Log.d(TAG,"PUSH " + mCurrentUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Set the current Url and proceed to fonts
        mCurrentUrl = url;
        // The callback's stored font size is pushed into every page that finishes loading.
        setFontSize();
        closeDialog();

        // The queued script runs once and is then cleared so later loads skip it.
        if(!mJsAfterLoad.equals("")) {
            mWebClientCallback.runJs(mJsAfterLoad);
            mJsAfterLoad = "";
        }
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public void handleOnPause() {
        closeDialog();
    }

    private void closeDialog() {
        if (mWebViewPreviousState == PAGE_STARTED) {
            if (mDialog != null && mDialog.isShowing()) {
                // The dialog's context is unwrapped to find its activity; dismiss is skipped while
                // that activity is finishing, but the reference is cleared either way so the next
                // page start builds a new dialog.
                Context context = ((ContextWrapper) mDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        mDialog.dismiss();
                    }
                } else {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e(TAG, "shouldOverrideUrlLoading: " + url);
        // Without a callback the WebView loads the file link itself; with one, the callback
        // selects the chapter and true stops the WebView.
        if(url.startsWith(URL_TAG_FILE)) {
            Log.e("URL", "LOAD URL " + url);
            if (mWebClientCallback == null) {
                view.loadUrl(url);
                return false;
            } else {
                mWebClientCallback.selectChapterByFullPath(url);
            }
            return true;
        } else if(url.startsWith(URL_TAG_IMG)) {
            // The scheme prefix is stripped, so "image:fig1.png" reaches onImageClick as
            // "fig1.png".
            url = url.replace(URL_TAG_IMG, "");
            mWebClientCallback.onImageClick(url);
            return true;
        } else if(url.startsWith("http:") || url.startsWith("https:")) {
            Log.e(TAG, "HTTP " + url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            Activity act = mActivity.get();
            if (act != null) {
                act.startActivity(i);
            }
            return true;
        } else if (url.startsWith("define:") || url.startsWith("rule:")) {
            // The term lies between the first colon and the first "@", so "define:Robot@x" yields
            // "Robot".
            String term = url.substring(url.indexOf(":") + 1, url.indexOf("@"));
            mWebClientCallback.onDefinitionClick(term);
            return true;
        }
        // Any other scheme is left for the WebView to load.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d(TAG, "shouldInterceptRequest " + url);
        // The last path segment is the database key, so ".../ch1/intro.html" looks up
        // "intro.html".
        String filename = url.split("/")[url.split("/").length - 1];
        String contentType = "";
        String encoding = "UTF-8";

        // Images and unknown extensions get an empty encoding; unknown extensions also get an
        // empty content type.
        if(filename.endsWith(".png")) {
            contentType = "image/png";
            encoding = "";
        } else if(filename.endsWith(".jpg")) {
            contentType = "image/jpeg";
            encoding = "";
        } else if(filename.endsWith(".html")) {
            contentType = "text/html";
        } else if(filename.endsWith(".css")) {
            contentType = "text/css";
        } else if(filename.endsWith(".js")) {
            contentType = "application/javascript";
        } else {
            encoding = "";
        }
        Activity act = mActivity.get();
        if (act != null) {
            // A null blob, or a collected activity, returns null so the WebView loads the URL
            // normally.
            byte[] fileBlob = ManualDb.getInstance(act, mGameId).getFileBlob(filename);
            if (fileBlob != null) {
                return new WebResourceResponse(contentType, encoding, new ByteArrayInputStream(fileBlob));
            }
        }
        return null;
    }


    public void scrollToIdAfterLoad(String id) {
        // The script is only stored here and runs when the next page finishes.
        mJsAfterLoad =  "javascript:scrollToId(\"" + id + "\")";
    }

    public void scrollToPos(int pos) {
        String javascript = "javascript:scrollToPos(\"" + pos + "\")";
        mWebClientCallback.runJs(javascript);
    }

    public void decreaseFontSize(){
        mWebClientCallback.runJs("javascript:decreaseFontSize()");
    }

    public void increaseFontSize() {
        mWebClientCallback.runJs("javascript:increaseFontSize()");
    }

    public void setFontSize(){
        String javascript = "javascript:setFontSize(\"" + mWebClientCallback.getFontSize()+ "\")";
        mWebClientCallback.runJs(javascript);
    }

    /**
     * With the bridge, the ready flag is cleared before the page is asked for its position;
     * without it, (-1, -1) is recorded and the flag is set at once.
     */
    public void getCurrentScrollpoint() {
        if(useJsBridge()) {
            mWebClientCallback.getJsHandler().setDataReady(Boolean.FALSE);
            String javascript = "javascript:androidGetScrollPos(" + Build.VERSION.SDK_INT + ")";
            mWebClientCallback.runJs(javascript);
        } else {
            mWebClientCallback.getJsHandler().jsSetScrollPoint(-1,-1);
        }
    }

    /**
     * Clears the ready flag, then asks the page to confirm the bridge, passing the device SDK
     * level.
     */
    public void testJsBridge() {
        mWebClientCallback.getJsHandler().setDataReady(Boolean.FALSE);
        String javascript = "javascript:androidTestBridge(" + Build.VERSION.SDK_INT + ")";
        mWebClientCallback.runJs(javascript);
    }

    public Boolean useJsBridge(){
        Boolean useBridge = mWebClientCallback.getJsHandler().getUseBridge();
        // An untested bridge, held as null, counts as unavailable.
        return useBridge != null? useBridge : Boolean.FALSE;
    }

    public interface WebClientCallback {
        void selectChapterByFullPath(String fullPath);
        void runJs(String script);
        void onImageClick(String url);
        void onDefinitionClick(String term);
        String getFontSize();
        VexManualJsHandler getJsHandler();
    }
}
