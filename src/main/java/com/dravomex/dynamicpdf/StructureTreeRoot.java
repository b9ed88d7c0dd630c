package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectTreeBuilder;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PageStructureElement;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.PdfReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a structure tree root for Tagged PDF.
 * 
 */
public class StructureTreeRoot extends Resource
{
   private Object owner;
   private Object context;

   private Hashtable roleMap;
   private ElementList levels;
   private Hashtable attributeClasses;

   private ItemList elements;
   private Hashtable elementMap;

   private int objectNumber;
   private boolean complete;
   private boolean dirty;
   private ObjectTreeBuilder pageElements = null;

   private ArrayList parentTreeEntries = null;
   private int elementCount = 0;

   private boolean built = false;

   private ArrayList identifiers = null;
   private Hashtable extraEntries = null;

   private boolean structured = false;

   private int suffixCounter = 1;

   private Hashtable pageEnds;
   private int pageCounter = 0;

   private int kidsObjectNumber = -1;
   private final String defaultTypeName = strings[3];

   /**
    * Represents a new instance of the StructureTreeRoot class.
    */
   public StructureTreeRoot()
   {
      super(Resource.newUid());
      
      this.levels = new ElementList(10);
      
      this.elements = new ItemList(10);
      this.elementMap = new Hashtable();

      this.objectNumber = -1;
      this.complete = false;

      this.dirty = false;

      this.pageEnds = new Hashtable();
   }

   private void addIndexEntry(int key, PdfObject info, ObjectResolver resolver)
   {      	
      ParentTreeEntry entry = null;
      int index = -1;
      
      index = indexOfEntry(key);
      
      if (index == -1)
      {
         entry = new ParentTreeEntry(key);
      }
      else
      {
         entry = (ParentTreeEntry) this.parentTreeEntries.get(index);
      }
      
      if (info.getType() == ObjectType.REFERENCEOBJECT)
      {
      	if(info.resolve(resolver) != null)
      	{
	         if (info.resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT)
	         {
	            int[] values = new int[1];
	            values[0] = ((PdfReference) info).getObjectNumber();
	            entry.getValues().add(values);
	         }
	         else if (info.resolve(resolver).getType() == ObjectType.ARRAYOBJECT)
	         {
	            PdfArray kids = (PdfArray) info.resolve(resolver);
	            int[] values = new int[kids.getCount()];
	            for (int i = 0; i < kids.getCount(); i++)
	            {
	               if (kids.getItem(i).getType() != ObjectType.NULLOBJECT)
	               {
	                  values[i] = ((PdfReference) kids.getItem(i)).getObjectNumber();
	               }
	            }
	            entry.getValues().add(values);
	         }
      	}
      }
      else if (info.getType() == ObjectType.ARRAYOBJECT)
      {
         PdfArray kids = (PdfArray) info;
         int[] values = new int[kids.getCount()];
         for (int i = 0; i < kids.getCount(); i++)
         {
            if (kids.getItem(i).getType() != ObjectType.NULLOBJECT)
            {
               values[i] = ((PdfReference) kids.getItem(i)).getObjectNumber();
            }
         }
         entry.getValues().add(values);
      }
      
      if (entry != null && index == -1)
      {
         this.parentTreeEntries.add(entry);
      }
   }

   private void registerAttributeClasses(AttributeClassList classList)
   {
      if ((classList != null))
      {
         if (this.attributeClasses == null)
         {
            this.attributeClasses = new Hashtable(classList.size());
         }

         for (int index = 0; index < classList.size(); index++)
         {
            String name = classList.getAttributeClass(index).getName();
            Object entry = this.attributeClasses.get(name);

            if (entry == null)
            {
               this.attributeClasses.put(name, classList.getAttributeClass(index));
            }
            else if (classList.getAttributeClass(index) != entry)
            {
               throw (new GeneratorException(strings[1] + name + strings[2]));
            }
         }
      }
   }

   private void writeRoot(DocumentWriter writer)
   {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();

      writer.writeName(typeKey);
      writer.writeName(parentKey);
      writer.writeName(parentRefKey);
      writer.writeReference(this.objectNumber);
      writer.writeName(kidsKey);

      int value = this.kidsObjectNumber;
      if (this.pageEnds.size() == 1)
      {
         value++;
         writer.writeReference(value);
      }
      else
      {
         writer.writeArrayOpen();
         for (int index = 0; index < this.pageEnds.size(); index++)
         {
            value++;
            writer.writeReference(value);
         }
         writer.writeArrayClose();
      }

      writer.writeDictionaryClose();
      writer.writeEndObject();
      
      this.writeKids(writer);
   }

   private void writeIdTree(DocumentWriter writer, ArrayList identifiers)
   {	  
      writer.writeBeginObject();
      writer.writeDictionaryOpen();

      writer.writeName(numsName);
      writer.writeArrayOpen();

      for (int index = 0; index < identifiers.size(); index++)
      {
         writer.writeText(identifiers.get(index).toString());
         writer.writeReferenceShallow(
            ((Integer) this.elementMap.get(identifiers.get(index))).intValue());
      }
      
      writer.writeArrayClose();
      writer.writeDictionaryClose();
      writer.writeEndObject();
   }

