/*
 * Argument-free success and failure callbacks for a single request.
 */
package com.coder.wyzc.implement;

/**
 * 获取课程评价
 */
public interface CourseEvaluationImp {

    void requestCourseEvaluationSuccess();

    void requestCourseEvaluationFailure();
}
