/*
 * Holds the play list as a concurrent map keyed by book id. reload loads it from the play list
 * table, and add and clearAll keep it in step with the table, each posting an integer event. add
 * skips book ids already present; getAll returns a new list each call.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.PlayListMusic;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class PlayListCache {

	private ConcurrentHashMap<String, PlayListMusic> musicMap = null;

	// 单例模式
	private static PlayListCache instance = null;

	// 构造方法
	private PlayListCache() {

	}

	// 静态工厂方法
	public static PlayListCache getInstance() {
		if (instance == null) {
			instance = new PlayListCache();
		}
		return instance;
	}

	// 重载数据库缓存
	public void reload() {
		if (musicMap == null) {
			musicMap = new ConcurrentHashMap<String, PlayListMusic>();
		} else {
			musicMap.clear();
		}
		// 从数据库中查询数据
		List<PlayListMusic> musics = new ArrayList<PlayListMusic>();
		try {
			// If the query fails, the map stays empty.
			musics = getHelper().getPlayListDao().queryForAll();
			for (PlayListMusic music : musics) {
				musicMap.put(music.getBook_id(), music);
			}
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	public List<PlayListMusic> getAll() {
		List<PlayListMusic> musics = new ArrayList<PlayListMusic>();
		if (musicMap != null && musicMap.size() > 0) {
			for (Map.Entry<String, PlayListMusic> entry : musicMap.entrySet()) {
				musics.add(entry.getValue());
			}
		}
		return musics;
	}

	public DatabaseHelper getHelper() {
		return DatabaseManager.getInstance().getHelper();
	}

	public void add(PlayListMusic music) {
		// Scans a copy of the entries for the same book id; a match returns without any change.
		// The map must exist, so reload runs first.
		List<PlayListMusic> musics = getAll();
		for (PlayListMusic ml : musics) {
			if (ml.getBook_id().equals(music.getBook_id())) {
				return;
			}
		}
		try {
			Dao<PlayListMusic, Integer> musicDao = getHelper()
					.getPlayListDao();
			// The row is created before the map entry, so a failed create leaves the map
			// unchanged.
			musicDao.create(music);
			musicMap.put(music.getBook_id(), music);
			EventBus.getDefault().post(22);
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	public void clearAll() {
		if (musicMap != null && musicMap.size() > 0) {
			// A ConcurrentHashMap allows removal while iterating. Entries whose delete fails stay
			// in the map, and the event is still posted.
			for (Map.Entry<String, PlayListMusic> entry : musicMap
					.entrySet()) {
				try {
					getHelper().getPlayListDao().delete(entry.getValue());
					musicMap.remove(entry.getKey());
				} catch (SQLException e) {

					e.printStackTrace();
				}
			}
			EventBus.getDefault().post(23);
		}
	}
}
