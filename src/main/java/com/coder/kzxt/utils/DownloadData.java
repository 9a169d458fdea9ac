package com.coder.kzxt.utils;

import com.coder.kzxt.entity.QuestionContent;

import java.util.ArrayList;

/** Data handed between screens in memory: the collected test questions of the page whose row was tapped, for My_Collection_Activity_Info. */
public class DownloadData {
	public static ArrayList<QuestionContent> collectionList = new ArrayList<QuestionContent>();
}