   private void readParentTreeNums(PdfArray items, ObjectResolver resolver)
   {      
      PdfArray nums = null;
      for (int index = 0; index < items.getCount(); index++)
      {
         PdfObject info = items.getItem(index).resolve(resolver);

         PdfArray kids = null;
         DictionaryEntry entry = ((DictionaryObject) info).getFirstEntry();
         while (entry != null)
         {
            // Keys are matched by the hash of their name.
            if (entry.getKey().getHashCode() == 3890035)
            {
               kids = (PdfArray)(entry.getValue());
            }
            if (entry.getKey().getHashCode() == 3053875 && entry.getValue().getType() == ObjectType.ARRAYOBJECT)
            {
               nums = (PdfArray)(entry.getValue());
            }
            entry = entry.getNext();
         }

         if (nums != null)
         {
            this.readParentTreeNums(nums, resolver);
         }
         if (kids != null)
         {
            this.loadKidsTable(kids, resolver);
         }
      }
   }

   private void loadRoleMap(DictionaryObject map)
   {	   
      String existingRole, newRole;
      StandardTagType existingTagType, newTagType;
	   
      DictionaryEntry entry = map.getFirstEntry();

      if(this.roleMap == null)
      {
         this.roleMap = new Hashtable();
      }
      
      while (entry != null)
      {
         if (this.roleMap.containsKey(entry.getKey().getText()))
         {
            existingRole = entry.getKey().getText();
            existingTagType = TagType.forName(((NameObject)entry.getValue()).getText());
            
            if (this.roleMap.get(existingRole) != existingTagType)
            {
               do
               {
                  newRole = existingRole + "" + (++this.suffixCounter);
               }
               while (this.roleMap.containsKey(newRole));
               
               this.roleMap.put(newRole, existingTagType);
            }
         }
         else if (entry.getValue().getType().equals(ObjectType.NULLOBJECT))
         {
            this.roleMap.put(entry.getKey().getText(), strings[3]);
         }
         else
         {
            newTagType = TagType.forName(((NameObject) entry.getValue()).getText());
            this.roleMap.put(entry.getKey().getText(), newTagType);
         }
         
         entry = entry.getNext();
      }
   }

