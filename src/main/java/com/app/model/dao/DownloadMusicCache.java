/*
 * Tracks downloads by book id in a map. reload fills the map with rows from the download table.
 * In-progress entries exist only in memory until they finish. startDownload registers an entry,
 * updateProgress and the progress getters work on the in-memory object, finishDownload marks it
 * done and writes its row, and deleteMusic removes the file, row and entry. Changes are announced
 * on the default EventBus. reload must run first, since the other methods use the map without a
 * null check.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.DownloadMusic;
import com.app.util.LogTags;
import com.app.util.Logger;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadMusicCache {

	// 缓存 下载列表
	private HashMap<String, DownloadMusic> musicMap = null;

	// 单例模式
	private static DownloadMusicCache instance = null;

	// 构造方法
	private DownloadMusicCache() {

	}

	// 静态工厂方法
	public static DownloadMusicCache getInstance() {
		if (instance == null) {
			instance = new DownloadMusicCache();
		}
		return instance;
	}

	// 重载数据库缓存
	public void reload() {
		if (musicMap == null) {
			musicMap = new HashMap<String, DownloadMusic>();
		} else {
			musicMap.clear();
		}
		// 从数据库中查询数据

		try {
			Logger.debug(LogTags.TAG, "getDownloadMusicDao():" + getHelper().getDownloadDao());
			List<DownloadMusic> musics = getHelper().getDownloadDao()
					.queryForAll();
			for (DownloadMusic music : musics) {
				musicMap.put(music.getBook_id(), music);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void startDownload(DownloadMusic music, boolean isPending) {

		// A pending request for a book already tracked is ignored. A non-pending one replaces the
		// entry and clears its finished flag. Example: with book A tracked, startDownload(A, true)
		// changes nothing; startDownload(A, false) replaces A.
		boolean isNew = musicMap.get(music.getBook_id()) == null;

		if (isNew || !isPending) {
			Logger.debug(LogTags.TAG, "开始下载:" + music.getBook_id());
			music.setDownloadFinish(false);
			musicMap.put(music.getBook_id(), music);
			EventBus.getDefault().post(25);
		}
	}

	public void updateProgress(String bookid, long progress,
			boolean isCallBack) {
		DownloadMusic music = musicMap.get(bookid);
		if (music != null) {
			music.setProgress(progress);
			// With isCallBack the music object is posted first and only then recorded as the
			// progress that needs refreshing.
			if (isCallBack) {
				EventBus.getDefault().post(music);
				music.setNeedRefreshProgress(progress);
			}
		}
	}

	/**
	 * Returns 0 for an unknown book id.
	 */
	public long getProgress(String bookid) {
		long progress = 0l;
		DownloadMusic music = musicMap.get(bookid);
		if (music != null) {
			progress = music.getProgress();
		}
		return progress;
	}

	public long getNeedRefreshProgress(String bookid) {
		long progress = 0l;
		DownloadMusic music = musicMap.get(bookid);
		if (music != null) {
			progress = music.getNeedRefreshProgress();
		}
		return progress;
	}

	public void finishDownload(String bookid) {
		DownloadMusic music = musicMap.get(bookid);
		if (music != null) {
			music.setProgress(music.getProgress());
			music.setDownloadFinish(true);
			try {
				Logger.debug(LogTags.TAG, "下载完成插入数据库");
				// A row is written only here, so unfinished downloads are not stored and disappear
				// after a reload.
				getHelper().getDownloadDao().create(music);
				EventBus.getDefault().post(21);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean containsMusic(String bookid) {
		return musicMap.get(bookid) != null;
	}

	/**
	 * Each call builds a new list in the map's iteration order, which follows no particular
	 * sequence.
	 */
	public List<DownloadMusic> getUnfinished() {
		List<DownloadMusic> musics = new ArrayList<DownloadMusic>();
		for (Map.Entry<String, DownloadMusic> entry : musicMap.entrySet()) {
			if (!entry.getValue().isDownloadFinish()) {
				musics.add(entry.getValue());
				System.out.println("Key = " + entry.getKey() + ", Value = "
						+ entry.getValue());
			}
		}
		return musics;
	}

	public List<DownloadMusic> getFinished() {
		List<DownloadMusic> musics = new ArrayList<DownloadMusic>();
		for (Map.Entry<String, DownloadMusic> entry : musicMap.entrySet()) {
			if (entry.getValue().isDownloadFinish()) {
				musics.add(entry.getValue());
				System.out.println("Key = " + entry.getKey() + ", Value = "
						+ entry.getValue());
			}
		}
		return musics;
	}

	/**
	 * 删除指定音乐 包含数据库中的删除
	 * 
	 * @param bookid
	 */
	public void deleteMusic(String bookid) {
		DownloadMusic music = musicMap.get(bookid);
		if (music != null) {

			// 删除文件
			File file = new File(music.getFile_path());
			// The file is removed first; if the database delete throws, the entry stays in the map
			// and table.
			if (file.exists()) {
				file.delete();
				Logger.debug(LogTags.TAG, "删除文件");
			}

			try {
				// 删除数据库记录
				getHelper().getDownloadDao().delete(music);
				// The map entry is dropped only after the row delete succeeds.
				musicMap.remove(bookid);
				Logger.debug(LogTags.TAG, "从数据库删除");
				EventBus.getDefault().post(25);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

	}

	public DatabaseHelper getHelper() {
		return DatabaseManager.getInstance().getHelper();
	}

}
