/*
 * OrmLite SQLite open helper for the database named by the static dbName, at schema version 1.
 * onCreate creates the five tables if they are absent. Each getter looks up its DAO on first use
 * and caches it. DatabaseManager sets dbName before it builds a helper, because the constructor
 * reads it.
 */
package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.DownloadMusic;
import com.app.model.protocol.bean.MChatB;
import com.app.model.protocol.bean.MChatUserB;
import com.app.model.protocol.bean.PlayListMusic;
import com.app.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	// 数据库名称
	public static String dbName = "";
	// 保持每个表的Dao对象
	private Dao<MChatUserB, Integer> chatUserDao = null;// 私信用户
	private Dao<MsgP, Integer> msgDao = null;// 通知表
	private Dao<MChatB, Integer> chatDao = null;// 私信
	private Dao<DownloadMusic, Integer> downloadDao = null;// 下载其它表
	private Dao<PlayListMusic,Integer> playListDao = null;// 播放列表其它表

	public DatabaseHelper(Context context) {
		// The name is read only here, so changing dbName later does not retarget an existing
		// helper.
		super(context, dbName, null, 1);
		Logger.debug("morgan", "当前数据库名称:" + dbName);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		createTables();

	}

	public void createTables() {
		try {
			// createTableIfNotExists lets createTables run again on an existing database without
			// failing.
			TableUtils.createTableIfNotExists(connectionSource, MsgP.class);
			TableUtils.createTableIfNotExists(connectionSource, MChatB.class);
			TableUtils
					.createTableIfNotExists(connectionSource, MChatUserB.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DownloadMusic.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PlayListMusic.class);

			Logger.debug(DatabaseHelper.class.getName(),
					"created new entries in onCreate: ");
		} catch (SQLException e) {
			// A failure is logged, not thrown, and any tables after the failing one are left
			// uncreated.
			Logger.debug(DatabaseHelper.class.getName(), "Can't create database", e);
		}
	}

	/**
	 * Schema changes are not migrated here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * A failed lookup leaves the field null and returns null; the next call tries again.
	 */
	public Dao<MsgP, Integer> getMsgDao() {
		try {
			if (msgDao == null) {
				msgDao = getDao(MsgP.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return msgDao;
	}

	public Dao<MChatB, Integer> getChatDao() {
		try {
			if (chatDao == null) {
				chatDao = getDao(MChatB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return chatDao;
	}

	public Dao<MChatUserB, Integer> getChatUserDao() {
		try {
			if (chatUserDao == null) {
				chatUserDao = getDao(MChatUserB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return chatUserDao;
	}

	public Dao<DownloadMusic, Integer> getDownloadDao() {
		try {
			if (downloadDao == null) {
				downloadDao = getDao(DownloadMusic.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return downloadDao;
	}

	public Dao<PlayListMusic, Integer> getPlayListDao() {
		try {
			if (playListDao == null) {
				playListDao = getDao(PlayListMusic.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return playListDao;
	}

}
