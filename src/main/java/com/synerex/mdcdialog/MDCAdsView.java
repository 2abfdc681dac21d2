/*
 * Shows one ad item as a full-screen dialog built from an inflated layout. The constructor hides
 * every part, and each setter or getter reveals only the part it fills, so only what the item
 * supplies appears. show(item) fills the text, loads the icon and banner from the network, and
 * wires a positive button that opens the item's link and a "Later" button that only closes. It
 * then calls show(), which builds a new Dialog around the same root view. Button taps run their
 * delegate first and then dismiss.
 */
package com.synerex.mdcdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class MDCAdsView implements View.OnClickListener {

	Dialog dialog;

	private View rootView;
	private Activity activity;

	private ImageView ivBanner;
	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvDes;
	private TextView tvOk;
	private TextView tvCancel;

	public MDCAdsView(Activity activity) {
		this.activity = activity;

		// Inflated with no parent, so the view is attached only when show() sets it as a dialog's
		// content.
		rootView = View.inflate(activity.getApplicationContext(), R.layout.mdc_product, null);

		ivBanner = (ImageView)rootView.findViewById(R.id.iv_banner);
		ivIcon = (ImageView)rootView.findViewById(R.id.iv_icon);
		tvTitle = (TextView)rootView.findViewById(R.id.tv_title);
		tvDes = (TextView)rootView.findViewById(R.id.tv_des);
		tvOk = (TextView)rootView.findViewById(R.id.tv_ok);
		tvCancel = (TextView)rootView.findViewById(R.id.tv_cancel);

		// Starting empty and hidden keeps any part the item never fills off screen.
		ivBanner.setImageDrawable(null);
		ivIcon.setImageDrawable(null);
		tvTitle.setText("");
		tvDes.setText("");
		
		ivBanner.setVisibility(View.GONE);
		ivIcon.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		tvDes.setVisibility(View.GONE);
		tvOk.setVisibility(View.GONE);
		tvCancel.setVisibility(View.GONE);

		// onClick below dismisses only when the clicked view's id is rl_container.
		rootView.setOnClickListener(this);
	}

	/**
	 * Calling this alone makes the banner visible, even if the image later fails to load.
	 */
	public ImageView getBanner() {
		ivBanner.setVisibility(View.VISIBLE);
		return ivBanner;
	}

	public ImageView getIcon() {
		ivIcon.setVisibility(View.VISIBLE);
		return ivIcon;
	}

	public View getRootView() {
		return rootView;
	}

	public void setTitle(String title) {
		if(title != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}

	public void setDes(String des) {
		if(des != null) {
			tvDes.setVisibility(View.VISIBLE);
			tvDes.setText(des);
		}
	}

	/**
	 * A null text leaves the button hidden and keeps any listener set earlier. Otherwise the new
	 * listener replaces the old one.
	 */
	public void setNegativeButton(String text, final MDCProductDelegate delegate) {
		if(text != null) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(text);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(delegate != null) {
						delegate.onClick(MDCAdsView.this, tvCancel);
					}
					
					dismiss();
				}
			});
		}
	}

	public void setPositiveButton(String text, final MDCProductDelegate delegate) {
		if(text != null) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(text);
			tvOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(delegate != null) {
						delegate.onClick(MDCAdsView.this, tvOk);
					}
					
					dismiss();
				}
			});
		}
	}
	
	/**
	 * A null item does nothing. Setters skip null values, so reusing this view for a second item
	 * keeps any title or message from the first item that the second one lacks.
	 */
	public void show(final MDCAdsItem item) {
		if(item != null) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			// The metrics are in pixels for the current orientation.
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			
			setTitle(item.getTitle());
			setDes(item.getMessage());
			if(item.getIconUrl() != null) {
				ImageUtil.getInstant().loadImage(activity, item.getIconUrl(), getIcon(), ImageUtil.TYPE_NETWORK);
			}
			if(item.getBannerUrl() != null) {
				ImageUtil.getInstant().loadImage(activity, item.getBannerUrl(), getBanner(), ImageUtil.TYPE_NETWORK);
			}
			setPositiveButton(item.getTextButton(), new MDCProductDelegate() {
				
				@Override
				public void onClick(MDCAdsView product, TextView button) {
					openWeb(activity, item.getLink());
				}
			});
			setNegativeButton("Later", null);
			
			// In landscape, limit the content width to the screen height
			if(width > height) {
				// For example, a 1920x1080 display gives width 1920 > height 1080, so ll_content
				// becomes 1080 px wide. The change is made before show() attaches the view.
				rootView.findViewById(R.id.ll_content).getLayoutParams().width = height;
			}
			
			show();
		}
	}

	/**
	 * Each call closes a dialog still shown and builds a new Dialog around the same rootView, taken
	 * off the previous one. requestWindowFeature has to come before setContentView, or Android
	 * throws.
	 */
	public void show() {
		dismiss();
		if(rootView.getParent() != null) {
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
		dialog = new Dialog(activity, R.style.MDCAds);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setContentView(rootView);
		dialog.show();
	}
	
	/**
	 * A null link does nothing. Any exception from startActivity, for example when no app handles
	 * the URI, is swallowed, so the tap only closes the dialog.
	 */
	private void openWeb(Activity activity, String link) {
		if(link != null) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			try {
				activity.startActivity(browserIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The reference is cleared only for a dialog that is showing. One already closed stays
	 * referenced until show() replaces it.
	 */
	public void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rl_container) {
			dismiss();
		}
	}

	/**
	 * Receives the view and the tapped button. The dialog is dismissed right after the callback
	 * returns.
	 */
	public interface MDCProductDelegate {
		public void onClick(MDCAdsView product, TextView button);
	}
}
