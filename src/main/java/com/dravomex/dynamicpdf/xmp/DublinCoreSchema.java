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
        writer.beginDescription(strings[21], strings[28], " ");

        if (contributors != null)
        {
            writer.draw(strings[17]);
            contributors.draw(writer);
            writer.draw(strings[4]);
        }

        if (coverage != null)
            writer.draw((new StringBuffer()).append(strings[5]).append(XmlEscaper.escape(coverage)).append(strings[26]).toString());

        if (writer.getAuthor() != null && writer.getAuthor().length() != 0)
            getCreators().add(writer.getAuthor());

        if (creators != null)
        {
            writer.draw(strings[3]);
            creators.draw(writer);
            writer.draw(strings[29]);
        }

        if (date != null)
        {
            writer.draw(strings[13]);
            date.draw(writer);
            writer.draw(strings[11]);
        }

        if (description != null)
        {
            writer.draw(strings[2]);
            description.draw(writer);
            writer.draw(strings[1]);
        }

        writer.draw(strings[18]);

        if (identifier != null)
            writer.draw((new StringBuffer()).append(strings[12]).append(XmlEscaper.escape(identifier)).append(strings[20]).toString());

        if (publisher != null)
        {
            writer.draw(strings[10]);
            publisher.draw(writer);
            writer.draw(strings[14]);
        }

        if (relation != null)
        {
            writer.draw(strings[22]);
            relation.draw(writer);
            writer.draw(strings[25]);
        }

        if (rights != null)
        {
            writer.draw(strings[9]);
            rights.draw(writer);
            writer.draw(strings[8]);
        }

        if (source != null)
            writer.draw((new StringBuffer()).append(strings[6]).append(XmlEscaper.escape(source)).append(strings[23]).toString());

        importBlock:
        {
        if (importKeywords && writer.getKeywords() != null)
        {
            String keywords[] = writer.getKeywords().split("");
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
            writer.draw(strings[16]);
            subject.draw(writer);
            writer.draw(strings[27]);
        }

        if (title != null)
        {
            writer.draw(strings[15]);
            title.draw(writer);
            writer.draw(strings[0]);
        }

        if (type != null)
        {
            writer.draw(strings[24]);
            type.draw(writer);
            writer.draw(strings[19]);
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
