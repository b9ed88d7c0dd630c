/*
 * Carries one structure element dictionary from a source document into the merged output.
 * readStructure walks the source dictionary once, recording the kids value, page reference,
 * identifier, marked-content state and a name value. It excludes handled entries from the copied
 * output and marks the element invalid when its page lies outside the imported range. Content
 * items added through addChild and kids held by the base class are later matched against pages and
 * resources. draw then writes the dictionary with its own parent, page and kids entries, merges
 * the two lists by position and registers content items in the tag context's parent tree.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberItem;
import com.dravomex.dynamicpdf.PdfItem;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceItem;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureItem;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * This class represents the page structure element.
 * 
 */
public class PageStructureElement extends StructureElement
{
	/**
	 * Name that hideMarkedContent compares against the stored name value; decodeString builds it
	 * once when the class loads.
	 */
	private static final String expectedName = decodeString(81,prepareChars(""));
	/**
	 * Keys passed to writeName in draw before the parent reference, the kids, the page reference
	 * and the replacement type value.
	 */
	private static byte parentKeyName = (byte)80;
	private static byte kidsKeyName = (byte)75;
	private static byte[] pageKeyName =new byte[]{(byte)80,(byte)103};
	private static byte typeKeyName = (byte)83;
	/**
	 * Value written under the type key when the element has been hidden.
	 */
	private static byte[] emptyName = {78, 111, 110, 83, 116, 114, 117, 99, 116};
	
	
    private DictionaryObject dictionary = null;
    /**
     * Resolves references held in kids, identifier and marked-content values.
     */
    private ObjectResolver resolver = null;
    /**
     * Set by a parent entry in the source or by markAsRoot; draw writes a parent reference only
     * when this is true.
     */
    private boolean parentSet = false;
    /**
     * Raw list of PdfItem content items added by addChild. It stays null until the first add, and
     * every method that reads it checks for null first.
     */
    private ArrayList children = null;
    /**
     * Raw kids value; when it is a number, readStructure applies the page range test.
     */
    private PdfObject kidsObject = null;
    private PdfReference pageRef = null;
    /**
     * Output page indexes from readStructure; matchesPage and matchesPageRange loop over them, so
     * readStructure must run before either.
     */
    private int[] pageIndexes = null;
    /**
     * Only ever cleared, by readStructure's page range test; isHidden returns it as is.
     */
    boolean valid = true;
    /**
     * Zero-based output page index that draw sets from the page reference and passes to each
     * child's and kid's writeTo; it stays -1 if no page is found.
     */
    private int pageIndex = -1;
    private boolean markedContent = false;
    private int pageNumber = -1;
    /**
     * Object numbers collected from kids dictionaries. The array starts with two slots and grows
     * by one at a time, and unused slots keep their initial zero.
     */
    private int[] mcids = new int[2];
    /**
     * Cleared by hideMarkedContent; when false, draw appends a type entry with the replacement
     * name.
     */
    private boolean visible = true;
    private String nameValue = null;
    /**
     * Used when the element has no parent: draw writes the parent reference as the kids object
     * number plus this value plus one.
     */
    private int structIndex = 0;

    public PageStructureElement(DictionaryObject dictionary,
    		ObjectResolver resolver,
    		int structIndex) 
    {
        this.dictionary = dictionary;
        this.resolver = resolver;
        this.structIndex = structIndex;
    }
    
    /**
     * Scans one kids dictionary for entries with key code 63658 and stores each non-null value's
     * object number at mcidIndex. It returns the next free index so calls can be chained. A value
     * that is not the null object is cast to PdfReference. Example: with two slots and mcidIndex
     * 2, the array grows to three before the store, and 3 is returned.
     */
    private int collectMcids(DictionaryObject dict,
                                  int mcidIndex)
    {
    	String a = PdfDocument.getPassword();
        DictionaryEntry current = dict.getEntries();

        while (current != null)
        {
            switch (current.getKey().getKeyCode())
            {
                case 63658:
                    if(mcidIndex >= this.mcids.length)
                    {
                        int[] tempMcids = this.mcids;
                        this.mcids = new int[this.mcids.length + 1];
                        System.arraycopy(tempMcids,0,this.mcids,0,tempMcids.length);
                    }

                    if (current.getValue().getType() != ObjectType.NULLOBJECT)
                    {
                        this.mcids[mcidIndex] = ((PdfReference)current.getValue()).getObjectNumber();
                        mcidIndex++;
                    }
                    break;
            }
            current = current.getNext();
            if(a!=null)
            	break;
        }
        return mcidIndex;
    }

