package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ElementContainer;
import com.dravomex.dynamicpdf.NumberItem;
import com.dravomex.dynamicpdf.ResourceItem;
import com.dravomex.dynamicpdf.StructureTreeRoot;

public class ObjectTreeBuilder
    extends ElementContainer
{
    /** Number of nodes added so far */
    private int childCount = 0;
    /**resolver*/
    private ObjectResolver resolver = null;
    /** Context */
    private StructureTreeRoot context = null;
    /** Start index */
    private int startIndex = 0;
    /** Page Count */
    private int pageCount = 0;
    /** Level */
    private int level = 0;

    /** Whether the page index lies inside the merged page range. */
    private boolean isPageInRange(int pageObjectID)
    {
        return pageObjectID >= startIndex - 1 && pageObjectID < pageCount +
            (startIndex - 1);
    }

    private void collectEntry(DictionaryObject dict, int kind, PageStructureElement parentTree,
                              int arrayIndex)
    {
        int pageObjNo = -1;
        PdfReference pageReference = null;
        PdfObject names = null;

        String u = PdfDocument.getPassword();
        DictionaryEntry currentEntry =
            dict.getFirstEntry();
        while (currentEntry != null)
        {
            if (currentEntry.getKey().getHash() == 63658)
            {
                currentEntry.setActive(false);
            }
            if (currentEntry.getKey().getHash() == 1063)
            {
                pageReference = (PdfReference) currentEntry.getValue();
            }
            if (currentEntry.getKey().getHash() == 3420740)
            {
                pageObjNo = ( (PdfNumber)
                    currentEntry.getValue()).getIntValue();
            }
            if (currentEntry.getKey().getHash() == 81197)
            {
                names = currentEntry.getValue();
            }
            currentEntry = currentEntry.getNext();
            if (u != null)
            {
                break;
            }
        }

        if (kind == 1)
        {
            NumberItem childD = null;

            if (pageReference != null)
            {
                if (pageReference.getTarget() != null &&
                    pageReference.getTarget().getPage().getHighestNumber() < pageObjNo)
                {
                    pageReference.getTarget().getPage().setHighestNumber(pageObjNo);
                }

                childD = new NumberItem(pageReference, dict);
                if (names != null)
                {
                    childD.setSelected(true);
                    if (u != null)
                    {
                        childD.setNumber(pageObjNo);
                    }
                }
                else
                {
                    childD.setNumber(pageObjNo);
                }
                if (pageReference.getTarget() != null && isPageInRange(pageReference.getTarget().
                    getPage().getNumber()))
                {
                    parentTree.addChild(childD);
                }
            }
            else
            {
                childD = new NumberItem(parentTree.getPageRef(), dict);
                if (names != null)
                {
                    childD.setSelected(true);
                    if (u != null)
                    {
                        childD.setNumber(pageObjNo);
                    }
                }
                else
                {
                    childD.setNumber(pageObjNo);
                }
                if (parentTree.getPageRef() != null)
                {
                    if (isPageInRange(parentTree.getPageRef().getTarget().getPage().getNumber()))
                    {
                        parentTree.addChild(childD);
                        if (u != null)
                        {
                            parentTree.addChild(childD);
                        }
                    }
                }
                else
                {
                    parentTree.addChild(childD);
                }
            }
            childD.setPosition(arrayIndex);
            if (u == null)
            {
                return;
            }
        }
        if (kind == 2)
        {
            ResourceItem childD = null;

            if (pageReference != null)
            {
                childD = new ResourceItem(pageReference, dict);
                if (pageReference.getTarget() != null && pageReference.getTarget().getPage() != null &&
                    isPageInRange(pageReference.getTarget().getPage().getNumber()))
                {
                    parentTree.addChild(childD);

                }
            }
            else
            {
                childD = new ResourceItem(parentTree.getPageRef(), dict);
                if (parentTree.getPageRef() != null && isPageInRange(parentTree.getPageRef().getTarget().getPage().getNumber()))
                {
                    parentTree.addChild(childD);
                }
            }
            childD.setPosition(arrayIndex);
        }

    }

    private void processObject(PageStructureElement parentTree, PdfObject pdfObject, int arrayIndex)
    {
        String u = PdfDocument.getPassword();
        if (pdfObject != null && pdfObject.getObjectType() ==
            ObjectType.NUMBEROBJECT)
        {
            if (parentTree.getPageRef() == null ||
                parentTree.getPageRef().getTarget() == null ||
                parentTree.getPageRef().getTarget().getPage() == null)
            {
                return;
            }

            if (parentTree.getPageRef().getTarget().getPage().getHighestNumber() < ( (PdfNumber)
                pdfObject).getIntValue())
            { parentTree.getPageRef().getTarget().getPage().setHighestNumber( ( (PdfNumber)
                pdfObject).getIntValue()); }

            NumberItem tmpD = new NumberItem(parentTree.getPageRef(), pdfObject);
            tmpD.setNumber( ( (PdfNumber) pdfObject).getIntValue());
            if (isPageInRange(parentTree.getPageRef().getTarget().getPage().getNumber()))
            {
                parentTree.addChild(tmpD);
                tmpD.setPosition(arrayIndex);
            }
            if (u == null)
            {
                return;
            }
        }
        if (pdfObject != null && pdfObject.getObjectType() ==
            ObjectType.DICTIONARYOBJECT)
        {
            if (classifyDictionary( (DictionaryObject) pdfObject)
                == 1)
            {
                collectEntry( (DictionaryObject) pdfObject, 1, parentTree, arrayIndex);
                if (u == null)
                {
                    return;
                }
            }
            if (classifyDictionary( (DictionaryObject) pdfObject)
                != 2)
            {
                return;
            }
            collectEntry( (DictionaryObject) pdfObject, 2, parentTree, arrayIndex);
            if (u == null)
            {
                return;
            }
        }
        if (pdfObject != null && pdfObject.getObjectType() ==
            ObjectType.REFERENCEOBJECT)
        {
            DictionaryObject tmpDict = ( (DictionaryObject)
                                  pdfObject.resolve(resolver));

            if (classifyDictionary(tmpDict) == 1)
            {
                collectEntry(tmpDict, 1, parentTree, arrayIndex);
                if (u == null)
                {
                    return;
                }
            }
            if (classifyDictionary(tmpDict) == 2)
            {
                collectEntry(tmpDict, 2, parentTree, arrayIndex);
            }
            if (u == null)
            {
                return;
            }
        }
        parentTree.addChild((Object) null);
    }

    /**
     * Returns 1 or 2 for the two recognised dictionary kinds, 0 otherwise.
     */
    private int classifyDictionary(DictionaryObject targetDictionary)
    {
        int returnValue = 0;
        String u = PdfDocument.getPassword();
        DictionaryEntry currentEntry =
            targetDictionary.getFirstEntry();
        while (currentEntry != null)
        {
            if (currentEntry.getKey().getHash() == 5479461)
            {

                if ( ( (NameObject)
                      currentEntry.getValue()).getText().equals("MCR"))
                {
                    returnValue = 1;

                    if (u == null)
                    {
                        return 1;
                    }
                }
                if ( ( (NameObject)
                      currentEntry.getValue()).getText().equals("OBJR"))
                {
                    returnValue = 2;

                    if (u == null)
                    {
                        return 2;
                    }
                }
            }
            currentEntry = currentEntry.getNext();
            if (u != null)
            {
                break;
            }
        }

        return returnValue;
    }

    /**
     * Build children
     */
    private void buildChildren()
    {
        PdfArray tmpArray = null;

        String u = PdfDocument.getPassword();
        for (int i = 0; i < childCount; i++)
        {
            PdfObject tmp = ( (PageStructureElement)
                          strElementList[i]).getKidsObject();
            resolveKids:
            {
                if (tmp != null && tmp.getObjectType() ==
                    ObjectType.REFERENCEOBJECT)
                {
                    if (tmp.resolve(resolver).getObjectType() ==
                        ObjectType.DICTIONARYOBJECT)
                    {
                        if (classifyDictionary( (DictionaryObject) tmp.resolve(resolver))
                            < 1)
                        {
                            PageStructureElement pdfddict = new
                                PageStructureElement( (DictionaryObject) tmp.resolve(
                                resolver), resolver, level);
                            pdfddict.readStructure( (PageStructureElement)
                                                strElementList[i],
                                               context.
                                               findObjectNumbersForMcid( ( ( (PdfReference)
                                                      tmp).getObjectNumber())), startIndex,
                                              pageCount, context);
                            super.setElement(childCount++, pdfddict);
                            pdfddict.setOrder(0);

                            if (u == null)
                            {
                                break resolveKids;
                            }
                        }
                        processObject( (PageStructureElement)
                                           strElementList[i],
                                       tmp, 0);
                        if (u == null)
                        {
                            break resolveKids;
                        }
                    }
                    if (tmp.resolve(
                        resolver).getObjectType() == ObjectType.ARRAYOBJECT)
                    {
                        tmpArray = (PdfArray) tmp.resolve(resolver);
                        if (u == null)
                        {
                            break resolveKids;
                        }
                    }
                    processObject( (PageStructureElement)
                                       strElementList[i],
                                   tmp, 0);
                    if (u == null)
                    {
                        break resolveKids;
                    }
                }
                if (tmp != null && tmp.getObjectType() ==
                    ObjectType.ARRAYOBJECT)
                {
                    tmpArray = (PdfArray) tmp.resolve(resolver);
                    if (u != null)
                    {
                        processObject( (PageStructureElement)
                                           strElementList[i],
                                       tmp, 0);
                    }
                }
                else
                {
                    processObject( (PageStructureElement)
                                       strElementList[i],
                                   tmp, 0);

                }
            }
            if (tmpArray != null)
            {
                for (int k = 0; k < tmpArray.size(); k++)
                {
                    if (tmpArray.get(k).getObjectType() == ObjectType.DICTIONARYOBJECT)
                    {
                        if (classifyDictionary( ( (DictionaryObject) tmpArray.get(k))) < 1)
                        {
                            PageStructureElement pdfddict = new
                                PageStructureElement( (DictionaryObject) tmpArray.get(k), resolver, level);
                            pdfddict.readStructure( (PageStructureElement)
                                                strElementList[i],
                                               context.
                                               findObjectNumbersForMcid( ( ( (PdfReference)
                                                      tmp).getObjectNumber())),
                                              startIndex, pageCount, context);
                            super.setElement(childCount++, pdfddict);
                            pdfddict.setOrder(k);

                            if (u == null)
                            {
                                continue;
                            }
                        }
                        processObject( (PageStructureElement)
                                           strElementList[i],
                                       tmpArray.get(k), k);
                        if (u == null)
                        {
                            continue;
                        }
                    }
                    if (tmpArray.get(k).getObjectType() == ObjectType.REFERENCEOBJECT &&
                        tmpArray.get(k).resolve(resolver).getObjectType() ==
                        ObjectType.DICTIONARYOBJECT)
                    {

                        if (classifyDictionary( (DictionaryObject)
                            tmpArray.get(k).resolve(resolver)) < 1)
                        {
                            PageStructureElement pdfddict = new
                                PageStructureElement( (DictionaryObject) tmpArray.get(k).resolve(
                                resolver), resolver, level);
                            pdfddict.readStructure( (PageStructureElement)
                                                strElementList[i],
                                               context.
                                               findObjectNumbersForMcid( ( ( (PdfReference)
                                                      tmpArray.get(k)).getObjectNumber())),
                                              startIndex, pageCount, context);
                            super.setElement(childCount++, pdfddict);
                            pdfddict.setOrder(k);
                            if (u == null)
                            {
                                continue;
                            }
                        }
                        processObject( (PageStructureElement)
                                           strElementList[i],
                                       tmpArray.get(k), k);
                        if (u == null)
                        {
                            continue;
                        }
                        processObject( (PageStructureElement)
                                           strElementList[i],
                                       tmpArray.get(k), k);
                    }
                    else
                    {
                        processObject( (PageStructureElement)
                                           strElementList[i],
                                       tmpArray.get(k), k);
                    }
                    if (u != null)
                    {
                        break;
                    }
                }
                tmpArray = null;
            }
            if (u != null)
            {
                break;
            }
        }
    }

    public void buildTree(PdfObject pdfObject, ObjectResolver resolver,
                          StructureTreeRoot context,
                          int startIndex, int pageCount)
    {
        PdfArray tmpArray = null;
        this.resolver = resolver;

        String u = PdfDocument.getPassword();
        PdfObject tmpDict;
        this.context = context;
        this.startIndex = startIndex;
        this.pageCount = pageCount;

        if (pdfObject.getObjectType() == ObjectType.REFERENCEOBJECT)
        {
            tmpDict = pdfObject.resolve(resolver);
            if (tmpDict.getObjectType() == ObjectType.DICTIONARYOBJECT)
            {
                PageStructureElement pdfD;
                pdfD = new PageStructureElement( (DictionaryObject) tmpDict, resolver, level);
                pdfD.readStructure(null,
                               context.
                               findObjectNumbersForMcid( ( ( (PdfReference)
                                      pdfObject).getObjectNumber())), startIndex, pageCount,
                              context);
                pdfD.markAsRoot();
                super.setElement(childCount++, pdfD);
            }
            else
            {
                if (tmpDict instanceof PdfArray)
                {
                    tmpArray = (PdfArray) pdfObject.resolve(resolver);
                }
            }
        }
        else
        {
            if (pdfObject.getObjectType() == ObjectType.ARRAYOBJECT)
            {
                tmpArray = ( (PdfArray) pdfObject);
            }
        }
        if (tmpArray != null)
        {
            for (int k = 0; k < tmpArray.size(); k++)
            {
                if (tmpArray.get(k).getObjectType() == ObjectType.REFERENCEOBJECT &&
                    ( (PdfReference) tmpArray.get(k)).resolve(resolver).getObjectType() ==
                    ObjectType.DICTIONARYOBJECT)
                {
                    PageStructureElement pdfD = new PageStructureElement( (DictionaryObject) ( (PdfReference) tmpArray.get(k)).resolve(
                        resolver), resolver, level);
                    pdfD.readStructure(null,
                                   context.
                                   findObjectNumbersForMcid( ( ( (PdfReference)
                                          tmpArray.get(k)).getObjectNumber())), startIndex,
                                  pageCount, context);
                    pdfD.markAsRoot();
                    super.setElement(childCount++, pdfD);
                    pdfD.setOrder(k);
                }

                if (u != null)
                {
                    break;
                }
            }
        }
        buildChildren();
    }

    private static final String[] lookupName;

    /** Decodes the names compared against in classifyDictionary. */
    static
    {
        String[] decoded = new String[2];
        int index = 0;
        int length = "".length();
        int offset = -1;
        char chunkLength = '\u0004';
        while (length > 0)
        {
            int start = offset + 1;
            String value = decodeString(134, toCharArray("".substring(start, start + chunkLength)));
            int nextIndex = index + 1;
            decoded[index] = value;
            offset = chunkLength + start;
            if (offset >= length)
            {
                break;
            }
            chunkLength = "".charAt(offset);
            index = nextIndex;
        }
        lookupName = decoded;
    }

    public void setLevel(int newLevel)
    {
        level = newLevel;
    }

    public int getLevel()
    {
        return level;
    }

    private static String decodeString(int key, char[] input)
{
    int strlen = input.length;
    for (int i = 0; strlen > i; i++)
    {
        int mask;
        switch (i % 0x7)
        {
            case 0:
            {
                mask = 0x8D;
                break;
            }
            case 1:
            {
                mask = 0x2B;
                break;
            }
            case 2:
            {
                mask = 0xD6;
                break;
            }
            case 3:
            {
                mask = 0xA3;
                break;
            }
            case 4:
            {
                mask = 0x9C;
                break;
            }
            case 5:
            {
                mask = 0xBB;
                break;
            }
            default:
            {
                mask = 0x08;
                break;
            }
        }
        input[i] = (char)((key ^ mask) ^ input[i]);
    }
    return (new String(input)).intern();
}

private static char[] toCharArray(String s)
{
    char[] ca = s.toCharArray();

    if (ca.length == 1)

    {

        ca[0] ^= 8;
    }

    return ca;
}

}
