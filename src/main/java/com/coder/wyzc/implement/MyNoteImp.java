/*
 * Argument-free callbacks for the outcome of one request.
 */
package com.coder.wyzc.implement;

/**
 * 获取我的笔记
 */
public interface MyNoteImp {
    void requestMyNoteSuccess();

    void requestMyNoteFailure();
}
