/*
 * Lists file entries from a JSON array text passed as a fragment argument and opens PDF entries in
 * MuPDFActivity. newInstance stores TOKEN and the JSON text in the arguments Bundle. onCreateView
 * parses them once, gives the array to FileAdapter and registers the fragment as the item click
 * listener. onItemClick reads the clicked JSONObject and passes its ID, its path and the token on
 * to the viewer.
 */
package com.lk.zh.main.langkunzw.fgm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.adapter.FileAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FujianFragment extends Fragment implements AdapterView.OnItemClickListener {

	JSONArray jsonArray;
	ListView listview;
	View rootView;
	FileAdapter fileAdapter;
	String TOKEN;

	public static FujianFragment newInstance(String TOKEN, String PASSWORD,
			String QIANZI_QIANPI) {
		FujianFragment fragment = new FujianFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("TOKEN", TOKEN);
		mBundle.putString("QIANZI_QIANPI", QIANZI_QIANPI);
		fragment.setArguments(mBundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and parsing happen only once; later onCreateView calls return the same cached
		// view and adapter.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_fj, container, false);
			listview = (ListView) rootView.findViewById(R.id.listview);
			Bundle arguments = getArguments();
			// If the JSON text fails to parse, the error is printed and the list gets neither
			// adapter nor click listener.
			try {
				jsonArray = new JSONArray(arguments.getString("QIANZI_QIANPI"));
				TOKEN = arguments.getString("TOKEN");

				fileAdapter = new FileAdapter(getActivity());
				fileAdapter.setJsonArray(jsonArray);
				listview.setAdapter(fileAdapter);
				listview.setOnItemClickListener(this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A missing FILENAME, ID or path key throws JSONException, which is caught below, so no
		// activity starts.
		JSONObject object = (JSONObject) fileAdapter.getItem(position);
		try {
			// Case-insensitive substring test, so "Report.PDF" matches; entries without "pdf" in
			// their name do nothing on click.
			if (object.getString("FILENAME").toLowerCase().contains("pdf")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MuPDFActivity.class);
				intent.putExtra("STATUS", "04");
				intent.putExtra("ID", object.getString("ID"));
				intent.putExtra("PATH", object.getString("path"));
				intent.putExtra("TOKEN", TOKEN);
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
