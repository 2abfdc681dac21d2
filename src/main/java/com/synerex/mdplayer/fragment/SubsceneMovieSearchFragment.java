/*
 * Searches a server for movie titles matching a video's subtitle query and lists them; a tap
 * passes the chosen MovieItem to the delegate given to getInstant. The video path comes from the
 * fragment arguments, which also hold the current query that the background task reads. The first
 * search asks the server for a smart find and shows its rewritten query in the search box. Each
 * editor action starts a new search and cancels any search still running. The fragment removes
 * itself when the video is not found or the backdrop is tapped.
 */
package com.synerex.mdplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.ServerPath;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.subtitle.MovieItem;
import com.synerex.mdplayer.utils.AsyncTask;
import com.synerex.mdplayer.utils.AsyncTask.ITask;
import com.synerex.mdplayer.utils.AsyncTask.setOnCompeteTask;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.ConnectionManager;
import com.synerex.mdplayer.utils.DisplayUtils;
import com.synerex.mdplayer.utils.Toast;
import com.msp.mplayer.mdc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsceneMovieSearchFragment extends Fragment implements
		OnItemClickListener, OnEditorActionListener, OnDismissListener {
	String tag = SubsceneMovieSearchFragment.class.getName();
	VideoItem videoItem;
	/**
	 * loadMediaTask cancels the previous task before replacing this field, so only the latest
	 * search delivers results.
	 */
	AsyncTask taskLoadMedia;

	/**
	 * Set only by getInstant; a fragment built any other way has it null, and taps then do
	 * nothing.
	 */
	ISubsceneMovieSearchFragment delegate;
	AdapterMedia adapterMedia;

	/**
	 * Callers must also give the fragment arguments with a VideoPath string before it is created,
	 * since onCreate reads them.
	 */
	public static SubsceneMovieSearchFragment getInstant(
			ISubsceneMovieSearchFragment delegate) {
		SubsceneMovieSearchFragment fragment = new SubsceneMovieSearchFragment();
		fragment.delegate = delegate;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null lookup is handled in onActivityCreated, where the activity is available for the
		// toast and the removal.
		videoItem = VideoManager.getInstant().getVideoItem(
				getArguments().getString("VideoPath"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (videoItem == null) {
			Toast.show(getActivity(), "Could not get the subtitle",
					0);
			dismiss();
		} else {
			// The query lives in the arguments bundle so the background task and the editor share
			// one value; the first search uses the video's title.
			getArguments().putString("Query", videoItem.getTitle());
			initUI();
			loadMediaTask(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subscene_movie_search,
				container, false);
	}

	private void initUI() {
		// Starts with no list; getCount returns 0 for a null list, so the empty view shows until
		// results arrive.
		adapterMedia = new AdapterMedia(getActivity(), -1, null);

		((ListView) getView().findViewById(R.id.lv_media))
				.setEmptyView(getView().findViewById(R.id.tv_empty));
		((ListView) getView().findViewById(R.id.lv_media))
				.setAdapter(adapterMedia);
		((ListView) getView().findViewById(R.id.lv_media))
				.setOnItemClickListener(this);

		((EditText) getView().findViewById(R.id.et_search)).setText(videoItem
				.getTitle());
		((EditText) getView().findViewById(R.id.et_search)).setSelection(videoItem
				.getTitle().length());
		((EditText) getView().findViewById(R.id.et_search))
				.setOnEditorActionListener(this);

		getView().findViewById(R.id.v_subscence_movie).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Consume clicks so they do not reach the views underneath
		getView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * commitAllowingStateLoss lets the removal go through even after the activity has saved its
	 * state.
	 */
	private void dismiss() {
		getActivity().getSupportFragmentManager().beginTransaction()
				.remove(this).commitAllowingStateLoss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (delegate != null) {
			// AdapterMedia.getView tags each row with its MovieItem, so the item is read from the
			// view rather than by position.
			delegate.onItemClick((MovieItem) view.getTag());
		}
	}

	private void loadMediaTask(final boolean smartFinder) {

		// Loading... shows while the list is empty; the callback then switches to Not found, which
		// stays visible only if no items arrive.
		setEmptyText("Loading...");
		if (taskLoadMedia != null) {
			taskLoadMedia.cancel(true);
		}

		taskLoadMedia = new AsyncTask(getActivity());
		taskLoadMedia.setRunImmediately(true);
		taskLoadMedia
				.setOnCompleteTaskListener(new setOnCompeteTask() {

					@Override
					public void onComplete(int command,
							Activity controller, Object result) {
						setEmptyText("Not found");

						// A String result is the server's Reason, and null means a connection or
						// parse failure. Both leave the list as it was, and an editor search has
						// already cleared it.
						if (result != null && !(result instanceof String)) {
							adapterMedia.setItems((List<MovieItem>) result);
							adapterMedia.notifyDataSetChanged();
						}
					}
				});
		taskLoadMedia.start(null, new ITask() {

			@Override
			public Object executeTask(Object param) {

				// Search movie
				String _sQuery = getArguments().getString("Query");
				try {
					// Keeps spaces and symbols from breaking the query string, e.g. "Up & Away"
					// becomes Up+%26+Away; if encoding fails, the raw query is sent.
					_sQuery = URLEncoder.encode(_sQuery, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String _sPath = ServerPath.SEARCH_SUBTITLE + "?Action=0&Query="
						+ _sQuery;

				if (smartFinder) {
					_sPath += "&SmartFind=1";
				}
				// Find on server

				Object _oResult = ConnectionManager.connectToServer(_sPath,
						120, 120);
				// Only a String response is parsed; any other result, or a JSONException, makes
				// the task return null.
				if (_oResult instanceof String) {
					try {
						JSONObject _json = new JSONObject((String) _oResult);
						// Result 1 means success with a Media array; any other value returns the
						// Reason string instead.
						if (_json.getInt("Result") == 1) {
							if (smartFinder) {
								final String _sSmartSearch = _json
										.getString("Query");
								// Once the fragment is removed it has no activity or view, and the
								// rewritten query is not shown.
								Activity activity = getActivity();
								if (_sSmartSearch != null && activity != null) {
									CLog.i(tag, "Smart Search:"
											+ _sSmartSearch);
									// The edit text change is posted to the UI thread, and the
									// getView check inside covers removal between posting and
									// running.
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (getView() == null) {
												return;
											}
											((EditText) getView().findViewById(
													R.id.et_search))
													.setText(_sSmartSearch);
											((EditText) getView().findViewById(
													R.id.et_search))
													.setSelection(_sSmartSearch
															.length());
										}
									});
								}
							}
							// Each entry must have media_type, name and url, or the whole parse
							// fails and the task returns null.
							JSONArray _jsonData = new JSONArray(_json
									.getString("Media"));
							int _iLength = _jsonData.length();
							List<MovieItem> _list = new ArrayList<MovieItem>();
							for (int i = 0; i < _iLength; i++) {
								JSONObject _j = _jsonData.getJSONObject(i);
								MovieItem _item = new MovieItem();
								_item.sMediaType = _j.getString("media_type");
								_item.sName = _j.getString("name");
								_item.sUrl = _j.getString("url");
								_list.add(_item);
							}
							return _list;
						} else {
							return _json.getString("Reason");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Skipped when the fragment is not visible, for example after removal, so the callback never
	 * touches a missing view.
	 */
	private void setEmptyText(String sText) {
		if (isVisible()) {
			((TextView) getView().findViewById(R.id.tv_empty))
					.setText(sText);
		}
	}

	/**
	 * Keeps its own list rather than using ArrayAdapter's storage; after setItems, callers must
	 * call notifyDataSetChanged.
	 */
	private class AdapterMedia extends ArrayAdapter<MovieItem> {
		List<MovieItem> listMedia;
		Context context;

		public void setItems(List<MovieItem> listMedia) {
			this.listMedia = listMedia;
		}

		public AdapterMedia(Context context, int resource,
				List<MovieItem> objects) {
			super(context, resource, objects);
			this.context = context;
			this.listMedia = objects;
		}

		@Override
		public int getCount() {
			if (listMedia != null)
				return listMedia.size();
			else {
				return 0;
			}
		}

		@Override
		public MovieItem getItem(int position) {
			return listMedia.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused through convertView, and the cast below requires the row
				// layout's root to be a TextView.
				convertView = View.inflate(context, R.layout.row_sub_movie,
						null);
			}
			convertView.setTag(listMedia.get(position));
			((TextView) convertView).setText(listMedia.get(position).sName);
			return convertView;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
		// Any of these actions starts a search, so whichever action key the keyboard shows
		// triggers it; an empty query is ignored.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_SEND
				|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
			String _sQuery = v.getText().toString();
			if (_sQuery.length() > 0) {
				// Clearing the list first lets Loading... show during the new search instead of
				// the old results.
				adapterMedia.setItems(null);
				adapterMedia.notifyDataSetChanged();
				getArguments().putString("Query", _sQuery);
				// false skips the smart find, so a typed query is sent as is.
				loadMediaTask(false);
			}
		}
		DisplayUtils.hideNavigationBar(getActivity());
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		DisplayUtils.hideNavigationBar(getActivity());
	}

	public interface ISubsceneMovieSearchFragment {
		public void onItemClick(MovieItem item);
	}
}
