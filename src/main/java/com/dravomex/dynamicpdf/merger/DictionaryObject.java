package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class represents a pdf dictionary. It allows access to dictionary
 * items.
 */
public class DictionaryObject extends PdfObject {
    private PdfDocument2 document;

    private int start;

    private int headerLength;

    private int endOffset;

    private int end;

    private DictionaryEntry entries = null;

    private static final String[] keyNames;

    /**
     * Creates a new DictionaryObject from the region in data starting at start.
     * 
     * @param document the pdf document the dictionary is from
     * @param data the data array
     * @param start the start offset
     */
    DictionaryObject(PdfDocument2 document, byte[] data, int start) {
        super(data);
        this.document = document;
        boolean looping = PdfObject.isLooping();
        this.start = start;
        DictionaryEntry lastEntry = null;
        int offset = skipWhiteSpace(start + 2);
        this.headerLength = offset - start;
        while ((data[offset] != 62)) {
            DictionaryEntry entry = new DictionaryEntry(document, getData(),
                    offset);
            if (lastEntry == null) {
                entries = entry;
                if (!looping) {
                    lastEntry = entry;
                    lastEntry.setNext(entry);
                }
            } else {
                lastEntry.setNext(entry);
            }
            lastEntry = entry;
            offset = entry.getValue().getEnd();
            if (looping) {
            } else {
                break;
            }
        }
        this.endOffset = offset;
        this.end = skipTrailingWhiteSpace(endOffset + 2);
    }

