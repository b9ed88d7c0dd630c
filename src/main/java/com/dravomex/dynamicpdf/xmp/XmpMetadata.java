/*
 * Assembles an XMP metadata packet as a PDF resource. The constructor creates the Dublin Core,
 * basic and Adobe PDF schemas, and getters expose the first two for filling in. addSchema appends
 * further schemas and records whether any of them is an extension. draw opens the packet, writes
 * the added schemas in insertion order, then the three built-in schemas, then the custom
 * properties, closes the packet and emits it to the document writer.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.CustomPropertyList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class XmpMetadata extends Resource {
   private ArrayList schemas;
   private DublinCoreSchema dublinCore;
   private BasicSchema basicSchema;
   private AdobePdfSchema pdfSchema;
   private CustomPropertyList customProperties;
   /**
    * Set once any added schema reports isExtension and never cleared afterwards.
    */
   private boolean extensionSchemaPresent = false;

   public XmpMetadata() {
      this.initSchemas();
   }

   private void initSchemas() {
      this.dublinCore = new DublinCoreSchema();
      this.basicSchema = new BasicSchema();
      this.pdfSchema = new AdobePdfSchema();
   }

   public void setCustomProperties(CustomPropertyList customProperties) {
      this.customProperties = customProperties;
   }

   public void addSchema(XmpSchema schema) {
      if (this.schemas == null) {
         this.schemas = new ArrayList<>();
      }

      this.schemas.add(schema);
      if (schema.isExtension()) {
         this.extensionSchemaPresent = true;
      }

   }

   @Override
   public void draw(DocumentWriter writer) {
      // All schema output collects in this XmpWriter; nothing reaches the document writer until
      // the final draw after endPacket.
      XmpWriter xmpWriter = new XmpWriter(writer);
      boolean enabled = XmpDataType.isEnabled();
      xmpWriter.beginPacket();
      if (this.schemas != null) {
         int i = 0;

         do {
            if (i >= this.schemas.size()) {
               break;
            }

            ((XmpSchema)this.schemas.get(i)).draw(xmpWriter);
            ++i;
         } while(enabled);
      }

      this.dublinCore.draw(xmpWriter);
      this.basicSchema.draw(xmpWriter);
      this.pdfSchema.draw(xmpWriter);
      // Custom properties are written only when no extension schema was added.
      if (this.customProperties != null && !this.extensionSchemaPresent) {
         this.customProperties.writeXmp(xmpWriter);
      }

      xmpWriter.endPacket();
      xmpWriter.draw(writer);
   }

   public BasicSchema getBasicSchema() {
      return this.basicSchema;
   }

   public DublinCoreSchema getDublinCore() {
      return this.dublinCore;
   }

   @Override
   public int getRequiredPdfObjects() {
      // The whole packet is counted as a single PDF object.
      return 1;
   }

   /**
    * Returns the stored list itself, or null if addSchema was never called.
    */
   public ArrayList getSchemas() {
      return this.schemas;
   }
}
