/*
 * Three callbacks: add a dialog with size, dimensions and extras, delete it, update a count.
 */
package com.coder.wyzc.implement;

/**
 * 打赏输入框中的表情选框
 */
public interface ExpressionImp {

    void addDialog(int size, int width, int height, int[] extras);

    void deteleDialog();

    void changeExpressionCount(int extras);
}
