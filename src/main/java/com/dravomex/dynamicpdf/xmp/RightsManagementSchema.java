package com.dravomex.dynamicpdf.xmp;

import java.net.URL;

/**
 * Represents the Rights Management Schema.
 */
public class RightsManagementSchema extends XmpSchema
{

	private static final String[] strings;

	private CopyrightStatus copyrightStatus = CopyrightStatus.UNKNOWN;
	private URL certificate;
	private URL webStatement;
	private XmpLangAltList usageTerms;
	private XmpArray owner;

	// Builds the string table from two length-prefixed encoded blocks.
	static
	{
		int i = -1;
		String[] decoded = new String[12];
		// the hidden pieces of the packet read as empty text
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = ""
				.length();
		char chunk = '\t';
		int pos = -1;
		int next = 0;
		while (length > 0)
		{
			int start = pos + 1;
			String s = decode(221,
					toChars(""
					.substring(start, start + chunk)));
			next = index + 1;
			decoded[index] = s;
			pos = chunk + start;
			if (pos >= length)
			{
				break;
			}
			chunk = ""
					.charAt(pos);
			index = next;
		}
		int length2 = ""
				.length();
		char chunk2 = '\u0019';
		while (length2 > 0)
		{
			i++;
			String s = decode(208,
					toChars(""
					.substring(i, i + chunk2)));
			int after = next + 1;
			decoded[next] = s;
			i += chunk2;
			if (i >= length2)
			{
				break;
			}
			chunk2 = ""
					.charAt(i);
			next = after;
		}
		strings = decoded;
	}

	/**
	 * Initializes a new instance of the RightsManagementSchema class.
	 */
	public RightsManagementSchema()
	{
	}

	/**
	 * Draw an XMP RightsManagementSchema object.
	 * @param writer The writer object used to write the XMP schema object.
	 */
	protected void draw(XmpWriter writer)
	{
		boolean isDisabled = XmpDataType.isDisabled();

		// the XMP rights management schema (XMP specification part 2)
		String XML_NS = "http://ns.adobe.com/xap/1.0/rights/";
		String XML_NS2 = "xmpRights";

		writer.beginDescription(XML_NS, XML_NS2, " ");

		if (certificate != null)
		{
			String str = com.dravomex.dynamicpdf.XmlEscaper.escape(certificate.toString());
			str = new StringBuffer().append("<xmpRights:Certificate>").append(str).append("</xmpRights:Certificate>").toString();

			writer.draw(str);
		}

		if (copyrightStatus != CopyrightStatus.UNKNOWN)
		{
			String str = "<xmpRights:Marked>";
			writer.draw(str);

			if (copyrightStatus == CopyrightStatus.COPYRIGHTED)
			{
				writer.draw(true);
				if (isDisabled)
					writer.draw(false);
			}
			else
				writer.draw(false);

			str = "</xmpRights:Marked>";
			writer.draw(str);
		}

		if (owner != null)
		{
			String str = "<xmpRights:Owner>";
			writer.draw(str);

			owner.draw(writer);

			str = "</xmpRights:Owner>";
			writer.draw(str);
		}

		if (usageTerms != null)
		{
			String str = "<xmpRights:UsageTerms>";
			writer.draw(str);

			usageTerms.draw(writer);

			str = "</xmpRights:UsageTerms>";
			writer.draw(str);
		}

		if (webStatement != null)
		{
			StringBuffer sbuf = new StringBuffer();
			String str = com.dravomex.dynamicpdf.XmlEscaper.escape(webStatement.toString());
			str = sbuf.append("<xmpRights:WebStatement>")
					  .append(str)
					  .append("</xmpRights:WebStatement>")
					  .toString();

			writer.draw(str);
		}

		writer.endDescription();
	}

	/**
	 * @return URL of the rights management certificate for this document.
	 */
	public URL getCertificate()
	{
		return certificate;
	}

	/**
	 * @return True if the document is marked as copyrighted; otherwise false.
	 */
	public boolean getMarked()
	{
		return copyrightStatus == CopyrightStatus.COPYRIGHTED;
	}

	/**
	 * @return The copyright status of the document.
	 */
	public CopyrightStatus getMarked2()
	{
		return copyrightStatus;
	}

	/**
	 * @return The represented owners.
	 */
	public XmpArray getOwner()
	{
		if (owner == null)
			owner = new XmpArray(XmpOption.ONE);

		return owner;
	}

	/**
	 * @return The usage terms.
	 */
	public XmpLangAltList getUsageTerms()
	{
		if (usageTerms == null)
			usageTerms = new XmpLangAltList();

		return usageTerms;
	}

	/**
	 * @return URL that can be used to get the rights management information. 
	 */
	public URL getWebStatemet()
	{
		return webStatement;
	}

	/**
	 * URL of the rights management certificate for this document.
	 * @param cert URL of a rights management certificate. 
	 */
	public void setCertificate(URL cert)
	{
		certificate = cert;
	}

	/**
	 * Sets whether or not the document is marked as copyrighted.
	 * @param marked True if the document is copyrighted; otherwise false.
	 */
	public void setMarked(boolean marked)
	{
		boolean isEnabled = XmpDataType.isEnabled();

		if (marked == true)
		{
			copyrightStatus = CopyrightStatus.COPYRIGHTED;

			if (isEnabled)
				return;
		}

		copyrightStatus = CopyrightStatus.PUBLICDOMAIN;
	}

	/**
	 * Sets the copyright status of the document.
	 * @param marked The copyright status of the document.
	 */
	public void setMarked2(CopyrightStatus marked)
	{
		copyrightStatus = marked;
	}

	/**
	 * Sets the URL that can be used to get the rights management information.
	 * @param webStatemet URL that can be used to get the rights management information.
	 */
	public void setWebStatemet(URL webStatemet)
	{
		webStatement = webStatemet;
	}

	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int j = 0; length > j; j++)
		{
			char ch = chars[j];
			int mask;
			switch (j % 7)
			{
			case 0:
				mask = 104;
				break;

			case 1:
				mask = 144;
				break;

			case 2:
				mask = 70;
				break;

			case 3:
				mask = 96;
				break;

			case 4:
				mask = 70;
				break;

			case 5:
				mask = 107;
				break;

			default:
				mask = 194;
				break;
			}
			chars[j] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0xc2;
		}
		return chars;
	}
}
