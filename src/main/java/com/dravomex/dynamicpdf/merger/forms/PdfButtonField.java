package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

public class PdfButtonField extends PdfFormField {
    private PdfObject valueObject = null;
    private DictionaryObject appearanceDict2 = null;
    private NameObject stateObject = null;
    private String exportValue = "";
    private PdfString defaultString = null;

    private static final String[] keys;

    static {
        // Each packed entry is preceded by its length.
        String[] keysDst = new String[3];
        int i = 0;
        int length = "".length();
        int end = -1;
        char count = '\u0002';
        while (length > 0) {
            int start = end + 1;
            char[] array = prepareKey("".substring(start, start + count));
            keysDst[i] = decode(233, array);
            end = count + start;
            if (end >= length) {
                break;
            }
            count = "".charAt(end);
            i++;
        }
        keys = keysDst;
    }

    /** Creates a new instance of PdfButtonField. */
    PdfButtonField(ObjectResolver documentContext,
            PdfForm form,
            int sequence,
            PdfFormField parent,
            DictionaryObject dictionaryObject) {
        super(documentContext, form, sequence, parent, dictionaryObject);

        String key = PdfFormField.getKey();
        DictionaryEntry entry = dictionaryObject.getEntries();
        while (entry != null) {
            switch (entry.getName().getHash()) {
                case 64564:
                    valueObject = entry.getObject();
                    if (key != null) {
                        appearanceDict2 = (DictionaryObject) entry.getObject().resolve(
                                documentContext);
                    }
                    break;
                case 80:
                    appearanceDict2 = (DictionaryObject) entry.getObject().resolve(
                            documentContext);
                    break;
            }

            if (key != null) {
                break;
            }

            entry = entry.getNext();
        }


        if (super.getAppearanceStyleDict() != null) {
            entry = super.getAppearanceStyleDict().getEntries();
            while (entry != null) {
                if (entry.getName().getValue().equals(keys[0]) &&
                        entry.getObject().getType() == ObjectType.STRINGOBJECT) {
                    defaultString = (PdfString) entry.getObject();
                }

                if (key != null) {
                    break;
                }

                entry = entry.getNext();
            }
        }
    }

    private void resolveState() {
        String key = PdfFormField.getKey();
        if (stateObject == null && appearanceDict2 != null) {
            DictionaryEntry entry = appearanceDict2.getEntries();
            while (entry != null) {
                switch (entry.getName().getHash()) {
                    case 14:
                        findState((DictionaryObject) entry.getObject().resolve(
                                getDocumentContext()));
                        return;
                }
                entry = entry.getNext();
                if (key != null) {
                    return;
                }
            }
        }
    }

    private void resolveExportValue() {
        String key = PdfFormField.getKey();
        if (getAppearanceDict() != null) {
            DictionaryEntry dictEntry = this.getAppearanceDict().getEntries();
            while (dictEntry != null) {
                String s;
                switch (dictEntry.getName().getHash()) {
                    case 14:
                        DictionaryEntry dictEntryN = ((DictionaryObject) dictEntry.getObject().resolve(
                                getDocumentContext())).getEntries();
                        exportValue = dictEntryN.getName().getValue();
                        s = exportValue;
                        if (s.indexOf(keys[2]) >= 0) {
                            exportValue = dictEntryN.getNext().getName().getValue();
                        }
                        break;
                }

                if (key != null) {
                    break;
                }

                dictEntry = dictEntry.getNext();
            }
        }
    }

    private String readValue() {
        String value;
        if (super.hasChildFields()) {
            value = ((PdfString) ((PdfArray) valueObject).getItem(((NameObject) super.getRectObject()).getGeneration())).getString();
        } else if (valueObject.getType() == ObjectType.STRINGOBJECT) {
            value = ((PdfString) valueObject).getString();
        } else {
            value = ((PdfString) ((PdfArray) valueObject).getItem(
                    0)).getString();
        }
        return value;
    }

    private String readDefaultValue() {
        String value = "";
        if (super.hasChildFields()) {
            value = ((PdfString) ((PdfArray) valueObject).getItem(((NameObject) super.getAltRectObject()).getGeneration())).getString();
        } else if (valueObject.getType() == ObjectType.STRINGOBJECT) {
            value = ((PdfString) valueObject).getString();
        } else {
            value = ((PdfString) ((PdfArray) valueObject).getItem(
                    0)).getString();
        }
        return value;
    }

