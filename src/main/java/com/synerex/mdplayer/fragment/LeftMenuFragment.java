/*
 * Drives the side menu. Once the activity is created, initUI forwards each menu entry's click to
 * the host activity, and then updateStateView styles the header. updateStateView picks the header
 * background and app name from the pro flag and shows or hides the upgrade entry from the server
 * config. It is public and does nothing while the fragment is not visible.
 */
package com.synerex.mdplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerex.mdplayer.activity.BrowserActivityV2;
import com.synerex.mdplayer.controller.ServerConfig;
import com.msp.mplayer.mdc.R;

import mdc.licensekeyupgrade.ProVersionManager;

public class LeftMenuFragment extends Fragment {

	/**
	 * Rereads both flags on each call, so calling it again after the pro state or server config
	 * changes refreshes the header and the upgrade entry.
	 */
	public void updateStateView() {
		if (isVisible()) {
			if (ProVersionManager.getInstant().bPro) {
				getView().findViewById(R.id.ll_header).setBackgroundResource(
						R.drawable.top_leftmenu_pro);
				((TextView) getView().findViewById(R.id.tv_app_name))
						.setText(getString(com.synerex.ads.R.string.app_name) + " Pro");
			} else {
				getView().findViewById(R.id.ll_header).setBackgroundResource(
						R.drawable.top_left_menu);
				((TextView) getView().findViewById(R.id.tv_app_name))
						.setText(getString(com.synerex.ads.R.string.app_name));
			}
			
			// Only the exact value 1 shows the upgrade entry; any other value, including 0, hides
			// it.
			if (ServerConfig.item.bShowUpgradeItem == 1) {
				getView().findViewById(R.id.ll_upgrade).setVisibility(View.VISIBLE);
			} else {
				getView().findViewById(R.id.ll_upgrade).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left_drawer, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		// Called once the view exists, so the header matches the current state on first display.
		updateStateView();
	}

	private void initUI() {
		// The host is used as the click listener only when it is a BrowserActivityV2. In any other
		// activity the entries get no listener and do nothing when tapped. The activity receives
		// each click and must tell the entries apart by view id.
		if (getActivity() instanceof BrowserActivityV2) {
			View.OnClickListener listener = ((View.OnClickListener) getActivity());
			getView().findViewById(R.id.tv_open_magnet).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_settings)
					.setOnClickListener(listener);
			getView().findViewById(R.id.tv_enter_code).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_buy_code).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_contact_us).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_more_app).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_about).setOnClickListener(listener);
			getView().findViewById(R.id.tv_share_app).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_rate_us).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_history).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_wifi_transfer).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_favourite).setOnClickListener(
					listener);
			getView().findViewById(R.id.tv_shared_server).setOnClickListener(listener);
			getView().findViewById(R.id.tv_phone_memory).setOnClickListener(listener);

		}
	}
}
