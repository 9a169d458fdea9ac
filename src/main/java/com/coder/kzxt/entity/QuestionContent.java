/*
 * Holds one question as mutable state: type, ids, score, paper and time as strings, plus the stem,
 * choices, answers and analysis as lists. The stem and the analysis are lists of string maps,
 * shaped like the part list inside each QuestionChoicesContent choice. Every list getter returns
 * the stored list itself, and every setter keeps the list it is given.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A collected test question: its stem, choices, answers and analysis. */
public class QuestionContent implements Serializable {
	/**
	 * type is text, compared as a string. Nothing here gives meaning to its values.
	 */
	private String type;
	private String testId;
	private String questionId;
	/**
	 * score is kept as text, so a caller that adds scores must parse each one and handle null.
	 */
	private String score;
	private String testpaper;
	private String createdTime;
	/**
	 * ArrayList and HashMap are both Serializable, and QuestionChoicesContent declares
	 * Serializable too. So the lists do not stop this object from being passed whole, as long as
	 * they hold only strings and choices.
	 */
	private ArrayList<HashMap<String, String>> questionList;
	private ArrayList<QuestionChoicesContent> choicesList;
	/**
	 * answers is a separate list of strings. Nothing here checks that each answer matches a choice
	 * key, so callers compare them as text.
	 */
	private ArrayList<String> answers;
	private ArrayList<HashMap<String, String>> analysisList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTestpaper() {
		return testpaper;
	}

	public void setTestpaper(String testpaper) {
		this.testpaper = testpaper;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public ArrayList<HashMap<String, String>> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(ArrayList<HashMap<String, String>> questionList) {
		this.questionList = questionList;
	}

	public ArrayList<QuestionChoicesContent> getChoicesList() {
		return choicesList;
	}

	public void setChoicesList(ArrayList<QuestionChoicesContent> choicesList) {
		this.choicesList = choicesList;
	}

	public ArrayList<String> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<String> answers) {
		this.answers = answers;
	}

	public ArrayList<HashMap<String, String>> getAnalysisList() {
		return analysisList;
	}

	public void setAnalysisList(ArrayList<HashMap<String, String>> analysisList) {
		this.analysisList = analysisList;
	}

}
