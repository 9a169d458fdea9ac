/*
 * Argument-free callbacks reporting success or failure of one request.
 */
package com.coder.wyzc.implement;

/**
 * 订阅消息免费课程
 */
public interface FreeCourseImp {

    void requestFreeCourseSuccess();

    void requestFreeCourseFailure();
}
