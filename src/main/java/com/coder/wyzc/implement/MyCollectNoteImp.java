/*
 * Two payload-free callbacks reporting whether the request succeeded.
 */
package com.coder.wyzc.implement;

/**
 * 我收藏的笔记请求返回
 */
public interface MyCollectNoteImp {
    void requestMyCollectNoteSuccess();

    void requestMyCollectNoteFailure();
}
