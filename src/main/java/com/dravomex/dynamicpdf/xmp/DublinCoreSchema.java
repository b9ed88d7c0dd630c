package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.XmlEscaper;

public class DublinCoreSchema extends XmpSchema
{
    private static final String[] strings;

    // Decodes the two packed string tables, each part prefixed by its length.
    static
    {
        String[] decoded = new String[30];
        // the hidden pieces of the packet read as empty text
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = "".length();
        char partLength = '\u000e';
        int start = -1;
        while (length > 0)
        {
            int from = start + 1;
            decoded[index++] = decrypt(0x7a, toXorChars("".substring(from, from + partLength)));
            start = partLength + from;
            if (start >= length)
                break;
            partLength = "".charAt(start);
        }
        int secondLength = "".length();
        partLength = '\u0002';
        start = -1;
        while (secondLength > 0)
        {
            start++;
            decoded[index++] = decrypt(3, toXorChars("".substring(start, start + partLength)));
            start += partLength;
            if (start >= secondLength)
                break;
            partLength = "".charAt(start);
        }
        strings = decoded;
    }

    private final String prefix = strings[7];
    private XmpArray contributors;
    private String coverage;
    private XmpArray creators;
    private XmpArray date;
    private XmpLangAltList description;
    private String identifier;
    private boolean importKeywords = true;
    private XmpArray publisher;
    private XmpArray relation;
    private XmpLangAltList rights;
    private String source;
    private XmpArray subject;
    private XmpLangAltList title;
    private XmpArray type;

/**
 * DublinCoreSchema()
 * <br><br>
 * This is the default constructor of the DublinCoreSchema
 * class.
 */
    DublinCoreSchema() {}

    /**
     * draw(XmpWriter)
     * <br><br>
     * This function draws the DublinCoreSchema object to
     * the xmp writer.
     * 
     */
    protected void draw(XmpWriter writer)
    {
        boolean bDataType = XmpDataType.isEnabled();
        // the Dublin Core schema (XMP specification part 2)
        writer.beginDescription("http://purl.org/dc/elements/1.1/", "dc", " ");

        if (contributors != null)
        {
            writer.draw("<dc:contributor>");
            contributors.draw(writer);
            writer.draw("</dc:contributor>");
        }

        if (coverage != null)
            writer.draw((new StringBuffer()).append("<dc:coverage>").append(XmlEscaper.escape(coverage)).append("</dc:coverage>").toString());

        if (writer.getAuthor() != null && writer.getAuthor().length() != 0)
            getCreators().add(writer.getAuthor());

        if (creators != null)
        {
            writer.draw("<dc:creator>");
            creators.draw(writer);
            writer.draw("</dc:creator>");
        }

        if (date != null)
        {
            writer.draw("<dc:date>");
            date.draw(writer);
            writer.draw("</dc:date>");
        }

        if (description != null)
        {
            writer.draw("<dc:description>");
            description.draw(writer);
            writer.draw("</dc:description>");
        }

        writer.draw("<dc:format>application/pdf</dc:format>");

        if (identifier != null)
            writer.draw((new StringBuffer()).append("<dc:identifier>").append(XmlEscaper.escape(identifier)).append("</dc:identifier>").toString());

        if (publisher != null)
        {
            writer.draw("<dc:publisher>");
            publisher.draw(writer);
            writer.draw("</dc:publisher>");
        }

        if (relation != null)
        {
            writer.draw("<dc:relation>");
            relation.draw(writer);
            writer.draw("</dc:relation>");
        }

        if (rights != null)
        {
            writer.draw("<dc:rights>");
            rights.draw(writer);
            writer.draw("</dc:rights>");
        }

        if (source != null)
            writer.draw((new StringBuffer()).append("<dc:source>").append(XmlEscaper.escape(source)).append("</dc:source>").toString());

        importBlock:
        {
        if (importKeywords && writer.getKeywords() != null)
        {
            String keywords[] = writer.getKeywords().split(",");
            if (subject != null)
            {
            for (int x = 0; x < keywords.length; x++)
            {
                subject.add(keywords[x].trim());

            if (!bDataType)
                break;
            }

            if (bDataType)
                break importBlock;
            }

        subject = new XmpArray(XmpOption.ONE);
            for (int x = 0; x < keywords.length; x++)
        {
            subject.add(keywords[x].trim());

            if (!bDataType)
                break;
        }
        }
        }

        if (subject != null)
        {
            writer.draw("<dc:subject>");
            subject.draw(writer);
            writer.draw("</dc:subject>");
        }

        if (writer.getTitle() != null && writer.getTitle().length() != 0 && getTitle().defaultValue.equals(""))
            title.setDefault(writer.getTitle());

        if (title != null)
        {
            writer.draw("<dc:title>");
            title.draw(writer);
            writer.draw("</dc:title>");
        }

        if (type != null)
        {
            writer.draw("<dc:type>");
            type.draw(writer);
            writer.draw("</dc:type>");
        }

        writer.endDescription();

        if (Resource.getNames() == null)
            XmpDataType.setEnabled((bDataType == false));

    }

