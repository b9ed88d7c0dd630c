/*
 * Builds one node of a PDF logical structure tree during page composition and later writes it out
 * as a dictionary object. A drawing method (drawListItem, drawElement, writeCell or writeCell2)
 * takes the next marked-content id from the page. It then appends a kid item, registers this
 * element with the document's StructureTreeRoot, resolves or adds layout attributes, and opens a
 * marked-content sequence on the PageWriter under this element's tag type; the other
 * write*Attributes methods and applyTextStyle do only the attribute step. draw(DocumentWriter)
 * runs afterwards and emits tag type, identifier, title, parent, page reference, classes,
 * attributes, kids and text entries from the state those calls left. The markedContentId field
 * links the two phases: drawing methods store the page index in it, and draw passes it to the tree
 * root and to the kids it writes. Wherever Enums.getSharedState() returns non-null, the loops over
 * attributes, classes and written kids stop after their first item.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.DrawContext;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TableContext;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Class that represents an element of the document tag structure.
 */
public class StructureElement extends Tag {
    /**
     * Name keys for the structure dictionary, handed unchanged to DocumentWriter.writeName. draw
     * uses all of them except objectRefKey, which only writeReference writes; single-byte keys are
     * held as a byte and longer ones as an array, and no method here reassigns any of them.
     */
    private static byte[] structTypeKey = {0x53, 0x74, 0x72, 0x75, 0x63, 0x74, 0x45, 0x6C, 0x65, 0x6D};
    private static byte tagTypeKey = 0x53;
    private static byte[] identifierKey = {0x49, 0x44};
    private static byte parentKey = 0x50;
    private static byte[] pageRefKey = {0x50, 0x67};
    private static byte classKey = 0x43;
    private static byte attributesKey = 0x41;
    private static byte kidsKey = 0x4B;
    private static byte[] languageKey = {0x4C, 0x61, 0x6E, 0x67};
    private static byte[] alternateTextKey = {0x41, 0x6C, 0x74};
    private static byte abbreviationKey = 0x45;
    private static byte titleKey = 0x54;
    private static byte[] actualTextKey = {0x41, 0x63, 0x74, 0x75, 0x61, 0x6C, 0x54, 0x65, 0x78, 0x74};
    /**
     * Written by writeReference just ahead of the object number it is given; draw never emits this
     * key.
     */
    private static byte[] objectRefKey = {0x53, 0x74, 0x72, 0x75, 0x63, 0x74, 0x50, 0x61, 0x72, 0x65, 0x6E, 0x74};
    /**
     * Optional text entries, together with title, identifier, language, alternateText and
     * abbreviation below; draw writes each one only when it is non-null, so leaving a setter
     * uncalled simply omits that entry.
     */
    private String actualText;
    /**
     * Attribute classes, possibly null. getClasses creates a list on first use, while
     * getRawClasses, resolveClasses and draw read the field as it is, so a null here means no
     * class entry is written.
     */
    private AttributeClassList classes;
    /**
     * Attribute objects, possibly null until getAttributeLists creates a list. Every attribute
     * pass reads its count from this field before calling the getter, so a null field counts as
     * zero existing attributes even if a default layout object is appended right after.
     */
    private AttributeTypeList attributeLists;
    /**
     * Kid items, one appended by each drawing call; draw re-sorts and writes them. getParentTag
     * hands this same list instance to the copy it returns.
     */
    private ItemList kids;
    /**
     * Parent element; when null, draw points the parent entry at the structure tree root's object
     * number instead of looking the parent up in the root's element map.
     */
    private StructureElement parent;
    private String title;
    private String identifier;
    private String language;
    private String alternateText;
    private String abbreviation;
    /**
     * Starts at -1, meaning nothing drawn yet. Each drawing method stores the current page index
     * here, not the marked-content id it allocated; draw passes this value to getLevelSize for the
     * page reference and to each kid's writeTo, and writes no page reference while it is still -1.
     */
    private int markedContentId = -1;
    /**
     * Order of the structure element.
     */
    private int order = 0;
    /**
     * When true, the attribute passes merge layout attributes into the first attribute object or
     * add a new layout-owned one; applyTextStyle adds layout data whether or not this is set.
     */
    private boolean includeDefaultAttributes = false;
    /**
     * Set by every attribute pass, including the ones inside writeCell and writeCell2, before any
     * attribute is processed, so it becomes true even for an element with no attributes; isWritten
     * reports it and getParentTag copies it.
     */
    private boolean written = false;
    /**
     * Map handed to copyFiltered and AttributeClass.filter by the resolve methods. Those methods
     * read the field directly, so there it is null unless setIdMap or getIdMap ran first.
     */
    private HashMap idMap = null;
    /**
     * Semantic tag type; draw writes its toString() as a name and omits the entry when null, and
     * the drawing methods hand it to the PageWriter as the pending tag type.
     */
    private TagType tagType;

    /**
     * Creates a new StructureElement object.
     */
    public StructureElement() {

    }

    /**
     * Creates a new StructureElement object.
     *
     * @param _tagType defines a semantic type so that pages can be reflowed
     * and for screen readers.
     */
    public StructureElement(final TagType _tagType) {
        // Leaves markedContentId at -1 and the default-attributes flag off.
        this.tagType = _tagType;
    }

    /**
     * Creates a new StructureElement object.
     *
     * @param _tagType defines a semantic type so that pages can be reflowed
     * and for screen readers.
     *
     * @param _markedContentId marked content id of the element.
     */
    public StructureElement(final TagType _tagType, final int _markedContentId) {
        this.tagType = _tagType;
        // The id given here lasts only until a drawing method runs, since each of them overwrites
        // markedContentId with the page index.
        this.markedContentId = _markedContentId;
    }

    /**
     * Creates a new StructureElement object.
     *
     * @param _tagType defines a semantic type so that pages can be reflowed
     * and for screen readers.
     *
     * @param _includeDefaultAttributes indicates whether or not to insert a layout
     * attribute describing the content when available.
     */
    public StructureElement(final TagType _tagType,
        final boolean _includeDefaultAttributes) {
        this.tagType = _tagType;
        // With the flag true, later attribute passes supply layout attributes derived from the
        // drawn content.
        this.includeDefaultAttributes = _includeDefaultAttributes;
    }

    /**
     * List of classes attributes associated with the Element.
     *
     * @param _classes list of classes
     */
    public void setClasses(final AttributeClassList _classes) {
        // Stores the reference as given, without copying, so later changes to the caller's list
        // show up here; null is accepted and makes draw write no class entry.
        this.classes = _classes;
    }

