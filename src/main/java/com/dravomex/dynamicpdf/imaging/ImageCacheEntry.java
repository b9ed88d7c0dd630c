package com.dravomex.dynamicpdf.imaging;

/**
 * Holds what is known of image data already written: its colours, bits per
 * component, length and digest, and the uid of the resource that wrote it.
 *
 */
public class ImageCacheEntry
{
	private int colors;
	private int bitsPerComponent;
	private byte[] digest;
	private int length;
	private long uid;

	public ImageCacheEntry(int colors, int bitsPerComponent, byte[] digest, int length, long uid)
	{
		this.colors = colors;
		this.bitsPerComponent = bitsPerComponent;
		this.digest = digest;
		this.length = length;
		this.uid = uid;
	}

	public int getColors()
	{
		return this.colors;
	}

	public int getBitsPerComponent()
	{
		return this.bitsPerComponent;
	}

	public byte[] getDigest()
	{
		return this.digest;
	}

	public int getLength()
	{
		return this.length;
	}

	public long getUid()
	{
		return this.uid;
	}
}
