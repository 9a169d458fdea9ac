package com.coder.kzxt.interfaces;

/** Told how a favourite or unfavourite of a course ended. */
public interface FavoriteCourseInterface {
	void favoriteSuccess(String type);

	void favoriteError(String msg);
}
