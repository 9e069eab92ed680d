/*
 * Load status and error text shared by every paged state, starting idle and empty.
 */
package com.veltatix.chat.presenters;

public abstract class LoadableState {
    // 0 = loading, 1 = loaded, 2 = idle, 3 = failed
    public int status;
    public String errorMessage;

    public LoadableState(){
        status = 2;
        errorMessage = "";
    }
}
