package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class FontResourceReader extends AbstractFontReader {
    private static final String[] STRINGS;
    private boolean resolved = false;
    private boolean formsLoaded = false;
    private boolean hasHashTable = false;
    private ByteEncoding hashMapper = null;
    private FontDescriptorResolver pageResources = null;
    private Font font = null;
    private String fieldName = null;

    static {
        String[] strings = new String[2];
        int index = 0;
        int length = ""
                .length();
        int offset = -1;
        char segmentLength = '\u000e';
        while (length > 0) {
            int start = offset + 1;
            String s = decode(196,
                    toChars(""
                    .substring(start, start + segmentLength)));
            int next = index + 1;
            strings[index] = s;
            offset = segmentLength + start;
            if (offset >= length) {
                break;
            }
            segmentLength = ""
                    .charAt(offset);
            index = next;
        }
        STRINGS = strings;
    }

    // Decodes an entry of the string table.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 156;
                    break;
                case 2:
                    mask = 254;
                    break;
                case 3:
                    mask = 234;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    @Override
    char toChar(byte b) {
        if (this.hasHashTable) {
            return this.hashMapper.mapChar(b);
        }
        if (this.resolved) {
            return (char) (b & 0xFF);
        }
        return (char) (b & 0xFF);
    }

    @Override
    String readText(CMapStream str) {
        int i = 1;
        byte[] arr = toBytes(str.getBytes());
        if (str.isHex()) {
            arr = toUnicodeBytes(arr);
            i = 0;
        }
        if (this.resolved && !this.formsLoaded) {
            if (this.hasHashTable) {
                if (i == 0) {
                    return this.hashMapper.mapBytes(arr);
                }
                return this.hashMapper.mapText(str.getRawText());
            }
        } else if (this.formsLoaded) {
            str.setBytes(arr);
            return this.pageResources.decode(str, this);
        }
        if (i == 0) {
            try {
                return new String(arr, "Cp1252");
            } catch (Exception e) {
                throw new MergerException(STRINGS[0]);
            }
        }
        return toText(str.getRawText());
    }

    void loadResources(ObjectResolver resolver, DictionaryEntry entry) throws Exception {
        boolean found = false;
        DictionaryObject dictionaryObject = null;
        if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
            dictionaryObject = (DictionaryObject) entry.getValue().resolve(resolver);
        }
        DictionaryEntry entries = dictionaryObject.getFirstEntry();
        while (entries != null) {
            switch (entries.getKey().getKeyCode()) {
                case 42320626:
                    if (entries.getValue().getType() == ObjectType.NAMEOBJECT) {
                        ((NameObject) entries.getValue()).getName();
                        this.font = super.getFont();
                    }
                    break;
                case 57205859:
                    dictionaryObject = (DictionaryObject) entries.getValue().resolve(resolver);
                    break;
                case 95985731:
                    if (entries.getValue().getType() == ObjectType.NAMEOBJECT) {
                        this.fieldName = ((NameObject) entries.getValue()).getName();
                        if (this.fieldName.equals(getEncodingName()) || this.fieldName.equals(getAlternateEncodingName())) {
                            this.resolved = true;
                            found = true;
                        }
                    } else {
                        dictionaryObject = (DictionaryObject) entries.getValue().resolve(resolver);
                        if (dictionaryObject != null) {
                            collectEntries(dictionaryObject, resolver);
                        }
                    }
                    break;
                case 338928268:
                    if (entries.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                        dictionaryObject = (DictionaryObject) entries.getValue().resolve(resolver);
                        this.formsLoaded = true;
                        this.resolved = false;
                        this.pageResources = new FontDescriptorResolver(((EncodedStream) dictionaryObject).decodeStream());
                    }
                    break;
                case 598973023:
                    dictionaryObject = (DictionaryObject) entries.getValue().resolve(resolver);
                    if (dictionaryObject != null) {
                        collectEntries(dictionaryObject, resolver);
                    }
                    break;
            }
            if (!found) {
                entries = entries.getNext();
            } else {
                return;
            }
        }
    }

    private void collectEntries(DictionaryObject dictionary, ObjectResolver resolver) throws Exception {
        PdfArray keytable = null;
        Hashtable h = null;
        DictionaryEntry entries = dictionary.getFirstEntry();
        while (entries != null) {
            switch (entries.getKey().getKeyCode()) {
                case 738839499:
                    if (entries.getValue().getType() == ObjectType.NAMEOBJECT) {
                        this.fieldName = ((NameObject) entries.getValue()).getName();
                        if (this.fieldName.equals(getEncodingName()) || this.fieldName.equals(getAlternateEncodingName())) {
                            this.resolved = true;
                        }
                    } else {
                        // Resolved only for the dictionary type check.
                        DictionaryObject target = (DictionaryObject) entries.getValue().resolve(resolver);
                    }
                    break;
                case 909148531:
                    if (h == null) {
                        h = new Hashtable();
                    }
                    keytable = (PdfArray) entries.getValue().resolve(resolver);
                    this.hasHashTable = true;
                    int i = 0;
                    int j = 0;
                    while (j < keytable.size()) {
                        if (keytable.get(j).getType() == ObjectType.NUMBEROBJECT) {
                            h.put(new Integer(((PdfNumber) keytable.get(j)).intValue()), ((NameObject) keytable.get(j + 1)).getName());
                            i = ((PdfNumber) keytable.get(j)).intValue();
                            j += 2;
                        } else {
                            h.put(new Integer(i + 1), ((NameObject) keytable.get(j)).getName());
                            i++;
                            j++;
                        }
                    }
                    this.resolved = true;
                    break;
            }
            entries = entries.getNext();
        }
        if (h != null) {
            this.hashMapper = new ByteEncoding(h, this.fieldName);
        }
    }

    @Override
    boolean isResolved() {
        return this.resolved;
    }

    @Override
    boolean isFormsLoaded() {
        return this.formsLoaded;
    }

    @Override
    Font getFont() {
        if (this.font != null) {
            return this.font;
        }
        return super.getFont();
    }
}
