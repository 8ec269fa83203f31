/*
 * Runs a task only once the host activity is created. runAfterCreate runs it at once if
 * onActivityCreated has already happened, and otherwise stores it to run there. Only one pending
 * task is held, so a second call before creation replaces the first. onDetach clears the state so
 * later tasks wait again.
 */
package com.fenberen.phone.base;

import android.app.Fragment;
import android.os.Bundle;

/**
 * 在onActivityCreated之后才执行通过runAfterCreate提交的任务
 */
public class BasePlayerFragment extends Fragment{
	private final Object SYNC_TAG = new Object();
    private Boolean attached = false;
    private Runnable createRun = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        synchronized (SYNC_TAG) {
            try {
                // attached is set only if the pending task returns normally; if it throws, later
                // tasks are stored again until the next onActivityCreated.
                if (createRun != null)
                    createRun.run();
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                createRun = null;
            }
        }
    }

    protected void runAfterCreate(Runnable runnable) {
        synchronized (SYNC_TAG) {
            if (attached)
                runnable.run();
            else
                createRun = runnable;
        }
    }

    @Override
    public void onDetach() {
        synchronized (SYNC_TAG) {
            attached = false;
        }
        super.onDetach();
    }
	
}
