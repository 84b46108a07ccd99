/*
 * Item record with a name, image, introduction, two audio addresses, a file path and an int type,
 * each a plain field with a getter and setter. It extends BaseState directly, so it carries none
 * of the response status fields.
 */
package com.app.model.protocol.bean;

import com.app.model.state.BaseState;

public class Book extends BaseState {
    /**
     * id is a String, so compare ids with equals, not ==.
     */
    private String id;
    private String name;
    private String image_url;
    private String introduce;
    /**
     * audio_url and brief_audio_url are independent; nothing here falls back from one to the other
     * when one is null.
     */
    private String audio_url;
    private String brief_audio_url;
    private String audio_cover_url;
    private String file_path;
    /**
     * An int left at 0 unless set; the meaning of its values is not defined in this class.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getBrief_audio_url() {
        return brief_audio_url;
    }

    public void setBrief_audio_url(String brief_audio_url) {
        this.brief_audio_url = brief_audio_url;
    }

    public String getAudio_cover_url() {
        return audio_cover_url;
    }

    public void setAudio_cover_url(String audio_cover_url) {
        this.audio_cover_url = audio_cover_url;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
