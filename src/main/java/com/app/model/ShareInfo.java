package com.app.model;

import com.app.model.state.BaseState;

/**
 * A share request coming from a web page (the app's share hook ignores it).
 */
public class ShareInfo extends BaseState {
}
