/*
 * Five success callbacks share one int-status shape and differ only by name, so each can be
 * handled in its own method; a single argument-free failure callback covers all of them.
 */
package com.coder.wyzc.implement;

/**
 * 求职秘闻
 */
public interface TopsyWorkplaceImp {

    void requestTopsyWorkplaceSuccess(int status);
    void requestTopsyWorkplaceSuccess2(int status);
    void requestTopsyWorkplaceSuccess3(int status);
    void requestTopsyWorkplaceSuccess4(int status);
    void requestTopsyWorkplaceSuccess5(int status);

    void requestTopsyWorkplaceFailure();
}
