/*
 * Shows the about screen: it inflates a fixed layout, sets a fixed version string and makes two
 * icon views open external pages in a browser. When the license manager reports a pro build, "
 * Pro" is added to the app name. onClick picks which page to open from the clicked view's id.
 */
package com.synerex.mdplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerex.mdplayer.utils.Utils;
import com.msp.mplayer.mdc.R;

import mdc.licensekeyupgrade.ProVersionManager;

public class AboutFragment extends Fragment implements View.OnClickListener{
	String sTwitter = "https://microblog.example/app-page";
	String sMdcPage = "https://social.example/pages/app-page";

	public AboutFragment() {
		// Empty constructor required for fragment subclasses
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are wired here, after the view exists, and this fragment handles clicks for both
		// icons.
		getView().findViewById(R.id.iv_twitter).setOnClickListener(this);
		getView().findViewById(R.id.iv_facebook).setOnClickListener(this);
		((TextView) getView().findViewById(R.id.tv_version)).setText("mdc-1.52-14");
		// The name view is looked up through the activity rather than this fragment's view, so it
		// can match a view anywhere in the activity's hierarchy.
		if (ProVersionManager.getInstant().bPro) {
			((TextView) getActivity().findViewById(R.id.tv_app_name))
					.setText(getString(com.synerex.ads.R.string.app_name) + " Pro");
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_facebook:
			Utils.openBrowser(getActivity(), sMdcPage);
			break;

		case R.id.iv_twitter:
			Utils.openBrowser(getActivity(), sTwitter);
			break;

		default:
			break;
		}
	}
}