	/**
	 * XORs each char with the key and with a mask chosen by its position modulo 7, rewriting the
	 * array in place, and returns the interned string.
	 */
	private static String decodeString(int key,char[] data)
	{
		for(int i = 0,len = data.length; len > i;++i)
		{
			char n = data[i];
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 232;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 54;
					break;
				case 5:
					mask = 214;
					break;
				default:
					mask = 94;
					break;
			}
			data[i] = (char)(mask ^ key ^ n);
		}
		return new String(data).intern();
	}
	

    /**
     * Writes each visible child for this element's output page. Each child that is neither a
     * resource nor a container registers this element in the parent tree under its linked page's
     * cache value, but only when that value is not negative. Such a child must be a NumberItem,
     * because its number is read. draw calls this when the children are written as an array with
     * no base-class kids to merge.
     */
    private void drawChildren(DocumentWriter writer)
    {
    	String a = PdfDocument.getPassword();
        for(int i = 0; i < this.children.size();i ++)
        {
            if (((PdfItem)this.children.get(i)).isVisible())
            	((PdfItem)this.children.get(i)).writeTo(writer, this.pageIndex);
            if(!((PdfItem)this.children.get(i)).isResource() && !((PdfItem)this.children.get(i)).isContainer())
            {
            	if(writer.getDocument().getPages().getPage(((PdfItem)this.children.get(i)).getLinkIndex()).getCache() >= 0)
            		writer.getDocument().getTagContext().addParentTreeEntry(writer.getDocument().getPages().getPage(((PdfItem)this.children.get(i)).getLinkIndex()).getCache(),((NumberItem)this.children.get(i)).getNumber(),this);                        	
            }
            if(a!=null)
            	break;
        }
    }

	/**
	 * XORs the char with a fixed value only when the text is exactly one char long; text of any
	 * other length is returned as plain chars.
	 */
	private static char[] prepareChars(String result)
	{
		char[] data = result.toCharArray();
		if(data.length == 1)
			data[0]^=94;
		return data;
	}
	
	
	/**
	 * Fills mcids from the kids value. For an array, given directly or through a reference, each
	 * non-number item is resolved to a dictionary and scanned in order, chaining the running count
	 * through collectMcids. Any other non-number value is resolved and scanned as a single
	 * dictionary starting at index 0. A number kid adds nothing.
	 */
	private void collectKidsMcids()
    {
    	String a = PdfDocument.getPassword();
        int count = 0;

        if (this.kidsObject.getType() == ObjectType.ARRAYOBJECT)
        {
            for (int i = 0; i < ((PdfArray)this.kidsObject).getitems().length;++i)
            {
                PdfObject item = ((PdfArray)this.kidsObject).getitems()[i];

                if (item != null && item.getType() != ObjectType.NUMBEROBJECT)
                {
                    count = this.collectMcids((DictionaryObject)item.resolve(this.resolver),count);
                }
            	if(a!=null)
                	break;
            }
        }
        else if (this.kidsObject.getType() != ObjectType.NUMBEROBJECT) 
        {
            PdfObject resolved = this.kidsObject.resolve(this.resolver);
            if (resolved.getType() == ObjectType.ARRAYOBJECT)
            {
                PdfArray kidsArray = (PdfArray)resolved;

                for (int i = 0; i < kidsArray.getitems().length; i++)
                {
                    PdfObject item = kidsArray.getitems()[i];

                    if (item != null && item.getType() != ObjectType.NUMBEROBJECT)
                    {
                        count = this.collectMcids((DictionaryObject)item.resolve(this.resolver),count);
                    }
                	if(a!=null)
                    	break;
                }
            }
            else
            	this.collectMcids((DictionaryObject)this.kidsObject.resolve(this.resolver),0);
        }
    }

    /**
     * Runs after readStructure has stored the name value. When that value equals expectedName, it
     * excludes the entry with the same key code from the copied dictionary and clears visible, so
     * draw writes its own type entry in place of it.
     */
    void hideMarkedContent()
    {
    	String a = PdfDocument.getPassword();
        if (this.nameValue != null)
        { 
            if (this.nameValue.equals(PageStructureElement.expectedName))
            {
                DictionaryEntry current = this.dictionary.getEntries();
               
                while (current != null)
                {
                	int key = current.getKey().getKeyCode();
                    switch ( key )
                    {
                        case 19:
                            current.setIncluded(false);
                            this.visible = false;
                            break;
                    }

                    current = current.getNext();
                    if(a!=null)
                    	break;
                }
            }
        }
    }

    PdfObject getKidsObject()
    {
        return this.kidsObject;
    }

    // a top-level element: its parent is the structure tree root
    void markAsRoot()
    {
        this.parentSet = true;
    }

    PdfReference getPageRef()
    {
        return this.pageRef;
    }

    public boolean isMarkedContent()
    {
        return this.markedContent;
    }

    public int getPageNumber()
    {
        return this.pageNumber;
    }

    /**
     * Attaches res to the first resource child that has no resource yet and whose hasLinkIndex
     * accepts ndx, and makes that child visible. Children that already hold a resource are passed
     * over.
     */
    @Override
    public void applyResource(Resource res,int ndx)
    {
    	String a = PdfDocument.getPassword();
        if (this.children != null)
        {
        	for(int i = 0; i < this.children.size();++i)
        	{
        		PdfItem item = (PdfItem)this.children.get(i);
        		if(item.isResource())
        		{
        			if(((ResourceItem)item).getResource() == null && ((ResourceItem)item).hasLinkIndex(ndx))
        			{
        				((ResourceItem)item).setResource(res);
        				((ResourceItem)item).setVisible(true);
        				if(a==null)
        					break;
        			}
        		}
            	if(a!=null)
                	break;
        	}
        }
    }

    /**
     * Removes from the base-class kids each indirect structure item whose element is the given
     * one, compared by identity.
     */
    @Override
    public void linkChild(StructureElement element)
    {
    	String a = PdfDocument.getPassword();
        for (int i = 0; i < super.getKids().size(); i++)
        {
            if (super.getKids().get(i) != null) 
            { 
            	if(!super.getKids().get(i).isDirect())
	                if (((StructureItem)super.getKids().get(i)).getElement() == element)
	                	super.getKids().remove(super.getKids().get(i));
            }
            if(a!=null)
            	break;
        }
    }

    /**
     * Creates the list on first use, so elements without content items keep children null.
     */
    void addChild(Object item)
    {
        if (this.children == null)
        	this.children = new ArrayList();
        	
        this.children.add(item);
    }

    /**
     * Reads the source dictionary and returns whether the element stays valid. parent, when given,
     * becomes the element's parent, and pageIndexes is kept for the page-matching methods. The
     * kids, parent and page entries are excluded from the copied dictionary because draw writes
     * its own versions of them.
     */
    boolean readStructure(StructureElement parent,int[] pageIndexes,
                              int startPageIndex,
                              int pageCount, 
                              StructureTreeRoot treeRoot)
    {
    	String a = PdfDocument.getPassword();
        this.pageIndexes = pageIndexes;
        if (parent != null)
            super.setParent(parent);
        DictionaryEntry current = this.dictionary.getEntries();

        while (current != null)
        {
            // While the flag is set, each handled key falls through to the following cases
            switch ( current.getKey().getKeyCode())
            {
                case 11:
                    // The value is stored before collectKidsMcids runs, because that method reads
                    // the field.
                    this.kidsObject = current.getValue();
                    
                    this.collectKidsMcids();
                    current.setIncluded(false);
                    if(a==null)
                    	break;
                case 16:
                    this.parentSet = true;
                    current.setIncluded(false);
                    if(a==null)
                    	break;
                case 1063:
                    // Only a reference is kept as the page reference, but the entry is excluded
                    // whatever its type.
                    if (current.getValue().getType() == ObjectType.REFERENCEOBJECT)
                        this.pageRef = (PdfReference)current.getValue();
                    current.setIncluded(false);
                    if(a==null)
                    	break;
                case 580:
                    // A direct string, or a reference that resolves to a string, becomes the
                    // identifier; any other value leaves the identifier unset.
                    if (current.getValue().getType() == ObjectType.STRINGOBJECT) {
                        super.setIdentifier(((PdfString)current.getValue()).getString());
                        if(a==null)
                        	break;
                    }

                    if (current.getValue().getType() != ObjectType.REFERENCEOBJECT ||
                        current.getValue().resolve(this.resolver).getType() != ObjectType.STRINGOBJECT)
                        break;
                    super.setIdentifier(((PdfString)current.getValue().resolve(this.resolver)).getString());
                    if(a==null)
                    	break;
                case 1:
                    // Marked content is checked only while the tree root is structured and not yet
                    // complete.
                    if (!treeRoot.isStructured() || treeRoot.isComplete())
                    	break;
                    this.markedContent = StructureTreeRoot.containsMcid(current.getValue(), this.resolver);
                    if(a==null)
                    	break;
                case 19:
                	// Only a name value is kept, for hideMarkedContent to compare later.
                	if(current.getValue().getType() == ObjectType.NAMEOBJECT)
                		this.nameValue = ((NameObject)current.getValue()).getValue();
                    break;
            }

            current = current.getNext();
            if(a!=null)
        		break;
        }

        // The range test applies only when the kids entry is a number and the page reference
        // resolves to a page.
        if ((this.pageRef != null) && (this.pageRef.getIndirectObject2() != null) &&
             (this.pageRef.getIndirectObject2().getPage() != null) &&
             (this.getKidsObject() != null) &&
             (this.getKidsObject().getType() == ObjectType.NUMBEROBJECT))
        {
            int pgIndex = this.pageRef.getIndirectObject2().getPage().getNumber();

            // Page numbers are offset by startPageIndex - 1. With startPageIndex 3 and pageCount
            // 4, pages 2 through 5 pass, while page 1 or page 6 clears valid.
            if (pgIndex < startPageIndex - 1 || pgIndex >= pageCount + startPageIndex - 1)
            {
                this.valid = false;
            }
        }
        return this.valid;
    }

    /**
     * Returns true when a child's content resolves to srcPage by identity, that child is a
     * resource, and pageIndex is one of the stored page indexes. Otherwise it returns false.
     */
    @Override
    public boolean matchesPage(PdfPage srcPage, int pageIndex)
    {
    	boolean a = false;
    	String b = PdfDocument.getPassword();
        if (this.children != null)
        {
            for (int i = 0;i < this.children.size(); i++)
            {
                PdfItem item = (PdfItem)this.children.get(i);

                if (item != null && item.getContent() != null
                    && item.getContent().getIndirectObject2() != null &&
                    ((PdfItem)this.children.get(i)).getContent().getIndirectObject2().getPage() == srcPage)
                {
                    for (int j = 0; j < this.pageIndexes.length;j++)
                    {
                        if (this.pageIndexes[j] == pageIndex &&
                            ((PdfItem)this.children.get(i)).isResource())
                        {
                        	return true;
                        }
                        if(b!=null)
                        	break;
                    }
                }
                if(b!=null)
                	break;
            }
        }
        return a;
    }

    /**
     * Uses the same test as matchesPage, plus one more condition: mcid must equal one of the
     * entries in mcids.
     */
    @Override
    public boolean matchesPageRange(PdfPage srcPage, int pageIndex, int mcid)
    {
    	boolean a = false;
    	String b = PdfDocument.getPassword();
        if (this.children != null)
        {
            for (int i = 0; i < this.children.size();++i)
            {
                PdfItem item = (PdfItem)this.children.get(i);

                if (item != null && item.getContent() != null
                	            && item.getContent().getIndirectObject2() != null &&
                    ((PdfItem)this.children.get(i)).getContent().getIndirectObject2().getPage() == srcPage)
                {
                    for (int j = 0; j < this.pageIndexes.length;++j)
                    {
                        if (this.pageIndexes[j] == pageIndex &&
                            ((PdfItem)this.children.get(i)).isResource())
                        {
                            for (int k = 0; k < this.mcids.length;++k)
                            {
                                if (this.mcids[k] == mcid)
                                {
                                	return true;
                                }
                                if(b!=null)
                                	break;
                            }
                        }
                        if(b!=null)
                        	break;
                    }
                }
            	if(b!=null)
                	break;
            }
        }
        return a;
    }

    public void setPageNumber(int value)
    {
        this.pageNumber = value;
    }

    /**
     * Writes the element as an indirect object. The copied dictionary entries come first, minus
     * those excluded earlier, followed by a type entry when hidden, the parent reference, the page
     * reference and the kids. The body label lets each kids case jump straight to closing the
     * dictionary and the object.
     */
    @Override
    public void draw(DocumentWriter writer)
    {
    	String a = PdfDocument.getPassword();
        body:
        if (this.dictionary != null)
        {
            writer.writeBeginObject();

            writer.writeDictionaryOpen();

            this.dictionary.drawEntries(writer);
            if(!this.visible)
            {
	            writer.writeName(PageStructureElement.typeKeyName);
	            writer.writeName(PageStructureElement.emptyName);
            }

            if (this.parentSet)
            {
	        	writer.writeName(PageStructureElement.parentKeyName);
                // With no parent, the reference is computed from the tag context's kids object
                // number; otherwise it is the number mapped to the parent in the element map,
                // parsed from its string form.
                writer.writeReferenceShallow(this.getParent() == null
                    ? writer.getDocument().getTagContext().getKidsObjectNumber()+this.structIndex+1
                    : Integer.parseInt(writer.getDocument().getTagContext().getElementMap().get(this.getParent()).toString()));
            }

            if (this.pageRef != null && this.pageRef.getIndirectObject2() != null)
            {
                PdfPage page = this.pageRef.getIndirectObject2().getPage();

                if (page != null)
                {
                    int pageObjectNumber = writer.getPageObjectNumber(page);

                    // A negative number means the page has no output object, so no page entry is
                    // written and pageIndex keeps its earlier value.
                    if (pageObjectNumber >= 0)
                    {
                    	writer.writeName(PageStructureElement.pageKeyName);
                        this.getPageRef().draw(writer);
                        // The index found here is passed to every child and kid writeTo below, so
                        // it must be set before any kids are written.
                        for(int i =0; i < writer.getDocument().getPages().size(); ++i)
                        {
                        	if(pageObjectNumber == writer.getPageObject(i+1))
                        	{
                        		pageIndex = i;
                            	if(a==null)
                            		break;
                        	}
                        	if(a!=null)
                        		break;
                        }
                    }
                }
            }

            if (this.children != null)
            {
                // A single child with no other kids is written directly instead of as an array
                if (this.children.size() == 1 && this.getKids().size() == 0)
                {
                    // A null sole child ends the body without writing a kids entry.
                    if (this.children.get(0) == null)
                    	break body;
                	if(((PdfItem)this.children.get(0)).isVisible())
                	{ 
                    	writer.writeName(PageStructureElement.kidsKeyName);
                    	((PdfItem)this.children.get(0)).writeTo(writer, this.pageIndex);
                	}
                    // Resource and container children, and children whose linked page has a
                    // negative cache value, get no parent-tree entry.
                    if(((PdfItem)this.children.get(0)).isResource() || ((PdfItem)this.children.get(0)).isContainer()
                    	|| writer.getDocument().getPages().getPage(((PdfItem)this.children.get(0)).getLinkIndex()).getCache() < 0)
                    	break body;
                    writer.getDocument().getTagContext().addParentTreeEntry(writer.getDocument().getPages().getPage(((PdfItem)this.children.get(0)).getLinkIndex()).getCache(),((NumberItem)this.children.get(0)).getNumber(),this);                        	
                    if(a==null)
                    	break body;
                }

                // The two lists are merged by position: a kid goes first only when its position is
                // smaller, so ties favour the child. Example: kids at positions 1 and 4 and
                // children at 2 and 3 are written in the order 1, 2, 3, 4.
                if (this.getKids() != null && this.getKids().size() > 0 && this.children.size() > 0)
                {
                	writer.writeName(PageStructureElement.kidsKeyName);
                    writer.writeArrayOpen();

                    int a1 = 0;
                    int a2 = 0;

                    while (a1 < this.getKids().size() && a2 < this.children.size())
                	{
                		if(this.getKids().get(a1).getPosition() < ((PdfItem)this.children.get(a2)).getPosition())
                		{
                			this.getKids().get(a1).writeTo(writer, this.pageIndex);
                			++a1;
                        	if(a==null)
                        		continue;
                		}
                        if (((PdfItem)this.children.get(a2)).isVisible())
                        	((PdfItem)this.children.get(a2)).writeTo(writer, this.pageIndex);
                        if(!((PdfItem)this.children.get(a2)).isResource() && !((PdfItem)this.children.get(a2)).isContainer())
                        {
                        	if(writer.getDocument().getPages().getPage(((PdfItem)this.children.get(a2)).getLinkIndex()).getCache() >= 0)
                        		writer.getDocument().getTagContext().addParentTreeEntry(writer.getDocument().getPages().getPage(((PdfItem)this.children.get(a2)).getLinkIndex()).getCache(),((NumberItem)this.children.get(a2)).getNumber(),this);                        	
                        }
                        ++a2;
                    	if(a!=null)
                    		break;
                    }
                    // After the merge loop, whichever list still has items is written out in
                    // order.
                    while (a1 < this.getKids().size())
                	{
                    	this.getKids().get(a1).writeTo(writer, this.pageIndex);
            			++a1;
                    	if(a!=null)
                    		break;
                    }

                    while (a2 < this.children.size())
                	{
                        if (((PdfItem)this.children.get(a2)).isVisible())
                        	((PdfItem)this.children.get(a2)).writeTo(writer, this.pageIndex);
                        if(!((PdfItem)this.children.get(a2)).isResource() && !((PdfItem)this.children.get(a2)).isContainer())
                        {
                        	if(writer.getDocument().getPages().getPage(((PdfItem)this.children.get(a2)).getLinkIndex()).getCache() >= 0)
                        		writer.getDocument().getTagContext().addParentTreeEntry(writer.getDocument().getPages().getPage(((PdfItem)this.children.get(a2)).getLinkIndex()).getCache(),((NumberItem)this.children.get(a2)).getNumber(),this);                        	
                        }
                        ++a2;
                    	if(a!=null)
                    		break;
                    }
                    writer.writeArrayClose();
                    if(a==null)
                    	break body;
                }

                // An empty children list writes no kids entry and ends the body before the
                // base-class kids are reached.
                if (this.children.size() <= 0)
                	break body;
            	writer.writeName(PageStructureElement.kidsKeyName);
                writer.writeArrayOpen();
                this.drawChildren(writer);
                writer.writeArrayClose();
                if(a==null)
                	break body;
            }
            // Reached only when children is null. A single kid is written directly; otherwise the
            // kids are written as an array, which is empty when there are none.
            if (this.getKids() != null)
            {
                writer.writeName(PageStructureElement.kidsKeyName);
                if (this.getKids().size() == 1)
                {                    
                    this.getKids().get(0).writeTo(writer, this.pageIndex);
                    if(a==null)
                    	break body;
                }
                writer.writeArrayOpen();
                for (int i = 0; i < this.getKids().size();i++)
                {
                    this.getKids().get(i).writeTo(writer, this.pageIndex);
                	if(a!=null)
                		break;
                }
                writer.writeArrayClose();
            }
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Returns true only when children exist and none of them is visible. A null children list, or
     * a single child that is null, gives false, because the kids-size test against zero is always
     * met.
     */
    @Override
    public boolean isPrimary()
    {
        boolean b = true;
        String a = PdfDocument.getPassword();
        if (this.children != null)
        {
            if (this.children.size() == 1)
            {
                if (this.children.get(0) == null &&
                    (this.getKids() == null || (this.getKids() != null && this.getKids().size() >= 0)))
                    return false;
                if (!((PdfItem)this.children.get(0)).isVisible())
                    return b;
            }
            b = true;

            // return false if we find a drawn item in the list.
            for (int i = 0; i < this.children.size();i++)
            {
                if (((PdfItem)this.children.get(i)).isVisible())
                    b = false;
                if(a!=null)
                	break;
            }
            if(a==null)
            	return b;
        }
		if (this.getKids() == null || (this.getKids() != null && this.getKids().size() >= 0))
			b = false;
		return b;
    }
    
	/**
	 * True when there are no base-class kids, whether the list is null or empty.
	 */
	@Override
	public boolean isSpecial() 
	{
        return this.getKids() == null || (this.getKids() != null && this.getKids().size() <= 0);
	}

    /**
     * True as soon as any child reports isDirect; a null or empty children list gives false.
     */
    @Override
    public boolean isVisible()
    {
        boolean a = false;
	    String b = PdfDocument.getPassword();
        if (this.children != null)
        {
        	for (int i = 0; i < this.children.size();i++)
            {
                if (((PdfItem)this.children.get(i)).isDirect())
                {
                    return true;
                }
            	if(b!=null)
            		break;
            }
        }
        return a;
    }

    /**
     * Returns the valid flag from readStructure, which is true unless the page range test failed.
     */
    @Override
    public boolean isHidden()
    {
        return this.valid;
    }

}
