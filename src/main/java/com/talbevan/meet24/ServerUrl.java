/*
 * Builds each server URL by appending its path to the server_url string resource on every toString
 * call. No slash is added, so server_url must end with one, and MeetApp must already be created.
 */
package com.talbevan.meet24;

/**
 * The app server's URLs: the setting server_url followed by each URL's own path.
 */
public enum ServerUrl {
	C2DM_INSTALL_URL("c2dm/install"),
	C2DM_UPDATE_URL("c2dm/update");

	private final String path;

	ServerUrl(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return MeetApp.getInstance().getString(R.string.server_url) + path;
	}
}
