/*
 * Two success variants, one carrying an int code, one not, plus one failure callback.
 */
package com.coder.wyzc.implement;

/**
 * 我的问题请求返回
 */
public interface MyQuestionImp {

    void requestMyAskSuccess(int recode);
    void requestMyAskSuccessPage();

    void requestMyAskFailure();
}