    // Takes the first state name other than Off.
    private void findState(DictionaryObject dictionaryObject) {
        String key = PdfFormField.getKey();
        DictionaryEntry entry = dictionaryObject.getEntries();
        while (entry != null) {
            if (entry.getName().getHash() == 63910 && key == null) {
                entry = entry.getNext();
                continue;
            }

            stateObject = entry.getName();
            break;
        }
    }

    private static String decode(int k, char[] data) {
        String v;

        int i = 0;
        int u = data.length;
        while (u > i) {
            char c = data[i];
            int t;
            switch (i % 7) {
                case 1:
                    t = 0x50;
                    break;
                case 2:
                    t = 0xe3;
                    break;
                case 3:
                    t = 0x7e;
                    break;
                case 4:
                    t = 0x88;
                    break;
                case 5:
                    t = 0xe5;
                    break;
                case 6:
                    t = 0xe0;
                    break;
                default:
                    t = 5;
                    break;
            }
            c ^= k ^ t;
            data[i] = c;

            i++;
        }
        
        v = new String(data).intern();

        return v;
    }

    private void loadFont(DictionaryObject dictionaryObject) {
        String key = PdfFormField.getKey();
        if (dictionaryObject != null) {
            if (getFont() == null) {
                DictionaryEntry entry = dictionaryObject.getEntries();
                while (entry != null) {
                    switch (entry.getName().getHash()) {
                        case 14:
                            loadFont((DictionaryObject) entry.getObject().resolve(
                                    getDocumentContext()));
                            break;
                        case 308085382:
                            loadFont((DictionaryObject) entry.getObject().resolve(
                                    getDocumentContext()));
                            break;
                        case 1768372:
                            if (getFont() == null) {
                                DictionaryEntry entryResources = ((DictionaryObject) entry.getObject().resolve(
                                        getDocumentContext())).getEntries();
                                while (entryResources != null) {
                                    if (entryResources.getObject().getType() == ObjectType.REFERENCEOBJECT) {
                                        PdfFormFieldEntry dr = new PdfFormFieldEntry(entryResources.getObject(),
                                                getDocumentContext());
                                        super.setFont(dr);
                                        getForm().addFont(entryResources.getName().getValue(),
                                                dr);
                                    }

                                    if (key != null) {
                                        break;
                                    }

                                    entryResources = entryResources.getNext();
                                }
                            }
                            break;
                    }

                    if (key != null) {
                        break;
                    }

                    entry = entry.getNext();
                }
            }
        }

        if (getFont() == null) {
            super.setFont(Font.getHelvetica());
        }
    }

