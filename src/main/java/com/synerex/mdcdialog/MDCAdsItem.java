package com.synerex.mdcdialog;

import android.content.Context;

/**
 * A house-ad entry built by MDCAdsManager from JSON and shown by MDCAdsView. A view limit of -1
 * means it was not given.
 */
public class MDCAdsItem {
	private String id;
	private String title;
	private String message;
	private String iconUrl;
	private String bannerUrl;
	private String link;
	private String textButton;
	private int viewPerSession = -1;
	private int viewLimit = -1;
	private int allViewCount;
	private int viewCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTextButton() {
		return textButton;
	}

	public void setTextButton(String textButton) {
		this.textButton = textButton;
	}

	public int getViewPerSession() {
		return viewPerSession;
	}

	public void setViewPerSession(int viewPerSession) {
		this.viewPerSession = viewPerSession;
	}

	public int getViewLimit() {
		return viewLimit;
	}

	public void setViewLimit(int viewLimit) {
		this.viewLimit = viewLimit;
	}

	public int getAllViewCount() {
		return allViewCount;
	}

	public void setAllViewCount(int allViewCount) {
		this.allViewCount = allViewCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public boolean canShow() {
		if (viewPerSession != -1 && viewCount >= viewPerSession) {
			return false;
		}
		if (viewLimit != -1 && allViewCount >= viewLimit) {
			return false;
		}
		return true;
	}

	/**
	 * Counts one view in this session and in the lifetime count, which is kept in the preferences
	 * named by the id, where MDCAdsManager reads it back.
	 */
	public void increaseViewCount(Context context) {
		viewCount++;
		allViewCount++;
		context.getSharedPreferences(id, Context.MODE_PRIVATE).edit().putInt("AllViewCount", allViewCount).commit();
	}
}
