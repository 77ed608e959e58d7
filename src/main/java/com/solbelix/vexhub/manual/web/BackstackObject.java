/*
 * Holds one history entry, a URL with an optional tag, and toString prints both fields.
 */
package com.solbelix.vexhub.manual.web;

/*
 *  Class which contains a URL (mUrl) and an optional associated tag (mTag)
 */

public class BackstackObject {

    protected String mTag, mUrl;

    /**
     * Given only a URL, the tag stays null.
     */
    public BackstackObject(String url) { this(url, null); }

    public BackstackObject(String url, String tag) {
        this.mUrl = url;
        this.mTag = tag;
    }
  
    public String getUrl() {
        return this.mUrl;
    }
    public String getTag() { return this.mTag; }

    @Override
    public String toString() {
        return "BackstackObject{" +
                "mTag='" + mTag + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }
}
