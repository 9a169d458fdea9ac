/*
 * Success echoes the id, sex, nick and signature; failure carries no data.
 */
package com.coder.wyzc.implement;

/**
 * 设置用户基本信息
 */
public interface SetUserInfoImp {

    void requestSetUserInfoSuccess(int id, int sex, String nick, String signature);

    void requestSetUserInfoFailure();
}
