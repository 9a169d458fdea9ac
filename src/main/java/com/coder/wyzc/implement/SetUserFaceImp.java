/*
 * Success passes back an id and the new URL; failure passes nothing.
 */
package com.coder.wyzc.implement;

/**
 * 设置用户头像
 */
public interface SetUserFaceImp {

    void requestSetUserFaceSuccess(int id, String url);

    void requestSetUserFaceFailure();
}