   private void loadPageTree(DictionaryObject page, ObjectResolver resolver)
   {	   
      DictionaryEntry entry = page.getFirstEntry();

      if(this.extraEntries == null)
      {
         this.extraEntries = new Hashtable();
      }
      
      while (entry != null)
      {
         if (this.extraEntries.containsKey(entry.getKey().getText()) == false)
         {
            this.extraEntries.put(entry.getKey().getText(), entry.getValue());
            if (entry.getValue().getType() == ObjectType.ARRAYOBJECT)
            {
               this.elementCount += ((PdfArray)(entry.getValue())).getCount();
            }
            else if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT)
            {
               this.elementCount++;
            }
         }

         if (this.structured)
         {
        	 if(complete == false)
        	 {
		         complete = StructureTreeRoot.containsMcid(entry.getValue(), resolver);
        	 }
         }
         
         entry = entry.getNext();
      }
   }

   private static boolean containsNamedTag(DictionaryEntry properties)
   {
	   boolean found = false;
	  
      DictionaryEntry entry = properties;
      while (!found && entry != null)
      {
         // Keys are matched by the hash of their name.
         switch (entry.getKey().getHashCode())
         {
            case 15:
               found = (665046161 == ((NameObject)(entry.getValue())).getHashCode() ? true : false);
               entry = null;
               break;

            default:
		         entry = entry.getNext();
            break;
         }
      }

      return found;
   }

   /**
    * Indicates whether a structure tree contains reference to marked content.
    * 
    * @param entry The structure tree entry.
    * @param resolver An ObjectResolver for resolving indirect object references.
    * @return true if a tree contains reference to marked content; false otherwise.
    */
   public static boolean containsMcid(PdfObject entry, ObjectResolver resolver)
   {
	   boolean found = false;
		   
      if (entry.getType() == ObjectType.DICTIONARYOBJECT)
      {
         found = StructureTreeRoot.containsNamedTag(((DictionaryObject)entry).getFirstEntry());
      }

      if (entry.getType() == ObjectType.ARRAYOBJECT)
      {
         for (int index = 0; !found && index < ((PdfArray)entry).getCount(); index++)
         {
            found = StructureTreeRoot.containsMcid(((PdfArray)entry).getItem(index),
               resolver);
         }
      }

      if (entry.getType() == ObjectType.REFERENCEOBJECT)
      {
         found = StructureTreeRoot.containsMcid(entry.resolve(resolver), resolver);
      }

      return found;
   }

   // Decodes an obfuscated string with a rotating xor key.
   private static String xorDecode(int x, char[] input)
   {
      for (int i = 0, iS = input.length; iS > i; ++i)
      {
         char ch = input[i];
         
         int c = 0;
         switch(i % 7)
         {
            case 0: c = 58; break;
            case 1: c = 165; break;
            case 2: c = 39; break;
            case 3: c = 56; break;
            case 4: c = 178; break;
            case 5: c = 27; break;
            default: c = 64; break;
         }

         int a = x ^ ch;
         int b = c;
         ch = (char)(a ^ b);
         
         input[i] = ch;
      }

      return (new String(input)).intern();
   }

   private static char[] toCharArrayFixed(String input)
   {
      char[] result = input.toCharArray();
      if(result.length < 2) result[0] ^= 0x40;
      return result;
   }

   private void writeKids(DocumentWriter writer)
   {
	  int startIndex = 0;
	  int endIndex = 0;
	  int itemIndex = 0;

      for(int index = 0; index < this.pageEnds.size(); index++)
      {
         endIndex = (Integer)(this.pageEnds.get(new Integer(index)));
         
         writer.writeBeginObject();
         writer.writeDictionaryOpen();

         writer.writeName(typeKey);
         writer.writeName(pageRefKey);        
         writer.writeName(parentRefKey);
         writer.writeReference(this.kidsObjectNumber);

         if(endIndex > startIndex)
         {
         	writer.writeName(kidsKey);
         	writer.writeArrayOpen();

         	if(endIndex > this.elements.size() - 1)
         	{
         		endIndex = this.elements.size() - 1;
         	}

			for(itemIndex = startIndex; itemIndex <= endIndex; itemIndex++)
			{
				this.elements.get(itemIndex).writeTo(writer, -1);
			}

         	startIndex = endIndex + 1;

         	writer.writeArrayClose();
         }
         else
         {
            if(this.elements.get(startIndex) != null)
            {
               writer.writeName(kidsKey);	   
               this.elements.get(startIndex).writeTo(writer, -1);
               startIndex = endIndex + 1;
            }
         }

         writer.writeDictionaryClose();
         writer.writeEndObject();
      }
   }

   private void loadNumsArray(PdfObject nums, ObjectResolver resolver)
   {
      PdfArray kids = null;
      PdfArray array = null;
      DictionaryEntry entry = ((DictionaryObject) nums.resolve(resolver)).getFirstEntry();
      while (entry != null)
      {
         // Keys are matched by the hash of their name.
         if (entry.getKey().getHashCode() == 3890035)
         {
            kids = (PdfArray)(entry.getValue().resolve(resolver));
         }
         if (entry.getKey().getHashCode() == 3053875)
         {
            if (entry.getValue().getType() == ObjectType.ARRAYOBJECT)
            {
               array = (PdfArray)(entry.getValue());
            }
         }
         entry = entry.getNext();
      }

      if (array != null)
      {
         this.readParentTreeNums(array, resolver);
      }
      if (kids != null)
      {
         this.loadKidsTable(kids, resolver);
      }
   }

   private void loadKidsTable(PdfArray items, ObjectResolver resolver)
   {
      int index = 0;

      if(this.parentTreeEntries == null)
      {
         this.parentTreeEntries = new ArrayList();
      }

      while (index < items.getCount())
      {
         if (items.getItem(index).getType() == ObjectType.NUMBEROBJECT)
         {        	 
            PdfObject object = items.getItem(index + 1);
            if (object != null)
            {
               this.addIndexEntry(((PdfNumber)items.getItem(index)).getIntValue(),
                  items.getItem(++index), resolver);
            }
         }
         else
         {
            // Skip the value paired with a non-numeric key.
            index++;
         }
         index++;
      }
   }

   /**
    * Registers a tagType property
    * 
    * @param tagType The StructureElement that contains the tag type
    */
   private void registerTagType(StructureElement tagType)
   {	   
      String newName = null;
	   
      if(tagType.getTagType() != null)
      {
         if(tagType.getTagType().isNamed() == true)
         {
            if (this.roleMap == null)
            {
               this.roleMap = new Hashtable(3);               
            }

            NamedTagType nameTag = (NamedTagType)tagType.getTagType();
            Object role = this.roleMap.get(nameTag.getName());
            
            if(role == null)
            {
               this.roleMap.put(nameTag.getName(), nameTag.getTagType());
            }
            else if ((TagType)role != nameTag.getTagType())
            {
               do
               {
                  newName = nameTag.getName() + "" + (++this.suffixCounter);
               }
               while (this.roleMap.containsKey(newName));
               
               nameTag.setName(newName);
               tagType.setTagType(nameTag);

               this.roleMap.put(newName, nameTag.getTagType());
            }
         }
      }
   }

   private void writeRoleMap(DocumentWriter writer)
   {
      if (this.roleMap != null)
      {
         writer.writeName(roleMapName);
         writer.writeDictionaryOpen();
         
         Enumeration roles = this.roleMap.keys();
         while (roles.hasMoreElements())
         {
            Object role = roles.nextElement();
            if (role != null)
            {
               writer.writeName(role.toString());
               writer.writeName(this.roleMap.get(role).toString());
            }
            else
            {
               writer.writeName(role.toString() + strings[3]);
            }
         }
         writer.writeDictionaryClose();
      }
   }

   private int indexOfEntry(int id)
   {
      int retVal = -1;

      if (this.parentTreeEntries != null)
      {
         for (int index = 0; index < this.parentTreeEntries.size(); index++)
         {
            ParentTreeEntry entry;
            entry = (ParentTreeEntry)this.parentTreeEntries.get(index);

            if (entry.getKey() == id)
            {
               retVal = index;
               break;
            }
         }
      }

      return retVal;
   }

   private void removeElement(StructureElement element)
   {
      if (element.getParent() == null)
      {
         if (this.elementMap.containsKey(element) && element.isSpecial())
         {
            this.elementMap.remove(element);
            this.removeFromTree(element);
         }
         else
         {
            return;
         }
      }
      else
      {
         this.updateParentAfterRemoval(element);
      }
   }

   private void writeAttributes(DocumentWriter writer)
   {
      if (this.attributeClasses != null)
      {
         Enumeration values = this.attributeClasses.elements();
         while (values.hasMoreElements())
         {
            ((AttributeClass)(values.nextElement())).write(writer);
         }
      }
   }

   private void removeFromTree(StructureElement element)
   {
      int endIndex = 0;
      
      for (int itemIndex = 0; itemIndex < this.elements.size(); itemIndex++)
      {
         if (this.elements.get(itemIndex).isDirect() == false &&
            ((StructureItem)this.elements.get(itemIndex)).getElement() == element)
         {
            this.elements.remove(this.elements.get(itemIndex));

            for (int index = 0; index < this.pageEnds.size(); index++)
            {
               if ((int)(Integer)this.pageEnds.get(new Integer(index)) >= itemIndex)
               {
                  endIndex = (Integer)this.pageEnds.get(new Integer(index));
                  this.pageEnds.put(new Integer(index), new Integer(--endIndex));
                  for (int jndex = index + 1; jndex < this.pageEnds.size(); jndex++)
                  {
                     endIndex = (Integer)this.pageEnds.get(new Integer(jndex));
                     this.pageEnds.put(new Integer(jndex), new Integer(--endIndex));
                  }
                  break;
               }
            }
         }
      }
   }

   private void flushPendingRemovals()
   {
      Object[] objects = this.elementMap.keySet().toArray();
      for (int index = 0; index < objects.length; index++)
      {
         StructureElement element = (StructureElement)objects[index];
         if (element.isPrimary())
         {
            this.removeElement(element);
         }
      }
   }

   /* (non-Javadoc)
    * @see com.dravomex.dynamicpdf.Resource#draw(com.dravomex.dynamicpdf.io.DocumentWriter)
    */
   @Override
   public void draw(DocumentWriter writer)
   {
	  this.drawStructureTreeRoot(writer);
      this.writeAttributes(writer);
   }

   /**
    * Finds a structure element that handles drawing for a particular page.
    * 
    * @param page The page containing the drawing that is handled by the structure element.
    * @param ahead The index of the drawing that is handled by the structure element.
    * @return The structure element that handles drawing for the specified page and location.
    */
   public StructureElement findElementForPage(PdfPage page, int ahead)
   {
   	StructureElement element = null;
   	boolean matched = false;
   	
      if (this.pageElements != null)
      {
         for (int index = 0; index < this.pageElements.getCount(); index++)
         {
            if (this.pageElements.getElement(index).matchesPage(page, ahead) == true)
            {
               element = this.pageElements.getElement(index);
               matched = true;
               break;
            }
         }
      }

      if (matched == false)
      {
         Enumeration elements = this.elementMap.keys();
         while (elements.hasMoreElements())
         {
            StructureElement retVal = (StructureElement)(elements.nextElement());
            if (retVal.matchesPage(page, ahead) == true)
            {
               element = retVal;
               break;
            }
         }
      }

      return element;
   }

   /**
    * Finds the structure element that handles drawing for a particular page.
    * 
    * @param page The page containing the drawing that is handled by the structure element.
    * @param startIndex The index of the structure element.
    * @param ahead The index of the drawing that is handled by the structure element.
    * @return The structure element that handles drawing for the specified page and location.
    */
   public StructureElement findElementForPageIndexed(PdfPage page, int startIndex, int ahead)
   {
      StructureElement element = null;
      boolean matched = false;

      if (this.pageElements != null)
      {
         for (int index = 0; index < this.pageElements.getCount(); index++)
         {
            if (this.pageElements.getElement(index).matchesPageRange(page, startIndex, ahead) == true)
            {
               element = this.pageElements.getElement(index);
               matched = true;
               break;
            }
         }
      }

      if (matched == false)
      {
         Enumeration elements = this.elementMap.keys();
         while (elements.hasMoreElements())
         {
            StructureElement retVal = (StructureElement)(elements.nextElement());
            if (retVal.matchesPageRange(page, startIndex, ahead) == true)
            {
               element = retVal;
               break;
            }
         }
      }

      return element;
   }

   /**
    * Adds a level for storing structure items parsed from the content.
    * 
    * @param depth The position of the level.
    * @param size The size of the new level.
    */
   public void addLevel(int depth, int size)
   {
      Element property = new Element(this, size);
      this.levels.insert(property, depth);
   }

   /**
    * Adds a new element at a particular level.
    * 
    * @param depth The level within the document element tree.
    * @param index The index of the element within the level items.
    * @param element The new item stored at the level.
    */
   public void addElementToLevel(int depth, int index, StructureElement element)
   {
      if (depth >= this.levels.getCapacity() || this.levels.getItem(depth) == null)
      {
         this.addLevel(depth, index + 1);
      }
      this.levels.getItem(depth).getElements().setElement(index, element);
   }

   /**
    * Adds a level together with a flag.
    * 
    * @param depth The position of the level.
    * @param index The size of the new level.
    * @param hasElement The flag stored with the level.
    */
   public void addLevelFlag(int depth, int index, boolean hasElement)
   {
      Element property = new Element(this, index, hasElement);
      this.levels.insert(property, depth);
   }

   /**
    * Records that the parent tree entry with the given key stands for one object (as the
    * StructParent entry of an annotation does), not for the marked content of a page.
    * 
    * @param key The key of the entry in the parent tree.
    * @param objectNumber The object number of the object that holds the key.
    * @param single Whether the entry refers to one structure element.
    */
   public void setObjectReference(int key, int objectNumber, boolean single)
   {
      this.addLevelFlag(key, 1, single);
   }

   /**
    * Records the structure element that holds a marked content id of a page.
    * 
    * @param key The StructParents key of the page.
    * @param mcid The marked content id.
    * @param element The structure element of the marked content.
    */
   public void addParentTreeEntry(int key, int mcid, StructureElement element)
   {
      this.addElementToLevel(key, mcid, element);
   }

   /**
    * Prepares the tree to be written: a tree read from merged documents (one part per document)
    * is written under a Document element, and its elements still pending removal are removed.
    */
   public void prepare()
   {
      this.built = this.pageEnds.size() > 0;
   }

   /**
    * Sets whether the document conforms to PDF/A-1a, which allows no suspect content: the
    * Suspects flag is then cleared.
    */
   public void setPdfA1aCompliant(boolean value)
   {
      if (value)
      {
         this.structured = false;
      }
   }

   /**
    * Parses the document tree and loads document elements.
    * 
    * @param document The Document to parse.
    * @param tree The structure tree dictionary.
    * @param resolver An ObjectResolver for accessing indirect object references.
    * @param endOrder An order value passed on to the tree builder.
    * @param pageCount A count passed on to the tree builder.
    */
   public void parseStructTree(Document document, DictionaryObject tree, ObjectResolver resolver, int endOrder, int pageCount)
   {
      this.built = true;
      
      DictionaryEntry entry = tree.getFirstEntry();
      PdfObject root = null;
      
      while (entry != null)
      {
         // Keys are matched by the hash of their name.
         switch (entry.getKey().getHashCode())
         {
            case 11:
               root = entry.getValue();
               entry.setProcessed(false);
               break;

            case 617873419:
               this.loadNumsArray(entry.getValue(), resolver);
               entry.setProcessed(false);
               break;

            case 314491197:
            {
               DictionaryObject map = (DictionaryObject)(entry.getValue().resolve(resolver));
               this.loadRoleMap(map);
               entry.setProcessed(false);
               break;
            }

            case 62047363:
               this.loadPageTree((DictionaryObject)(entry.getValue().resolve(resolver)),
                  resolver);
               entry.setProcessed(false);
               break;

            case 152128640:
               entry.setProcessed(false);
               break;
               
            default:
               break;
         }
         entry = entry.getNext();
      }

      if (root != null)
      {
         this.elements.size();
         
         this.pageElements = new ObjectTreeBuilder();
         this.pageElements.setLevel(this.pageEnds.size());
         this.pageElements.buildTree(root, resolver, this, endOrder, pageCount);
          
         for (int jndex = 0; jndex < this.pageElements.getCount(); jndex++)
         {
            if (this.pageElements.getElement(jndex) != null)
            {
               this.addElement(this.pageElements.getElement(jndex));
            }
         }

         for (int jndex = 0; jndex < this.pageElements.getCount(); jndex++)
         {
            if (this.pageElements.getElement(jndex) != null && 
            	this.pageElements.getElement(jndex).isHidden() == false)
            {
               this.removeElement(this.pageElements.getElement(jndex));
            }
         }

         for (int jndex = 0; this.complete == false; jndex++)
         {
            if (jndex >= this.pageElements.getCount())
            {
               break;
            }
            else if (this.pageElements.getElement(jndex) != null)
            {
               if (((PageStructureElement)this.pageElements.getElement(jndex)).isMarkedContent())
               {
                  this.complete = true;
                  break;
               }
            }
         }
         
         this.pageEnds.put(new Integer(this.pageCounter), new Integer(this.elements.size() - 1));
         
         this.pageCounter++;
      }
   }
   
   /**
    * Adds a StructureElement to the document tree.
    * 
    * @param element The StructureElement added to the document tree.
    */
   public void addElement(StructureElement element)
   {
   	if(element.getIdentifier() != null)
   	{
   		if(this.identifiers == null)
   		{
   			this.identifiers = new ArrayList();
   		}
   	}
   	
      if (element.getParent() == null)
      {
         if (this.elementMap.containsKey(element) == false)
         {
            this.elementMap.put(element, new Integer(0));
            this.elements.add(new StructureItem(element.getOrder(),
               this.elements.size(), element));
            this.registerTagType(element);
            this.registerAttributeClasses(element.getRawClasses());
         }
         else
         {
            return;
         }
      }
      else
      {
         this.addChildElement(element);
      }
   }

   /**
    * Sets the ItemList containing StructureElement items.
    * 
    * @param value The ItemList containing StructureElement items.
    */
   public void setElements(ItemList value)
   {
      this.elements = value;
   }

   /**
    * Sets the owner of the Structure Tree Root.
    * 
    * @param value The owning object for the Structure Tree Root.
    */
   public void setOwner(Object value)
   {
      this.owner = value;
   }

   /**
    * Sets the hashtable containing the role map of the Structure Tree Root.
    * 
    * @param value The hashtable containing the role map.
    */
   public void setRoleMap(Hashtable value)
   {
      this.roleMap = value;
   }

   /**
    * Sets the dirty flag.
    * 
    * @param value The new value of the dirty flag.
    */
   public void setDirty(boolean value)
   {
      this.dirty = value;
   }

   /**
    * Gets the size of a level.
    * 
    * @param depth The level for which to retrieve the level size.
    * @return The size of the specified level.
    */
   public int getLevelSize(int depth)
   {
      return this.levels.getItem(depth).getSize();
   }

   /**
    * Gets the element from the level using the
    * specified depth and index.
    * 
    * @param depth The level of the element to return.
    * @param index The index of the element at the specified level.  
    * @return The structure element.
    */
   public StructureElement getLevelElement(int depth, int index)
   {
      return this.levels.getItem(depth).getElements().getElement(index);
   }

   /**
    * Adds a StructureElement to the document tree.
    * 
    * @param element The StructureElement added to the document tree.
    */
   public void addChildElement(StructureElement element)
   {
      StructureElement parent = element.getParent();

      if (this.elementMap.containsKey(element) == false)
      {
         this.elementMap.put(element, new Integer(0));
         this.registerTagType(element);
         this.registerAttributeClasses(element.getRawClasses());
         parent.getKids().add(new StructureItem(element.getOrder(),
            parent.getKids().size(), element));
      }

      if (this.elementMap.containsKey(parent) == false)
      {
         this.addElement(parent);
      }
   }

   /**
    * Sets an object containing context information.
    * 
    * @param value The context object.
    */
   public void setContext(Object value)
   {
      this.context = value;
   }

   /**
    * Sets a value indicating whether the structure tree is complete.
    * 
    * @param isComplete A boolean value indicating whether the structure tree is 
    * complete.
    */
   public void setComplete(boolean isComplete)
   {
      this.complete = isComplete;
   }

   /**
    * Sets the structured flag.
    * 
    * @param value The new value of the structured flag.
    */
   public void setStructured(boolean value)
   {
      this.structured = value;
   }

   /**
    * Gets the keys of all parent tree entries that contain the given object number.
    */
   public int[] findObjectNumbersForMcid(int mcid)
   {
      int index = 0, jndex = 0, kndex = 0;
      int elementCount = 0;
      int[] object = new int[2];
      ParentTreeEntry entry = null;
      ArrayList array = null;

      if (this.parentTreeEntries != null)
      {
         for (index = 0, elementCount = 0;
            index < this.parentTreeEntries.size(); index++)
         {
            entry = (ParentTreeEntry)this.parentTreeEntries.get(index);
            int key = entry.getKey();
            array = entry.getValues();
            for (jndex = 0; jndex < array.size(); jndex++)
            {
               int[] mcids = (int[])array.get(jndex);
               for (kndex = 0; kndex < mcids.length; kndex++)
               {
                  if (mcids[kndex] == mcid)
                  {
                     if (elementCount >= object.length)
                     {
                        int[] temp = new int[object.length * 2];
                        System.arraycopy(object, 0, temp, 0, object.length);
                        object = temp;
                     }
                     object[elementCount++] = key;
                  }
               }
            }
         }
      }

      return object;
   }

   /**
    * Writes the structure tree root to the production stream.
    * 
    * @param writer DocumentWriter
    */
   public void drawStructureTreeRoot(DocumentWriter writer)
   {
      int objectNumber = -1;
      int elementCount = 0;
      
      int index = 0;
      
      if(this.built)
      {
         this.flushPendingRemovals();
      }
      
      // the elements of merged documents keep their place, one part a document; those added after them are sorted
      int parsed = this.pageEnds.size() == 0 ? 0 : Math.min(this.elements.size(),
         (Integer)(this.pageEnds.get(new Integer(this.pageEnds.size() - 1))) + 1);
      if(this.elements.size() > 1)
      {
         //Sort the order of the items.
         PdfItem[] items = this.elements.getItems();
         Arrays.sort(items, parsed, this.elements.size());
         this.elements.setItems(sortByOrder(items, this.elements.size()));
      }

      writer.writeBeginObject();      
      this.objectNumber = writer.getObjectNumber();
         	  
      Object[] keySet = this.elementMap.keySet().toArray();
      
      for(index = 0; index < keySet.length; index++)
      {
         StructureElement element = (StructureElement)keySet[index];
         if(element.getIdentifier() != null)
         {      		
            if(this.identifiers == null)
            {
               this.identifiers = new ArrayList();
            }
            this.identifiers.add(element);
         }
         
      }
      
      StructureElement element;
      
      for(index = 0; index < keySet.length; index++)
      {	 
         element = (StructureElement)keySet[index];	
         this.elementMap.put(element, new Integer(writer.getResources().add(element)));
      }

      if (this.identifiers != null)
      {
         Collections.sort(this.identifiers, new ElementOrderComparator());
      }

      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      writer.writeName(rootTypeName);
      objectNumber = this.objectNumber;

      if (this.identifiers != null)
      {
         writer.writeName(idTreeName);
         objectNumber++;
         writer.writeReference(objectNumber);
      }
      writer.writeName(parentTreeName);
      ObjectReferenceResource resource = new ObjectReferenceResource(this);
      
      writer.writeReferenceShallow(writer.getResources().add(resource));

      if (this.attributeClasses != null)
      {
         writer.writeName(classMapName);
         writer.writeDictionaryOpen();
         Enumeration enumeration = this.attributeClasses.keys();
         // the classes follow the root and its ID tree, and in a parsed tree the kids object and its parts
         index = this.built ? this.pageEnds.size() + 2 : 1;
         while (enumeration.hasMoreElements())
         {
            writer.writeName(enumeration.nextElement().toString());
            writer.writeReferenceShallow(objectNumber + index++);
         }
         if (this.extraEntries != null)
         {
            Enumeration entries = this.extraEntries.keys();
            while (entries.hasMoreElements())
            {
               Object key = entries.nextElement();
               writer.writeName(key.toString());
               ((PdfObject)this.extraEntries.get(key)).draw(writer);
            }
         }
         writer.writeDictionaryClose();
      }
      else if (this.extraEntries != null)
      {
         writer.writeName(classMapName);
         writer.writeDictionaryOpen();

         Enumeration enumeration = this.extraEntries.keys();
         while (enumeration.hasMoreElements())
         {
            Object key = enumeration.nextElement();
            writer.writeName(key.toString());
            ((PdfObject)this.extraEntries.get(key)).draw(writer);
         }
         writer.writeDictionaryClose();
      }

      writer.writeName(parentTreeNextKeyName);
      writer.writeNumber(writer.getDocument().getResourceIndex());

      if(this.built == false)
      {
         writer.writeName(kidsKey);

         if (this.elements.size() == 1)
         {
            this.elements.get(0).writeTo(writer, -1);
         }
         else
         {
            writer.writeArrayOpen();
            
            for(index = 0, elementCount = elements.size(); index < elementCount; index++)
            {
               this.elements.get(index).writeTo(writer, -1);
            }

            writer.writeArrayClose();
         }
      }
      else
      {
         writer.writeName(kidsKey);
         objectNumber++;
         this.kidsObjectNumber = objectNumber;
         writer.writeArrayOpen();
         writer.writeReference(this.kidsObjectNumber);
         // the elements added beside the parts of the merged documents
         for(index = parsed; index < this.elements.size(); index++)
         {
            this.elements.get(index).writeTo(writer, -1);
         }
         writer.writeArrayClose();
      }

      writeRoleMap(writer);

      writer.writeDictionaryClose();
      writer.writeEndObject();

      if (this.identifiers != null)
      {
         writeIdTree(writer, this.identifiers);
      }

      if (this.built == true)
      {
         this.writeRoot(writer);
      }

      if (Resource.getNames() == null)
      {
         Enums.setSharedState(strings[0]);
      }
   }

   void updateParentAfterRemoval(StructureElement element)
   {
      StructureElement parent = element.getParent();
      if (this.elementMap.containsKey(element))
      {

         if (element.isSpecial())
         {
            this.elementMap.remove(element);
            parent.removeKid(element);
         }
         else if (element.getKids() != null)
         {
            if (element.getKids().size() <= 0)
            {
               parent.removeKid(element);
            }
         }
      }

      if (this.elementMap.containsKey(parent))
      {
         if (parent.isVisible() == false)
         {
            this.removeElement(parent);
         }
      }
   }

   /**
    * Determines the number of PDF objects written for the 
    * structure tree.
    */
   @Override
   public int getRequiredPdfObjects()
   {
      int size = 0;
      int elementCount = 0;

      // Get the number of attribute classes
      elementCount = 0;
      if (this.attributeClasses != null)
      {
         elementCount = this.attributeClasses.size();
      }

      // Add the ID tree
      if (this.identifiers != null)
      {
         elementCount++;
      }

      // Add the parent tree
      size = elementCount + 1;

      // Add the kids object and one object per page when the tree was parsed.
      if (this.built == true)
      {
         size += this.pageEnds.size() + 1;
      }
      
      // Return the object count.
      return size;
   }

   /**
    * Gets the Structure Tree Root object number.
    */
   public int getObjectNumber()
   {
      return this.objectNumber;
   }

   /**
    * Gets the owner of the Structure Tree Root.
    */
   public Object getOwner()
   {
      return this.owner;
   }

   /**
    * Gets the context object.
    */
   public Object getContext()
   {
      return this.context;
   }

   /**
    * Gets the dirty flag.
    */
   public boolean isDirty()
   {
      return this.dirty;
   }

   /**
    * Gets the role map of the structure tree.
    */
   public Hashtable getRoleMap()
   {
      return this.roleMap;
   }

   /**
    * Gets the list of top-level structure items.
    */
   public ItemList getElements()
   {
      return this.elements;
   }

   /**
    * Gets the table of structure elements contained in the structure tree.
    */
   public Hashtable getElementMap()
   {
      return this.elementMap;
   }

   /**
    * Gets the list of levels.
    */
   public ElementList getLevels()
   {
      return this.levels;
   }

   /**
    * Specifies whether the structure tree is complete.
    */
   public boolean isComplete()
   {
      return this.complete;
   }

   /**
    * Gets the structured flag.
    */
   public boolean isStructured()
   {
      return this.structured;
   }

   /**
    * Sets the Suspects flag of the document's mark information.
    */
   public void setSuspects(boolean value)
   {
      this.structured = value;
   }

   /**
    * Gets the object number of the structure tree root.
    */
   public int getBaseObjectNumber()
   {
      return this.objectNumber;
   }

   /**
    * Returns the object number of the kids array for the structure tree root.
    */
   public int getKidsObjectNumber()
   {
      return this.kidsObjectNumber;
   }

   /**
    * Disables default attributes for all structure tree elements not yet 
    * written and rewrites their attributes.
    */
   public void resetElementAttributes()
   {	  
      Enumeration values = this.elementMap.keys();
      while (values.hasMoreElements())
      {		 
         StructureElement element = (StructureElement)(values.nextElement());
         
         if(element.isWritten() == false)
         {
            element.setIncludeDefaultAttributes(false);
            element.writeElementAttributes(null, null, this);
         }
      }
   }
   
   /**
    * Within each run of items sharing an order value, moves the items 
    * with the lower index to the front.
    */
   public static PdfItem[] sortByOrder(PdfItem[] items, int end)
   {
      for (int i = 0; i < end; i++)
      {
         int j = i + 1;
         while (j < end)
         {
            if (items[i].getObjectNumber() == items[j].getObjectNumber())
            {
               if (items[i].getGeneration() > items[j].getGeneration())
               {
                  PdfItem swap = items[i];
                  items[i] = items[j];
                  items[j] = swap;
               }
            }
            else
            {
               j = end;
            }
            j++;
         }
      }
      return items;
   }

   private static final String[] strings;

   private static final byte[] rootTypeName = new byte[]{ 83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116 };
   private static final byte[] roleMapName = new byte[]{ 82, 111, 108, 101, 77, 97, 112 };
   private static final byte[] classMapName = new byte[]{ 67, 108, 97, 115, 115, 77, 97, 112 };
   private static final byte[] spareName = new byte[]{};
   private static final byte[] parentTreeName = new byte[]{ 80, 97, 114, 101, 110, 116, 84, 114, 101, 101 };
   private static final byte[] idTreeName = new byte[]{ 73, 68, 84, 114, 101, 101 };
   private static final byte kidsKey = 75;
   private static final byte[] parentTreeNextKeyName = new byte[]{ 80, 97, 114, 101, 110, 116, 84, 114, 101, 101, 78, 101, 120, 116, 75, 101, 121 };
   private static final byte[] numsName = new byte[]{ 78, 97, 109, 101, 115 };
   private static final byte[] reservedName = new byte[]{};
   private static final byte typeKey = 83;
   private static final byte[] parentKey = new byte[]{ 68, 111, 99, 117, 109, 101, 110, 116 };
   private static final byte[] pageRefKey = new byte[]{ 80, 97, 114, 116 };
   private static final byte parentRefKey = 80;   

   static
   {
      String[] values = new String[4];
      int count = 0;
      int nextCount = 0;

      // First group of strings
      int length = "".length();
      char size = '\u0006';
      int position = -1;
      while (length > 0)
      {
         int start = position + 1;
         String buffer = xorDecode(53, toCharArrayFixed("".substring(start, start + size)));
         nextCount = count + 1;
         values[count] = buffer;
         position = size + start;
         if (position >= length)
         {
            break;
         }
         size = "".charAt(position);
         count = nextCount;
      }

      // Second group of strings
      int secondLength = ""
            .length();
      char secondSize = 'E';
      int secondPosition = -1;
      while (secondLength > 0)
      {
         secondPosition++;
         String buffer = xorDecode(59,
               toCharArrayFixed(""
               .substring(secondPosition, secondPosition + secondSize)));
         int following = nextCount + 1;
         values[nextCount] = buffer;
         secondPosition += secondSize;
         if (secondPosition >= secondLength)
         {
            break;
         }
         secondSize = ""
               .charAt(secondPosition);
         nextCount = following;
      }

      strings = values;
   }
}
