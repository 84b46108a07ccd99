/*
 * Runs one shared audio player and download coordinator driven by intents: onStartCommand reads an
 * integer "type" extra and either controls the single MediaPlayer, starts, pauses or resumes a
 * file download, adds a play-list entry, or clears playback. Playback state reaches listeners only
 * through EventBus PlayAudioState posts, sent from the seek branches, the prepare and completion
 * listeners and a once-per-second ticker run on handler. playState, playProductId and the ticker
 * must change together: the ticker is posted when playback starts or resumes and removed on pause
 * or clear. Push messages arrive as bytes, are parsed from JSON and shown as notifications that
 * also receive the last background flag.
 */
package com.app.service;

import a.a.a.a.f;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.app.controller.Controllers;
import com.app.model.AppContext;
import com.app.model.dao.DownloadMusicCache;
import com.app.model.dao.PlayListCache;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.DownloadMusic;
import com.app.model.protocol.bean.PlayAudioState;
import com.app.model.protocol.bean.PlayListMusic;
import com.app.msg.MessageDispatcher;
import com.app.msg.MsgRegistry;
import com.app.util.FilePathUtil;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.app.widget.NotificationBarManager;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton reached through instance(); it overrides the hooks declared by ServiceMain for start
 * commands, background changes, messages and service setup and teardown.
 */
public class YYServiceMain extends ServiceMain {

    private MediaPlayer mediaPlayer;
    /**
     * Last value of the "back" extra seen by onBackgroundChange; it is passed to each notification
     * added afterwards.
     */
    private boolean isBack = false;

    private static YYServiceMain _instance = null;

    private static final int MSG = 1;

    private NotificationBarManager notificationBarManager = null;

