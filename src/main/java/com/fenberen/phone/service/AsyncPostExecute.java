/*
 * Callbacks for a task's start, its typed outcome, and its cancellation.
 */
package com.fenberen.phone.service;

public interface AsyncPostExecute<T> {

	void onPreExecute();

	void onPostExecute(boolean result, T res);

	void onCancelled();
	
}
