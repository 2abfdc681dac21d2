/*
 * Screen that runs a file-receiving server over Wi-Fi. Turning the switch on creates a
 * ConnectionAcceptor, registers this activity as its delegate and runs it on a new thread; turning
 * it off or destroying the activity stops it. The acceptor field is the shared state and is
 * non-null only while a server is running. Delegate callbacks can arrive from the server thread,
 * so each one posts its view changes through runOnUiThread. Received files are added to the
 * VideoManager library and announced in a dialog, and updateControl keeps the switch label,
 * keep-screen-on flag and IP panel in step with the server.
 */
package com.synerex.mdplayer.wifitransfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mdcdialog.MDCDialog;
import com.synerex.mdplayer.activity.BaseActivity;
import com.synerex.mdplayer.controller.VideoManager;
import com.synerex.mdplayer.core.VideoItem;
import com.synerex.mdplayer.utils.CLog;
import com.synerex.mdplayer.utils.FFmpegMediaMetadataRetrieverUtils;
import com.msp.mplayer.mdc.R;

import java.io.File;

public class WifiTransferActivity extends BaseActivity implements SingleConnection.WifiTransferDelegate, CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	String tag = WifiTransferActivity.class.getName();
	ConnectionAcceptor acceptor;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_transfer);
		initBackToolbar();
		// The IP panel stays hidden until onConnectionDone reports a running server.
		findViewById(R.id.ll_ip).setVisibility(View.GONE);
		((Switch)findViewById(R.id.s_on_off)).setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * Returns false when external storage is not mounted. An existing directory counts as success;
	 * otherwise the mkdir result is returned, so a plain file with that name makes it fail.
	 */
	private boolean makeWifiTransferDir(){
		String state = android.os.Environment.getExternalStorageState();
		if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			return false;
		}
		File mainFolder = new File(Environment.getExternalStorageDirectory(), "WifiTransfer");
		if (mainFolder.exists() && mainFolder.isDirectory()) {
			return true;
		}
		return mainFolder.mkdir();
	}
	
	Context getAppContext(){
		return getApplicationContext();
	}
	
	/**
	 * Posts to the UI thread, so callers on the server thread can show toasts too.
	 */
	void makeToast(final String s, final boolean displayForLongTime) {
		final Context context = getApplicationContext();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast;
				if (displayForLongTime) {
					toast = Toast.makeText(context, s,	Toast.LENGTH_LONG);
				} else {
					toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
				}
				toast.show();
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (acceptor  != null) {
			acceptor.stop();
		}
	}
	
	public boolean isPasswordRequired() {
		return false;
	}

	@Override
	public void uploadComplete(final File file, final String error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A missing file takes precedence over any error text from the transfer.
				if (!file.exists()) {
					makeToast("File transfer error", false);
				} else if (error != null) {
					makeToast(error, false);
				} else { //No error
					// Only a successfully parsed item is added to the video library, but the
					// dialog below is shown either way.
					VideoItem videoItem = VideoItem.loadInfoFromFile(getApplicationContext(), file, FFmpegMediaMetadataRetrieverUtils.sharedInstant());
                    if (videoItem != null) {
                        VideoManager.getInstant().addVideo(videoItem);
                    }
					// The dialog is skipped while the activity is finishing.
					if (!isFinishing()) {
						MDCDialog dialog = new MDCDialog(WifiTransferActivity.this, MDCDialog.STYLE_BLUE);
						dialog.setTitle("File Received");
						dialog.setMessage("Saved to\n"+file.getPath());
						dialog.setPositiveButton("Close", null);
						dialog.show();
					}
					
				}
				((TextView)findViewById(R.id.tv_status)).setText(R.string.wifi_transfer_text);
			}
		});
		
	}

	@Override
	public void onConnectionDone(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					// A non-null message is treated as a failure, so the switch is turned off and
					// the message is shown; null switches the controls to the running state.
					if (message  != null) {
						updateControl(false);
						makeToast(message, false);
						((TextView)findViewById(R.id.tv_status)).setText(R.string.wifi_transfer_text);
					} else {
						updateControl(true);
					}
				}
			}
		});
		
		
	}

	@Override
	public void updateIpAddress(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					((TextView)findViewById(R.id.tv_ip)).setText(message);
				}
			}
		});
	}

	@Override
	public void onConnectionFinish() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					updateControl(false);
					((TextView)findViewById(R.id.tv_status)).setText(R.string.wifi_transfer_text);
				}
			}
		});
		
		
	}

	@Override
	public void updateStatus(final String mes) {
		if (mes != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.tv_status)).setText(mes);
				}
			});
		}
	}
	
	/**
	 * setChecked calls onCheckedChanged when the state actually changes. Turning the switch off
	 * here therefore also stops the acceptor and clears the field, while turning it on finds the
	 * acceptor already set and starts nothing new.
	 */
	private void updateControl(boolean on){
		TextView tvOnOff = (TextView) findViewById(R.id.tv_on_off);
		Switch sOnOff = (Switch) findViewById(R.id.s_on_off);
		if (on) {
			tvOnOff.setText("Tap to Disable");
			sOnOff.setChecked(true);
			sOnOff.setKeepScreenOn(true);
			findViewById(R.id.ll_ip).setVisibility(View.VISIBLE);
		} else {
			tvOnOff.setText("Tap to Enable");
			sOnOff.setChecked(false);
			sOnOff.setKeepScreenOn(false);
			findViewById(R.id.ll_ip).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CLog.i(tag, "onCheckedChanged: " + isChecked);
		if (isChecked) {
			// The null check keeps a second acceptor from starting when updateControl re-checks
			// the switch or it is toggled on again.
			if (acceptor == null) {
				if (makeWifiTransferDir()) {
					acceptor = new ConnectionAcceptor(WifiTransferActivity.this);
					acceptor.delegate = WifiTransferActivity.this;
					(new Thread(acceptor)).start();
				} else {
					makeToast("Failed to start. Sdcard could invalid", false);
				}
			}
		} else {
			if (acceptor != null) {
				acceptor.stop();
				acceptor = null;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
	}

	
	
}