    /**
     * List of attribute type objects associated with the Element.
     *
     * @param _attributeLists list of attribute type objects.
     */
    public void setAttributeLists(final AttributeTypeList _attributeLists) {
        // Stored as given; a null argument makes later passes count zero attributes until
        // getAttributeLists creates a new list.
        this.attributeLists = _attributeLists;
    }

    /**
     * Does nothing for a StructureElement.
     *
     * @param _resource resource.
     *
     * @param _order order.
     */
    public void applyResource(final Resource _resource, final int _order) {}

    /**
     * Attaches a merged form field to the element, as applyResource attaches a resource.
     *
     * @param _field the form field.
     *
     * @param _pageIndex index of the page of the field.
     */
    public void attachFormField(final Resource _field, final int _pageIndex) {
        // Passes _pageIndex as the order argument; since applyResource has an empty body in this
        // class, the call changes nothing here unless a subclass overrides applyResource.
        applyResource(_field, _pageIndex);
    }

    /**
     * Does nothing for a StructureElement.
     *
     * @param _next StructureElement.
     */
    public void linkChild(final StructureElement _next) {}

    /**
     * Sets the tag type.
     *
     * @param _tagType defines a semantic type so that pages can be reflowed
     * and for screen readers.
     */
    public void setTagType(final TagType _tagType) {
        // Replaces the type set by the constructor; draw and the drawing methods read the field
        // when they run, so the new type affects only content drawn or written afterwards.
        this.tagType = _tagType;
    }

    /**
     * Writes an object reference.
     *
     * @param _documentWriter Document target.
     *
     * @param _objectNumber Reference identifier.
     */
    public void writeParentReference(final DocumentWriter _documentWriter,
        final int _structParent) {
        // Forwards the structure-parent number unchanged as the object number, so the output is
        // exactly what writeReference produces.
        writeReference(_documentWriter, _structParent);
    }

    /**
     * Writes the key and number as one pair into the dictionary currently open on the writer, so
     * the two writes must stay adjacent. It then records in the tree root that this number maps to
     * the writer's current object number, with the flag true, and registers this element at level
     * 0 under that number.
     */
    public void writeReference(final DocumentWriter _documentWriter,
        final int _objectNumber) {
        _documentWriter.writeName(objectRefKey);
        _documentWriter.writeNumber(_objectNumber);
        _documentWriter.getDocument().getStructureTreeRoot()
              .setObjectReference(_objectNumber, _documentWriter.getObjectNumber(),
            true);
        _documentWriter.getDocument().getStructureTreeRoot().addElementToLevel(_objectNumber, 0, this);
    }

    /**
     * Draws list items during composition.
     *
     * @param _toPage Page for drawing.
     *
     * @param _listItem list item that contains the formatting attributes.
     *
     * @param _x value for an attribute property
     *
     * @param _y value for an attribute property.
     */
    @Override
    public void drawListItem(final PageWriter _toPage,
        final ListItem _listItem, final float _x, final float _y) {
        // Read once here; the branches below use it while allocating the id.
        boolean unresolved = Enums.getSharedState() != null;

        // Allocates the marked-content id. With no page counter, the writer's own id is
        // incremented by one; with a counter, the id becomes the counter's last id plus one and
        // the counter is advanced to match, so the next element drawn on that page gets the
        // following number. Example: counter last id 4 gives id 5 and leaves the counter at 5.
        if (_toPage.getPage().getMarkedContentCounter() == null) {
            _toPage.setMarkedContentId(_toPage.getMarkedContentId() + 1);

            if (unresolved) {
                _toPage.setMarkedContentId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
                _toPage.getPage().getMarkedContentCounter()
                       .setLastId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
            }
        } else {
            _toPage.setMarkedContentId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
            _toPage.getPage().getMarkedContentCounter()
             .setLastId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
        }

        // Stores the page index, not the id just allocated; draw later uses it for the page
        // reference lookup and passes it to each kid's writeTo.
        markedContentId = _toPage.getPage().getPageIndex();
        // The kid carries the allocated id, the page index, the list item's tag order and the
        // writer's flag value. draw re-sorts kids before writing, so the order of these add calls
        // does not by itself fix their output order.
        getKids().add(new NumberItem(_toPage.getMarkedContentId(),
                _toPage.getPage().getPageIndex(), _listItem.getTagOrder(),
                _toPage.getDocumentWriter().getFlagValue()));

        // Registers the element with the tree root, then files it under the pair of page index and
        // the marked-content id just allocated.
        _toPage.getDocument().getStructureTreeRoot().addElement(this);
        _toPage.getDocument().getStructureTreeRoot()
               .addElementToLevel(_toPage.getPage().getPageIndex(),
            _toPage.getMarkedContentId(), this);

        // Attributes are resolved from the list item's position with both flags false, before the
        // marked-content sequence is opened.
        if (_listItem != null) {
            writeAttributes(_toPage, _listItem, _x, _y,
                _toPage.getDocument().getStructureTreeRoot(), false, false);
        }

        // Both pending values are set before writeBeginMarkedContent, so that call runs with this
        // element's tag type and the id allocated above.
        _toPage.setPendingTagType(this.tagType);
        _toPage.setPendingMarkedContentId(_toPage.getMarkedContentId());
        _toPage.writeBeginMarkedContent();
    }

