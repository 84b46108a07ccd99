/*
 * RecyclerView that lays its items out in one horizontal, non-reversed row by installing a
 * LinearLayoutManager in its XML constructor.
 */
package com.app.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal row of book covers (inflated from XML).
 */
public class RecyclerCoverFlow extends RecyclerView {

    /**
     * Only the XML constructor exists, so creating this view in code needs an AttributeSet.
     */
    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
