package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.SAXException;

public class DocumentResourceList {
	private ArrayList resources = new ArrayList();

	private Hashtable uidIndex = new Hashtable();

	private int objectNumber;

	void drawAll(DocumentWriter out) throws ParseException, SAXException {
        try {
            for (int i = 0; i < this.resources.size(); ++i) {
                ((Resource)this.resources.get(i)).draw(out);
            }
        }
        catch (IndexOutOfBoundsException ex) {
            throw new GeneratorException(DocumentResourceList.messages[1] + ex);
        }
        catch (NullPointerException e) {
            throw e;
        }
    }

	protected int size() {
        return this.resources.size();
    }

	public int getCurrentObjectNumber() {
        return this.objectNumber;
    }

	public void setCurrentObjectNumber(int number) {
        this.objectNumber = number;
    }

	public Hashtable getUidTable() {
        return this.uidIndex;
    }

	public ArrayList getResources() {
        return this.resources;
    }

	public Hashtable getUidMap() {
        return this.uidIndex;
    }

	public DocumentResourceList(int currentObjectNumber) {
        super();
        this.objectNumber = currentObjectNumber;
    }

	int getReference(Resource resource) {
        int num = 0;
        Long uid = new Long(resource.getUid());
        num = (Integer)this.uidIndex.get(uid);
        return num;
    }

	public int add(Resource resource) {
        int x = 0;
        Resource[] cb = DocumentWriter.getResourceCache();
        Long uid = new Long(resource.getUid());
        try {
            if (this.uidIndex.containsKey(uid)) {
                x = (Integer)this.uidIndex.get(uid);
                if (cb == null) {
                    return x;
                }
            }
            x = this.objectNumber;
            this.resources.add(resource);
            this.uidIndex.put(uid, new Integer(this.objectNumber));
            this.objectNumber += resource.getRequiredPdfObjects();
            return x;
        }
        catch (NullPointerException e) {
            throw new GeneratorException(DocumentResourceList.messages[0] + e);
        }
    }

	public void addDel(Resource res, DocumentWriter out) {
        int num = this.add(res);
        out.writeReference(num);
    }

	public int addUnique(Resource resource) {
        int num = this.objectNumber;
        this.resources.add(resource);
        this.objectNumber += resource.getRequiredPdfObjects();
        return num;
    }

	void prepare() {
    }

	public void assignNumbers(DocumentWriter out) {
        Resource[] cb = DocumentWriter.getResourceCache();
        try {
            for (int i = 0; i < this.resources.size(); ++i) {
                if (((Resource)this.resources.get(i)).isCacheable()) {
                    ((Resource)this.resources.get(i)).setIndex(out.getDocument().getResourceIndex());
                    out.getDocument().setResourceIndex(out.getDocument().getResourceIndex() + 1);
                }
                if (cb != null) {
                    return;
                }
            }
        }
        catch (NullPointerException e) {
            throw e;
        }
    }

	// Decodes the message table from length-prefixed chunks of the encoded string
	static {
        String[] pool = new String[2];
        int poolIndex = 0;
        String v = "";
        int n = v.length();
        int i = -1;
        char chunkLength = '\u000e';
        while (n > 0) {
            int j = i + 1;
            char[] d = DocumentResourceList.toChars(v.substring(j, j + chunkLength));
            String m = DocumentResourceList.decode(145, d);
            pool[poolIndex++] = m;
            i = j + chunkLength;
            if (i >= n) {
                break;
            }
            chunkLength = v.charAt(i);
        }
        messages = pool;
    }

	private static String decode(int _key, char[] _buf) {
        int _size = _buf.length;
        int _i = 0;
        while (_size > _i) {
            int _mask;
            switch (_i % 7) {
            case 0:
                _mask = 4;
                break;
            case 1:
                _mask = 200;
                break;
            case 2:
                _mask = 198;
                break;
            case 3:
                _mask = 82;
                break;
            case 4:
                _mask = 248;
                break;
            case 5:
                _mask = 237;
                break;
            default:
                _mask = 71;
                break;
            }
            _buf[_i] = (char)(_buf[_i] ^ _key ^ _mask);
            ++_i;
        }
        return (new String(_buf).intern());
    }

	private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 71;
        }
        return result;
    }

	private static final String[] messages;
}
