/*
 * Keeps an in-memory index of chat users (last message time and unread count per user id) and a
 * running unread total, built from the MChatUserB table by reload. Messages for a user with no
 * index entry, or one whose last time is zero or below, are parked in pendingMessages.
 * createUserFromPending later writes the user row, inserts those messages and seeds the index
 * entry from them. For known users, saveMessage inserts the message in a transaction, raises the
 * unread counters and rewrites the stored last time and content when the message is newer. Message
 * inserts skip any pushId already present in MChatB.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.ChatUserIndexB;
import com.app.model.protocol.bean.MChatB;
import com.app.model.protocol.bean.MChatUserB;
import com.app.util.Logger;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatCache {
	// 主页列表 表示用户关心 用户消息缓存
	private HashMap<Long, ChatUserIndexB> userIndexMap = null;
	// 待处理消息
	private HashMap<Long, List<MChatB>> pendingMessages = null;
	// 单例模式
	private static ChatCache instance = null;
	/*
	 * 总未读消息
	 */
	public int unreadTotal = 0;

	// 构造方法
	private ChatCache() {
	}

	// 静态工厂方法
	public static ChatCache getInstance() {
		if (instance == null) {
			instance = new ChatCache();
		}
		return instance;
	}

	// 重载数据库缓存
	public void reload() {
		// The total is reset before summing, so a reload after switching databases does not add to
		// the previous account's total.
		unreadTotal = 0;
		if (userIndexMap == null) {
			userIndexMap = new HashMap<Long, ChatUserIndexB>();
		} else {
			userIndexMap.clear();
		}
		// 从数据库中查询数据
		try {
			// Columns are read by position: 0 is the user id, 1 the last time and 2 the unread
			// count, and both numeric columns are parsed as int.
			GenericRawResults<String[]> res = getHelper().getChatUserDao()
					.queryRaw(
							"select user_id,last_time,count from MChatUserB");
			List<String[]> results = res.getResults();
			for (int i = 0; i < results.size(); i++) {
				Logger.debug("morgan", "最后更新时间:"
						+ Integer.parseInt(results.get(i)[1]) + " 未读数量:"
						+ Integer.parseInt(results.get(i)[2]));
				ChatUserIndexB cuB = new ChatUserIndexB(Integer.parseInt(results
						.get(i)[1]), Integer.parseInt(results.get(i)[2]));
				Logger.debug("morgan", "当前未读数量:" + cuB.unreadCount);
				// The total is the sum of all row counts; rows with counts 2 and 3 give 5.
				unreadTotal += cuB.unreadCount;
				userIndexMap.put(Long.valueOf(results.get(i)[0]), cuB);
			}
			results.clear();
			// Closing the raw results releases the underlying cursor.
			res.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until reload has created the map.
	 */
	private void putUserIndex(long userId, ChatUserIndexB cui) {
		if (userIndexMap != null) {
			userIndexMap.put(userId, cui);
		}
	}

	/**
	 * Moves lastTime forward only when the new time is later, but always adds addCount. Returns
	 * true only when lastTime moved, which tells saveMessage whether to rewrite the stored last
	 * time and content. Example: lastTime 100, last 90, addCount 1 gives one more unread and
	 * returns false.
	 */
	private boolean updateUserIndex(long userId, long last, int addCount) {
		boolean updated = false;
		if (userIndexMap != null) {
			ChatUserIndexB cui = userIndexMap.get(userId);
			if (cui != null) {
				if (last > cui.lastTime) {
					cui.lastTime = last;
					updated = true;
				}
				cui.unreadCount += addCount;
			}
		}
		return updated;
	}

	public ChatUserIndexB getUserIndex(long userId) {
		if (userIndexMap != null) {
			return userIndexMap.get(userId);
		} else {
			return null;
		}
	}

	/**
	 * Groups messages by chat user id (user_id), as createUserFromPending takes them, creating the
	 * list on first use.
	 */
	private void addPending(MChatB m) {
		if (pendingMessages == null) {
			pendingMessages = new HashMap<Long, List<MChatB>>();
		}
		List<MChatB> ms = pendingMessages.get(m.getUser_id());
		if (ms == null) {
			ms = new ArrayList<MChatB>();
			ms.add(m);
			pendingMessages.put(m.getUser_id(), ms);
		} else {
			ms.add(m);
		}
	}

	/**
	 * With remove true the list is handed over and dropped from the map; otherwise it stays.
	 * Returns null when nothing is pending for the user.
	 */
	private List<MChatB> takePending(long userId, boolean remove) {
		if (pendingMessages != null) {
			if (remove) {
				return pendingMessages.remove(userId);
			} else {
				return pendingMessages.get(userId);
			}
		} else {
			return null;
		}
	}

	/**
	 * Fetched through DatabaseManager on every call, so it always follows whichever database is
	 * currently open.
	 */
	public DatabaseHelper getHelper() {
		return DatabaseManager.getInstance().getHelper();
	}

	private void updateUserLast(MChatB chat) {
		DatabaseHelper helper = getHelper();
		if (helper != null) {
			try {
				UpdateBuilder<MChatUserB, Integer> uBuilder = helper
						.getChatUserDao().updateBuilder();
				// Sets last_time and last_content on the user row matching the message's user id;
				// errors are printed and swallowed.
				uBuilder.where().eq("user_id", chat.getUser_id());
				uBuilder.updateColumnValue("last_time", chat.getCreated_at());
				uBuilder.updateColumnValue("last_content", chat.getContent());
				uBuilder.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 1 when the user had no index entry and a placeholder was created, 0 when the message
	 * was parked or stored normally, and -1 if anything threw.
	 */
	public synchronized int saveMessage(final MChatB chat, final long selfId,
			final String loginSid) {
		int score = 0;
		try {
			final ChatUserIndexB cuB = getUserIndex(chat.getUser_id());
			// A missing entry or a lastTime of 0 or below means the user row does not exist yet,
			// so the message is parked. Only the first such message creates the (0, 0)
			// placeholder, so later messages for that user return 0, not 1.
			if ((cuB == null) || (cuB.lastTime <= 0)) {
				if (cuB == null) {

					putUserIndex(chat.getUser_id(), new ChatUserIndexB(0, 0));
					score = 1;
				}
				try {
					addPending(chat);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return score;
			}
			// The message insert, the index update and the stored count update run in one database
			// transaction.
			TransactionManager.callInTransaction(getHelper()
					.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					DatabaseHelper helper = getHelper();
					if (helper != null) {
						// insertChat returns false for a pushId already stored, so a repeated push
						// changes no counters.
						if (insertChat(chat)) {
							Logger.debug("用户存在插入一条消息....:");
							int addCount = 0;
							// A message counts as unread only when someone other than selfId sent
							// it and it is not already accepted.
							if (selfId != chat.getSender_id()
									&& !chat.isAccepted()) {
								addCount = 1;
							}
							if (updateUserIndex(chat.getUser_id(),
									chat.getCreated_at(), addCount)) {
								updateUserLast(chat);
							}
							if (addCount > 0) {
								// The stored count is raised by one in the row whose user_id
								// equals the message's sender id.
								String str = "update MChatUserB set count=count+1 where user_id = "
										+ chat.getSender_id();
								helper.getChatDao().executeRaw(str);
								Logger.debug("更新用户数量....:");
								// Keeps the in-memory total in step with the per-user counts.
								unreadTotal += addCount;

							}
						}
					}
					return null;
				}

			});
		} catch (Exception e) {

			e.printStackTrace();
			score = -1;
		}

		return score;
	}

	/**
	 * Returns false when the index entry already has a nonzero lastTime. Otherwise it drains the
	 * user's pending messages, inserts each one and takes the last time and content from the
	 * latest created_at. Example: pending times 5, 9, 7 give last_time 9 with that message's
	 * content and count 3. Because the comparison is strict, the earlier of two equal times wins.
	 */
	public synchronized boolean createUserFromPending(MChatUserB user) {
		try {
			ChatUserIndexB cuB = getUserIndex(user.user_id);
			if ((cuB != null) && (cuB.lastTime != 0)) {
				return false;
			}
			DatabaseHelper helper = getHelper();
			if (helper != null) {
				List<MChatB> ms = takePending(user.user_id, true);
				if (ms != null) {
					MChatB m;
					long last = 0;
					String lastContent = "";
					for (int i = 0; i < ms.size(); i++) {
						m = ms.get(i);
						if (m.getCreated_at() > last) {
							last = m.getCreated_at();
							lastContent = m.getContent();
						}
						insertChat(m);
					}
					// Every pending message is counted, whatever its sender.
					user.count = ms.size();
					user.last_content = lastContent;
					user.last_time = last;
				}
				// The user row is created even when nothing was pending, and then keeps the fields
				// it was passed in with.
				helper.getChatUserDao().create(user);
				if (cuB == null) {
					cuB = new ChatUserIndexB(user.last_time, user.count);
				} else {
					cuB.lastTime = user.last_time;
					cuB.unreadCount = user.count;
				}
				putUserIndex(user.user_id, cuB);
				unreadTotal += user.count;
				return true;
			}
		} catch (SQLException e) {

			e.printStackTrace();
		}
		// Reached when no helper is available or a SQL error occurred.
		return false;

	}

	public synchronized boolean insertChat(MChatB chat) {
		boolean inserted = false;
		try {
			DatabaseHelper helper = getHelper();
			if (helper != null) {
				// Duplicates are detected by pushId before the row is created.
				if (!existsPushId(chat.getPushId())) {
					helper.getChatDao().create(chat);
					inserted = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return inserted;
	}

	/**
	 * True when any MChatB row has this pushId. String.valueOf turns a null pushId into the text
	 * "null". On a query error the result stays false.
	 */
	public boolean existsPushId(String pushId) {
		boolean exists = false;
		try {
			DatabaseHelper helper = getHelper();
			if (helper != null) {
				final String SQL_RAW = "select pushId from MChatB where pushId=?";
				GenericRawResults<String[]> res = helper.getChatDao().queryRaw(SQL_RAW, String.valueOf(pushId));
				final String[] result = res.getFirstResult();
				if (result != null && result.length > 0) {
					exists = true;
				}else{
					exists = false;
				}
				res.close();
			}else{
				return false;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exists;
	}
}
