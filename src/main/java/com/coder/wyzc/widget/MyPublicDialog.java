package com.coder.wyzc.widget;

/** The same loading dialog, under the name the older widget package uses. */
public class MyPublicDialog extends com.coder.wyzc.views.MyPublicDialog {
}
