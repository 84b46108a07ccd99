/*
 * Keeps notification messages newest first in a list loaded from the MsgP table ordered by
 * created_at descending, and mirrors each add and removal in the database. add puts a message at
 * the front after checking its id against the list. Once the list holds 1000 or more, a successful
 * insert removes the last entry. Changes post integer events on EventBus.
 */
package com.app.model.dao;

import com.app.model.protocol.MsgP;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgCache {
	private List<MsgP> messages = new ArrayList<MsgP>();
	
	// 单例模式
	private static MsgCache instance = null;

	// 构造方法
	private MsgCache() {
		
	}

	// 静态工厂方法
	public static MsgCache getInstance() {
		if (instance == null) {
			instance = new MsgCache();
		}
		return instance;
	}
	
	public void reload() {
		try {
			messages.clear();
			QueryBuilder<MsgP, Integer> builder = DatabaseManager.getInstance().getHelper().getMsgDao().queryBuilder();
			builder.orderBy("created_at", false);
			messages.addAll(builder.query());
			Logger.debug("morgan", "通知数量:" + messages.size());
			builder.reset();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加一个push通知 当列表大于1000 的时候超出部份需要删除
	 * @param p
	 */
	public void add(MsgP p) {
		// Example: with 1000 entries, a successful insert makes 1001 and removing the last brings
		// it back to 1000. A duplicate id inserts nothing and removes nothing.
		if (isFull()) {
			if (insert(p)) {
				removeById(messages.get(messages.size() - 1).getId());				
			}
		} else {
			insert(p);
		}
	}
	
	private boolean insert(MsgP m) {
		boolean inserted = false;
		try {
			// Duplicates are checked against the in-memory list only.
			if (!containsId(m.getId())) {
				DatabaseManager.getInstance().getHelper()
						.getMsgDao().create(m);
				Logger.debug("morgan", "推送id:" + m.getId());
				messages.add(0, m);
				EventBus.getDefault().post(500);
				Logger.debug(LogTags.TAG, "notifys.size();:"+messages.size());
				inserted = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return inserted;
	}

	public boolean removeById(String mid) {
		boolean removed = false;
		try {
			DeleteBuilder<MsgP, Integer> builder = DatabaseManager.getInstance()
					.getHelper().getMsgDao().deleteBuilder();
			builder.where().eq("id", mid);
			// The list changes only when the database delete removed at least one row.
			if (builder.delete() > 0) {
				removeFromList(mid);
				removed = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return removed;
	}
	
	private void removeFromList(String mid) {
		// Walks backwards so removing an element does not skip the next one.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).getId().equals(mid)) {
				messages.remove(i);
			}
		}
	}
	
	public void clear() {
		// Deletes rows one at a time, then empties the list even if some deletes failed.
		for (int i = messages.size() - 1; i >= 0; i--) {
			removeById(messages.get(i).getId());
		}
		messages.clear();
		EventBus.getDefault().post(502);
	}
	
	private boolean containsId(String id) {
		boolean contained = false;
		for (MsgP p:messages) {
			if(p.getId().equals(id)) {
				contained = true;
				break;
			}
		}
		return contained;
	}
	
	/**
	 * 看什么时候优化
	 */
	public List<MsgP> getMessages() {
		// Returns the live list itself, so callers see later changes.
		return messages;
	}
	
	private synchronized boolean isFull() {
		return (messages.size() >= 1000);
	}
}
