/*
 * Success and failure callbacks, both without arguments.
 */
package com.coder.wyzc.implement;

/**
 * 获取我的课程
 */
public interface MyCourseImp {

    void requestMyCourseSuccess();

    void requestMyCourseFailure();
}
