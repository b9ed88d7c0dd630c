/*
 * Wraps one field dictionary read from an existing PDF form: the constructor walks the
 * dictionary's entries once, stores the ones it recognises in typed fields and marks many of them
 * with setIncluded(false), and write later hands the dictionary back to a DocumentWriter. The
 * static create picks a subclass from a type entry, or inherits the parent's class, before any
 * constructor runs. Font, size, text colour, border, background and rotation are parsed lazily
 * from appearance strings and dictionaries on the first getter call, and many getters fall back to
 * the parent field or the form when this field has no value of its own. Almost every loop and
 * switch also consults the static key from getKey: while it is null, loops run to the end and each
 * case stops at its own break; once set, cases fall through and loops stop after one pass. Labels
 * and page elements are placed using the field rectangle measured against a page's dimensions.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.PdfPageList;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfRectangle;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.EncodedStream;
import com.dravomex.dynamicpdf.merger.ObjectStream;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.TypedResource;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.FieldFlags;

import java.util.ArrayList;

/**
 * Instances are linked both ways: parentField points up, childFields holds the kids built during
 * construction, and lookups such as getResources, getDefaultAppearance and getFlags climb that
 * chain.
 */
public class PdfFormField
{
    /**
     * Shared by every instance and read through getKey; the static initializer sets it to null and
     * only setKey changes it afterwards.
     */
    private static String decodeKey;
    /**
     * Filled once by the static initializer; it has two slots, one per decoded segment.
     */
    private static final String[] decodedTable;
    /**
     * Stays null until setFont, the default-appearance parse, or the form lookup in getFont
     * supplies a font.
     */
    private Font font;
    /**
     * Null when the dictionary has no children entry; hasChildFields treats null and empty alike.
     */
    private PdfFormFieldList childFields = null;
    /**
     * Set when a name-valued entry matches a given hash; with fromAnnotTree it decides whether
     * getOriginalPageNumber searches for a page at all.
     */
    private boolean fromPageTree = false;
    /**
     * Returned by isInheritedFlag and also enables the page search in getOriginalPageNumber.
     */
    private boolean fromAnnotTree = false;
    private PdfString nameObject = null;
    private PdfString tooltipObject = null;
    private PdfString defaultValueObject = null;
    private PdfObject rectObject = null;
    private PdfObject altRectObject = null;
    private DictionaryObject appearanceDict = null;
    private NameObject styleNumber;
    /**
     * getWidth, getHeight, getX and getY read this without a null check, so they need the
     * rectangle entry to have been present.
     */
    private PdfRectangle rectangle;
    /**
     * Null means the field has no flags of its own, and getFlags, getReadOnly, getRequired and
     * getNoExport then ask the parent.
     */
    private PdfNumber flagsNumber;
    private PdfReference pageRef;
    private Resource resources;
    private PdfString ownDefaultAppearance;
    private PdfNumber rotationObject;
    private DictionaryObject appearanceStyleDict;
    private DictionaryObject borderDict;
    /**
     * Set after the border dictionary has been walked once, so loadBorderStyle does not apply
     * widths and types a second time.
     */
    private boolean borderLoaded;
    private DeviceColor borderColor;
    private RgbColor backgroundColor;
    private BorderStyle borderStyle;
    private DeviceColor textColor;
    private int rotate, pageIndex;
    /**
     * Holds -1 until a size is parsed or set; getFontSize uses that value to trigger parsing.
     */
    private float fontSize;
    /**
     * fontLoaded keeps the default-appearance string from being parsed more than once;
     * rotateLoaded lets getRotate tell a parsed 0 from an unloaded 0.
     */
    private boolean fontLoaded, rotateLoaded, hasParentIndex, visible;
    /**
     * Stays -1 unless the parent-index entry is present, which also sets hasParentIndex.
     */
    private int parentIndex;
    /**
     * Key used to find this field's FormField in a FormFieldList; it starts as the field name and
     * may be replaced by the name the created FormField reports.
     */
    private String nameKey;
    private PdfForm form;
    private DictionaryObject fieldDict;
    private PdfFormField parentField;
    private ObjectResolver documentContext;
    /**
     * Integer copy of flagsNumber used by the bit tests; stays 0 when no flags entry exists.
     */
    private int fieldFlags;