    private static char [] prepareKey(String key) {
        char [] cs = key.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0xe0;
        }
        return cs;
    }

    /**
     * Gets the first appearance state of this button field other than Off.
     * 
     * @return the state name, or null when none was found.
     */
    NameObject getState() {
        resolveState();
        return stateObject;
    }

    /**
     * Gets the default string read from the appearance style dictionary,
     * or null when none was found.
     */
    public String getDefaultString() {
        String str = null;
        if (defaultString != null) {
            str = defaultString.getString();
        }
        return str;
    }

    /**
     * Gets the state names or values of this button field.
     * @return the values of the button field states.
     */
    String[] getStates() {
        String[] stateList;
        String key = PdfFormField.getKey();
        if (valueObject == null) {
            if (hasChildFields()) {
                stateList = new String[getChildFields().size()];
                int i = 0;
                while (i < getChildFields().size()) {
                    stateList[i] = ((PdfButtonField) getChildFields().getPdfFormField(
                            i)).getState().getValue();
                    if (key != null) {
                        break;
                    }
                    i++;
                }
            } else {
                stateList = new String[]{getState().getValue()};
            }
        } else if (valueObject instanceof PdfString) {
            stateList = new String[]{((PdfString) valueObject).getString()};
        } else {

            PdfArray values = (PdfArray) valueObject;
            stateList = new String[values.getCount()];

            int i = 0;
            while (i < values.getCount()) {
                stateList[i] = ((PdfString) values.getItem(i)).getString();
                if (key != null) {
                    break;
                }
                i++;
            }
        }

        return stateList;
    }

    PdfObject getValueObject() {
        return valueObject;
    }

    @Override
    public FormField createFormField(int pageIndex) {
        ButtonField newField;
        switch (getFlags().getValue() & 0x18000) {
            case 32768:
                newField = new MergedRadioButtonField(this, pageIndex);
                break;
            case 65536:
                newField = new MergedPushButtonField(this, pageIndex);
                break;
            default:
                newField = new MergedCheckBoxField(this, pageIndex);
                break;
        }
        return newField;
    }
    
    PdfButtonValue toDecodeChars(String value) {
        String tempPassword = PdfFormField.getKey();
        String tempValue = value.replaceAll(" ", keys[1]);
        if (valueObject != null) {
            if (valueObject.getType() == ObjectType.STRINGOBJECT) {
                if (((PdfString) valueObject).getString().equals(tempValue)) {
                    return new PdfButtonValue(stateObject,
                            (PdfString) valueObject);
                }
            }
            if (valueObject.getType() == ObjectType.ARRAYOBJECT) {
                PdfArray values = (PdfArray) valueObject;
                int i = 0;
                while (i < values.getCount()) {
                    if (((PdfString) values.getItem(i)).getString().equals(
                            tempValue)) {
                        if (getChildFields() != null) {
                            return new PdfButtonValue(((PdfButtonField) getChildFields().getPdfFormField(
                                    i)).getState(),
                                    (PdfString) values.getItem(i));
                        } else {
                            return new PdfButtonValue(getState(),
                                    (PdfString) values.getItem(i));
                        }
                    }
                    if (tempPassword != null) {
                        break;
                    }
                    i++;
                }
                return null;
            }
        }
        if (hasChildFields()) {
            int i = 0;
            while (i < getChildFields().size()) {
                PdfButtonField buttonField = (PdfButtonField) getChildFields().getPdfFormField(
                        i);
                if (buttonField.getState() != null) {
                    if (buttonField.getState().getValue().equals(tempValue)) {
                        return new PdfButtonValue(buttonField.getState());
                    }
                }
                if (tempPassword != null) {
                    break;
                }
                i++;
            }
        }
        if (getState() != null) {
            if (getState().getValue().equals(tempValue)) {
                return new PdfButtonValue(getState());
            }
        }
        return null;
    }

    @Override
    public String getDefaultValue() {
        String defaultValue = "";
        if (super.getAltRectObject() == null) {
            defaultValue = super.getDefaultValue();
        } else if (((NameObject) super.getAltRectObject()).getHash() == 63910) {
            defaultValue = " ";
        } else if (valueObject == null) {
            defaultValue = ((NameObject) super.getAltRectObject()).getValue();
        } else {
            defaultValue = readDefaultValue();
        }
        return defaultValue;
    }

    @Override
    public String getExportValue() {
        String exValue;
        switch (super.getFlags().getValue() & 0x18000) {
            case 65536:
                exValue = "";
                break;
            default:
                if (exportValue == null || exportValue.length() == 0) {
                    resolveExportValue();
                }
                exValue = exportValue;
                break;
        }
        return exValue;
    }

    @Override
    public Font getFont() {
        return super.getFont();
    }

    @Override
    public boolean getNoToggleToOff() {
        boolean value = false;
        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                value = super.getParent().getNoToggleToOff();
            }
        } else if ((super.getFieldFlags() & 0x4000) == 0x4000) {
            value = true;
        }
        return value;
    }

    @Override
    public boolean getPushbutton() {
        boolean value = false;
        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                value = super.getParent().getPushbutton();
            }
        } else if ((super.getFieldFlags() & 0x10000) == 0x10000) {
            value = true;
        }
        return value;
    }

    @Override
    public boolean getRadio() {
        boolean value = false;
        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                value = super.getParent().getRadio();
            }
        } else if ((super.getFieldFlags() & 0x8000) == 0x8000) {
            value = true;
        }
        return value;
    }

    @Override
    public boolean getRadiosInUnison() {
        boolean value = false;
        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                value = super.getParent().getRadiosInUnison();
            }
        } else if ((super.getFieldFlags() & 0x2000000) == 0x2000000) {
            value = true;
        }
        return value;
    }

    @Override
    public String getValue() {
        String val = "";
        if (super.getRectObject() == null) {
            val = super.getValue();
        } else if (((NameObject) super.getRectObject()).getHash() == 63910) {
            val = "";
        } else if (valueObject == null) {
            val = ((NameObject) super.getRectObject()).getValue();
        } else {
            val = readValue();
        }
        return val;
    }
}
