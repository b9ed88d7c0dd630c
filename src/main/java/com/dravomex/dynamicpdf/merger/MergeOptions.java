package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;

/**
 * Says what a merge takes from the document it appends, beside its pages: outlines, form fields,
 * annotations, document information and the other catalog entries. By default everything is
 * taken.
 */
public class MergeOptions {
	private boolean documentInfo = true;
	private boolean documentProperties = true;
	private boolean openAction = true;
	private boolean pageLabelsAndSections = true;
	private boolean xmpMetadata = true;
	private boolean documentJavaScript = true;
	private boolean embeddedFiles = true;
	private boolean outputIntent = true;
	private boolean allOtherData = true;
	private boolean optionalContentInfo = true;
	private boolean logicalStructure = true;
	private boolean formFields = true;
	private boolean formsXfaData = true;
	private boolean pageAnnotations = true;
	private boolean outlines = true;
	private Outline rootOutline = null;
	private String rootFormField = null;

	/**
	 * Creates options that take everything from the appended document.
	 */
	public MergeOptions() {
	}

	/**
	 * Creates options that take everything (true) or only the pages (false).
	 * 
	 * @param importAll whether to take all the document's data beside its pages.
	 */
	public MergeOptions(boolean importAll) {
		this.documentInfo = importAll;
		this.documentProperties = importAll;
		this.openAction = importAll;
		this.pageLabelsAndSections = importAll;
		this.xmpMetadata = importAll;
		this.documentJavaScript = importAll;
		this.embeddedFiles = importAll;
		this.outputIntent = importAll;
		this.allOtherData = importAll;
		this.optionalContentInfo = importAll;
		this.logicalStructure = importAll;
		this.formFields = importAll;
		this.formsXfaData = importAll;
		this.pageAnnotations = importAll;
		this.outlines = importAll;
	}

	/**
	 * Options that take everything: used when none are given.
	 */
	public static MergeOptions getAppend() {
		return new MergeOptions(true);
	}

	public boolean getDocumentInfo() {
		return this.documentInfo;
	}

	public void setDocumentInfo(boolean documentInfo) {
		this.documentInfo = documentInfo;
	}

	public boolean getDocumentProperties() {
		return this.documentProperties;
	}

	public void setDocumentProperties(boolean documentProperties) {
		this.documentProperties = documentProperties;
	}

	public boolean getOpenAction() {
		return this.openAction;
	}

	public void setOpenAction(boolean openAction) {
		this.openAction = openAction;
	}

	public boolean getPageLabelsAndSections() {
		return this.pageLabelsAndSections;
	}

	public void setPageLabelsAndSections(boolean pageLabelsAndSections) {
		this.pageLabelsAndSections = pageLabelsAndSections;
	}

	public boolean getXmpMetadata() {
		return this.xmpMetadata;
	}

	public void setXmpMetadata(boolean xmpMetadata) {
		this.xmpMetadata = xmpMetadata;
	}

	public boolean getDocumentJavaScript() {
		return this.documentJavaScript;
	}

	public void setDocumentJavaScript(boolean documentJavaScript) {
		this.documentJavaScript = documentJavaScript;
	}

	public boolean getEmbeddedFiles() {
		return this.embeddedFiles;
	}

	public void setEmbeddedFiles(boolean embeddedFiles) {
		this.embeddedFiles = embeddedFiles;
	}

	public boolean getOutputIntent() {
		return this.outputIntent;
	}

	public void setOutputIntent(boolean outputIntent) {
		this.outputIntent = outputIntent;
	}

	public boolean getAllOtherData() {
		return this.allOtherData;
	}

	public void setAllOtherData(boolean allOtherData) {
		this.allOtherData = allOtherData;
	}

	public boolean getOptionalContentInfo() {
		return this.optionalContentInfo;
	}

	public void setOptionalContentInfo(boolean optionalContentInfo) {
		this.optionalContentInfo = optionalContentInfo;
	}

	public boolean getLogicalStructure() {
		return this.logicalStructure;
	}

	public void setLogicalStructure(boolean logicalStructure) {
		this.logicalStructure = logicalStructure;
	}

	public boolean getFormFields() {
		return this.formFields;
	}

	public void setFormFields(boolean formFields) {
		this.formFields = formFields;
	}

	public boolean getFormsXfaData() {
		return this.formsXfaData;
	}

	public void setFormsXfaData(boolean formsXfaData) {
		this.formsXfaData = formsXfaData;
	}

	public boolean getPageAnnotations() {
		return this.pageAnnotations;
	}

	public void setPageAnnotations(boolean pageAnnotations) {
		this.pageAnnotations = pageAnnotations;
	}

	public boolean getOutlines() {
		return this.outlines;
	}

	public void setOutlines(boolean outlines) {
		this.outlines = outlines;
	}

	/**
	 * Gets the outline under which the appended document's outlines go; null puts them at the
	 * top level.
	 */
	public Outline getRootOutline() {
		return this.rootOutline;
	}

	public void setRootOutline(Outline rootOutline) {
		this.rootOutline = rootOutline;
	}

	/**
	 * Gets the name of the form field under which the appended document's fields go; null puts
	 * them at the top level.
	 */
	public String getRootFormField() {
		return this.rootFormField;
	}

	public void setRootFormField(String rootFormField) {
		this.rootFormField = rootFormField;
	}
}