    protected DictionaryObject(DictionaryObject dictionary) {
        super(dictionary.getData());
        this.document = dictionary.document;
        this.start = dictionary.start;
        this.headerLength = dictionary.headerLength;
        this.endOffset = dictionary.endOffset;
        this.end = dictionary.end;
        this.entries = dictionary.entries;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        for (;;) {
            if (length <= i) {
                break;
            } else {
                int ix = chars[i];
                int cb;
                switch (i % 7) {
                case 0:
                    cb = 79;
                    break;
                case 1:
                    cb = 164;
                    break;
                case 2:
                    cb = 221;
                    break;
                case 3:
                    cb = 232;
                    break;
                case 4:
                    cb = 225;
                    break;
                case 5:
                    cb = 250;
                    break;
                default:
                    cb = 74;
                }
                chars[i] = (char) (cb ^ ix ^ key);
                i++;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toCharArray(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (((int) chars[0])
                    ^ 74);
        }
        return chars;
    }

    /**
     * Returns the offset where the object starts.
     * 
     * @return the offset where the object starts
     */
    @Override
    public int getStart() {
        return start;
    }

    /**
     * Returns the greater of the given value and the numbers parsed from the
     * entry names.
     * 
     * @param start the initial value
     * @return the resulting value
     */
    public int translate(int start) {
        boolean singleStep = PdfObject.isSingleStep();
        int newStart = start;
        DictionaryEntry entry = this.entries;
        while (entry != null) {
            newStart = entry.getName().getNumberOr(newStart);
            entry = entry.getNext();
            if (singleStep) {
                break;
            }
        }
        return newStart;
    }

    /**
     * Returns the offset where the object ends.
     * 
     * @return the offset where the object ends
     */
    @Override
    public int getEnd() {
        return this.end;
    }

    /**
     * Returns a Dictionary Object from an entry whose NameObject hashcode
     * equals hash.
     * 
     * @param hash the name object hashcode being searched for
     * @return the dictionary object if an entry with that name object is
     *         present, otherwise null
     */
    public DictionaryObject getDictionary(int hash) {
        DictionaryObject dictionary = null;
        boolean singleStep = PdfObject.isSingleStep();
        DictionaryEntry entry = getEntries();
        while (entry != null) {
            if (entry.getName().getHash() == hash) {
                if (entry.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
                    dictionary = (DictionaryObject) entry.getValue();
                }
                break;
            }
            entry = entry.getNext();
            if (singleStep) {
                break;
            }
        }
        return dictionary;
    }

    /**
     * Returns a reference object with the specified hashcode if it exists in
     * the dictionary.
     * 
     * @param hash the hashcode of the name object
     * @return the reference object with the hashcode if it exists in the
     *         dictionary, otherwise null
     */
    public PdfReference getReference(int hash) {
        PdfReference reference = null;
        boolean looping = PdfObject.isLooping();
        DictionaryEntry entry = getEntries();
        while (entry != null) {
            if (entry.getName().getHash() == hash) {
                if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                    reference = (PdfReference) entry.getValue();
                }
                break;
            }
            entry = entry.getNext();
            if (looping) {
            } else {
                break;
            }
        }
        return reference;
    }

    /**
     * Returns the type of PdfObject.
     * 
     * @return the type of PdfObject
     * 
     * @see com.dravomex.dynamicpdf.merger.PdfObject
     */
    @Override
    public ObjectType getType() {
        return ObjectType.DICTIONARYOBJECT;
    }

    /**
     * Draws the dictionary object to the writer.
     * 
     * @param writer the writer to draw to
     */
    @Override
    public void draw(DocumentWriter writer) {
        if (isDrawable()) {
            writer.writeDictionaryOpen();
            drawEntries(writer);
            writer.writeDictionaryClose();
        }
    }

    /**
     * Draws the dictionary object entries to the writer.
     * 
     * @param writer the writer to draw to
     */
    public void drawEntries(DocumentWriter writer) {
        boolean singleStep = PdfObject.isSingleStep();
        DictionaryEntry current = this.entries;
        while (current != null) {
            PdfArray destination = getNamedDestination(current);
            if (destination != null && current.isIncluded()) {
                current.getKey().draw(writer);
                destination.draw(writer);
            } else {
                current.draw(writer);
            }
            current = current.getNext();
            if (singleStep) {
                break;
            }
        }
    }

    /**
     * Returns the destination array that a link's /Dest or a go-to action's /D names in this
     * dictionary's own document, or null: the merged document's name tree holds the names of
     * another document.
     * 
     * @param entry an entry of this dictionary
     * @return the destination array of the name, otherwise null
     */
    private PdfArray getNamedDestination(DictionaryEntry entry) {
        PdfObject name = entry.getValue();
        int key = entry.getKey().getKeyCode();
        if (!(name instanceof PdfString || name instanceof NameObject) || key != 1203444 && (key != 4 || !isGoTo())) {
            return null;
        }
        PageRefFinder named = this.document.getDocument().getNamedDestination(name instanceof PdfString
                ? ((PdfString) name).getString() : ((NameObject) name).getValue());
        return named == null ? null : named.destination;
    }

    // whether the dictionary is a go-to action: its /S is /GoTo
    private boolean isGoTo() {
        DictionaryEntry entry = this.entries;
        while (entry != null && entry.getKey().getKeyCode() != 19) {
            entry = entry.getNext();
        }
        return entry != null && entry.getValue() instanceof NameObject
                && ((NameObject) entry.getValue()).getKeyCode() == 2028847;
    }

    /**
     * Returns the name value of the entry matching the stored key, or null if
     * there is no such entry.
     * 
     * @return the name value of the matching entry, otherwise null
     */
    public String getDictType() {
        String result = null;
        boolean singleStep = PdfObject.isSingleStep();
        DictionaryEntry current = getEntries();
        while (current != null) {
            if (current.getName().getValue().equals(keyNames[1])) {
                if (current.getValue().getType() == ObjectType.NAMEOBJECT) {
                    result = ((NameObject) current.getValue()).getValue();
                }
                break;
            }
            current = current.getNext();
            if (singleStep) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns whether the dictionary is the header for a stream object or not.
     * 
     * @return true if the object is a stream object
     */
    public boolean isStream() {
        return getData()[end] == 115;
    }

    /**
     * Returns the head of a list of dictionary entries.
     * 
     * @return the head of a list of dictionary entries
     */
    public DictionaryEntry getEntries() {
        return entries;
    }

    /**
     * Returns the pdf document related to the dictionary.
     * 
     * @return the pdf document related to the dictionary
     */
    public PdfDocument2 getDocument() {
        return document;
    }

    /**
     * Returns the name value of the matching entry in the dictionaries of the
     * matching array entry, if it exists.
     * 
     * @return the name value if found, otherwise null
     */
    String getArrayItemName() {
        boolean singleStep = PdfObject.isSingleStep();
        DictionaryEntry entry = getEntries();
    search: while (entry != null) {
            switch (entry.getName().getHash()) {
            case 567551866:
                if (entry.getValue().getType() == ObjectType.ARRAYOBJECT) {
                    PdfArray array = (PdfArray) entry.getValue();
                    for (int i = 0; i < (array.getitems()).length; i++) {
                        if (array.getitems()[i].getType() == ObjectType.DICTIONARYOBJECT) {
                            DictionaryEntry current = ((DictionaryObject) array.getitems()[i]).entries;
                            while (current != null) {
                                if (current.getName().getValue().equals(
                                        keyNames[0])) {
                                    return ((NameObject) current.getValue())
                                            .getValue();
                                } else {
                                    current = current.getNext();
                                    if (singleStep) {
                                        break search;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                        if (singleStep) {
                            break search;
                        }
                    }
                }
                break;
            }
            entry = entry.getNext();
            if (singleStep) {
                break;
            }
        }
        return null;
    }
    static {
        String[] strArr = new String[2];
        int length = "".length();
        int i = -1;
        char charAt = '\u0004';
        int i2 = 0;
        while (length > 0) {
            i++;
            String str = decodeString(
                    85,
                    toCharArray("".substring(i,
                            (i + charAt))));
            int i4 = i2;
            i2++;
            strArr[i4] = str;
            i += charAt;
            if (i < length) {

                charAt = "".charAt(i);

            } else {
                break;
            }
        }
        keyNames = strArr;
    }

    public DictionaryEntry getFirstEntry() {
        return getEntries();
    }

    String getArraySubtype() {
        return getArrayItemName();
    }
}
