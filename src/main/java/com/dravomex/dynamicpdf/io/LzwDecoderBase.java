/*
 * Holds the shared 256-entry table of single bytes that subclasses copy into a 4096-slot table. It
 * also holds a static Resource array that the decoders read, and the decode contract.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

public abstract class LzwDecoderBase
{
  private static byte[][] baseTable;
  
  static
  {
	  Resource[] h = getResourceHolder();
	  if (h != null){
		  setResourceHolder(new Resource[1]);
	  }
	  baseTable = new byte[256][];
  }

  public LzwDecoderBase()
  {
	  Resource[] h = getResourceHolder();
	  for (int i = 0; i < 256; i++)
	  {
		  baseTable[i] = new byte[] {(byte)i};
		  if (h != null){
			  break;
		  }
	  }
  }
  
  /**
   * References are copied, not bytes, so the root entries are shared. The implicit super() call in
   * a subclass constructor fills them before this copy runs.
   */
  static byte[][] copyBaseTable()
  {
	  byte[][] table = new byte[4096][];
	  System.arraycopy(baseTable, 0, table, 0, baseTable.length);
	  return table;
  }

  private static Resource[] resourceHolder;

  public static void setResourceHolder(Resource[] resourceHolder) {
	  LzwDecoderBase.resourceHolder = resourceHolder;
  }

  public static Resource[] getResourceHolder() {
	  return resourceHolder;
  }
  
  public abstract void decode(byte[] data, int offset);
}
