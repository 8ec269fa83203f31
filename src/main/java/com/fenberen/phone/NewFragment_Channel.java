/*
 * Shows the home data's column groups in a grid and refreshes them in the background. onCreateView
 * hands the adapter the four lists this fragment owns, then calls notifyData. The MainDataTask
 * callback of notifyData clears and refills those same list objects and tells the adapter to
 * redraw. The lists are final and shared by reference, so they are refilled in place and never
 * replaced.
 */
package com.fenberen.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenberen.phone.adapter.NewBaseAdapter_Channel;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.model.MianDataMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.MainDataTask;

import java.util.ArrayList;

/**
 * Channel tab of NewMainActivity: a grid of the home data's column groups (title, cover, URL,
 * filter level); a tile opens the column. notifyData reloads the groups.
 */
public class NewFragment_Channel extends Fragment {

	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<String> urls = new ArrayList<String>();
	private final ArrayList<String> covers = new ArrayList<String>();
	private final ArrayList<String> filterLevels = new ArrayList<String>();
	private NewBaseAdapter_Channel mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.new_fragment_channel, container, false);
		// The adapter gets the list objects themselves, so each later refill reaches the grid
		// through notifyDataSetChanged alone.
		mAdapter = new NewBaseAdapter_Channel(getActivity(), titles, urls, covers, filterLevels);
		grid.setAdapter(mAdapter);
		notifyData();
		return grid;
	}

	public void notifyData() {
		new MainDataTask(new AsyncPostExecute<MianDataMod>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(boolean isOk, MianDataMod result) {
				// A failed load, a reply without groups, or a reply that arrives before
				// onCreateView has built the adapter leaves the grid as it was.
				if (!isOk || result.listDataMods == null || mAdapter == null) {
					return;
				}
				// All four lists are cleared and filled in one loop, so position i describes the
				// same group in each of them, which is how the adapter reads them.
				titles.clear();
				urls.clear();
				covers.clear();
				filterLevels.clear();
				for (MainListDataMod mod : result.listDataMods) {
					titles.add(mod.title);
					urls.add(mod.url);
					covers.add(mod.CPIC);
					filterLevels.add(mod.filterLevel);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCancelled() {
			}
		}).execute();
	}
}