    /**
     * Write Attributes to the Tag.
     *
     * @param _toPage Page for drawing.
     *
     * @param _listItem listItem that contains the formatting attributes.
     *
     * @param _x value for an attribute property.
     *
     * @param _y value for an attribute property.
     *
     * @param _rootNode StructureTreeRoot.
     *
     * @param _includeListItems flag passed to the default layout attribute.
     *
     * @param _requiresWidth flag passed to the attribute objects.
     */
    public void writeAttributes(final PageWriter _toPage,
        final ListItem _listItem, final float _x, final float _y,
        final StructureTreeRoot _rootNode, final boolean _includeListItems,
        final boolean _requiresWidth) {
        boolean unresolved = Enums.getSharedState() != null;
        AttributeObject layoutAttr;
        // Set first, so the flag is true even when the element has no attributes or classes at
        // all.
        this.written = true;

        // The count is taken before any default layout object is added, so an object appended in
        // the block below is not visited by the loop that follows. A null field yields zero
        // without creating a list.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();

        if (this.includeDefaultAttributes) {
            // Layout entries are merged into the first attribute object when one exists and is not
            // user-properties owned; otherwise a new layout-owned object is built. Example: a list
            // holding one user-properties object gets a new layout object appended at index 1,
            // leaving index 0 untouched.
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_toPage,
                    _listItem, _x, _y, null, _includeListItems);
            }
            else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_toPage, _listItem, _x, _y, null,
                    _includeListItems);

                // Appended only when addLayoutAttributes produced entries, so content with nothing
                // to describe adds no empty attribute object; the getter creates the list here if
                // the field was null.
                if (layoutAttr.getEntries().size() > 0) {
                    getAttributeLists().add(layoutAttr);
                }

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_toPage,
                        _listItem, _x, _y, null, _includeListItems);
                }
            }
        }

        // Visits only the attributes present on entry. Each non-user-properties one is cast to
        // AttributeObject and resolved only if it still reports being deferred, so an object
        // resolved on an earlier pass is left alone.
        for (int m = 0; m < count; m++) {
            // Attributes with owner value 11 only mark the root node.
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                _rootNode.setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_toPage, _listItem, _x, _y,
                    _requiresWidth);
            }

            if (unresolved) {
                break;
            }
        }

        // The same pass runs over the attribute objects of each class, in class order, with count
        // reused for each class's list size; user-properties objects again mark the root and are
        // skipped.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        _rootNode.setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_toPage, _listItem, _x, _y,
                            _requiresWidth);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Draws a StructureElement.
     *
     * @param _toPage Page for drawing.
     *
     * @param _pageElement identifies the tagged element.
     */
    @Override
    public void drawElement(final PageWriter _toPage,
        final TaggablePageElement _pageElement) {
        // Same steps as drawListItem, except that the page index is stored before the id is
        // allocated and a null page element is allowed.
        boolean unresolved = Enums.getSharedState() != null;
        this.markedContentId = _toPage.getPage().getPageIndex();

        // Id allocation as in drawListItem: a page counter, when present, supplies its last id
        // plus one and is advanced to that value.
        if (_toPage.getPage().getMarkedContentCounter() == null) {
            _toPage.setMarkedContentId(_toPage.getMarkedContentId() + 1);

            if (unresolved) {
                _toPage.setMarkedContentId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
                _toPage.getPage().getMarkedContentCounter()
                 .setLastId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
            }
        } else {
            _toPage.setMarkedContentId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
            _toPage.getPage().getMarkedContentCounter()
             .setLastId(_toPage.getPage().getMarkedContentCounter().getLastId() + 1);
        }

        // A null page element gives tag order 0 instead of failing, so untagged content can still
        // get a kid.
        getKids().add(new NumberItem(_toPage.getMarkedContentId(),
                _toPage.getPage().getPageIndex(),
                (_pageElement == null) ? 0 : _pageElement.getTagOrder(),
                _toPage.getDocumentWriter().getFlagValue()));

        // Registration with the root and its level entry for this page index and id, as in
        // drawListItem.
        _toPage.getDocument().getStructureTreeRoot().addElement(this);
        _toPage.getDocument().getStructureTreeRoot()
               .addElementToLevel(_toPage.getPage().getPageIndex(),
            _toPage.getMarkedContentId(), this);

        // Attributes are resolved only for a real page element; a null one still gets its kid,
        // registration and marked-content sequence.
        if (_pageElement != null) {
            writeElementAttributes(_toPage, _pageElement,
                _toPage.getDocument().getStructureTreeRoot());
        }

        // Pending tag type and id are set before the sequence is opened, as in drawListItem.
        _toPage.setPendingTagType(this.tagType);
        _toPage.setPendingMarkedContentId(_toPage.getMarkedContentId());
        _toPage.writeBeginMarkedContent();
    }

    /**
     * Write Attributes to the Tag.
     *
     * @param _toPage Page for drawing.
     *
     * @param _element TaggablePageElement from which to pull document elements.
     *
     * @param _rootNode StructureTreeRoot.
     */
    public void writeElementAttributes(final PageWriter _toPage,
        final TaggablePageElement _element, final StructureTreeRoot _rootNode) {
        // Same pass as writeAttributes, but layout data and deferred values come from the page
        // element and page writer rather than a list item and coordinates.
        boolean unresolved = Enums.getSharedState() != null;

        this.written = true;

        // Count is fixed before a default object is appended, so that object is not resolved in
        // this pass.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            // Merges into the first object unless there is none or it is user-properties owned, in
            // which case a new layout object is built.
            if ((count != 0) &&
                    (getAttributeLists().getAttributeType(0).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_element, _toPage);
            } else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_element, _toPage);

                // Appended only when it produced entries.
                if (layoutAttr.getEntries().size() > 0) {
                    getAttributeLists().add(layoutAttr);
                }

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_element, _toPage);
                }
            }
        }

        // User-properties objects mark the root complete and are skipped; the rest are resolved
        // only while still deferred.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                _rootNode.setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_element, _toPage);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects follow, class by class, under the same rules.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        _rootNode.setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_element, _toPage);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Writes a Tag Element that points to a Resource.
     *
     * @param _toPage Page for drawing.
     *
     * @param _element tagged page element.
     *
     * @param _resource Resource the tag points to.
     */
    public void writeElementWithResource(final PageWriter _toPage,
        final TaggablePageElement _element, final Resource _resource) {
        // Unlike the drawing methods, no marked-content id is allocated, no level entry is added
        // and no marked-content sequence is begun. The kid is a ResourceItem holding the element's
        // tag order, the writer's flag value, the resource and the page index, and _element must
        // be non-null because its tag order is read at once.
        this.markedContentId = _toPage.getPage().getPageIndex();
        getKids().add(new ResourceItem(_element.getTagOrder(),
                _toPage.getDocumentWriter().getFlagValue(), _resource,
                _toPage.getPage().getPageIndex()));

        // Registers the element with the root only; without a level entry it is not filed under
        // any marked-content id.
        _toPage.getDocument().getStructureTreeRoot().addElement(this);

        // Attributes go through the same page-element pass that drawElement uses.
        writeElementAttributes(_toPage, _element,
            _toPage.getDocument().getStructureTreeRoot());
    }

    /**
     * Write Attributes to the Tag.
     *
     * @param _context Draw Context for table.
     *
     * @param _toPage Page for drawing.
     *
     * @param _element Table from which to pull document elements.
     *
     * @param _rootNode StructureTreeRoot.
     */
    public void writeTableAttributes(final TableContext _context,
        final PageWriter _toPage, final Table _element,
        final StructureTreeRoot _rootNode) {
        // Table variant of writeElementAttributes: layout data and deferred values come from the
        // Table and the page writer.
        boolean unresolved = Enums.getSharedState() != null;

        this.written = true;

        // Count taken before any default object is appended, as in the other passes.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            if ((count != 0) &&
                    (getAttributeLists().getAttributeType(0).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_element, _toPage);
            } else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_element, _toPage);

                // As for page elements, the new layout object is appended only when it has
                // entries.
                if (layoutAttr.getEntries().size() > 0) {
                    getAttributeLists().add(layoutAttr);
                }

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_element, _toPage);
                }
            }
        }

        // User-properties objects mark the passed root complete; others resolve against the table
        // while still deferred.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                _rootNode.setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_element, _toPage);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects are handled class by class with the same rules.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        _rootNode.setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_element, _toPage);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Writes attributes of a cell.
     *
     * @param _context Draw Context for Table.
     *
     * @param _cell cell to tag.
     */
    public void writeCell(final TableContext _context, final Cell _cell) {
        // Does in one call what drawElement does for a page element: allocate an id, add a kid,
        // register the element, run the attribute pass for the cell and open the marked-content
        // sequence. The footer flag handed to the attribute objects is fixed at true here, whereas
        // writeCellAttributes takes it as a parameter.
        boolean unresolved = Enums.getSharedState() != null;
        // All page state comes through the table context's page writer, and the root node is
        // fetched from its document rather than passed in.
        PageWriter pg = _context.getPageWriter();

        // Same id allocation as drawListItem, using the page counter when one exists.
        if (pg.getPage().getMarkedContentCounter() == null) {
            pg.setMarkedContentId(pg.getMarkedContentId() + 1);

            if (unresolved) {
                pg.setMarkedContentId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
                pg.getPage().getMarkedContentCounter().setLastId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
            }
        } else {
            pg.setMarkedContentId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
            pg.getPage().getMarkedContentCounter().setLastId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
        }

        this.markedContentId = pg.getPage().getPageIndex();
        // Cells carry no tag order here, so their kids are created with order 0.
        getKids().add(new NumberItem(pg.getMarkedContentId(),
                pg.getPage().getPageIndex(), 0, pg.getDocumentWriter().getFlagValue()));

        // Registration and level entry keyed by page index and the id allocated above.
        pg.getDocument().getStructureTreeRoot().addElement(this);
        pg.getDocument().getStructureTreeRoot()
          .addElementToLevel(pg.getPage().getPageIndex(), pg.getMarkedContentId(),
            this);

        // Marked only now, after the kid and registration, and before attributes are processed.
        this.written = true;

        // Count taken before any default object is appended.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, true);
            }
            else {
                // Unlike the page-element passes, the new layout object is appended even when it
                // has no entries, so with the flag on this branch always leaves one more attribute
                // object on the element.
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_context, _cell, true);
                getAttributeLists().add(layoutAttr);

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, true);
                }
            }
        }

        // User-properties objects mark the document's root complete; others resolve against the
        // cell and context while still deferred.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                pg.getDocument().getStructureTreeRoot().setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_cell, _context, true);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects are processed the same way, class by class.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        pg.getDocument().getStructureTreeRoot().setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_cell, _context, true);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }

        // The sequence is opened only after attributes are processed, with this element's tag type
        // and the id allocated above.
        pg.setPendingTagType(this.tagType);
        pg.setPendingMarkedContentId(pg.getMarkedContentId());
        pg.writeBeginMarkedContent();
    }

    /**
     * Writes attributes of a cell.
     *
     * @param _context Draw Context for table.
     *
     * @param _cell cell to tag.
     *
     * @param _isFooter flag passed to the attribute objects.
     */
    public void writeCellAttributes(final TableContext _context,
        final Cell _cell, final boolean _isFooter) {
        // Attribute pass of writeCell alone with the footer flag passed through: it allocates no
        // id, adds no kid and opens no marked-content sequence.
        PageWriter pg = _context.getPageWriter();
        boolean unresolved = Enums.getSharedState() != null;
        this.written = true;

        // Count taken before any default object is appended.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, _isFooter);
            }
            else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_context, _cell, _isFooter);
                // Appended whether or not it produced entries, as in writeCell.
                getAttributeLists().add(layoutAttr);

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, _isFooter);
                }
            }
        }

        // User-properties objects mark the root complete; others resolve against the cell while
        // still deferred, receiving the same footer flag.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                pg.getDocument().getStructureTreeRoot().setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_cell, _context, _isFooter);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects follow under the same rules.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        pg.getDocument().getStructureTreeRoot().setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_cell, _context, _isFooter);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Writes attributes of a table row.
     *
     * @param _context Draw Context for table.
     *
     * @param _row row to tag.
     */
    public void writeRow(final TableContext _context, final Row _row) {
        // Attribute pass for a table row: layout entries come from the row and context, and
        // deferred attributes resolve against them; like writeCellAttributes it allocates no id
        // and opens no marked content.
        PageWriter pg = _context.getPageWriter();

        boolean unresolved = Enums.getSharedState() != null;
        this.written = true;
        // Count taken before any default object is appended.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _row);
            }
            else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_context, _row);
                // Appended whether or not the row produced entries.
                getAttributeLists().add(layoutAttr);

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _row);
                }
            }
        }

        // User-properties objects mark the root complete; the rest resolve against the row while
        // still deferred.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                pg.getDocument().getStructureTreeRoot().setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_row, _context);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects follow, class by class.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        pg.getDocument().getStructureTreeRoot().setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_row, _context);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Write Attributes to the Tag.
     *
     * @param _context Draw Context for table.
     *
     * @param _toPage Page for drawing.
     *
     * @param _element Table2 from which to pull document elements.
     *
     * @param _rootNode StructureTreeRoot.
     */
    public void writeTable2Attributes(final DrawContext _context,
        final PageWriter _toPage, final Table2 _element,
        final StructureTreeRoot _rootNode) {
        // Table2 counterpart of writeTableAttributes, taking layout data from the Table2 and the
        // page writer.
        boolean unresolved = Enums.getSharedState() != null;
        this.written = true;

        // Count taken before any default object is appended.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_element, _toPage);
            } else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_element, _toPage);
                // Unlike writeTableAttributes, the new layout object is appended whether or not it
                // has entries.
                getAttributeLists().add(layoutAttr);

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_element, _toPage);
                }
            }
        }

        // User-properties objects mark the passed root complete; others resolve while still
        // deferred.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                _rootNode.setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_element, _toPage);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects follow under the same rules.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        _rootNode.setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_element, _toPage);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Writes attributes of a cell.
     *
     * @param _context Draw Context for table.
     *
     * @param _cell cell to tag.
     */
    public void writeCell2(final DrawContext _context, final Cell2 _cell) {
        // Cell2 counterpart of writeCell, with the same order: id allocation, kid with order 0,
        // registration, attribute pass with the footer flag fixed at true, then the marked-content
        // sequence.
        boolean unresolved = Enums.getSharedState() != null;
        PageWriter pg = _context.getPageWriter();

        // Same id allocation as the other drawing methods.
        if (pg.getPage().getMarkedContentCounter() == null) {
            pg.setMarkedContentId(pg.getMarkedContentId() + 1);

            if (unresolved) {
                pg.setMarkedContentId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
                pg.getPage().getMarkedContentCounter().setLastId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
            }
        } else {
            pg.setMarkedContentId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
            pg.getPage().getMarkedContentCounter().setLastId(pg.getPage().getMarkedContentCounter().getLastId() + 1);
        }

        // Page index stored in place of the id, as in writeCell.
        this.markedContentId = pg.getPage().getPageIndex();
        getKids().add(new NumberItem(pg.getMarkedContentId(),
                pg.getPage().getPageIndex(), 0, pg.getDocumentWriter().getFlagValue()));

        // Registration and level entry keyed by page index and the allocated id.
        pg.getDocument().getStructureTreeRoot().addElement(this);
        pg.getDocument().getStructureTreeRoot()
          .addElementToLevel(pg.getPage().getPageIndex(), pg.getMarkedContentId(),
            this);

        this.written = true;

        // Count taken before any default object is appended.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            // Owners are compared with AttributeOwner.USERPROPERTIES by identity here and in the
            // loops below, where the other passes compare getValue() with VAR_USERPROPERTIES.
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner() != AttributeOwner.USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, true);
            } else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_context, _cell, true);
                // Appended whether or not it produced entries.
                getAttributeLists().add(layoutAttr);

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, true);
                }
            }
        }

        // User-properties objects mark the root complete; others resolve against the cell while
        // still deferred.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner() ==
                    AttributeOwner.USERPROPERTIES) {
                pg.getDocument().getStructureTreeRoot().setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_cell, _context, true);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects follow with the same identity check.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner() ==
                            AttributeOwner.USERPROPERTIES) {
                        pg.getDocument().getStructureTreeRoot().setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_cell, _context, true);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }

        // Sequence opened after attributes, as in writeCell.
        pg.setPendingTagType(this.tagType);
        pg.setPendingMarkedContentId(pg.getMarkedContentId());
        pg.writeBeginMarkedContent();
    }

    /**
     * Writes attributes of a cell2.
     *
     * @param _context Draw Context for table.
     *
     * @param _cell cell to tag.
     *
     * @param _isFooter flag passed to the attribute objects.
     */
    public void writeCell2Attributes(final DrawContext _context,
        final Cell2 _cell, final boolean _isFooter) {
        // Cell2 attribute pass alone with the footer flag passed through; no id, kid or
        // marked-content step.
        PageWriter pg = _context.getPageWriter();
        boolean unresolved = Enums.getSharedState() != null;
        this.written = true;

        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, _isFooter);
            } else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_context, _cell, _isFooter);
                // Appended whether or not it produced entries.
                getAttributeLists().add(layoutAttr);

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _cell, _isFooter);
                }
            }
        }

        // Same skip-and-resolve loop as writeCellAttributes, comparing owner values.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                pg.getDocument().getStructureTreeRoot().setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_cell, _context, _isFooter);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects follow under the same rules.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        pg.getDocument().getStructureTreeRoot().setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_cell, _context, _isFooter);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Writes attributes of a table row2.
     *
     * @param _context Draw Context for table.
     *
     * @param _row row to tag.
     */
    public void writeRow2(final DrawContext _context, final Row2 _row) {
        // Row2 attribute pass, mirroring writeRow with layout data taken from the Row2 and the
        // draw context.
        PageWriter pg = _context.getPageWriter();
        boolean unresolved = Enums.getSharedState() != null;
        this.written = true;

        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        if (this.includeDefaultAttributes) {
            if ((count != 0) &&
                    (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES)) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _row);
            } else {
                layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttr.addLayoutAttributes(_context, _row);
                // Appended whether or not it produced entries.
                getAttributeLists().add(layoutAttr);

                if (unresolved) {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_context, _row);
                }
            }
        }

        // User-properties objects mark the root complete; others resolve against the row while
        // still deferred.
        for (int m = 0; m < count; m++) {
            if (getAttributeLists().getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                pg.getDocument().getStructureTreeRoot().setComplete(true);

                if (!unresolved) {
                    continue;
                }
            }

            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_row, _context);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects follow, class by class.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    if (classAttributes.getAttributeType(m).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
                        pg.getDocument().getStructureTreeRoot().setComplete(true);

                        if (!unresolved) {
                            continue;
                        }
                    }

                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_row, _context);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Write Attributes to the Tag.
     *
     * @param _textStyle defines the text style to use.
     *
     * @param _element TaggablePageElement from which to pull document
     * elements.
     *
     * @param _page to write to.
     *
     * @param _tmpLeft left value.
     *
     * @param _tmpTop top value.
     *
     * @param _tmpWidth width value.
     *
     * @param _tmpHeight height value.
     */
    public void applyTextStyle(final FormattedTextAreaStyle _textStyle,
        final TaggablePageElement _element, final PageWriter _page,
        final float _tmpLeft, final float _tmpTop, final float _tmpWidth,
        final float _tmpHeight) {
        // Attribute pass for formatted text. Unlike the other passes it ignores
        // includeDefaultAttributes and does not skip user-properties objects: every object visited
        // is cast to AttributeObject and, if deferred, resolved with the style, element, page and
        // all four box values.
        boolean unresolved = Enums.getSharedState() != null;
        this.written = true;

        // Count taken before a new layout object may be appended, so that object is not resolved
        // below.
        int count = this.attributeLists == null ? 0 : getAttributeLists().size();
        AttributeObject layoutAttr;

        // Layout entries go into the first attribute object unless there is none or it is
        // user-properties owned. In that case a new layout object is filled and appended only when
        // the style is underlined or has a non-zero text rise. Example: underline false with
        // textRise 0 leaves the lists unchanged, while underline true appends one layout object.
        if ((count == 0) ||
                (((AttributeObject) getAttributeLists().getAttributeType(0)).getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES)) {
            layoutAttr = new AttributeObject(AttributeOwner.LAYOUT);

            if (_textStyle.underline || (_textStyle.textRise != 0.0F)) {
                // Only the left and height values are handed to the layout step; top and width are
                // used only when resolving deferred attributes.
                layoutAttr.addLayoutAttributes(_textStyle, _element, _page, _tmpLeft,
                    _tmpHeight);
                getAttributeLists().add(layoutAttr);
            }

            if (unresolved) {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_textStyle, _element, _page,
                    _tmpLeft, _tmpHeight);
            }
        } else {
            ((AttributeObject) getAttributeLists().getAttributeType(0)).addLayoutAttributes(_textStyle, _element, _page, _tmpLeft,
                _tmpHeight);
        }

        // Every existing attribute is visited, including user-properties ones, and none of them
        // marks the root complete.
        for (int m = 0; m < count; m++) {
            layoutAttr = (AttributeObject) getAttributeLists().getAttributeType(m);

            if (layoutAttr.isDeferred()) {
                layoutAttr.resolveAttributes(_textStyle, _element, _page, _tmpLeft,
                    _tmpTop, _tmpWidth, _tmpHeight);
            }

            if (unresolved) {
                break;
            }
        }

        // Class attribute objects are resolved in the same way, class by class.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            for (int z = 0; z < this.classes.size(); z++) {
                AttributeTypeList classAttributes = this.classes.getAttributeClass(z)
                                                              .getAttributeObjects();
                count = classAttributes.size();

                for (int m = 0; m < count; m++) {
                    layoutAttr = (AttributeObject) classAttributes.getAttributeType(m);

                    if (layoutAttr.isDeferred()) {
                        layoutAttr.resolveAttributes(_textStyle, _element, _page,
                            _tmpLeft, _tmpTop, _tmpWidth, _tmpHeight);
                    }

                    if (unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }
    }

    /**
     * Sets the children of the structure element.
     */
    public void setKids(final ItemList _kids) {
        // Replaces the kid list outright; kids appended earlier by drawing methods stay with the
        // old list. Null is accepted, and getKids would then create a fresh list.
        this.kids = _kids;
    }

    /**
     * Sets the map used when resolving attributes.
     */
    public void setIdMap(final HashMap _idMap) {
        // Stored as given; getParentTag gives each copy a new empty map rather than this one.
        this.idMap = _idMap;
    }

    /**
     * Sets whether the attributes have been written.
     */
    public void setWritten(final boolean _written) {
        // Lets a caller reset or force the flag that the attribute passes set.
        this.written = _written;
    }

    /**
     * Not necessary for StructureElements.
     *
     * @param _sourceDocument PdfPage being merged
     *
     * @param _start starting page to compare
     */
    public boolean matchesPage(final PdfPage _sourceDocument,
        final int _start) {
        // Returns false for every page and start index.
        return false;
    }

    /**
     * Not necessary for StructureElements
     *
     * @param _sourceDocument PdfPage being merged from.
     *
     * @param _start starting page to compare.
     *
     * @param _end ending page to compare.
     */
    public boolean matchesPageRange(final PdfPage _sourceDocument,
        final int _start, final int _end) {
        // Returns false for every page and range.
        return false;
    }

    /**
     * Sets Marked Content Id for the Tag.
     *
     * @param _id new id.
     */
    public void setMarkedContentId(final int _id) {
        // The next drawing call overwrites this with the page index, so a value set here lasts
        // only until then; draw uses whatever value is present when it runs.
        this.markedContentId = _id;
    }

    /**
     * Writes the structure element dictionary.
     *
     * @param _myDoc Document to write to.
     */
    @Override
    public void draw(final DocumentWriter _myDoc) {
        // Read once; decides below whether the kid, class and attribute loops stop after their
        // first item and whether single items are also wrapped in an array.
        boolean unresolved = Enums.getSharedState() != null;

        // With two or more kids, the items are first sorted in their natural order over the first
        // size slots only, so any slots past the count stay put, then reordered by
        // StructureTreeRoot.sortByOrder, and the result replaces the list's items. Arrays.sort
        // needs the items to be mutually comparable and throws ClassCastException otherwise; a
        // single kid is left as is.
        if ((this.kids != null) && (this.kids.size() > 1)) {
            PdfItem[] innerKids = this.kids.getItems();
            Arrays.sort(innerKids, 0, this.kids.size());
            this.kids.setItems(StructureTreeRoot.sortByOrder(innerKids,
                    this.kids.size()));
        }

        // Opens the object and its dictionary; entries appear in the order of the writes below, up
        // to the matching close calls.
        _myDoc.writeBeginObject();
        _myDoc.writeDictionaryOpen();

        // The type entry is written only when the tree root reports itself dirty; otherwise the
        // dictionary starts with the tag type, if any.
        if (_myDoc.getDocument().getStructureTreeRoot().isDirty()) {
            _myDoc.writeName(text_Type);
            _myDoc.writeName(structTypeKey);
        }

        // The tag type's toString() is written as a name, and the entry is skipped when no type
        // was set.
        if (this.tagType != null) {
            _myDoc.writeName(tagTypeKey);
            _myDoc.writeName(this.tagType.toString());
        }

        // Identifier and title are written as text strings, each only when set.
        if (this.identifier != null) {
            _myDoc.writeName(identifierKey);
            _myDoc.writeText(this.identifier);
        }

        if (this.title != null) {
            _myDoc.writeName(titleKey);
            _myDoc.writeText(this.title);
        }

        // Parent reference: the root's object number when there is no parent element, otherwise
        // the value stored for the parent in the root's element map, taken through its string form
        // and parsed as an int. The parent therefore needs an entry in that map by the time draw
        // runs.
        _myDoc.writeName(parentKey);
        _myDoc.writeReferenceShallow((this.parent == null)
            ? _myDoc.getDocument().getStructureTreeRoot().getObjectNumber()
            : Integer.parseInt(_myDoc.getDocument().getStructureTreeRoot().getElementMap()
                                     .get(this.parent).toString()));

        // Writes at most one page reference, for the first direct kid, and only once a drawing
        // method has set markedContentId; its value is the root's level size for that stored page
        // index. Example, with no shared state: kids indirect then direct with markedContentId 2
        // skip the first, write one reference from getLevelSize(2) and stop.
        if (this.kids != null) {
            for (int m = 0; m < this.kids.size(); m++) {
                if (this.kids.get(m).isDirect() && (this.markedContentId != -1)) {
                    _myDoc.writeName(pageRefKey);
                    _myDoc.writeReferenceShallow(_myDoc.getDocument()
                                                       .getStructureTreeRoot()
                                                       .getLevelSize(this.markedContentId));

                    if (!unresolved) {
                        break;
                    }
                }

                if (unresolved) {
                    break;
                }
            }
        }

        // One class is written as a bare name and two or more as an array of names after the same
        // key; a null or empty class list writes no entry.
        if ((this.classes != null) && (this.classes.size() > 0)) {
            _myDoc.writeName(classKey);
            boolean writeClassArray = true;

            if (this.classes.size() == 1) {
                _myDoc.writeName(this.classes.getAttributeClass(0).getName());
                writeClassArray = unresolved;
            }

            if (writeClassArray) {
                _myDoc.writeArrayOpen();

                for (int m = 0; m < this.classes.size(); m++) {
                    _myDoc.writeName(this.classes.getAttributeClass(m)
                                              .getName());

                    if (unresolved) {
                        break;
                    }
                }

                _myDoc.writeArrayClose();
            }
        }

        // A single attribute object is written directly after the key only if it has entries, and
        // a single empty one writes nothing, key included. Two or more are written as an array,
        // empty ones included.
        if ((this.attributeLists != null) && (this.attributeLists.size() > 0)) {
            boolean writeAttributeArray = true;

            if (this.attributeLists.size() == 1) {
                writeAttributeArray = false;

                if (((AttributeObject) this.attributeLists.getAttributeType(0)).getEntries().size() > 0) {
                    _myDoc.writeName(attributesKey);
                    this.attributeLists.getAttributeType(0).write(_myDoc);
                    writeAttributeArray = unresolved;
                }
            }

            if (writeAttributeArray) {
                _myDoc.writeName(attributesKey);
                _myDoc.writeArrayOpen();

                for (int m = 0; m < this.attributeLists.size(); m++) {
                    this.attributeLists.getAttributeType(m).write(_myDoc);

                    if (unresolved) {
                        break;
                    }
                }

                _myDoc.writeArrayClose();
            }
        }

        // A single kid is written directly after the key and several as an array; each kid's
        // writeTo gets markedContentId, which holds the page index set while drawing.
        if ((this.kids != null) && (this.kids.size() > 0)) {
            _myDoc.writeName(kidsKey);
            boolean writeKidsArray = true;

            if (this.kids.size() == 1) {
                this.kids.get(0).writeTo(_myDoc, this.markedContentId);
                writeKidsArray = unresolved;
            }

            if (writeKidsArray) {
                _myDoc.writeArrayOpen();

                for (int m = 0; m < this.kids.size(); m++) {
                    this.kids.get(m).writeTo(_myDoc,
                        this.markedContentId);

                    if (unresolved) {
                        break;
                    }
                }

                _myDoc.writeArrayClose();
            }
        }

        // Remaining optional text entries follow, each only when non-null.
        if (this.language != null) {
            _myDoc.writeName(languageKey);
            _myDoc.writeText(this.language);
        }

        if (this.actualText != null) {
            _myDoc.writeName(actualTextKey);
            _myDoc.writeText(this.actualText);
        }

        if (this.abbreviation != null) {
            _myDoc.writeName(abbreviationKey);
            _myDoc.writeText(this.abbreviation);
        }

        if (this.alternateText != null) {
            _myDoc.writeName(alternateTextKey);
            _myDoc.writeText(this.alternateText);
        }

        // Closes the dictionary and then the object, in the reverse of the order they were opened.
        _myDoc.writeDictionaryClose();
        _myDoc.writeEndObject();
    }

    /**
     * Abbreviation of the structure element.
     *
     * @return String-based abbreviation.
     */
    public String getAbbreviation() {
        return this.abbreviation;
    }

    /**
     * Text that represents the characters of the structure element.
     *
     * @return String-based text.
     */
    public String getActualText() {
        return this.actualText;
    }

    /**
     * Alternate text for structure element.
     *
     * @return String-based text.
     */
    public String getAlternateText() {
        return this.alternateText;
    }

    /**
     * List of attribute type objects associated with the Element.
     */
    public AttributeTypeList getAttributeLists() {
        // Creates a list on first call, so reading attributes through this getter leaves the field
        // non-null; getRawAttributeLists reads without that side effect.
        if (this.attributeLists == null) {
            this.attributeLists = new AttributeTypeList(1);
        }

        return this.attributeLists;
    }

    /**
     * List attribute class objects associated with the Element.
     */
    public AttributeClassList getClasses() {
        // Creates a list on first call, so after this call draw sees a non-null class list, which
        // it still skips while empty.
        if (this.classes == null) {
            this.classes = new AttributeClassList(1);
        }

        return this.classes;
    }

    /**
     * Unique name of the tag.
     */
    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * Indicates whether or not to insert a layout attribute describing the
     * content when available.
     */
    public boolean getIncludeDefaultAttributes() {
        // Read by each attribute pass when it runs, apart from applyTextStyle.
        return this.includeDefaultAttributes;
    }

    /**
     * Natural language of structure element.
     */
    public String getLanguage() {
        // Written by draw as a text entry when non-null.
        return this.language;
    }

    /**
     * Order of the structure element.
     */
    public int getOrder() {
        // Stored by setOrder and copied by getParentTag.
        return this.order;
    }

    /**
     * Parent of structure element.
     */
    public StructureElement getParent() {
        return this.parent;
    }

    /**
     * Semantic type used for reflow and accessibility.
     */
    @Override
    public TagType getTagType() {
        // May be null when the no-argument constructor was used and setTagType was never called.
        return this.tagType;
    }

    /**
     * Title of the Structure Element.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Creates a copy of this structure element with a new id map.
     */
    @Override
    public Tag getParentTag() {
        // Returns a new element copying this one, not an existing parent. The parent link and
        // scalar fields are copied; attribute lists and classes are copied and fully resolved on
        // the copy, but only when non-empty; kids are shared, not copied; and the copy gets a
        // fresh empty id map.
        StructureElement parent = new StructureElement(getTagType(),
                getMarkedContentId());
        parent.parent  = this.parent;
        parent.tagType = this.tagType;

        parent.markedContentId  = this.markedContentId;
        parent.title            = this.title;
        parent.identifier       = this.identifier;
        parent.language         = this.language;
        parent.alternateText    = this.alternateText;
        parent.abbreviation     = this.abbreviation;
        parent.actualText       = this.actualText;

        // The getters create lists on this element when its fields were null, so after this call
        // both fields are non-null on the original too.
        if (getAttributeLists().size() > 0) {
            parent.setAttributeLists(getAttributeLists().copy());
            parent.getAttributeLists().resolveAll();
        }

        if (getClasses().size() > 0) {
            parent.setClasses(getClasses().copy());
            parent.getClasses().resolveAllAttributes();
        }

        // Same ItemList instance as this element's, so kids added through either element appear in
        // both.
        parent.kids                     = this.kids;
        parent.order                    = this.order;
        parent.includeDefaultAttributes = this.includeDefaultAttributes;
        parent.written                  = this.written;
        // A new map, so filtering on the copy does not read entries from this element's map.
        parent.setIdMap(new HashMap());

        return parent;
    }

    /**
     * Children of structure element.
     */
    public ItemList getKids() {
        // Creates a list on first use so the drawing methods can append without a null check.
        if (this.kids == null) {
            this.kids = new ItemList(3);
        }

        return this.kids;
    }

    /**
     * Removes the kid that stands for the given structure element.
     *
     * @param _kid the child element to remove.
     */
    public void removeKid(final StructureElement _kid) {
        // Only StructureItem kids are examined, matched by identity with the given element. The
        // first match is removed and the method returns, so any later duplicates stay; a null kid
        // list or no match leaves the element unchanged.
        if (this.kids == null) {
            return;
        }

        for (int i = 0; i < this.kids.size(); i++) {
            PdfItem item = this.kids.get(i);

            if ((item instanceof StructureItem) && (((StructureItem) item).getElement() == _kid)) {
                this.kids.remove(item);
                return;
            }
        }
    }

    /**
     * Map used when resolving attributes.
     */
    public HashMap getIdMap() {
        // Creates a map on first call; from then on the resolve methods see a non-null map.
        if (this.idMap == null) {
            this.idMap = new HashMap();
        }

        return this.idMap;
    }

    /**
     * Content Id associated with structure element.
     */
    public int getMarkedContentId() {
        return this.markedContentId;
    }

    /**
     * Attribute class objects as set, possibly null.
     */
    public AttributeClassList getRawClasses() {
        // Unlike getClasses, never creates a list, so callers can tell an element without classes
        // from one with an empty list.
        return this.classes;
    }

    /**
     * Attribute type objects as set, possibly null.
     */
    public AttributeTypeList getRawAttributeLists() {
        // Unlike getAttributeLists, never creates a list.
        return this.attributeLists;
    }

    /**
     * Resolve unresolved attributes objects.
     */
    public AttributeTypeList resolveAttributeLists() {
        // Resolves every attribute object in place, then builds a new list of filtered copies.
        // User-properties objects are left out, each other object is copied through copyFiltered
        // with idMap, and null copies are dropped; the result is null when there are no attributes
        // or none survive, never an empty list.
        boolean unresolved = Enums.getSharedState() != null;

        if (this.attributeLists != null) {
            AttributeObject ao;
            this.attributeLists.resolveAll();

            AttributeTypeList attribs = new AttributeTypeList(this.attributeLists.size());

            for (int m = 0; m < this.attributeLists.size(); m++) {
                if (this.attributeLists.getAttributeType(m).getOwner().getValue() != AttributeOwner.VAR_USERPROPERTIES) {
                    // The field is passed directly, so the map is null here unless setIdMap or
                    // getIdMap ran earlier.
                    ao = ((AttributeObject) this.attributeLists.getAttributeType(m)).copyFiltered(this.idMap);

                    if (ao != null) {
                        attribs.add(ao);
                    }
                }

                if (unresolved) {
                    break;
                }
            }

            return (attribs.size() == 0) ? null : attribs;
        } else {
            return null;
        }
    }

    /**
     * Set element abbreviation.
     *
     * @param _abbreviation abbreviation
     */
    public void setAbbreviation(final String _abbreviation) {
        this.abbreviation = _abbreviation;
    }

    /**
     * Set text representation.
     *
     * @param _actualText actual text
     */
    public void setActualText(final String _actualText) {
        this.actualText = _actualText;
    }

    /**
     * Set alternate text for screen readers.
     *
     * @param _alternateText Alternate Text
     */
    public void setAlternateText(final String _alternateText) {
        this.alternateText = _alternateText;
    }

    /**
     * Assign identifier.
     *
     * @param _identifier New ID
     */
    public void setIdentifier(final String _identifier) {
        // Also becomes this element's toString value; draw writes it as text only when non-null.
        this.identifier = _identifier;
    }

    /**
     * Indicates whether or not to include default attributes.
     *
     * @param _includeDefaultAttributes boolean indicating whether default
     * attributes get included
     */
    public void setIncludeDefaultAttributes(final boolean _includeDefaultAttributes) {
        // Read at each attribute pass, so changing it between passes affects only later passes.
        this.includeDefaultAttributes = _includeDefaultAttributes;
    }

    /**
     * Set language of the structure element.
     *
     * @param _language Language
     */
    public void setLanguage(final String _language) {
        // Written as a text entry by draw when non-null.
        this.language = _language;
    }

    /**
     * Set the order of the structure element.
     *
     * @param _order Order to assign
     */
    public void setOrder(final int _order) {
        this.order = _order;
    }

    /**
     * Assign parent to tag.
     *
     * @param _parent StructureElement to assign as a parent
     */
    public void setParent(final StructureElement _parent) {
        // draw looks the parent up in the tree root's element map, so the parent needs an entry
        // there before this element is drawn; null makes the root itself the parent.
        this.parent = _parent;
    }

    /**
     * Assign title to tag.
     *
     * @param _title Title
     */
    public void setTitle(final String _title) {
        this.title = _title;
    }

    /**
     * Resolve attribute class objects.
     */
    public AttributeClassList resolveClasses() {
        // Resolves the attributes of every class in place, then keeps the classes whose filter
        // against idMap returns non-null. Unlike resolveAttributeLists, no class is excluded by
        // owner at this level, and the result is null when there are no classes or none are kept.
        boolean unresolved = Enums.getSharedState() != null;

        if (this.classes != null) {
            AttributeClass ac;
            this.classes.resolveAllAttributes();

            AttributeClassList test = new AttributeClassList(this.classes.size());

            for (int m = 0; m < this.classes.size(); m++) {
                ac = this.classes.getAttributeClass(m).filter(this.idMap);

                if (ac != null) {
                    test.add(ac);
                }

                if (unresolved) {
                    break;
                }
            }

            return (test.size() == 0) ? null : test;
        } else {
            return null;
        }
    }

    /**
     * Returns the identifier, which stays null until setIdentifier is called, so string
     * concatenation of an unnamed element yields "null".
     */
    @Override
    public String toString() {
        return this.identifier;
    }

    /**
     * True once any attribute pass has run on this element or setWritten(true) was called;
     * getParentTag carries the flag over to its copy.
     */
    public boolean isWritten() {
        return this.written;
    }

    /**
     * Fixed answers for every structure element: primary and visible, never special or hidden.
     */
    public boolean isPrimary() {
        return true;
    }

    public boolean isSpecial() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

}
