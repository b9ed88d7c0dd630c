package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.TimestampServer;

/**
 * What the writer records of a signature dictionary: its object, the certificate, and where
 * the placeholders for the signature contents and the byte range stand in the output.
 */
public class ResourceEntry
{
	// Room for the hexadecimal signature contents with its angle brackets.
	private static final int CONTENTS_LENGTH = 16386;

	private int objectNumber = -1;
	private byte[] certificateData = null;
	private TimestampServer timestampServer = null;
	private boolean signSilently = false;
	private int contentsOffset = -1;
	private int byteRangeOffset = -1;

	public void setIndex(int objectNumber)
	{
		this.objectNumber = objectNumber;
	}

	public int getObjectNumber()
	{
		return objectNumber;
	}

	public void setCertificateData(byte[] certificateData)
	{
		this.certificateData = certificateData;
	}

	public byte[] getCertificate()
	{
		return certificateData;
	}

	public void setSigningOptions(TimestampServer timestampServer)
	{
		this.timestampServer = timestampServer;
	}

	public TimestampServer getTimestampServer()
	{
		return timestampServer;
	}

	public void setSignSilently(boolean signSilently)
	{
		this.signSilently = signSilently;
	}

	public boolean getSignSilently()
	{
		return signSilently;
	}

	public void setContentsOffset(int contentsOffset)
	{
		this.contentsOffset = contentsOffset;
	}

	public int getContentsOffset()
	{
		return contentsOffset;
	}

	/**
	 * Gets the number of bytes reserved for the signature contents.
	 */
	public int getDefaultIndex()
	{
		return CONTENTS_LENGTH;
	}

	public int getContentsLength()
	{
		return CONTENTS_LENGTH;
	}

	public int getLength()
	{
		return CONTENTS_LENGTH;
	}

	public void setByteRangeOffset(int byteRangeOffset)
	{
		this.byteRangeOffset = byteRangeOffset;
	}

	public int getByteRangeOffset()
	{
		return byteRangeOffset;
	}

	// The linearizing writer sets the offsets once it has laid out the file.
	public void setStart(int start)
	{
		this.contentsOffset = start;
	}

	public int getStart()
	{
		return contentsOffset;
	}

	public void setEnd(int end)
	{
		this.byteRangeOffset = end;
	}

	public int getEnd()
	{
		return byteRangeOffset;
	}
}
