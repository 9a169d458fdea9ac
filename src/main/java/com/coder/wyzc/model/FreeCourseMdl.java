/*
 * Holds one free course entry: name, image URL, score, numeric tree and channel ids, and view and
 * study counts kept as text. It is filled through the seven-argument constructor or through
 * setters, and read back unchanged. It implements Serializable with a fixed version id, so
 * instances can be written out and read back as one object.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class FreeCourseMdl implements Serializable {
    /**
     * A fixed id keeps the serialized form matching across recompiles, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String vimg;
    /**
     * A float allows fractional scores, unlike the int score in BoutiqueCourseMdl.
     */
    private float score;
    /**
     * Ids are ints here, while BoutiqueCourseMdl keeps them as Strings, so values passed between
     * them need converting.
     */
    private int treeid;
    private int channel_id;
    /**
     * Counts are held as Strings and passed through as display text, with no parsing here.
     */
    private String views;
    private String xuexi_number;

    public FreeCourseMdl() {
    }

    public FreeCourseMdl(String name, String vimg, float score, int treeid, int channel_id, String views, String xuexi_number) {
        this.name = name;
        this.vimg = vimg;
        this.score = score;
        this.treeid = treeid;
        this.channel_id = channel_id;
        this.views = views;
        this.xuexi_number = xuexi_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVimg() {
        return vimg;
    }

    public void setVimg(String vimg) {
        this.vimg = vimg;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getTreeid() {
        return treeid;
    }

    public void setTreeid(int treeid) {
        this.treeid = treeid;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getXuexi_number() {
        return xuexi_number;
    }

    public void setXuexi_number(String xuexi_number) {
        this.xuexi_number = xuexi_number;
    }
}
