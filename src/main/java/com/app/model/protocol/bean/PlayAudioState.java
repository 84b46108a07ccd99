/*
 * Event describing one change of an audio player, tagged by an id and a type code. Id and type are
 * fixed at construction; position and duration are set afterwards and stay 0 until then.
 */
package com.app.model.protocol.bean;

/**
 * Player event posted on EventBus: type 16 done, 17 position, 18 started, 19 paused, 20 resumed.
 */
public class PlayAudioState {
    private String id;
    private int type;
    private int currentPosition;
    private int duration;

    public PlayAudioState(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
