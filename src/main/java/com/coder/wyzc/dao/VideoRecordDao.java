/*
 * Defines storing, updating and looking up a video's playback record, keyed by an integer tree id.
 */
package com.coder.wyzc.dao;

import java.util.HashMap;

public interface VideoRecordDao {

	
	public boolean addPlayRecord(HashMap<String, String> hashMap,
			int treeId, String position);

	public HashMap<String, String> findPlayRecord(int treeid);

	public boolean updatePlayRecord(HashMap<String, String> hashMap, int treeid,
			String position);

}