    /**
     * getContributors()
     * <br><br>
     * This function gets an array of name(s) of persons other
     * than those listed as <c>creators</c>, who contributed
     * intellectually to the resource.
     *
     * @return
     * An object of type XmpArray containing an array of name(s)
     * of persons other than those listed as <c>creators</c>, 
     * who contributed intellectually to the resource.
     */
    public XmpArray getContributors()
    {
	    if (contributors == null)
	        contributors = new XmpArray(XmpOption.ONE);

        return contributors;
    }

    /**
     * getCoverage()
     * <br><br>
     * This function gets location, coordinates, time period, and/or
     * jurisdiction represented by the resource.
     *
     * @return
     * A String representing the location, coordinates, time period,
     * and/or jurisdiction represented by the resource.
     */
    public String getCoverage()
    {
	    return coverage;
    }

    /**
     * getCreators()
     * <br><br>
     * This function gets a string representing name(s) of person(s)
     * primarily responsible for creating the resource. The content
     * consists of the name(s) of the author/author-chain of a document.
     *
     * @return
     * An object of type XmpArray containing a string representing
     * name(s) of person(s) primarily responsible for creating the
     * resource. The content consists of the name(s) of the
     * author/author-chain of a document.
     */
    public XmpArray getCreators()
    {
        if (creators == null)
            creators = new XmpArray(XmpOption.ZERO);

        return creators;
    }

    /**
     * getDate()
     * <br><br>
     * This function gets an array of the date and type of the
     * resource creation.
     *
     * @return
     * An object of type XmpArray containing an array of the
     * date and type of the resource creation.
     */
    public XmpArray getDate()
    {
        if (date == null)
            date = new XmpArray(XmpOption.ZERO);

        return date;
    }

    /**
     * getDescription()
     * <br><br>
     * This function gets a localized representation of
     * the document description.
     *
     * @return
     * An object of type XmpLangAltList containing a localized
     * representation of the document description.
     */
    public XmpLangAltList getDescription()
    {
        if (description == null)
	        description = new XmpLangAltList();

        return description;
    }

    /**
     * getIdentifier()
     * <br><br>
     * This function gets an unambiguous reference to the resource
     * within a given context.
     *
     * @return
     * A String representing an unambiguous reference to the resource
     * within a given context.
     */
    public String getIdentifier()
    {
        return identifier;
    }

    /**
     * getImportKeywords()
     * <br><br>
     * This function gets a Boolean value which indicates whether
     * keywords automatically should be imported by Dublin Core subject.
     *
     * @return
     * A Boolean value indicating true if keywords are imported
     * by Dublin Core subject; otherwise, false.
     */
    public boolean getImportKeywords()
    {
        return importKeywords;
    }

    /**
     * getPublisher()
     * <br><br>
     * This function gets an array of the publisher(s) of the resource.
     *
     * @return
     * An object of type XmpArray containing an array of the
     * publisher(s) of the resource.
     */
    public XmpArray getPublisher()
    {
        if (publisher == null)
            publisher = new XmpArray(XmpOption.ONE);

        return publisher;
    }

