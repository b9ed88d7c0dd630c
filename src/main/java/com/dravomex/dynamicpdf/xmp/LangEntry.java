package com.dravomex.dynamicpdf.xmp;

/**
 * A value of a language alternative: the text in one language.
 */
class LangEntry
{
	private String lang;
	private String text;

	LangEntry(String lang, String text)
	{
		this.lang = lang;
		this.text = text;
	}

	/**
	 * Gets the language of the text (an xml:lang value).
	 */
	public String getLang()
	{
		return this.lang;
	}

	public String getText()
	{
		return this.text;
	}
}
