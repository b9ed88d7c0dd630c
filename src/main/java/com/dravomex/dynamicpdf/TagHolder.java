/*
 * Keeps one static tag string that any class can read or replace, and gives each instance an int
 * value.
 */
package com.dravomex.dynamicpdf;

public class TagHolder {
private static String tag;
public int value;
/**
	Returns the shared tag.
*/
static public String getTag () {return tag;}
static public void setTag (String t) {tag = t;}

public TagHolder (int v) {value = v;}
static {if (null != getTag()) setTag("");}
}
