package com.app.model.state;

import java.io.Serializable;

/**
 * Parameter object passed between screens under the intent extra "param".
 */
public class BaseState implements Serializable {
    /** Start the screen in a new task (NEW_TASK | CLEAR_TASK). */
    public boolean isOpenNewTask = false;
    /** Finish the current screen after starting the next one. */
    public boolean closeCurrentPage = false;
}
