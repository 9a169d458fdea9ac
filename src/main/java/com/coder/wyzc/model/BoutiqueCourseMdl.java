/*
 * Holds one course entry for display: picture URL, title, counts, prices, score and the ids that
 * point at the course. Values are set once through the full constructor or field by field through
 * setters, and are read back unchanged; nothing here parses or checks them. It implements
 * Serializable with a fixed version id, so instances can be written out and read back as one
 * object.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class BoutiqueCourseMdl implements Serializable {
    /**
     * A fixed id keeps the serialized form matching across recompiles, as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String picUrl;

    private String title;


    /**
     * Counts and prices are held as Strings, so they arrive and leave as display text and any
     * arithmetic needs parsing by the caller.
     */
    private String watchCount;

    private String price;

    private String market_price;
    /**
     * An int here, while FreeCourseMdl and MyCourseMdl keep score as a float.
     */
    private int score;
    private String buy_count;
    private  String video_num;
    /**
     * Ids are Strings in this class but ints in FreeCourseMdl, so values moving between the two
     * need converting.
     */
    private String channel_id;
    private String tree_id;
    private String statrt_number;

    public BoutiqueCourseMdl() {
    }

    /**
     * Eleven arguments, ten of them Strings, in field declaration order; a swapped pair such as
     * price and market_price still compiles and stores each value in the wrong field.
     */
    public BoutiqueCourseMdl(String picUrl, String title, String watchCount, String price, String market_price, int score, String buy_count, String video_num, String channel_id, String tree_id, String statrt_number) {
        this.picUrl = picUrl;
        this.title = title;
        this.watchCount = watchCount;
        this.price = price;
        this.market_price = market_price;
        this.score = score;
        this.buy_count = buy_count;
        this.video_num = video_num;
        this.channel_id = channel_id;
        this.tree_id = tree_id;
        this.statrt_number = statrt_number;
    }

    public String getVideo_num() {
        return video_num;
    }

    public void setVideo_num(String video_num) {
        this.video_num = video_num;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getTree_id() {
        return tree_id;
    }

    public void setTree_id(String tree_id) {
        this.tree_id = tree_id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatrt_number() {
        return statrt_number;
    }

    public void setStatrt_number(String statrt_number) {
        this.statrt_number = statrt_number;
    }
}
