/*
 * Success returns a position and a title string; failure returns nothing.
 */
package com.coder.wyzc.implement;

/**
 * 求职秘闻二级页面内容
 */
public interface TopsyWorkplaceDetailImp {

    void requestTopsyWorkplaceDetailSuccess(int position, String title);

    void requestTopsyWorkplaceDetailFailure();
}
