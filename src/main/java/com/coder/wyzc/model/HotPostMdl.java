/*
 * Holds one job post entry: id, name, and an average and a count kept as text. It is filled
 * through the four-argument constructor or through setters, and read back unchanged.
 */
package com.coder.wyzc.model;

public class HotPostMdl {
  private int id;
  private String name;
  /**
   * Text rather than numbers, so callers must parse before doing any arithmetic or sorting.
   */
  private String gongzi_avg;
  private String gongzi_count;

    public HotPostMdl() {
    }

    public HotPostMdl(int id, String name, String gongzi_avg, String gongzi_count) {
        this.id = id;
        this.name = name;
        this.gongzi_avg = gongzi_avg;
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
}
