/*
 * Records one downloaded audio book as an ORMLite row: book id, name, cover, intro, source url,
 * local file path, and progress against total size. Fields marked @DatabaseField are stored;
 * downloadFinish, downloadPause, selected and needRefreshProgress are not, so they live only in
 * memory. A row read back from the database therefore always comes with the defaults for those
 * four, finished and not paused, whatever its progress values say.
 */
package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * @Description: 下载音乐
 * @Packagename com.app.model.protocol.bean
 */
public class DownloadMusic {
    /**
     * generatedId lets the database assign the key on insert; a new object keeps 0 until it has
     * been saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String book_id = "";//电子书id
    @DatabaseField
    private String book_name = "";//电子书title
    @DatabaseField
    private String file_path = "";//下载文件所在路径
    /**
     * ORMLite takes the column name from the field name by default, so renaming this field,
     * spelling included, changes the stored column.
     */
    @DatabaseField
    private String dowload_url = "";//下载地址
    @DatabaseField
    private long progress = 0;//进度
    /**
     * Compared with progress to judge completion; both start at 0, so a fresh object shows no
     * size.
     */
    @DatabaseField
    private long total_progress = 0;//总大小
    @DatabaseField
    private String introduce = "";//电子书简介
    @DatabaseField
    private String image_url = "";//电子书封面


    /**
     * Transient state only: it defaults to true, so items built in memory count as finished until
     * a caller clears this flag.
     */
    private boolean downloadFinish = true;
    private boolean downloadPause = false;

    private boolean selected;
    /**
     * Memory-only counter starting at 0; nothing in this class derives it from progress.
     */
    private long needRefreshProgress = 0;

    /**
     * The no-argument constructor is what ORMLite uses to build objects when reading rows.
     */
    public DownloadMusic() {
    }

    /**
     * Argument order differs from field order: image_url comes fourth, ahead of dowload_url, so
     * swapping them silently stores the cover as the download source. The id stays 0 for the
     * database to assign.
     */
    public DownloadMusic(String book_id, String book_name, String file_path, String image_url, String dowload_url, long progress, long total_progress, String introduce) {
        this.book_id = book_id;
        this.book_name = book_name;
        this.file_path = file_path;
        this.dowload_url = dowload_url;
        this.progress = progress;
        this.total_progress = total_progress;
        this.introduce = introduce;
        this.image_url = image_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal_progress() {
        return total_progress;
    }

    public void setTotal_progress(long total_progress) {
        this.total_progress = total_progress;
    }

    public String getDowload_url() {
        return dowload_url;
    }

    public void setDowload_url(String dowload_url) {
        this.dowload_url = dowload_url;
    }

    public boolean isDownloadFinish() {
        return downloadFinish;
    }

    public void setDownloadFinish(boolean downloadFinish) {
        this.downloadFinish = downloadFinish;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isDownloadPause() {
        return downloadPause;
    }

    public void setDownloadPause(boolean downloadPause) {
        this.downloadPause = downloadPause;
    }

    public long getNeedRefreshProgress() {
        return needRefreshProgress;
    }

    public void setNeedRefreshProgress(long needRefreshProgress) {
        this.needRefreshProgress = needRefreshProgress;
    }
}
