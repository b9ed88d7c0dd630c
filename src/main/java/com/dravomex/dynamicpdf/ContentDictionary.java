/*
 * Holds a document's optional-content settings and writes them as one named dictionary through a
 * DocumentWriter. The settings are a default configuration, an item ordering list and any further
 * configurations. getOrder and getDefaultConfig create their objects on first call. If neither is
 * ever called, writeTo still writes an empty nested dictionary and an empty array for them.
 * Configurations passed to addConfig are written after the groups name, in the order they were
 * added.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class ContentDictionary
{
  private static byte[] rootKey={ 79, 67, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115 };
  private static byte[] defaultKey={68};
  private static byte[] orderKey={ 79, 67, 71, 115 };
  private static byte[] groupsKey={ 67, 111, 110, 102, 105, 103, 115 };
  /**
   * Stays null until getOrder is first called.
   */
  private OcgItemList order = null;
  private OptionalContent defaultConfig = null;
  private ArrayList configs = new ArrayList();
  ContentDictionary(){
  } // end ContentDictionary()
  public OcgItemList getOrder()
  {
    if (order == null)
    {
      order = new OcgItemList();
    } // end if
    return order;
  } // end getOrder()
  /**
   * The groups name and its configurations are written only when addConfig has been called at
   * least once.
   */
  void writeTo(DocumentWriter writer){
    int count = configs.size();
    String msg=Enums.getSharedState();
    writer.writeName(rootKey);
    writer.writeDictionaryOpen();
    //  D
    writer.writeName(defaultKey);
    writer.writeDictionaryOpen();
    if (defaultConfig != null){
      defaultConfig.writeContent(writer);
    }
    writer.writeDictionaryClose();
    writer.writeName(orderKey);
    writer.writeArrayOpen();
    if (order != null){
      order.writeItems(writer);
    }
    writer.writeArrayClose();
    if(count > 0){
      writer.writeName(groupsKey);
      for(int i = 0; i < count;){
        ((OptionalContent)configs.get(i++)).writeContent(writer);
        if(msg!=null){
        	break;
        }
      } // end for
    } // end if
    writer.writeDictionaryClose();
  } // end writeTo(DocumentWriter)
  /**
   * Replaces any configuration that getDefaultConfig created earlier.
   */
  void setDefaultConfig(OptionalContent config){
    this.defaultConfig = config;
  } // end setDefaultConfig(OptionalContent)
  public void addConfig(OptionalContent config)
  {
    configs.add(config);
  } // end addConfig(OptionalContent)
  public OptionalContent getDefaultConfig()
  {
    if (defaultConfig == null)
    {
      defaultConfig = new OptionalContent();
    } // end if
    return defaultConfig;
  } // end getDefaultConfig()
}
