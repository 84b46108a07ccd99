/*
 * Profile view type with no methods beyond ErrorViewCallback.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

public interface ProfileView extends ErrorViewCallback {
}
