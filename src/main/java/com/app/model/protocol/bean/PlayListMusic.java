/*
 * Stores one play list entry as an ORMLite row with book id, name, audio url, intro and image url,
 * keyed by a generated integer. Unlike DownloadMusic it keeps no memory-only state: every field is
 * persisted and the text fields start empty.
 */
package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * @Description: 播放列表音乐
 * @Packagename com.app.model.protocol.bean
 */
public class PlayListMusic {
    /**
     * Assigned by the database on insert; it stays 0 on objects that have not been saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String book_id = "";//电子书id
    @DatabaseField
    private String book_name = "";//电子书title
    @DatabaseField
    private String audio_url = "";//音频地址
    @DatabaseField
    private String introduce = "";
    @DatabaseField
    private String img_url = "";// 圖片地址

    public PlayListMusic() {
    }

    /**
     * introduce is the first argument, before book_id and book_name, so passing values in field
     * order would put the intro into book_id.
     */
    public PlayListMusic(String introduce, String book_id, String book_name, String audio_url, String img_url) {
        this.book_id = book_id;
        this.img_url = img_url;
        this.book_name = book_name;
        this.audio_url = audio_url;
        this.introduce = introduce;
    }

    /**
     * Prints every persisted field, including id, which reads 0 before the row is saved.
     */
    @Override
    public String toString() {
        return "PlayListMusic{" +
                "id=" + id +
                ", book_id='" + book_id + '\'' +
                ", book_name='" + book_name + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", introduce='" + introduce + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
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

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
