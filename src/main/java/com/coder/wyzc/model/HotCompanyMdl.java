/*
 * Holds one company record: id, name, counts and averages as text, a creation time and a numeric
 * area id. It is filled through the seven-argument constructor or through setters, and read back
 * with no checks or conversion. Its fields match CareerMdl, but the field order and the type of
 * area_id differ.
 */
package com.coder.wyzc.model;

public class HotCompanyMdl {
    private int id;
    private String name;
    private String career_count;
    /**
     * Stored as text; any numeric comparison or sorting needs parsing by the caller.
     */
    private String gongzi_avg;
    private String gongzi_count;
    private long ctime;
    /**
     * An int here, while CareerMdl keeps area_id as a String, so the two records cannot share an
     * area value without converting it.
     */
    private int area_id;

    public HotCompanyMdl() {
    }

    /**
     * id and name come first and area_id last, an order different from CareerMdl's constructor.
     */
    public HotCompanyMdl(int id, String name, String career_count, String gongzi_avg, String gongzi_count, long ctime, int area_id) {
        this.id = id;
        this.name = name;
        this.career_count = career_count;
        this.gongzi_avg = gongzi_avg;
        this.gongzi_count = gongzi_count;
        this.ctime = ctime;
        this.area_id = area_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCareer_count() {
        return career_count;
    }

    public void setCareer_count(String career_count) {
        this.career_count = career_count;
    }

    public String getGongzi_avg() {
        return gongzi_avg;
    }

    public void setGongzi_avg(String gongzi_avg) {
        this.gongzi_avg = gongzi_avg;
    }

    public String getGongzi_count() {
        return gongzi_count;
    }

    public void setGongzi_count(String gongzi_count) {
        this.gongzi_count = gongzi_count;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }
}
