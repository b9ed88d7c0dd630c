package com.dravomex.dynamicpdf;

/**
 * A signature the document is to be signed with: the certificate and the time stamp server.
 */
public class SigningInfo {

	private Certificate certificate;
	private TimestampServer timestampServer;

	/**
	 * Creates the information for a signature.
	 * 
	 * @param certificate
	 *            the certificate to sign with.
	 * @param timestampServer
	 *            the server that time stamps the signature, or null.
	 */
	public SigningInfo(Certificate certificate, TimestampServer timestampServer) {
		this.certificate = certificate;
		this.timestampServer = timestampServer;
	}

	public Certificate getCertificate() {
		return this.certificate;
	}

	/**
	 * Gets the server that time stamps the signature, or null.
	 */
	public TimestampServer getSigningOptions() {
		return this.timestampServer;
	}
}
