/*
 * Installs a prebuilt SQLite file from the app's assets into the app's databases folder and opens
 * it by absolute path. createDataBase should run before any open. It copies the asset only when
 * checkDataBase cannot open the file, and checkDataBase stamps version 1 on any file whose version
 * is below 1. getReadableDatabase and getWritableDatabase both open that same file directly rather
 * than through SQLiteOpenHelper, so they never trigger onCreate or onUpgrade.
 */
package com.coder.wyzc.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库辅助类,对数据库执行打开和存取操作
 * 
 */
public class DataBaseHelper extends SQLiteOpenHelper {
 private static final String DATABASES_NAME="woying_db";
 private static final String DB_PATH ="/data/data/com.coder.wyzc.activity/databases/";
  /**
   * Must equal DB_PATH plus DATABASES_NAME, because copyDataBase reads the asset named
   * DATABASES_NAME and writes it here.
   */
  private  static String MY_PATH = "/data/data/com.coder.wyzc.activity/databases/woying_db";
 public static final int VERSION =1 ;
 public DataBaseHelper(Context context){
    super(context, DATABASES_NAME, null, VERSION);
     this.myContext = context;
}
private final Context myContext;

@Override
public synchronized SQLiteDatabase getReadableDatabase() {
	// NO_LOCALIZED_COLLATORS carries no read-only flag, so this opens read-write like the writable
	// variant; each call opens a new connection that the caller must close.
	return SQLiteDatabase.openDatabase(MY_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
}

@Override
public synchronized SQLiteDatabase getWritableDatabase() {
	return SQLiteDatabase.openDatabase(MY_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
}

/**
* 安装数据库
*/
public void createDataBase() throws IOException{
 boolean dbExist = checkDataBase();
 if(!dbExist){
 try {
 // A copy failure becomes an Error, which callers catching IOException will not catch. The second
 // check below stamps version 1 on the fresh copy.
 copyDataBase();
 checkDataBase();
 }
 catch (IOException e) {
 e.printStackTrace();
 throw new Error("Error copying database");
 }
 }
}

 @SuppressLint("SdCardPath")
 @Override
 /*onUpgrade数据库版本更新，在初次建立的时候也会被调用到，所以千万不要在这个函数中做增删表的操作*/
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	 System.out.println("checkUpdate:oldVersion:"+oldVersion);
 }

    
    
    
    @Override
    public void onCreate(SQLiteDatabase db) {
         //此处不做任何操作
        
    }
 public  boolean deleteDataBase() {
	File filemm = new File(MY_PATH);
	return filemm.delete();
 }
/**
* 检查数据库是否存在
* 
* @return 存在返回true不存在返回false
*/

public boolean checkDataBase() {

 SQLiteDatabase checkDB = null;
 try{
 checkDB = SQLiteDatabase.openDatabase(MY_PATH, null,
SQLiteDatabase.NO_LOCALIZED_COLLATORS);

 }
 catch (Exception e) {
 }
	if (checkDB != null) {

		// A version below 1, such as 0 on an unstamped file, triggers onUpgrade(db, 0, 1) and then
		// writes version 1, so this branch runs once per file.
		int oldVersion = checkDB.getVersion();
		if (oldVersion < 1) {

			onUpgrade(checkDB, checkDB.getVersion(), 1);
			checkDB.setVersion(1);

		}
		checkDB.close();

	}

	return checkDB != null ? true : false;

 }

/**
* 添加数据库
* 
* @throws IOException
*/
private void copyDataBase() throws IOException {
	InputStream myInput = myContext.getAssets().open(DATABASES_NAME);
	// mkdir creates only the last folder and its result is ignored; if the folder is still absent,
	// FileOutputStream below throws.
	creatSDDir(DB_PATH);// 记得只要存数据库就需要添加文件夹这一步，创建文件夹

	creatSDFile(MY_PATH);
	OutputStream myOutput = new FileOutputStream(MY_PATH);// 这里的MY_PATH,就是数据库存在的路径了

	// Copies 1024 bytes at a time until read returns -1 at end of stream.
	byte[] buffer = new byte[1024];
	int length;
	while ((length = myInput.read(buffer)) > 0) {
		myOutput.write(buffer, 0, length);
	}
	myOutput.flush();
	myOutput.close();
	myInput.close();
	Log.v("sample_dev", "copy数据库成功");
}

// 创建文件夹
public File creatSDDir(String dirls) {
	File dirFile = new File(dirls);
	dirFile.mkdir();
	return dirFile;
}

// 创建文件

public File creatSDFile(String filels) throws IOException {
	File file = new File(filels);
	file.createNewFile();
	return file;
}

}
