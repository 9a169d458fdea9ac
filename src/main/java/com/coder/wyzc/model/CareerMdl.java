/*
 * Holds one salary-lookup record: a name, an id, an area id, a creation time and counts and
 * averages kept as text. It is filled either through the seven-argument constructor or through
 * setters, and read back with no conversion or checks. Unlike several sibling models it does not
 * implement Serializable, so it cannot be written out as a whole object.
 */
package com.coder.wyzc.model;

public class CareerMdl {
        /**
         * Area id is a String here, while HotCompanyMdl stores the same-named field as an int.
         */
        private String area_id;
        private String career_count;
        /**
         * Held as a long, so a time value too large for an int still fits.
         */
        private long ctime;
        /**
         * Averages and counts are Strings, passed through as given; any numeric use needs parsing
         * by the caller.
         */
        private String gongzi_avg;
        private String gongzi_count;
        private int id;
        private String name;

    public CareerMdl() {
    }

    /**
     * Argument order differs from HotCompanyMdl, which takes id and name first, so the two
     * constructors cannot be called with the same argument list.
     */
    public CareerMdl(String area_id, String career_count, long ctime, String gongzi_avg, String gongzi_count, int id, String name) {
        this.area_id = area_id;
        this.career_count = career_count;
        this.ctime = ctime;
        this.gongzi_avg = gongzi_avg;
        this.gongzi_count = gongzi_count;
        this.id = id;
        this.name = name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCareer_count() {
        return career_count;
    }

    public void setCareer_count(String career_count) {
        this.career_count = career_count;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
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
}
