/*
 * Inflates the discovery page layout and keeps a reference to its ListView. The query, table name,
 * init and event hooks hold nothing yet.
 */
package com.melnetro.faxian.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.avos.avoscloud.AVQuery;
import com.imocca.imocca.R;
import com.melnetro.fragment.BaseFragment;

public class FaxianPageFragment extends BaseFragment {
	ListView listView;
	AVQuery refreshQuery;
	private String TABLE = "StatusGF";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.faxian_page_fragment, container, false);
	}
	
	@Override
	public void findViews() {
		// getView() returns the view from onCreateView and is null before that, so this lookup
		// depends on running after onCreateView.
		listView = (ListView)getView().findViewById(R.id.listView);
		
	}
	

	@Override
	public void init() {
		
	}
	
	@Override
	public void registerEvents() {

	}

}
