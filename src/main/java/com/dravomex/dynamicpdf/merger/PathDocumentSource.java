package com.dravomex.dynamicpdf.merger;

/**
 * A PDF document read from a file named by its path; each resolver opens the file anew.
 */
class PathDocumentSource extends ResourceBase {
	private String path;

	PathDocumentSource(String path) {
		this.path = path;
	}

	@Override
	public ObjectResolver getContext() {
		return new FileReaderSource(this.path);
	}
}
