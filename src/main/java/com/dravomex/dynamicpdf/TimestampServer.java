package com.dravomex.dynamicpdf;

/**
 * A time stamp authority (RFC 3161) that time stamps signatures: its URL and the user name and
 * password it asks for, if any.
 */
public class TimestampServer {

	private String url;
	private String userName = "";
	private String password = "";

	/**
	 * Creates a time stamp server that asks for no user name.
	 * 
	 * @param url
	 *            the URL of the server.
	 */
	public TimestampServer(String url) {
		this.url = url;
	}

	/**
	 * Creates a time stamp server that asks for a user name and password.
	 * 
	 * @param url
	 *            the URL of the server.
	 * @param userName
	 *            the user name.
	 * @param password
	 *            the password.
	 */
	public TimestampServer(String url, String userName, String password) {
		this.url = url;
		this.userName = userName;
		this.password = password;
	}

	public String getUrl() {
		return this.url;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getPassword() {
		return this.password;
	}
}
