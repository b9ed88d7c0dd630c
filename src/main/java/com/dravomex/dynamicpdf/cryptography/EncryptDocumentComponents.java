package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Enums;

public final class EncryptDocumentComponents extends Enums
{
    private static final String[] labels;

    // Decodes the name table.
    static
    {
        String[] decoded = new String[3];
        String[] flags = new String[2];
        int length = "".length();
        setDecodedNames(flags);
        int end = -1;
        char chunkLength = '\u0003';
        int slot = 0;
        while (length > 0)
        {
            int start = end + 1;
            String value = pdfValidElementAt(172, pdfValidElementAt("".substring(start, start + chunkLength)));
            int nextSlot = slot + 1;
            decoded[slot] = value;
            end = chunkLength + start;
            if (end >= length)
            {
                break;
            }
            chunkLength = "".charAt(end);
            slot = nextSlot;
        }
        labels = decoded;
    }

    private static String[] decodedNames;

    /**
     Encrypts the entire document with the exception of metadata.
     */
    public static final EncryptDocumentComponents ALLEXCEPTMETADATA = new EncryptDocumentComponents(EncryptDocumentComponents.VAR_AllExceptMetadata);

    /**
     Encrypts only the file attachments.  The contents of streams and strings in the document remain unencrypted.
     */
    public static final EncryptDocumentComponents ONLYFILEATTACHMENTS = new EncryptDocumentComponents(EncryptDocumentComponents.VAR_OnlyFileAttachments);

    /**
     Encrypts the entire document, including metadata.
     */
    public static final EncryptDocumentComponents ALL = new EncryptDocumentComponents(EncryptDocumentComponents.VAR_All);

    public static final int VAR_AllExceptMetadata = 0x00000001;
    public static final int VAR_OnlyFileAttachments = 0x00000002;
    public static final int VAR_All = 0x00000000;

    private EncryptDocumentComponents(int value)
    {
        super(value);
    }

    public static void setDecodedNames(String[] decodedNames)
    {
        EncryptDocumentComponents.decodedNames = decodedNames;
    }

    public static String[] getDecodedNames()
    {
        return EncryptDocumentComponents.decodedNames;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof EncryptDocumentComponents
                && ((EncryptDocumentComponents)obj).getValue() == this.getValue();
    }

    @Override
    public String getName()
    {
        String name;

        switch (this.getValue())
        {
            case 0x00000000:
                name = labels[0];
                break;
            case 0x00000001:
                name = labels[1];
                break;
            case EncryptDocumentComponents.VAR_OnlyFileAttachments:
                name = labels[2];
                break;
            default:
                name = "".concat(String.valueOf(this.getValue()));
        }

        return name;
    }

    @Override
    public String toString()
    {
        return this.getName();
    }

    private static String pdfValidElementAt(int key, char[] indexes)
    {
        int length = indexes.length;

        for (int index = 0; length > index; index++)
        {
            char current = indexes[index];
            int mask;

            switch (index % 7)
            {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 191;
                    break;
                case 2:
                    mask = 251;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 151;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 17;
                    break;
            }

            indexes[index] = (char)(mask ^ key ^ current);
        }

        return (new String(indexes)).intern();
    }

    private static char[] pdfValidElementAt(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x11;
        }
        return chars;
    }
}
