/*
 * Response holding one item's details: names, author and publisher, text, audio and video
 * addresses each with a brief variant, cover images, comment and like counts, a like flag and
 * nested share links. Every value is a plain field with a getter and setter, and nothing is
 * computed.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;

public class BookDetail extends BaseProtocol {
    private String id;
    private String name;
    /**
     * name and book_name are separate values; nothing here derives one from the other or falls
     * back when one is null.
     */
    private String book_name;
    private String author;
    private String publishing_house;
    private String recommend;
    private String introduce;
    private String audio_url;
    /**
     * Full and brief audio are separate addresses, as are full and brief video below; a caller
     * wanting a fallback must choose it itself.
     */
    private String brief_audio_url;
    private String video_url;
    private String brief_video_url;
    private String audio_cover_url;
    /**
     * audio_cover_url and teletext_cover_url are independent strings; either may be null on its
     * own.
     */
    private String teletext_cover_url;
    /**
     * Counts arrive as Strings, so arithmetic needs parsing first, e.g. Integer.parseInt("12")
     * gives 12, while null or "" throws NumberFormatException.
     */
    private String comment_num;
    private String like_num;
    /**
     * false unless set, so an absent flag reads as not liked.
     */
    private boolean is_liked;
    /**
     * null unless set; callers must check getShares() before reading any link.
     */
    private Shares shares;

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

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishing_house() {
        return publishing_house;
    }

    public void setPublishing_house(String publishing_house) {
        this.publishing_house = publishing_house;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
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

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getBrief_video_url() {
        return brief_video_url;
    }

    public void setBrief_video_url(String brief_video_url) {
        this.brief_video_url = brief_video_url;
    }

    public String getAudio_cover_url() {
        return audio_cover_url;
    }

    public void setAudio_cover_url(String audio_cover_url) {
        this.audio_cover_url = audio_cover_url;
    }

    public String getTeletext_cover_url() {
        return teletext_cover_url;
    }

    public void setTeletext_cover_url(String teletext_cover_url) {
        this.teletext_cover_url = teletext_cover_url;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    /**
     * The getter is named is_liked() here, while the setter keeps the setIs_liked form.
     */
    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public Shares getShares() {
        return shares;
    }

    public void setShares(Shares shares) {
        this.shares = shares;
    }

    /** Share links of the book. */
    public static class Shares implements Serializable {
        /**
         * Shares is a static nested class that implements Serializable itself, so it can be
         * created and serialized without an enclosing BookDetail; any of its four strings may be
         * null independently.
         */
        private String image_url;
        private String url;
        /**
         * The audio and video share links sit beside the general url as independent values; none
         * defaults to another.
         */
        private String share_audio_url;
        private String share_video_url;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShare_audio_url() {
            return share_audio_url;
        }

        public void setShare_audio_url(String share_audio_url) {
            this.share_audio_url = share_audio_url;
        }

        public String getShare_video_url() {
            return share_video_url;
        }

        public void setShare_video_url(String share_video_url) {
            this.share_video_url = share_video_url;
        }
    }
}
