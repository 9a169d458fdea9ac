/*
 * Holds one of the user's own courses: membership flag, study time, completion figure, tree id,
 * names, a count, an image URL and a score. It is filled through the nine-argument constructor or
 * through setters, and read back with no checks. Unlike the course models that implement
 * Serializable, it cannot be written out as a whole object.
 */
package com.coder.wyzc.model;

public class MyCourseMdl {
    private int vip;
    private int studytime;
    /**
     * Same name and int type as in CourseListChapter, so a value can be copied between them
     * directly.
     */
    private int per_complete;
    private int treeid;
    private String name;
    private String title;
    /**
     * Kept as a String, so any counting or sums need parsing by the caller.
     */
    private String count;
    private String vimg;
    /**
     * A float, matching FreeCourseMdl but not the int score in BoutiqueCourseMdl.
     */
    private float score;

    public MyCourseMdl() {
    }

    /**
     * Four ints come first, then four Strings, then the float, in field order; swapping ints such
     * as studytime and per_complete still compiles and stores the values in the wrong fields.
     */
    public MyCourseMdl(int vip, int studytime, int per_complete, int treeid, String name, String title, String count, String vimg, float score) {
        this.vip = vip;
        this.studytime = studytime;
        this.per_complete = per_complete;
        this.treeid = treeid;
        this.name = name;
        this.title = title;
        this.count = count;
        this.vimg = vimg;
        this.score = score;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getStudytime() {
        return studytime;
    }

    public void setStudytime(int studytime) {
        this.studytime = studytime;
    }

    public int getPer_complete() {
        return per_complete;
    }

    public void setPer_complete(int per_complete) {
        this.per_complete = per_complete;
    }

    public int getTreeid() {
        return treeid;
    }

    public void setTreeid(int treeid) {
        this.treeid = treeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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
}
