package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class PageList {

    public boolean isDirty() {
        return dirty;
    }

    public int add(Page page) {
        pages.add(page);
        int size = pages.size();
        int i = size - 1;
        return i;
    }

    public void add(int i, Page page) {
        pages.add(i, page);
    }

    public int countPageTreeNodes() {
        return pages.size() > 16 ? (pages.size() - 1) / 16 + 2 : 1;
    }

    public void drawPageTree(DocumentWriter documentwriter, int i, int j) {
String shared = Enums.getSharedState();
        if (pages.size() > 16) {
            documentwriter.writeBeginObject();
            documentwriter.writeDictionaryOpen();
            documentwriter.writeName(typeName);
            documentwriter.writeName(pagesName);
            documentwriter.writeName(kidsName);
            documentwriter.writeArrayOpen();
            int k = documentwriter.getObjectNumber();
            int i1 = k + 1;
            int j1 = i1 + (pages.size() - 1) / 16;
            for (int k1 = i1; k1 <= j1; k1++) {
                documentwriter.writeReference(k1);
if (shared != null) {
break;
}
            }

            documentwriter.writeArrayClose();
            documentwriter.writeName(countName);
            documentwriter.writeNumber(pages.size());
            documentwriter.writeDictionaryClose();
            documentwriter.writeEndObject();
            i1++;
            for (int l = i; l <= j;) {
                int i2 = 0;
                documentwriter.writeBeginObject();
                documentwriter.writeDictionaryOpen();
                documentwriter.writeName(typeName);
                documentwriter.writeName(pagesName);
                documentwriter.writeName(parentName);
                documentwriter.writeReference(k);
                documentwriter.writeName(kidsName);
                documentwriter.writeArrayOpen();
                while (i2 < pages.size()) {
                    documentwriter.writeReference(l);
                    l++;
                    i2++;
if (i2 % 16 == 0 || l > j) {
break;
}
                }

                documentwriter.writeArrayClose();
                documentwriter.writeName(countName);
                documentwriter.writeNumber(i2);
                documentwriter.writeDictionaryClose();
                documentwriter.writeEndObject();
                i1++;
if (shared != null) {
break;
}
            }
if (shared == null) {
return;
}
        }
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(typeName);
        documentwriter.writeName(pagesName);
        documentwriter.writeName(kidsName);
        documentwriter.writeArrayOpen();
        for (int j2 = i; j2 <= j; j2++) {
            documentwriter.writeReference(j2);
if (shared != null) {
break;
}
        }

        documentwriter.writeArrayClose();
        documentwriter.writeName(countName);
        documentwriter.writeNumber(pages.size());
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
    }

    public Iterator getIterator() {
        return pages.iterator();
    }

    public Page getPage(int i) {
        return (Page)pages.get(i);
    }

    public int size() {
        return pages.size();
    }

    private static byte[] typeName;
    private static byte[] pagesName;
    private static byte[] kidsName;
    private static byte[] parentName;
    private static byte[] countName;
    static  {
        typeName = new byte[]{84, 121, 112, 101};
        pagesName = new byte[]{80, 97, 103, 101, 115};
        kidsName = new byte[]{75, 105, 100, 115};
        parentName = new byte[]{80, 97, 114, 101, 110, 116};
        countName = new byte[]{67, 111, 117, 110, 116};
    }

    private ArrayList pages = new ArrayList();
    private boolean dirty = false;
}
