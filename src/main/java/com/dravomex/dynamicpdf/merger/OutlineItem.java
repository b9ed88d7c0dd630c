/*
 * Builds a tree of outline items from linked PDF dictionaries. parseChildren walks a sibling
 * chain: parseDictionary copies one dictionary's entries into fields, recursively builds the child
 * item, and returns the next sibling's dictionary, which parseChildren wraps in a new item linked
 * through setNext. Entries it consumes are marked non-drawable, so write emits only the remaining
 * ones, and only once open is set. getAction and getDestinationRef turn the stored action
 * dictionary or destination into what callers use; a named destination is first looked up in the
 * item's own document.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OutlineItem {
    /**
     * Next sibling, linked by parseChildren.
     */
    private OutlineItem next;
    /**
     * First child, built and fully parsed while this item's dictionary is read.
     */
    private OutlineItem child;
    private PdfArray colorArray;
    private DictionaryObject dictionary;
    private DictionaryObject actionDict;
    private PdfObject destination;
    private PdfString title;
    private TextStyle style;
    /**
     * Set when the numeric entry handled under hash 62872500 is positive.
     */
    private boolean styled;
    /**
     * Set by any key that reaches the default case; write draws nothing unless it is set.
     */
    private boolean open;

    /**
     * Every parsed value starts empty with REGULAR style; nothing is read until parseChildren
     * runs.
     */
    OutlineItem(DictionaryObject dictionary)
    {
        this.child = null;
        this.next = null;
        this.colorArray = null;
        this.actionDict = null;
        this.destination = null;
        this.title = null;
        this.style = TextStyle.REGULAR;
        this.styled = false;
        this.open = false;
        this.dictionary = dictionary;
    }

    /**
     * Values are resolved and cast directly, so a value of another type than the cast expects
     * throws ClassCastException. Returns the resolved dictionary stored under hash 3825204, or
     * null when there is none.
     */
    private DictionaryObject parseDictionary(ObjectResolver resolver)
    {
        DictionaryObject nextObject = null;
        boolean mLoop = PdfObject.isLooping();
        DictionaryEntry entry = dictionary.getEntries();

        while (entry != null) {
            // When isLooping() is true, each case breaks after its own work; otherwise control
            // falls through into the following cases, down to default.
            switch (entry.getKey().getHash()) {
            case 346508069:
            {
                title = (PdfString)entry.getValue().
                        resolve(resolver);
                // Marking the entry non-drawable keeps drawEntries in write from emitting it
                // again.
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 111619316:
            {
                // A key whose value resolves to null produces no child.
                if (
                    (DictionaryObject)entry.getValue().
                    resolve(resolver) == null
                )
                {
                    break;
                }

                child = new OutlineItem((DictionaryObject)entry.getValue().
                        resolve(resolver));
                // Recursion: the child's own siblings and descendants are all parsed before this
                // dictionary's remaining entries.
                child.parseChildren(resolver);
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 3825204:
            {
                nextObject = (DictionaryObject)entry.getValue().
                        resolve(resolver);
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 3:
            {
                colorArray = (PdfArray)entry.getValue().resolve(resolver);
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 1:
            {
                actionDict = (DictionaryObject)entry.getValue().resolve(resolver);
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 1203444:
            {
                destination = entry.getValue().resolve(resolver);
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 6:
            {
                // The stored number picks the style, 0 regular, 1 italic, 2 bold, 3 bold italic;
                // with isLooping() true, a value of 2 yields BOLD, and values outside 0 to 3 leave
                // style unchanged.
                switch (((PdfNumber)entry.getValue().resolve(resolver)).
                    getIntValue())
                {
                case 2:
                {
                    style = TextStyle.BOLD;
                    if (mLoop) break;
                    }
                    case 3:
                    {
                        style = TextStyle.BOLD_ITALIC;
                        if (mLoop) break;
                    }
                    case 1:
                    {
                        style = TextStyle.ITALIC;
                        if (mLoop) break;
                    }
                case 0:
                {
                    style = TextStyle.REGULAR;
                    }
                }
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 62872500:
            {
                // Zero or a negative value leaves styled false.
                if (((PdfNumber)entry.getValue().resolve(resolver)).getIntValue() > 0)
                {
                    styled = true;
                }

                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 3284212:
            {
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 277293402:
            {
                entry.setDrawable(false);
                if (mLoop) break;
                }
            case 4401526:
            {
                entry.setDrawable(false);
                if (mLoop) break;
                }
            default:
            {
                open = true;
                }
            }

            entry = entry.getNext();
            if (!mLoop) break;
        }
        return nextObject;
    }

    /**
     * Scans the action dictionary and keeps the unresolved value under hash 4, but returns null as
     * soon as the hash 19 entry holds a name whose hash is not 2028847. With isSingleStep() true,
     * only the first entry is looked at.
     */
    private PdfObject findActionRef() {
        boolean singleStep = PdfObject.isSingleStep();
        PdfObject action = null;
        DictionaryEntry entry = actionDict.getEntries();

        while (entry != null) {
            switch (entry.getKey().getHash()) {
                case 4:
                {
                    action = entry.getValue();
                    break;
                }
                case 19:
                {
                    if (
                        ((NameObject) entry.getValue()).getHash() != 2028847
                    )
                    {
                        return null;
                    }
                    break;
                }
            }

            entry = entry.getNext();
            if (singleStep) break;
        }

        return action;
    }

    public TextStyle getStyle()
    {
        return style;
    }

    public void write(DocumentWriter out)
    {
        // Only entries still drawable are emitted, which excludes every key parseDictionary
        // consumed.
        if (open) dictionary.drawEntries(out);
    }

    void setNext(OutlineItem value)
    {
        next = value;
    }

    /**
     * The sibling chain is followed in a loop, not by recursion: each parseDictionary call returns
     * the next sibling's dictionary, which becomes a new item appended through setNext. Recursion
     * only goes downward, through children.
     */
    void parseChildren(ObjectResolver resolver)
    {
        OutlineItem item = this;
        DictionaryObject dictionary = parseDictionary(resolver);

        boolean mLoop = PdfObject.isLooping();

        while (dictionary != null) {
            item.setNext(new OutlineItem(dictionary));
            dictionary = item.getNextItem().parseDictionary(resolver);
            item = item.getNextItem();
            if (!mLoop) break;
        }
    }

    public boolean isStyled()
    {
        return styled;
    }

    public PdfString getTitle()
    {
        return title;
    }

    public PdfArray getColorEntries()
    {
        return colorArray;
    }

    public OutlineItem getChild()
    {
        return child;
    }

    public OutlineItem getNextItem()
    {
        return next;
    }

    public RgbColor getColor()
    {
        // The array must hold at least three PdfNumber items, read in order as red, green and
        // blue; without an array the result is null.
        RgbColor color = ((colorArray == null) ? null :
                new RgbColor(((PdfNumber)colorArray.getItem(0)).
                getFloatValue(), ((PdfNumber)colorArray.getItem(1)).
                getFloatValue(), ((PdfNumber)colorArray.getItem(2)).
                getFloatValue()));

        return color;
    }

    public Action getAction()
    {
        // a named destination goes to the page it names in its own document, not by a name the
        // merged document may take from another one
        PdfObject name = getDestinationRef();
        // A string destination is resolved through the named destinations of the document this
        // item came from; if that lookup finds nothing, the method falls back to the rules below.
        if (name instanceof PdfString) {
            PageRefFinder named = dictionary.getDocument().getDocument().getNamedDestination(((PdfString)name).getString());
            if (named != null && named.destination != null) {
                return new ImportedDestination(named.destination);
            }
        }
        // An action dictionary takes precedence over a direct destination, and null comes back
        // when neither is present.
        Action action = ((actionDict != null) ? new ImportedAction(actionDict)
                 :
                ((destination != null) ? new ImportedDestination(destination)
                 : null));

        return action;
    }

    public PdfObject getDestinationRef()
    {
        // With an action dictionary, the destination comes from findActionRef and may be null even
        // when destination is set.
        PdfObject destinationRef = ((actionDict != null) ? findActionRef()
                 :
                ((destination != null) ? destination : null));

        return destinationRef;
    }
}