    /**
     * getRelation()
     * <br><br>
     * This function gets an array of references to related resources.
     *
     * @return
     * An object of type XmpArray containing an array of
     * references to related resources.
     */
    public XmpArray getRelation()
    {
        if (relation == null)
            relation = new XmpArray(XmpOption.ONE);

        return relation;
    }

    /**
     * getRights()
     * <br><br>
     * This function gets a localized statement of rights management
     * for the resource.
     *
     * @return
     * An object of type XmpLangAltList containing a localized
     * statement of rights management for the resource.
     */
    public XmpLangAltList getRights()
    {
        if (rights == null)
            rights = new XmpLangAltList();

        return rights;
    }

    /**
     * getSource()
     * <br><br>
     * This function gets a reference to the original source of the
     * resource.
     *
     * @return
     * A String representing a reference to the original source
     * of the resource.
     */
    public String getSource()
    {
        return source;
    }

    /**
     * getSubject()
     * <br><br>
     * This function gets an array of unordered subject topics of
     * the resource.
     *
     * @return
     * An object of type XmpArray containing an array of
     * unordered subject topics of the resource.
     */
    public XmpArray getSubject()
    {
        if (subject == null)
            subject = new XmpArray(XmpOption.ONE);

        return subject;
    }

    /**
     * getTitle()
     * <br><br>
     * This function gets a localized title in the form of an
     * XmpLangAltList.
     *
     * @return
     * A object of type XmpLangAltList containing a localized title.
     */
    public XmpLangAltList getTitle()
    {
        if (title == null)
            title = new XmpLangAltList();

        return title;
    }

    /**
     * getType()
     * <br><br>
     * This function gets an array of the nature or genre of the resource.
     *
     * @return
     * An object of type XmpArray containing an array of the nature
     * or genre of the resource.
     */
    public XmpArray getType()
    {
        if (type == null)
            type = new XmpArray(XmpOption.ONE);

        return type;
    }

    /**
     * setCoverage(String)
     * <br><br>
     * This function sets the location, coordinates, time period,
     * and/or jurisdiction represented by the resource.
     *
     * @param value
     * A String representing the location, coordinates, time period,
     * and/or jurisdiction represented by the resource.
     */
    public void setCoverage(String value)
    {
        coverage = value;
    }

    /**
     * setIdentifier(String)
     * <br><br>
     * This function sets an unambiguous reference to the resource
     * within a given context.
     *
     * @param value
     * A String representing an unambiguous reference to the resource
     * within a given context.
     */
    public void setIdentifier(String value)
    {
        identifier = value;
    }

    /**
     * setImportKeywords(boolean)
     * <br><br>
     * This function sets a Boolean value which indicates whether
     * keywords automatically should be imported by Dublin Core subject.
     *
     * @param value
     * A Boolean value indicating true if keywords are imported
     * by Dublin Core subject; otherwise, false.
     */
    public void setImportKeywords(boolean value)
    {
        importKeywords = value;
    }

    /**
     * setSource(String)
     * <br><br>
     * This function sets a reference to the original source of the
     * resource.
     *
     * @param value
     * A String representing a reference to the original source
     * of the resource.
     */
    public void setSource(String value)
    {
        source = value;
    }

private static String decrypt(int key, char[] chars)
{
    int length = chars.length;
    int xorKeyLength = 7;

    for (int x = 0; x < length; x++)
    {
        int y = chars[x];
        int xorKey;
        switch (x % xorKeyLength)
        {
            case 0: xorKey = 95; break;
            case 1: xorKey = 219; break;
            case 2: xorKey = 186; break;
            case 3: xorKey = 25; break;
            case 4: xorKey = 249; break;
            case 5: xorKey = 46; break;
            default: xorKey = 229;
        }
        chars[x] = (char)(xorKey ^ key ^ y);
    }

    return (new String(chars)).intern();
}

private static char[] toXorChars(String value)
{
    char[] chars = value.toCharArray();

    if (chars.length < 2)
        chars[0] ^= 0xe5;

    return chars;
}
}
