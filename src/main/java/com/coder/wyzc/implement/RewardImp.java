/*
 * Success carries an int status and a message string; failure has none.
 */
package com.coder.wyzc.implement;

/**
 * 打赏发送照片请求
 */
public interface RewardImp {

    void requestRewardSuccess(int status, String msg);

    void requestRewardFailure();
}