    /**
     * Package-private and normally reached through create, which has already chosen the concrete
     * class and excluded the type entry.
     */
    PdfFormField(ObjectResolver resolver, PdfForm pdfForm, int page, PdfFormField parent, DictionaryObject fieldDictionary)
    {
        // Read once so that the whole entry walk runs in a single mode even if setKey is called
        // meanwhile.
        String key = getKey();
        fromPageTree = false;
        fromAnnotTree = false;
        nameObject = null;
        tooltipObject = null;
        defaultValueObject = null;
        rectObject = null;
        altRectObject = null;
        appearanceDict = null;
        styleNumber = null;
        rectangle = null;
        flagsNumber = null;
        pageRef = null;
        resources = null;
        ownDefaultAppearance = null;
        rotationObject = null;
        appearanceStyleDict = null;
        borderDict = null;
        borderLoaded = false;
        borderColor = null;
        backgroundColor = null;
        borderStyle = null;
        textColor = null;
        rotate = 0;
        // -1 is the "not yet loaded" marker that getFontSize checks.
        fontSize = -1f;
        fontLoaded = false;
        rotateLoaded = false;
        hasParentIndex = false;
        parentIndex = -1;
        nameKey = null;
        visible = true;
        form = pdfForm;
        pageIndex = page;
        fieldDict = fieldDictionary;
        parentField = parent;
        documentContext = resolver;
        // Entries form a singly linked list that is walked through getNext.
        DictionaryEntry dictionaryEntry = fieldDictionary.getEntries();

        // Entries are dispatched on the hash of their key; while a key is set,
        // each case falls through into the next one.
        while(dictionaryEntry != null)
        {
            switch(dictionaryEntry.getName().getHash())
            {
            // The value is cast to a name without a type check; only a matching name hash marks
            // the field as coming from the page tree.
            case 5479461:
                if(((NameObject)dictionaryEntry.getValue()).getHash() != 29027316)
                    break;
                fromPageTree = true;
                if(key == null)
                    break;
                // Runs only when a key is set, and replaces the shared keys on Resource with an
                // array of five empty slots.
                Resource.setKeys(new String[5]);
                // fall through

            case 332800284:
                // Same test as above for a second name hash, which marks the field as coming from
                // the annotation tree.
                if(((NameObject)dictionaryEntry.getValue()).getHash() != 396773841)
                    break;
                fromAnnotTree = true;
                if(key == null)
                    break;

            // Entry is only excluded; nothing is stored from it.
            case 277293402:
                dictionaryEntry.setIncluded(false);
                if(key == null)
                    break;

            case 16:
                // Only an indirect reference is kept as the page reference; a direct value is
                // still excluded but ignored.
                if(dictionaryEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
                    pageRef = (PdfReference)dictionaryEntry.getValue();
                dictionaryEntry.setIncluded(false);
                if(key == null)
                    break;

            case 3053875:
                dictionaryEntry.setIncluded(false);
                // The child list is built while this constructor is still running, so entries that
                // come later in this dictionary have not yet been stored on this object at that
                // point.
                childFields = new PdfFormFieldList(resolver, pdfForm, this, (PdfArray)dictionaryEntry.getValue().resolve(resolver));
                if(key == null)
                    break;

            case 20:
                dictionaryEntry.setIncluded(false);
                nameObject = (PdfString)dictionaryEntry.getValue();
                // nameKey is derived from the name just stored, giving the lookup key used by
                // getOrCreateFormField.
                nameKey = getName();
                if(key == null)
                    break;

            case 22:
                dictionaryEntry.setIncluded(false);
                rectObject = dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            // Unlike most entries, the rectangle is not excluded, so it stays included in the
            // dictionary.
            case 4872436:
                rectangle = new PdfRectangle((PdfArray)dictionaryEntry.getValue().resolve(resolver));
                if(key == null)
                    break;

            case 422:
                dictionaryEntry.setIncluded(false);
                flagsNumber = (PdfNumber)dictionaryEntry.getValue().resolve(resolver);
                // The flags are copied into an int once here; later bit tests read this copy, not
                // the PdfNumber.
                fieldFlags = flagsNumber.getIntValue();
                if(key == null)
                    break;

            case 1301:
                dictionaryEntry.setIncluded(false);
                tooltipObject = (PdfString)dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            case 1293:
                dictionaryEntry.setIncluded(false);
                // Stored without resolving, whereas the tooltip above is resolved first.
                defaultValueObject = (PdfString)dictionaryEntry.getValue();
                if(key == null)
                    break;

            case 278:
                // Resolved but not excluded, so the entry stays included.
                altRectObject = dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            // Does nothing of its own; it only passes control on when a key is set.
            case 65:
                if(key == null)
                    break;

            case 80:
                dictionaryEntry.setIncluded(false);
                appearanceDict = (DictionaryObject)dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            case 83:
                dictionaryEntry.setIncluded(false);
                styleNumber = (NameObject)dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            case 274:
                dictionaryEntry.setIncluded(false);
                // A direct dictionary becomes a TypedResource; any type other than a dictionary or
                // reference leaves resources null, so getResources falls back to the parent or the
                // form.
                if(dictionaryEntry.getValue().getType() == ObjectType.DICTIONARYOBJECT)
                {
                    resources = new TypedResource(dictionaryEntry.getValue());
                    if(key == null)
                        break;
                }
                // Reached after a direct dictionary only when a key is set, and then this test
                // breaks because the value is not a reference.
                if(dictionaryEntry.getValue().getType() != ObjectType.REFERENCEOBJECT)
                    break;
                PdfReference pdfreference2 = (PdfReference)dictionaryEntry.getValue();
                // A reference is looked up in the owning document's cross-reference table and that
                // object's resource is taken.
                resources = pdfreference2.getDocument().getXref().getIndirectObject(pdfreference2).getResource();
                if(key == null)
                    break;

            case 257:
                dictionaryEntry.setIncluded(false);
                ownDefaultAppearance = (PdfString)dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            case 17:
                dictionaryEntry.setIncluded(false);
                // This number later drives getAlignment, which maps 0, 1 and 2 to left, center and
                // right.
                rotationObject = (PdfNumber)dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            case 843:
                dictionaryEntry.setIncluded(false);
                appearanceStyleDict = (DictionaryObject)dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            case 147:
                dictionaryEntry.setIncluded(false);
                borderDict = (DictionaryObject)dictionaryEntry.getValue().resolve(resolver);
                if(key == null)
                    break;

            case 8:
                // Like the earlier empty case, this only passes control on when a key is set.
                if(key == null)
                    break;

            // The last case always breaks, so fall-through from the earlier cases ends here.
            case 663829106:
                hasParentIndex = true;
                parentIndex = ((PdfNumber)dictionaryEntry.getValue()).getIntValue();
                dictionaryEntry.setIncluded(false);
                break;
            }
            dictionaryEntry = dictionaryEntry.getNext();
            // With a key set, only the first entry of the dictionary is examined.
            if(key != null)
                break;
        }
    }

    /**
     * Walks the appearance-style dictionary and dispatches three entries: rotation, border colour
     * and background colour; with no style dictionary nothing changes. There is no loaded flag, so
     * getBorderColor and getBackgroundColor repeat the walk on each call while their value is
     * still null.
     */
    private void loadAppearanceColors()
    {
        String key = getKey();
        if(getAppearanceStyleDict() != null)
        {
            DictionaryEntry dictionaryEntry = getAppearanceStyleDict().getEntries();
            do
            {
                if(dictionaryEntry == null)
                    break;
                switch(dictionaryEntry.getName().getHash())
                {
                case 18:
                    // rotateLoaded is set together with rotate so getRotate will not reload even
                    // when the stored rotation is 0.
                    rotate = ((PdfNumber)dictionaryEntry.getValue()).getIntValue();
                    rotateLoaded = true;
                    if(key == null)
                        break;
                    // fall through

                case 131:
                    // The number of array items decides the colour space inside applyBorderColor.
                    applyBorderColor((PdfArray)dictionaryEntry.getValue());
                    if(key == null)
                        break;

                case 135:
                    applyBackgroundColor((PdfArray)dictionaryEntry.getValue());
                    break;
                }
                dictionaryEntry = dictionaryEntry.getNext();
            } while(key == null);
        }
    }

    /**
     * Runs at most once per field because of borderLoaded; with no border dictionary it does
     * nothing and leaves borderLoaded false.
     */
    private void loadBorderStyle()
    {
        String key = getKey();
        if(getBorderDict() != null && !borderLoaded)
        {
            DictionaryEntry dictionaryentry = getBorderDict().getEntries();
            // applyBorderWidth and applyBorderType call methods on borderStyle, so it must be
            // non-null before the walk starts.
            if(borderStyle == null)
                borderStyle = BorderStyle.SOLID;
            do
            {
                if(dictionaryentry == null)
                    break;
                switch(dictionaryentry.getName().getHash())
                {
                case 19:
                    // The style-name entry is mapped to a type code by applyBorderType.
                    applyBorderType((NameObject)dictionaryentry.getValue());
                    break;
                case 23:
                    // The width entry adjusts the style only while its width is still 1.
                    applyBorderWidth((PdfNumber)dictionaryentry.getValue());
                    if(key != null)
                        applyBorderType((NameObject)dictionaryentry.getValue());
                    break;
                }
                dictionaryentry = dictionaryentry.getNext();
            } while(key == null);
            borderLoaded = true;
        }
    }

    /**
     * Parses a default-appearance string such as "/Helv 12 Tf 0 g" into font, size and text
     * colour; each is set only if still unset, so values given earlier through setFont or
     * setFontSize win. fontLoaded is set first, so parsing happens at most once per field.
     */
    private void loadDefaultAppearance()
    {
        String key = getKey();
        if(getDefaultAppearance() != null && !fontLoaded)
        {
            fontLoaded = true;
            String s = getDefaultAppearance().getString().trim();
            // where the font operator stands, as the format names it
            int fontOperator = s.indexOf("Tf");

            // font name and size
            String currentDA;
            // When the string does not start with the font name, the font part runs from the slash
            // onward and the colour operands come before it.
            if(s.indexOf('/') > 0)
            {
                currentDA = s.substring(s.indexOf('/')).trim();
                if(key != null)
                    currentDA = s.substring(0, fontOperator + 2).trim();
            }
            else
                currentDA = s.substring(0, fontOperator + 2).trim();
            // For "/Helv 12 Tf", splitWords drops the last word and gives ["/Helv", "12"], so
            // index 0 is the font name and index 1 the size.
            String dAParms[] = splitWords(currentDA);

            // colour operands
            if(s.indexOf('/') > 0)
            {
                // For "0 g /Helv 12 Tf" the slash is at index 4, so substring(0, 3) gives the
                // colour part "0 g".
                currentDA = s.substring(0, s.indexOf('/') - 1).trim();
                if(key != null)
                    currentDA = s.substring(fontOperator + 2);
            }
            else
                currentDA = s.substring(fontOperator + 2);
            // For the colour part " 0 g", splitWords gives ["0"]: the operator is again dropped,
            // so the operands are read from the end of the array.
            String dAParms2[] = splitWords(currentDA);

            if(font == null)
                font = findFont(dAParms[0].substring(1));
            if((double)fontSize < 0.0D)
                fontSize = Float.parseFloat(dAParms[1]);
            if(textColor == null)
            {
                // "rg" is tested before " g" and "k"; the space in " g" keeps an "rg" ending from
                // being read as gray. For " 1 0 0 rg" the last three operands give RgbColor(1, 0,
                // 0).
                if(currentDA.endsWith("rg"))
                {
                    textColor = new RgbColor(Float.parseFloat(dAParms2[dAParms2.length - 3]), Float.parseFloat(dAParms2[dAParms2.length - 2]), Float.parseFloat(dAParms2[dAParms2.length - 1]));
                    if(key == null)
                        return;
                }
                if(currentDA.endsWith(" g"))
                {
                    textColor = new Grayscale(Float.parseFloat(dAParms2[dAParms2.length - 1]));
                    if(key == null)
                        return;
                }
                // A CMYK ending needs four operands, taken as the last four words before the
                // operator.
                if(currentDA.endsWith("k"))
                    textColor = new CmykColor(Float.parseFloat(dAParms2[dAParms2.length - 4]), Float.parseFloat(dAParms2[dAParms2.length - 3]), Float.parseFloat(dAParms2[dAParms2.length - 2]), Float.parseFloat(dAParms2[dAParms2.length - 1]));
            }
        }
    }

    /**
     * Every method that walks entries reads this value to decide between stopping at each case and
     * falling through.
     */
    public static String getKey()
    {
        return decodeKey;
    }

    /**
     * Chooses the concrete class before construction by scanning for one entry by name hash and
     * switching on its name value; the matched entry is excluded. An unrecognised value does not
     * end the scan, and with no match a child takes its parent's class while a top-level field
     * becomes a plain PdfFormField.
     */
    public static PdfFormField create(ObjectResolver resolver, PdfForm pdfForm, int page, PdfFormField parent, DictionaryObject fieldDictionary)
    {
        String key = getKey();
        DictionaryEntry dictionaryEntry = fieldDictionary.getEntries();
        do
        {
            if(dictionaryEntry == null)
                break;
            if(dictionaryEntry.getName().getHash() == 404)
            {
                dictionaryEntry.setIncluded(false);
                switch(((NameObject)dictionaryEntry.getValue()).getHash())
                {
                case 232:
                    return new PdfChoiceField(resolver, pdfForm, page, parent, fieldDictionary);
                case 1336:
                    return new PdfTextField(resolver, pdfForm, page, parent, fieldDictionary);
                case 11566:
                    return new PdfButtonField(resolver, pdfForm, page, parent, fieldDictionary);
                case 80487:
                    return new PdfSignatureField(resolver, pdfForm, page, parent, fieldDictionary);
                }
            }
            dictionaryEntry = dictionaryEntry.getNext();
        } while(key == null);
        if(parent != null)
            if(parent instanceof PdfTextField)
                return new PdfTextField(resolver, pdfForm, page, parent, fieldDictionary);
            else
            if(parent instanceof PdfButtonField)
                return new PdfButtonField(resolver, pdfForm, page, parent, fieldDictionary);
            else
            if(parent instanceof PdfChoiceField)
                return new PdfChoiceField(resolver, pdfForm, page, parent, fieldDictionary);
            else
            if(parent instanceof PdfSignatureField)
                return new PdfSignatureField(resolver, pdfForm, page, parent, fieldDictionary);
        return new PdfFormField(resolver, pdfForm, page, parent, fieldDictionary);
    }

    /**
     * Each character is XORed with a table byte chosen by its position modulo 7 and with the given
     * key; the array is changed in place and the result is interned.
     */
    private static String decryptString(int key, char s[])
    {
        int i = s.length;
        for(int j = 0; i > j; j++)
        {
            char c = s[j];
            int k;
            switch(j % 7)
            {
            default:
                k = 240;
                break;
            case 0: // '\0'
                k = 249;
                break;
            case 1: // '\001'
                k = 55;
                break;
            case 2: // '\002'
                k = 35;
                break;
            case 3: // '\003'
                k = 234;
                break;
            case 4: // '\004'
                k = 47;
                break;
            case 5: // '\005'
                k = 243;
                break;
            }
            s[j] = (char)(k ^ c ^ key);
        }
        return (new String(s)).intern();
    }

    /**
     * Maps width 1, 2 and 3 to thin, medium and thick borders, but only while the current width is
     * 1, so the first width applied wins; other widths leave the style unchanged.
     */
    private void applyBorderWidth(PdfNumber originalNumber)
    {
        String key = getKey();
        if(borderStyle.getBorderWidth() == 1)
        {
            if(originalNumber.getIntValue() == 1)
            {
                borderStyle.setThinBorder();
                if(key == null)
                    return;
            }
            if(originalNumber.getIntValue() == 2)
            {
                borderStyle.setMediumBorder();
                if(key == null)
                    return;
            }
            if(originalNumber.getIntValue() == 3)
                borderStyle.setThickBorder();
        }
    }

    /**
     * Replaces the border colour only when it is unset or still the shared black grayscale
     * (compared by identity), so a colour from elsewhere is not overwritten. One item gives
     * Grayscale, three give RgbColor, four give CmykColor; for [0 0 1] the result is RgbColor(0,
     * 0, 1), and any other count leaves the colour as it was.
     */
    private void applyBorderColor(PdfArray originalArray)
    {
        String key = getKey();
        if(borderColor == null || borderColor == Grayscale.getBlack())
        {
            colors:
            {
                if(originalArray.getCount() == 1)
                {
                    float float1 = ((PdfNumber) originalArray.getItem(0)).getFloatValue();
                    borderColor = new Grayscale(float1);
                    if(key == null)
                        break colors;
                }

                if(originalArray.getCount() == 3)
                {
                    float float1 = ((PdfNumber) originalArray.getItem(0)).getFloatValue();
                    float float2 = ((PdfNumber) originalArray.getItem(1)).getFloatValue();
                    float float3 = ((PdfNumber) originalArray.getItem(2)).getFloatValue();

                    borderColor = new RgbColor(float1, float2, float3);
                    if(key == null)
                        break colors;
                }

                if(originalArray.getCount() == 4)
                {
                    float float1 = ((PdfNumber) originalArray.getItem(0)).getFloatValue();
                    float float2 = ((PdfNumber) originalArray.getItem(1)).getFloatValue();
                    float float3 = ((PdfNumber) originalArray.getItem(2)).getFloatValue();
                    float float4 = ((PdfNumber) originalArray.getItem(3)).getFloatValue();

                    borderColor = new CmykColor(float1, float2, float3, float4);
                }
            }
            // A border colour without any style still yields a SOLID border, so getBorderStyle can
            // return a value even without a border dictionary.
            if(borderStyle == null)
                borderStyle = BorderStyle.SOLID;
        }
    }

    /**
     * Turns a style name into a numeric type code on borderStyle, which the caller has already
     * made non-null; unknown names change nothing. With the key null each case sets one code and
     * returns.
     */
    private void applyBorderType(NameObject fieldNameObject)
    {
        String key = getKey();
        switch(fieldNameObject.getHash())
        {
        case 19:
            borderStyle.setType(83);
            if(key == null)
                return;
            // fall through
        case 4:
            borderStyle.setType(68);
            if(key == null)
                return;
        case 2:
            borderStyle.setType(66);
            if(key == null)
                return;
        case 9:
            borderStyle.setType(73);
            if(key == null)
                return;
            borderStyle.setType(85);
            return;
        case 21:
            borderStyle.setType(85);
            return;
        default:
            return;
        }
    }

    /**
     * Only a three-item array sets backgroundColor, as RgbColor; for other counts it stays null,
     * so getBackgroundColor walks the style dictionary again on its next call.
     */
    private void applyBackgroundColor(PdfArray originalArray)
    {
        String key = getKey();
        if(backgroundColor == null)
        {
            if(originalArray.getCount() == 1)
            {
                ((PdfNumber)originalArray.getItem(0)).getFloatValue();
                if(key == null)
                    return;
            }
            if(originalArray.getCount() == 3)
            {
                float float1 = ((PdfNumber) originalArray.getItem(0)).getFloatValue();
                float float2 = ((PdfNumber) originalArray.getItem(1)).getFloatValue();
                float float3 = ((PdfNumber) originalArray.getItem(2)).getFloatValue();

                backgroundColor = new RgbColor(float1, float2, float3);
                if(key == null)
                    return;
            }
            if(originalArray.getCount() == 4)
            {
                ((PdfNumber) originalArray.getItem(0)).getFloatValue();
                ((PdfNumber) originalArray.getItem(1)).getFloatValue();
                ((PdfNumber) originalArray.getItem(2)).getFloatValue();
                ((PdfNumber) originalArray.getItem(3)).getFloatValue();
            }
        }
    }

    /**
     * Returns the stream behind the first included, reference-valued entry of the appearance
     * dictionary whose name equals the given literal, or null when none matches or the reference
     * cannot be found. The appearance dictionary must be present, since it is used without a
     * check.
     */
    public ObjectStream getAction()
    {
        String key = getKey();
        PdfReference pdfReference;

        for(DictionaryEntry dictionaryEntry = getAppearanceDict().getEntries(); dictionaryEntry != null; dictionaryEntry = dictionaryEntry.getNext())
        {
            if(dictionaryEntry.isIncluded() && dictionaryEntry.getName().getValue().equals("") && dictionaryEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
            {
                pdfReference = (PdfReference)dictionaryEntry.getValue();
                PdfObjectHolder pdfObjectHolder = pdfReference.getDocument().getXref().getIndirectObject(pdfReference.getObjectNumber());
                return pdfObjectHolder == null ? null : pdfObjectHolder.getStreamObject(documentContext);
            }
            // With a key set only the first entry is examined.
            if(key != null)
                break;
        }
        return null;
    }

    /**
     * Returns every space-separated word except the last: "/Helv 12 Tf" gives ["/Helv", "12"],
     * which loadDefaultAppearance relies on to drop the operator. Because a word is added only
     * when a space is found at a position above 0, repeated spaces create no empty words, and a
     * remaining tail of one character ends the loop.
     */
    private String[] splitWords(String s)
    {
        String key = getKey();
        ArrayList arraylist = new ArrayList();
        int j = -1;
        String tempString = s.trim();
        do
        {
            j = tempString.indexOf(' ');
            if(j > 0)
                arraylist.add(tempString.substring(0, j));
            tempString = tempString.substring(j + 1, tempString.length());
        } while(j >= 0 && tempString != null && tempString.length() > 1);
        String as1[] = new String[arraylist.size()];
        for(int k = 0; k < arraylist.size(); k++)
        {
            as1[k] = arraylist.get(k).toString();
            // With a key set the returned array keeps only its first slot filled.
            if(key != null)
                return as1;
        }

        return as1;
    }

    /**
     * Own resources first, then the nearest ancestor that has any, and finally the form's
     * resource.
     */
    Resource getResources()
    {
        return resources != null ? resources :
               getParent() != null ? getParent().getResources() : getForm().getResource();
    }

    protected PdfForm getForm()
    {
        return form;
    }

    protected PdfFormField getParent()
    {
        return parentField;
    }

    /**
     * The index is not used here; every call wraps this field in a new MergedFormField.
     */
    public FormField createFormField(int index)
    {
        return new MergedFormField(this);
    }

    public static void setKey(String key)
    {
        decodeKey = key;
    }

    /**
     * Finds or creates the FormField for this field inside the target list, reusing an existing
     * entry only when its source field is this very object. A child first resolves its parent's
     * FormField recursively, so the whole ancestor chain is created top-down and the child lands
     * in its parent's child list.
     */
    FormField getOrCreateFormField(FormFieldList formFieldList, Document document)
    {
        FormField formField = null;
        if(parentField == null)
        {
            formField = formFieldList.getFormField(nameKey);
            if(formField == null || formField.getSourceField() != this)
            {
                formField = createFormField(-1);
                formFieldList.add(formField);

                // The strings are compared by reference; when the created field reports its name
                // as a different object, nameKey adopts it so later lookups use that name.
                if(getName() != formField.getName())
                {
                    nameKey = formField.getName();
                }
            }
        }
        else
        {
            FormField formfield1 = parentField.getOrCreateFormField(formFieldList, document);
            formField = formfield1.getChildFields().getFormField(nameKey);
            if(formField == null || formField.getSourceField() != this)
            {
                formField = createFormField(-1);
                formfield1.getChildFields().add(formField);
                if(getName() != formField.getName())
                    nameKey = formField.getName();
            }
        }
        return formField;
    }

    /**
     * Unlike getOrCreateFormField this always creates a new FormField for this field, while
     * ancestors are still looked up and reused or created.
     */
    public FormField addFormField(FormFieldList formfieldlist, Document document, int i)
    {
        FormField formfield = null;
        if(parentField == null)
        {
            formfield = createFormField(i);
            formfieldlist.add(formfield);
        } else
        {
            FormField formfield1 = parentField.getOrCreateFormField(formfieldlist, document);
            formfield = createFormField(i);
            formfield1.getChildFields().add(formfield);
        }
        return formfield;
    }

    /**
     * Looks up the appearance dictionary's sub-entry with key number 14, either direct or through
     * a reference, then returns the stream of its included, reference-valued entry named s. If
     * that reference leads straight to a stream, that stream is returned whatever s is; null comes
     * back when nothing matches or an object is missing.
     */
    public ObjectStream getEntry(String s)
    {
        String key = getKey();
        PdfReference pdfreference1;
        PdfObjectHolder pdfobjectholder;
        DictionaryObject dictionaryObject = getAppearanceDict().getDictionary(14);
        DictionaryEntry dictionaryentry;
        if(dictionaryObject != null)
            dictionaryentry = dictionaryObject.getEntries();
        else
        {
            PdfReference pdfdictionary = getAppearanceDict().getReference(14);
            if(pdfdictionary != null)
            {
                PdfObjectHolder completedreference = pdfdictionary.getDocument().getXref().getIndirectObject(pdfdictionary.getObjectNumber());
                if(completedreference == null)
                    return null;
                PdfObject pdfobject = completedreference.loadPdfObject(getDocumentContext());
                if(pdfobject instanceof EncodedStream)
                    return completedreference.getStreamObject(getDocumentContext());
                dictionaryentry = ((DictionaryObject)pdfobject).getEntries();
            } else
            {
                dictionaryentry = null;
            }
        }
        do
        {
            if(dictionaryentry == null)
                break;
            if(dictionaryentry.isIncluded() && dictionaryentry.getName().getValue().equals(s) && dictionaryentry.getValue().getType() == ObjectType.REFERENCEOBJECT)
            {
                pdfreference1 = (PdfReference)dictionaryentry.getValue();
                pdfobjectholder = pdfreference1.getDocument().getXref().getIndirectObject(pdfreference1.getObjectNumber());
                return pdfobjectholder == null ? null : pdfobjectholder.getStreamObject(getDocumentContext());
            }
            dictionaryentry = dictionaryentry.getNext();
        } while(key == null);
        return null;
    }

    void write(DocumentWriter writer1)
    {
        // Writing is delegated to the field dictionary, whose entry flags were changed during
        // construction.
        fieldDict.drawEntries(writer1);
    }

    public void setVisible(boolean flag)
    {
        visible = flag;
    }

    PdfString getDefaultAppearance()
    {
        // Own string first, then the parent's chain, then the form's default appearance.
        return ownDefaultAppearance == null ? getParent() == null ? getForm().getDefaultAppearance() : getParent().getDefaultAppearance() : ownDefaultAppearance;
    }

    /**
     * Compares case-insensitively against the form font names of the standard fonts listed here;
     * returns null when none matches, and getFont then asks the form.
     */
    Font findFont(String text)
    {
        Font f = null;
        if(text.equalsIgnoreCase(Font.getCourier().getFormFontName()))
            f = Font.getCourier();
        else
        if(text.equalsIgnoreCase(Font.getCourierBold().getFormFontName()))
            f = Font.getCourierBold();
        else
        if(text.equalsIgnoreCase(Font.getCourierBoldOblique().getFormFontName()))
            f = Font.getCourierBoldOblique();
        else
        if(text.equalsIgnoreCase(Font.getCourierOblique().getFormFontName()))
            f = Font.getCourierOblique();
        else
        if(text.equalsIgnoreCase(Font.getHelvetica().getFormFontName()))
            f = Font.getHelvetica();
        else
        if(text.equalsIgnoreCase(Font.getHelveticaBold().getFormFontName()))
            f = Font.getHelveticaBold();
        else
        if(text.equalsIgnoreCase(Font.getHelveticaBoldOblique().getFormFontName()))
            f = Font.getHelveticaBoldOblique();
        else
        if(text.equalsIgnoreCase(Font.getHelveticaOblique().getFormFontName()))
            f = Font.getHelveticaOblique();
        else
        if(text.equalsIgnoreCase(Font.getSymbol().getFormFontName()))
            f = Font.getSymbol();
        else
        if(text.equalsIgnoreCase(Font.getTimesBold().getFormFontName()))
            f = Font.getTimesBold();
        else
        if(text.equalsIgnoreCase(Font.getTimesBoldItalic().getFormFontName()))
            f = Font.getTimesBoldItalic();
        else
        if(text.equalsIgnoreCase(Font.getTimesItalic().getFormFontName()))
            f = Font.getTimesItalic();
        else
        if(text.equalsIgnoreCase(Font.getTimesRoman().getFormFontName()))
            f = Font.getTimesRoman();
        else
        if(text.equalsIgnoreCase(Font.getZapfDingbats().getFormFontName()))
            f = Font.getZapfDingbats();
        return f;
    }

    PdfNumber getRotationObject()
    {
        // Inherited: the nearest ancestor's rotation object is used when this field has none, and
        // null when none in the chain has one.
        return rotationObject == null ? getParent() == null ? null : getParent().getRotationObject() : rotationObject;
    }

    /**
     * A one-character input is XORed with 0xf0 before decoding; longer inputs are passed through
     * unchanged.
     */
    private static char[] toDecodeChars(String text)
    {
        char[] chars = text.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0xf0;
        return chars;
    }

    /**
     * The offsets x and y are added to the field's page-relative position; the label takes the
     * field's size, font, alignment and text colour.
     */
    public Label createLabel(Page page, float x, float y, String text)
    {
        float f1 = getFontSize();
        // An unparsed or missing size is -1 and a set size may be 0, so any size not above 0
        // becomes 12.
        if(f1 <= 0f)
            f1 = 12F;
        Label label = new Label(text, getX(page) + x, getY(page) + y, getWidth(), getHeight(), getFont(), f1, getTextAlign(), getTextColor());
        page.getElements().add(label);
        return label;
    }

    public Label createLabel(Page page, float x, float y, String text, Font font, float fontSize)
    {
        Font f = font != null ? font : getFont();
        // A font size not above 0 falls back to the field's size, and then to 12 if that is also
        // not above 0; a null font falls back to the field's font.
        float f1 = fontSize <= 0f ? getFontSize() : fontSize;
        if(f1 <= 0f)
            f1 = 12F;
        // This overload gives no alignment or colour, so the Label's own defaults apply rather
        // than the field's.
        Label label = new Label(text, getX(page) + x, getY(page) + y, getWidth(), getHeight(), f, f1);
        page.getElements().add(label);
        return label;
    }

    public Label createLabel(Page page, float x, float y, String text, Font font, float fontSize, TextAlign align)
    {
        Font f = font != null ? font : getFont();
        float f1 = fontSize <= 0f ? getFontSize() : fontSize;
        if(f1 <= 0f)
            f1 = 12F;
        // Alignment comes from the caller; colour is left to the Label.
        Label label = new Label(text, getX(page) + x, getY(page) + y, getWidth(), getHeight(), f, f1, align);
        page.getElements().add(label);
        return label;
    }

    public Label createLabel(Page page, float x, float y, String text, Font font, float fontSize, TextAlign align, Color color)
    {
        Font f = font != null ? font : getFont();
        float f1 = fontSize <= 0f ? getFontSize() : fontSize;
        if(f1 <= 0f)
            f1 = 12F;
        // Every label property except position and size comes from the caller, with the same
        // fallbacks for a null font and a size not above 0.
        Label label = new Label(text, getX(page) + x, getY(page) + y, getWidth(), getHeight(), f, f1, align, color);
        page.getElements().add(label);
        return label;
    }

    /**
     * Same as the first overload with no extra offset: the label sits exactly on the field
     * rectangle.
     */
    public Label createLabel(Page page, String s)
    {
        float f = getFontSize();
        if(f <= 0f)
            f = 12F;
        Label label = new Label(s, getX(page), getY(page), getWidth(), getHeight(), getFont(), f, getTextAlign(), getTextColor());
        page.getElements().add(label);
        return label;
    }

    public Label createLabel(Page page, String text, Font font, float fontSize)
    {
        Font f = font != null ? font : getFont();
        float f1 = fontSize <= 0f ? getFontSize() : fontSize;
        if(f1 <= 0f)
            f1 = 12F;
        // No alignment or colour is passed here either, so the Label's defaults apply.
        Label label = new Label(text, getX(page), getY(page), getWidth(), getHeight(), f, f1);
        page.getElements().add(label);
        return label;
    }

    public Label createLabel(Page page, String text, Font font, float fontSize, TextAlign align)
    {
        Font f = font != null ? font : getFont();
        float f1 = fontSize <= 0f ? getFontSize() : fontSize;
        if(f1 <= 0f)
            f1 = 12F;
        Label label = new Label(text, getX(page), getY(page), getWidth(), getHeight(), f, f1, align);
        page.getElements().add(label);
        return label;
    }

    public Label createLabel(Page ppage, String text, Font font, float fontsize, TextAlign align, Color color)
    {
        Font f = font != null ? font : getFont();
        float f1 = fontsize <= 0f ? getFontSize() : fontsize;
        if(f1 <= 0f)
            f1 = 12F;
        // The label is added to the given page's elements before being returned, so callers need
        // not add it again.
        Label label = new Label(text, getX(ppage), getY(ppage), getWidth(), getHeight(), f, f1, align, color);
        ppage.getElements().add(label);
        return label;
    }

    /**
     * Uses the rotation object's number: 0 gives LEFT, 1 CENTER, 2 RIGHT, and anything else or no
     * object at all gives LEFT.
     */
    FormFieldAlign getAlignment()
    {
        PdfNumber pdfNumber = getRotationObject();
        FormFieldAlign align;
        if(pdfNumber == null)
            align = FormFieldAlign.LEFT;
        else
        switch(pdfNumber.getIntValue())
        {
        case 0: // '\0'
            align = FormFieldAlign.LEFT;
            break;
        case 1: // '\001'
            align = FormFieldAlign.CENTER;
            break;
        case 2: // '\002'
            align = FormFieldAlign.RIGHT;
            break;
        default:
            align = FormFieldAlign.LEFT;
            break;
        }

        return align;
    }

    public boolean hasIndex()
    {
        return hasParentIndex;
    }

    public int getParentIndex()
    {
        return parentIndex;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * A FormFieldAlign value of 1 becomes CENTER, 2 becomes RIGHT, and every other value LEFT.
     */
    public Align getAlign()
    {
        Align align = null;
        switch(getAlignment().getValue())
        {
        default:
            align = Align.LEFT;
            break;

        case 1: // '\001'
            align = Align.CENTER;
            break;

        case 2: // '\002'
            align = Align.RIGHT;
            break;
        }
        return align;
    }

    public RgbColor getBackgroundColor()
    {
        if(backgroundColor == null)
            loadAppearanceColors();
        return backgroundColor;
    }

    public DeviceColor getBorderColor()
    {
        if(borderColor == null)
            loadAppearanceColors();
        return borderColor;
    }

    public BorderStyle getBorderStyle()
    {
        // When there is no border dictionary loadBorderStyle changes nothing, so this can return
        // null unless applyBorderColor has already set SOLID.
        if(borderStyle == null || !borderLoaded)
            loadBorderStyle();
        return borderStyle;
    }

    public PdfFormFieldList getChildFields()
    {
        return childFields;
    }

    public boolean getComb()
    {
        return false;
    }

    public boolean getCombo()
    {
        return false;
    }

    public boolean getCommitOnSelChange()
    {
        return false;
    }

    public String getDefaultValue()
    {
        // A top-level field yields a single space; a child returns whatever its parent gives.
        return parentField == null ? " " : parentField.getDefaultValue();
    }

    public boolean getDoNotScroll()
    {
        return false;
    }

    public boolean getDoNotSpellCheck()
    {
        return false;
    }

    public boolean getEdit()
    {
        return false;
    }

    public String getExportValue()
    {
        return "";
    }

    public boolean getFileSelect()
    {
        return false;
    }

    public FormFieldFlags getFlags()
    {
        // Own flags are wrapped in a new FormFieldFlags; otherwise the parent's flags are used,
        // and a top-level field without flags gives NONE.
        return flagsNumber == null ? parentField == null ? FormFieldFlags.NONE : parentField.getFlags() : new FormFieldFlags(flagsNumber.getIntValue());
    }

    public Font getFont()
    {
        // Parsing the default appearance may fill font from the standard-font list.
        if(font == null || !fontLoaded)
            loadDefaultAppearance();
        String s;
        // When no standard font matched, the text between the first character and the first space
        // is used as a resource name: "/Helv 12 Tf" gives "Helv", looked up on the form.
        if(font == null && getResources() != null)
        {
            s = getDefaultAppearance().getString();
            s = s.substring(1, s.indexOf(' '));
            font = getForm().getFontByName(s);
        }
        return font;
    }

    public float getFontSize()
    {
        // Returns -1 when no default appearance exists, since fontLoaded then stays false and
        // nothing sets the size.
        if(fontSize == -1f)
            loadDefaultAppearance();
        return fontSize;
    }

    public String getFullName()
    {
        // A child with a name gives "parent.child", e.g. "addr" and "city" give "addr.city"; a
        // child without its own name shares its parent's full name.
        return parentField == null ? getName() : nameObject == null ? parentField.getFullName() : (new StringBuffer()).append(parentField.getFullName()).append('.').append(getName()).toString();
    }

    public float getHeight()
    {
        // For a top of 220 and a bottom of 200 the height is 20.
        return rectangle.getTop().getFloatValue() - rectangle.getBottom().getFloatValue();
    }

    public boolean getMultiSelect()
    {
        return false;
    }

    public boolean getMultiline()
    {
        return false;
    }

    public String getName()
    {
        return nameObject == null ? "" : nameObject.getString();
    }

    public boolean getNoExport()
    {
        // Uses bit 4 of this field's own flags; only when it has no flags number does the parent
        // decide.
        boolean flag = false;
        if(flagsNumber == null)
        {
            if(parentField != null)
                flag = parentField.getNoExport();
        } else
        if((fieldFlags & 4) == 4)
            flag = true;
        return flag;
    }

    public boolean getNoToggleToOff()
    {
        return false;
    }

    public boolean getNone()
    {
        return (fieldFlags & 0) == 0;
    }

    public int getOriginalPageNumber()
    {
        // A field from the page or annotation tree reports a 1-based page number; any other field
        // gives -1.
        String key = getKey();
        if(fromPageTree || fromAnnotTree)
        {
            if(pageRef != null)
                return fieldDict.getDocument().getDocument().getXref().getIndirectObject(pageRef.getObjectNumber()).getPage().getNumber() + 1;
            PdfPageList pdfpagelist = fieldDict.getDocument().getDocument().getPages();
            int i = 0;
            do
            {
                if(i >= pdfpagelist.size())
                    break;
                PdfPage pdfpage = pdfpagelist.getPdfPage(i);
                // Without a page reference, pages are scanned in order and the first whose
                // resources contain this field gives its 1-based index; with a key set only the
                // first page is checked.
                if(pdfpage.getResources() != null && pdfpage.getResources().containsField(this))
                    return i + 1;
                i++;
            } while(key == null);
        }
        return -1;
    }

    public boolean getPassword()
    {
        return false;
    }

    public boolean getPushbutton()
    {
        return false;
    }

    public boolean getRadio()
    {
        return false;
    }

    public boolean getRadiosInUnison()
    {
        return false;
    }

    public boolean getReadOnly()
    {
        boolean flag = false;
        if(flagsNumber == null)
        {
            if(parentField != null)
                flag = parentField.getReadOnly();
        } else
        {
            // Bit 1 of the own flags; inherited from the parent only when this field has no flags
            // number.
            flag = (fieldFlags & 1) == 1;
        }
        return flag;
    }

    public boolean getRequired()
    {
        boolean flag = false;
        if(flagsNumber == null)
        {
            if(parentField != null)
                flag = parentField.getRequired();
        } else
        if((fieldFlags & 2) == 2)
            flag = true;
        return flag;
    }

    public boolean getRichText()
    {
        return false;
    }

    public int getRotate()
    {
        // getRotate reloads only while nothing has been parsed; once rotateLoaded is set, a stored
        // 0 is returned as is.
        if(rotate == 0 && !rotateLoaded)
            loadAppearanceColors();
        return rotate;
    }

    public boolean getSort()
    {
        return false;
    }

    public DeviceColor getTextColor()
    {
        if(textColor == null)
            loadDefaultAppearance();
        return textColor;
    }

    public String getValue()
    {
        return parentField == null ? "" : parentField.getValue();
    }

    public float getWidth()
    {
        // For a left of 100 and a right of 300 the width is 200.
        return rectangle.getRight().getFloatValue() - rectangle.getLeft().getFloatValue();
    }

    public float getX(Page page)
    {
        // Measured from the page body's left edge, so a left of 100 on a body starting at 36 gives
        // 64.
        return rectangle.getLeft().getFloatValue() - page.getDimensions().getBody().getLeft();
    }

    public float getY(Page page)
    {
        // Turns the rectangle top into a distance below the top margin: with an edge bottom of
        // 792, a top of 700 and a top margin of 36 the result is 56.
        return page.getDimensions().getEdge().getBottom() - rectangle.getTop().getFloatValue() - page.getDimensions().getTopMargin();
    }

    public int getFieldFlags()
    {
        return fieldFlags;
    }

    public boolean hasChildFields()
    {
        return childFields != null && childFields.size() > 0;
    }

    PdfString getNameObject()
    {
        return nameObject;
    }

    PdfString getTooltipObject()
    {
        return tooltipObject;
    }

    PdfString getDefaultValueObject()
    {
        return defaultValueObject;
    }

    DictionaryObject getAppearanceDict()
    {
        return appearanceDict;
    }

    // the normal appearance (the N entry of the appearance dictionary) when it is a stream
    EncodedStream getNormalAppearanceStream()
    {
        if (getAppearanceDict() == null)
        {
            return null;
        }
        for (DictionaryEntry entry = getAppearanceDict().getEntries(); entry != null; entry = entry.getNext())
        {
            // Uses key number 14, the same number getEntry passes to getDictionary; a value that
            // resolves to a dictionary rather than a stream gives null.
            if (entry.getKey().getHash() == 14)
            {
                PdfObject normal = entry.getValue().resolve(getDocumentContext());
                return normal instanceof EncodedStream ? (EncodedStream)normal : null;
            }
        }
        return null;
    }

    NameObject getStyleNumber()
    {
        return styleNumber;
    }

    PdfObject getRectObject()
    {
        return rectObject;
    }

    public void positionPageElement(PageElement element, Page page)
    {
        // Area elements take the field's width and height; coordinate elements are then placed at
        // the field's page-relative x and y.
        if(element instanceof IArea)
        {
            ((IArea)element).setWidth(getWidth());
            ((IArea)element).setHeight(getHeight());
        }
        if(element instanceof ICoordinate)
        {
            ((IArea)element).setX(getX(page));
            ((IArea)element).setY(getY(page));
        }
    }

    PdfObject getAltRectObject()
    {
        return altRectObject;
    }

    public DictionaryObject getFieldDict()
    {
        return fieldDict;
    }

    boolean isVisible()
    {
        return visible;
    }

    public boolean isInheritedFlag()
    {
        return fromAnnotTree;
    }

    public void setFont(Font font1)
    {
        font = font1;
    }

    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }

    DictionaryObject getAppearanceStyleDict()
    {
        return appearanceStyleDict;
    }

    DictionaryObject getBorderDict()
    {
        return borderDict;
    }

    public PdfNumber getFlagsNumber()
    {
        return flagsNumber;
    }

    PdfRectangle getRectangle()
    {
        return rectangle;
    }

    PdfString getOwnDefaultAppearance()
    {
        return ownDefaultAppearance;
    }

    ObjectResolver getDocumentContext()
    {
        return documentContext;
    }

    TextAlign getTextAlign()
    {
        TextAlign textalign = null;
        // Same mapping as getAlign, but to TextAlign: 1 is CENTER, 2 RIGHT, anything else LEFT.
        switch(getAlignment().getValue())
        {
        default:
            textalign = TextAlign.LEFT;
            break;

        case 1: // '\001'
            textalign = TextAlign.CENTER;
            break;

        case 2: // '\002'
            textalign = TextAlign.RIGHT;
            break;
        }
        return textalign;
    }

    /**
     * Reads the first number-valued entry with a given name hash as a flag value; the field counts
     * as hidden when bit 1, 2 or 32 of it is set. With no such entry, or a value of 0, the field
     * counts as displayable.
     */
    public boolean isDisplayable()
    {
        DictionaryEntry dictionaryentry = fieldDict.getEntries();
        String key = getKey();
        int i = 0;
        while(dictionaryentry != null)
        {
            switch(dictionaryentry.getName().getHash())
            {
            case 6: // '\006'
                if(dictionaryentry.getValue().getType() == ObjectType.NUMBEROBJECT)
                {
                    i = ((PdfNumber)dictionaryentry.getValue()).getIntValue();
                    // Setting the entry to null ends the loop once a number is found; a non-number
                    // value with the same hash is skipped.
                    dictionaryentry = null;
                }
                else
                    dictionaryentry = dictionaryentry.getNext();
                continue;

            default:
                dictionaryentry = dictionaryentry.getNext();
                // With a key set the walk stops at the first entry that does not match.
                if(key != null)
                    break;
                continue;
            }
            break;
        }
        FieldFlags fieldflags;
        if(i != 0)
        {
            switch(i)
            {
            default:
                fieldflags = new FieldFlags(i);
                break;
            case 0: // '\0'
                fieldflags = FieldFlags.NONE;
                break;
            case 1: // '\001'
                fieldflags = FieldFlags.INVISIBLE;
                break;
            case 2: // '\002'
                fieldflags = FieldFlags.HIDDEN;
                break;
            case 4: // '\004'
                fieldflags = FieldFlags.PRINT;
                break;
            case 8: // '\b'
                fieldflags = FieldFlags.NO_ZOOM;
                break;
            case 16: // '\020'
                fieldflags = FieldFlags.NO_ROTATE;
                break;
            case 32: // ' '
                fieldflags = FieldFlags.NO_VIEW;
                break;
            case 64: // '@'
                fieldflags = FieldFlags.READ_ONLY;
                break;
            }
            // Only the flag's value is tested, so a combined value such as 3 that maps to no named
            // constant is still caught by its bits.
            if((fieldflags.getValue() & 2) == 2 || (fieldflags.getValue() & 1) == 1 || (fieldflags.getValue() & 0x20) == 32)
                return false;
        }
        return true;
    }

    // Builds the decoded string table from the length-prefixed encoded segments.
    static
    {
        String as[] = new String[2];
        int index = 0;
        int length = "".length();
        // Leaves the shared key null, so every key check in the instance code takes its
        // stop-at-each-case branch until setKey is called.
        setKey(null);
        int end = -1;
        // The first segment's length is fixed here; every later length is read from the encoded
        // text itself.
        char count = '\2';
        while(length > 0)
        {
            int start = end + 1;
            String decoded = decryptString(253, toDecodeChars("".substring(start, start + count)));
            int next = index + 1;
            as[index] = decoded;
            // end points just past the current segment; the character there gives the next
            // segment's length, and the next segment starts one position after it.
            end = count + start;
            if(end >= length)
                break;
            count = "".charAt(end);
            index = next;
        }
        decodedTable = as;
    }
}
