package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A PDF document held in memory as a byte array.
 */
class BytesDocumentSource extends ResourceBase {
	private byte[] data;

	BytesDocumentSource(byte[] data) {
		this.data = data;
	}

	@Override
	public ObjectResolver getContext() {
		return new ObjectResolver(this.data);
	}

	// reads the stream to its end
	static byte[] readAll(InputStream input) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int count;
			while ((count = input.read(buffer)) > 0) {
				output.write(buffer, 0, count);
			}
		} catch (IOException e) {
			throw new MergerException(e.toString());
		}
		return output.toByteArray();
	}
}
