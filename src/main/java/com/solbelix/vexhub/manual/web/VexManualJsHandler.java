/*
 * Receives values that page JavaScript sends through two bridge methods, stores them, and then
 * raises a ready flag that the Java side clears before each request.
 */
package com.solbelix.vexhub.manual.web;

import android.graphics.Point;
import android.webkit.JavascriptInterface;

public class VexManualJsHandler {
    public Point mPoint;
    private Boolean mDataReady;
    /**
     * Stays null until jsTestBridge runs, so null means the bridge was never confirmed.
     */
    private Boolean mUseJsBridge = null;
    public VexManualJsHandler() {
        mPoint = new Point();
        mDataReady = false;
    }

    public synchronized Boolean getDataReady() {
        return mDataReady;
    }

    public synchronized void setDataReady(Boolean ready) {
        this.mDataReady = ready;
    }
    /**
     * Returns the shared Point itself, so later setScrollPoint calls change the object callers
     * already hold.
     */
    public Point getScrollPoint() { return mPoint; }
    public Boolean getUseBridge() { return mUseJsBridge; }
    public void setUseBridge(Boolean useBridgeFlag) { this.mUseJsBridge = useBridgeFlag; }

    public void setScrollPoint(int x, int y) {
        mPoint.set(x, y);
    }

    @JavascriptInterface
    public void jsSetScrollPoint(int x, int y) {
        setScrollPoint(x, y);

        // IMPORTANT: All data members should be set before releasing block (setDataReady)
        setDataReady(Boolean.TRUE);
    }

    @JavascriptInterface
    public void jsTestBridge(){
        setUseBridge(Boolean.TRUE);
        setDataReady(Boolean.TRUE);
    }
}
