/*
 * Owns the single DatabaseHelper and switches it between databases by name. open, given a name
 * different from the current one, records the name, closes the old helper, builds a new one and
 * reloads the four caches from it. getHelper builds the helper lazily and falls back to the app
 * context when open supplied none. clearDbName blanks the name, so a later open with the same name
 * reopens it.
 */
package com.app.model.dao;

import android.content.Context;

import com.app.model.AppContext;
import com.app.util.Logger;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DatabaseManager {
	private static DatabaseManager instance = null;
	private Context context;
	private DatabaseHelper helper = null;

	// 构造方法
	private DatabaseManager() {
	}

	// 返回单例对象
	public static  DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public synchronized void open(Context context, String dbName) {
		Logger.debug("morgan", "111 open 当前数据库名称:" + dbName + " context:" + context
				+ " 已经存在名字:" + DatabaseHelper.dbName);
		// dbName must be non-null. The name is set before release and getHelper because the
		// helper's constructor reads it, and the caches reload only after the new helper exists.
		if (!dbName.equals(DatabaseHelper.dbName)) {
			DatabaseHelper.dbName = dbName;
			this.context = context;
			release();
			getHelper();
			Logger.debug("morgan", "open 当前数据库名称:" + dbName);
			MsgCache.getInstance().reload();
			ChatCache.getInstance().reload();
			DownloadMusicCache.getInstance().reload();
			PlayListCache.getInstance().reload();

		}
	}

	public void clearDbName() {
		DatabaseHelper.dbName = "";
		release();
	}

	public synchronized void release() {
		if (helper != null) {
			Logger.debug("morgan", "销毁helper");
			helper.close();
			// Pairs with the OpenHelperManager.getHelper call in getHelper.
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}

	// 返回辅助模块
	public DatabaseHelper getHelper() {
		if (helper == null) {
			Logger.debug("morgan", "创建新的helper：context" + context);
			// Tries the stored context, then AppContext's context, then its application context.
			if (context == null) {
				context = AppContext.getInstance().getContext();
			}
			if (context == null) {
				context = AppContext.getInstance().getApplicationContext();
			}
			helper = OpenHelperManager.getHelper(
					context, DatabaseHelper.class);
		}
		return helper;
	}
}
