/*
 * Paired success and failure callbacks, neither carrying any payload.
 */
package com.coder.wyzc.implement;

/**
 * 薪资查詢-职业类
 */
public interface CareerImp {

    void requestCareerSuccess();

    void requestCareerFailure();
}
