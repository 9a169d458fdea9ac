/*
 * Success and failure callbacks; neither passes the fetched data along.
 */
package com.coder.wyzc.implement;

/**
 * 获取用户信息
 */
public interface GetUserInfoImp {

    void requestGetUserInfoSuccess();

    void requestGetUserInfoFailure();
}