    private YYServiceMain() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

    }

    /**
     * Lazily creates the instance on the first call and returns the same object afterwards.
     */
    public static YYServiceMain instance() {
        if (_instance == null) {
            _instance = new YYServiceMain();
        }
        return _instance;
    }

    @Override
    public void onStartCommand(Intent intent) {
        super.onStartCommand(intent);
        // A missing "type" yields -1, which matches no branch, so such an intent does nothing
        // after the base call.
        int type = intent.getIntExtra("type", -1);
        Logger.d(LogTags.DEFAULT, "播放音频 type:" + type);
        if (type == 5) { // play, preferring a downloaded local file
            playProductId = intent.getStringExtra("id");
            // Plays the file saved by a download of the same URL if that file exists, otherwise
            // streams the URL itself.
            String loadPath = FilePathUtil.getSavePath(intent.getStringExtra("url"));
            File filePath = new File(loadPath);
            if (filePath.exists()) {
                loadPath = filePath + "";
            } else {
                loadPath = intent.getStringExtra("url");
            }
            Logger.d(LogTags.DEFAULT, "播放文件url:" + loadPath);
            try {
                // reset returns the player to idle so setDataSource is allowed whatever state the
                // previous track left it in; playback begins in onPreparedListener once
                // prepareAsync finishes.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(loadPath);
                Logger.d(LogTags.DEFAULT, "mediaPlayer:" + mediaPlayer);
                mediaPlayer.setOnPreparedListener(onPreparedListener);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 6) { // pause
            // The playState guard keeps repeated pauses from posting duplicate code 19 events;
            // removing the ticker stops position posts while paused.
            if (playState) {
                mediaPlayer.pause();
                playState = false;
                EventBus.getDefault().post(new PlayAudioState(playProductId, 19));
                handler.removeCallbacks(mTicker);
            }
        } else if (type == 10) { // resume
            if (!playState) {
                mediaPlayer.start();
                playState = true;
                EventBus.getDefault().post(new PlayAudioState(playProductId, 20));
                handler.post(mTicker);
            }
        } else if (type == 7) { // seek
            int progress = intent.getIntExtra("progress", 0);
            // Only positive positions are applied, so a progress of 0 or a missing extra does
            // nothing; rewinding to the start goes through type 99.
            if (progress > 0) {
                Logger.d(LogTags.DEFAULT, "MUSIC_SEEK_TO progress:" + progress);
                mediaPlayer.seekTo(progress);
            }
        } else if (type == 8) { // back 15 seconds
            // Steps back 15,000 ms, clamped at 0: at 9,000 ms the target -6,000 becomes 0. The new
            // position is posted at once as a code 17 event instead of waiting for the next tick.
            int backTime = mediaPlayer.getCurrentPosition() - 15 * 1000;
            if (backTime < 0) {
                backTime = 0;
            }
            mediaPlayer.seekTo(backTime);
            PlayAudioState state = new PlayAudioState(playProductId, 17);
            state.setCurrentPosition(mediaPlayer.getCurrentPosition());
            EventBus.getDefault().post(state);
        } else if (type == 9) { // forward 15 seconds
            // Clamped to the duration: at 290,000 ms in a 300,000 ms track, the target 305,000
            // becomes 300,000.
            int advanceTime = mediaPlayer.getCurrentPosition() + 15 * 1000;
            if (advanceTime > mediaPlayer.getDuration()) {
                advanceTime = mediaPlayer.getDuration();
            }
            mediaPlayer.seekTo(advanceTime);
            PlayAudioState state = new PlayAudioState(playProductId, 17);
            state.setCurrentPosition(mediaPlayer.getCurrentPosition());
            EventBus.getDefault().post(state);
        } else if (type == 11) { // start download
            String url = intent.getStringExtra("downloadUrl");
            String bookId = intent.getStringExtra("bookId");
            String bookName = intent.getStringExtra("bookName");
            String introduce = intent.getStringExtra("introduce");
            String imageUrl = intent.getStringExtra("imageUrl");
            Logger.d(LogTags.DEFAULT, "下载url:" + url);
            // Download intents use the keys "downloadUrl", "bookId" and "bookName", while the
            // play-list branch (type 12) reads "book_id", "book_name" and "audio_url".
            startDownMusic(url, imageUrl, bookId, bookName, introduce);
        } else if (type == 13) { // pause download
            String url = intent.getStringExtra("downloadUrl");
            pauseDownMusic(url);
        } else if (type == 14) { // resume download
            String url = intent.getStringExtra("downloadUrl");
            String bookId = intent.getStringExtra("bookId");
            String bookName = intent.getStringExtra("bookName");
            String introduce = intent.getStringExtra("introduce");
            String imageUrl = intent.getStringExtra("imageUrl");
            Logger.d(LogTags.DEFAULT, "下载url:" + url);
            continueStartDownMusic(url, imageUrl, bookId, bookName, introduce);
        } else if (type == 12) { // add to play list
            String bookId = intent.getStringExtra("book_id");
            String imageUrl = intent.getStringExtra("imageUrl");
            String playUrl = intent.getStringExtra("audio_url");
            String bookName = intent.getStringExtra("book_name");
            String introduce = intent.getStringExtra("introduce");
            addPlayList(introduce, playUrl, bookId, bookName, imageUrl);

        } else if (type == 20) { // clear
            clearServiceMusicInfo();
        } else if (type == 99) { // rewind to start
            // Unlike type 7, this accepts position 0 and posts 0 directly instead of reading the
            // position back from the player.
            mediaPlayer.seekTo(0);
            PlayAudioState state = new PlayAudioState(playProductId, 17);
            state.setCurrentPosition(0);
            EventBus.getDefault().post(state);
        }
    }

    /**
     * Resets the player to idle and drops every pending handler message, which stops the ticker;
     * afterwards playProductId is empty, so later code 17, 19 or 20 events carry an empty id.
     */
    private void clearServiceMusicInfo() {
        mediaPlayer.reset();
        handler.removeCallbacksAndMessages(null);
        playState = false;
        playProductId = "";
    }

    private void addPlayList(String introduce, String playUrl, String bookId, String bookName, String imageUrl) {
        // The constructor takes its arguments in a different order from this method's parameters;
        // keep them matched when editing.
        PlayListMusic playListMusic = new PlayListMusic(introduce, bookId, bookName, playUrl, imageUrl);
        PlayListCache.getInstance().add(playListMusic);
    }

    private void startDownMusic(String url, String imageUrl, String bookId, String bookName, String introduce) {
        // Saves to the same path the play branch (type 5) checks, so a finished download is played
        // locally.
        String filePath = FilePathUtil.getSavePath(url);
        Controllers.getUpdateController().downloadFile(url, filePath, new f() {
            @Override
            public void onUIProgressStart(long totalBytes) {
                Logger.d(LogTags.DEFAULT, "开始下载:" + totalBytes);
                // Records the new entry with progress 0 and the reported total; the second
                // argument is true here and false when resuming.
                DownloadMusic downloadMusic = new DownloadMusic(bookId, bookName, filePath, imageUrl, url, 0L, totalBytes, introduce);
                DownloadMusicCache.getInstance().startDownload(downloadMusic, true);
            }

            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                // Each callback updates the cache once or twice: this call passes true once at
                // least 1 MiB (1,048,576 bytes) has arrived since getNeedRefreshProgress, e.g.
                // 3,200,000 received against 2,097,152 gives 1,102,848. The next check always
                // makes one more call, passing true only within the file's last MiB.
                if (numBytes - DownloadMusicCache.getInstance().getNeedRefreshProgress(bookId) >= 1024 * 1024f) {
                    DownloadMusicCache.getInstance().updateProgress(bookId, numBytes, true);
                }
                if (totalBytes - numBytes < 1048576L) {
                    DownloadMusicCache.getInstance().updateProgress(bookId, numBytes, true);
                } else {
                    DownloadMusicCache.getInstance().updateProgress(bookId, numBytes, false);
                }
            }

            @Override
            public void onUIProgressFinish() {
                Logger.d(LogTags.DEFAULT, "下载完成:" + bookId);
                DownloadMusicCache.getInstance().finishDownload(bookId);
            }
        });
    }

    private void continueStartDownMusic(String url, String imageUrl, String bookId, String bookName, String introduce) {
        String filePath = FilePathUtil.getSavePath(url);
        // Bytes already stored for this book become the range start, so the callback's numBytes
        // and totalBytes count only the remaining part.
        final long startPoint = DownloadMusicCache.getInstance().getProgress(bookId);
        Controllers.getUpdateController().downloadFileWithRange(url, filePath, String.valueOf(startPoint), new f() {
            @Override
            public void onUIProgressStart(long totalBytes) {
                Logger.d(LogTags.DEFAULT, "开始下载:" + totalBytes);
                // Adds startPoint back so the cache holds whole-file sizes: resuming at 5,000,000
                // with 3,000,000 left records a total of 8,000,000.
                DownloadMusic downloadMusic = new DownloadMusic(bookId, bookName, filePath, imageUrl, url, 0L, totalBytes + startPoint, introduce);
                DownloadMusicCache.getInstance().startDownload(downloadMusic, false);
            }

            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                // Same 1 MiB rule as startDownMusic, applied to the absolute position startPoint +
                // numBytes.
                if (startPoint + numBytes - DownloadMusicCache.getInstance().getNeedRefreshProgress(bookId) >= 1024 * 1024f) {
                    DownloadMusicCache.getInstance().updateProgress(bookId, startPoint + numBytes, true);
                }
                // Both values are relative to the range start, so their difference is still the
                // bytes left in the file.
                if (totalBytes - numBytes < 1048576L) {
                    DownloadMusicCache.getInstance().updateProgress(bookId, startPoint + numBytes, true);
                } else {
                    DownloadMusicCache.getInstance().updateProgress(bookId, startPoint + numBytes, false);
                }
            }

            @Override
            public void onUIProgressFinish() {
                Logger.d(LogTags.DEFAULT, "下载完成:" + bookId);
                DownloadMusicCache.getInstance().finishDownload(bookId);
            }
        });
    }

    public void pauseDownMusic(String url) {
        // Pauses by URL; continueStartDownMusic later reads the stored progress for the book to
        // resume from that point.
        Controllers.getUpdateController().pauseDownload(url);
    }

    @Override
    protected void initService(Context context) {
        // Must run before message(), since addMessage uses notificationBarManager without a null
        // check; the registration made here is undone in onDestroyService.
        notificationBarManager = new NotificationBarManager(context, MSG, AppContext.getInstance().getConfig().notificationIcon);
        regMsg();
    }

    public void cid(String s, String s1) {

    }

    @Override
    public void message(byte[] bytes) {
        // Decodes with the platform default charset; ClientUrl is built only for the log lines
        // that follow.
        String content = new String(bytes);
        MsgP msgP = JSON.parseObject(content, MsgP.class);
        ClientUrl clientUrl = new ClientUrl(msgP.getClient_url());
        Logger.d("orlin", "111 来了消息:" + msgP.getClient_url());
        Logger.d("orlin", "getModuleDetail:" + clientUrl.getModuleDetail() + " getModule:" + clientUrl.getModule());
        addMessage(msgP);
    }

    private void addMessage(MsgP msgP) {
        Logger.d(LogTags.DEFAULT, "添加到通知栏:" + msgP.toString() + " isBack:" + isBack);
        notificationBarManager.addNotification(msgP, isBack);
    }

    @Override
    protected void onBackgroundChange(Intent intent) {
        // A missing "back" extra counts as foreground; the same flag goes to MessageDispatcher so
        // both keep one background state.
        isBack = intent.getBooleanExtra("back", false);
        MessageDispatcher.getInstance().setBacked(isBack);
        Logger.e("orlin", "是否切换到后台:" + isBack);

    }

    private void regMsg() {
        MsgRegistry.getInstance().register(this);
    }

    private void unRegMsg() {
        MsgRegistry.getInstance().unregister(this);
    }

    public void removeOneNotification(int msg) {
        // notificationBarManager stays null until initService runs, so these calls are skipped
        // before then.
        if (notificationBarManager != null) {
            notificationBarManager.removeNotification(msg);
        }
    }

    public void removeAllNotification() {
        if (notificationBarManager != null) {
            notificationBarManager.removeAll(-1);
        }
    }

    @Override
    protected void onDestroyService() {
        unRegMsg();
    }

    public boolean isPlayState() {
        return playState;
    }

    public String getPlayProductId() {
        return playProductId;
    }

    /**
     * Reads straight from the player rather than from cached state.
     */
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates this
     * instance, so the ticker and its EventBus posts run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * True from onPrepared or a resume until pause, completion or clear; it guards pause and
     * resume against repeats and gates the ticker posts.
     */
    private boolean playState = false;

    private String playProductId = "";

    // Posts the playback position once per second, aligned to whole seconds
    private final Runnable mTicker = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Reschedules itself first, at the next whole second of uptime: at 12,345 ms the next
            // run is 13,000, and at exactly 13,000 it is 14,000. Because rescheduling comes before
            // the check, only removeCallbacks stops the ticker.
            long next = now + (1000 - now % 1000);
            handler.postAtTime(mTicker, next);
            // Posts a code 17 event with the position only while the player is actually playing.
            if (playState && mediaPlayer != null && mediaPlayer.isPlaying()) {
                PlayAudioState state = new PlayAudioState(playProductId, 17);
                state.setCurrentPosition(mediaPlayer.getCurrentPosition());
                EventBus.getDefault().post(state);
            }
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.d(LogTags.DEFAULT, "开始播放");
            playState = true;
            mp.start();

            mp.setOnCompletionListener(onCompletionListener);
            // Code 18 carries the duration and is posted once for each prepared track.
            PlayAudioState state = new PlayAudioState(playProductId, 18);
            state.setDuration(mp.getDuration());
            EventBus.getDefault().post(state);
            // Each successful prepare restarts the ticker, so a track that replaces a playing one
            // keeps one ticker; pause or clear removes it.
            handler.removeCallbacks(mTicker);
            handler.post(mTicker);
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The code 16 event is posted before clearServiceMusicInfo so it still carries the
            // finished track's id; a bare Integer 16 follows for subscribers to that type.
            mp.stop();
            Logger.d(LogTags.DEFAULT, "播放完成");
            EventBus.getDefault().post(new PlayAudioState(playProductId, 16));
            clearServiceMusicInfo();
            EventBus.getDefault().post(16);
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Reports the position as a code 17 event on each buffering update while playState is
            // true.
            if (playState) {
                PlayAudioState state = new PlayAudioState(playProductId, 17);
                state.setCurrentPosition(mp.getCurrentPosition());
                EventBus.getDefault().post(state);
                Logger.d(LogTags.DEFAULT, "getCurrentPosition:" + mp.getCurrentPosition() + " percent:" + percent);
            }
        }
    };
}
