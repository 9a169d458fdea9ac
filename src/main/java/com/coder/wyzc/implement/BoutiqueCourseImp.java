/*
 * Success and failure callbacks with no data; results reach the implementer elsewhere.
 */
package com.coder.wyzc.implement;

/**
 * 订阅消息精品课程
 */
public interface BoutiqueCourseImp {

    void requestBoutiqueCourseSuccess();

    void requestBoutiqueCourseFailure();
}
