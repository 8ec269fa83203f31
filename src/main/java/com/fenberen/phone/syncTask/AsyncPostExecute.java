/*
 * Callback for a task's start, its cancellation, and its result with a success flag.
 */
package com.fenberen.phone.syncTask;

public interface AsyncPostExecute<T> {
    public void onPostExecute(boolean isSuccess, T t);
    public void onPreExecute();
    public void onCancelled();
}
