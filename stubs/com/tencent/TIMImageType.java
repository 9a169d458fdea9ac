package com.tencent;

/** Stand-in for Tencent TIM: the sizes an image is kept in. */
public enum TIMImageType {
	Original, Thumb, Large
}
