package com.tencent;

/** Stand-in for Tencent TIM: the kind of a message element. */
public enum TIMElemType {
	Invalid, Text, Face, Image, File, Sound, GroupTips, SNSTips, Video, Custom
}
