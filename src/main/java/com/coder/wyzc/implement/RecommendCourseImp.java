/*
 * Success and failure callbacks with no payload.
 */
package com.coder.wyzc.implement;

/**
 * 推荐课程
 */
public interface RecommendCourseImp {
    void requestRecommendCourseSuccess();

    void requestRecommendCourseFailure();
}
