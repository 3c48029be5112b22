/*
 * Holds two hooks, onSuccess and onFail, whose bodies are empty, so a subclass overrides only the
 * ones it needs.
 */
package com.melnetro.pan.user.queue.tasks;

public class Callback {
    public void onSuccess() {

    }
    public void onFail(){
    }
}
