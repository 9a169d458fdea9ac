/*
 * Success passes an id and an int status; failure passes nothing.
 */
package com.coder.wyzc.implement;

/**
 * 视频课程列表
 */
public interface CourseListImp {

    void requestCourseListSuccess(int id, int status);

    void requestCourseListFailure();
}
