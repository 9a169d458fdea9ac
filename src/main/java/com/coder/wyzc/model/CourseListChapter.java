/*
 * Groups one chapter title with its list of content entries and exposes them as a single flat
 * sequence. Position 0 is the chapter name and each later position is one entry from the list, so
 * a view can show title and content together. It also carries flags and a completion figure for
 * the chapter, set through the constructor or setters.
 */
package com.coder.wyzc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表的章节标题
 */
public class CourseListChapter implements Serializable {
    private String name;
    private int randid;
    private int free;
    private int per_complete;
    /**
     * Stays null after the no-argument constructor until setList is called, and getItemCount and
     * getItem then throw NullPointerException.
     */
    private List<CourseListContent> list;
    private int finish;

    public CourseListChapter() {
    }

    /**
     * finish comes before list in the arguments, unlike the field order, so callers must follow
     * this signature.
     */
    public CourseListChapter(String name, int randid, int free, int per_complete,int finish, List<CourseListContent> list) {
        this.name = name;
        this.randid = randid;
        this.free = free;
        this.per_complete = per_complete;
        this.list = list;
        this.finish = finish;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRandid() {
        return randid;
    }

    public void setRandid(int randid) {
        this.randid = randid;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getPer_complete() {
        return per_complete;
    }

    public void setPer_complete(int per_complete) {
        this.per_complete = per_complete;
    }

    public List<CourseListContent> getList() {
        return list;
    }

    public void setList(List<CourseListContent> list) {
        this.list = list;
    }

    // 第0项是章节标题，其后是章节内容
    public Object getItem(int pPosition) {
        // Shifts by one to skip the title slot: with three entries, position 1 returns list index
        // 0 and position 3 returns index 2, while position 4 or a negative position makes list.get
        // throw IndexOutOfBoundsException.
        return pPosition == 0 ? name : list.get(pPosition - 1);
    }

    public int getItemCount() {
        // The extra 1 counts the title slot, so an empty list still gives one item, the name.
        return list.size() + 1;
    }
}
