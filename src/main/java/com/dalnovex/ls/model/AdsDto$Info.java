package com.dalnovex.ls.model;

/**
 * 广告条目: img is the banner picture URL, link must be non-blank for a tap to act.
 */
public class AdsDto$Info {
    /**
     * A full URL. BannerSource builds it from the server URL.
     */
    public String img;
    /**
     * BannerSource sets "hall" or "knowledge".
     */
    public String link;
}
