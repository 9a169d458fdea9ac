/*
 * Two argument-free callbacks telling the implementer whether the request succeeded or failed.
 */
package com.coder.wyzc.implement;

/**
 * 问题分类的请求返回
 */
public interface AskClassifyImp {

    void requestAskClassifySuccess();

    void requestAskClassifyFailure();
}
