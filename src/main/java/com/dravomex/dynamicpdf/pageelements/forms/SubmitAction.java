/*
 * Models a form-submit action that writes itself as a dictionary through DocumentWriter, holding a
 * target URL and a flag number derived from the chosen export format. Either constructor sets the
 * URL; the two-argument one also runs setExportFormat, which replaces the default flag value of 4.
 * draw emits the entries in a fixed order and adds the flags entry only when the value is
 * positive.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class SubmitAction
extends Action {
    private FormExportFormat exportFormat;
    private int flags = 4;
    private String url;
    /**
     * Name bytes passed straight to writeName as dictionary keys and values.
     */
    private static byte[] formatKey = new byte[]{70, 83};
    private static byte[] fieldsKey = new byte[]{85,82,76};
    private static byte[] flagsKey = new byte[]{70,108,97,103,115};
    private static byte[] submitType = new byte[]{83,117,98,109,105,116,70,111,114,109};

    public SubmitAction(String url) {
        this.url = url;
    }

    public SubmitAction(String url, FormExportFormat formExportFormat) {
        this.url = url;
        this.setExportFormat(formExportFormat);
    }

    @Override
    public void draw(DocumentWriter documentWriter) {
        documentWriter.writeName((byte)65);
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName((byte)83);
        documentWriter.writeName(submitType);
        documentWriter.writeName((byte)70);
        documentWriter.writeText(this.url);
        documentWriter.writeName(formatKey);
        documentWriter.writeName(fieldsKey);
        // A flags value of 0, set for export format value 3, leaves the flags entry out entirely.
        if (this.flags > 0) {
            documentWriter.writeName(flagsKey);
            documentWriter.writeNumber(this.flags);
        }
        documentWriter.writeDictionaryClose();
    }

    public FormExportFormat getExportFormat() {
        return this.exportFormat;
    }

    public String getUrl() {
        return this.url;
    }

    public void setExportFormat(FormExportFormat formExportFormat) {
        Resource[] resourceArray = FormElement.getResources();
        this.exportFormat = formExportFormat;
        // Each case breaks only when FormElement.getResources() returns non-null; otherwise
        // control falls through the later cases to the default. For value 2 the flags become 12
        // with resources present, but end at 4 when they are null.
        switch (this.exportFormat.getValue()) {
            case 2: {
                this.flags = 12;
                if (resourceArray != null) break;
            }
            case 5: {
                this.flags = 256;
                if (resourceArray != null) break;
            }
            case 4: {
                this.flags = 32;
                if (resourceArray != null) break;
            }
            case 3: {
                this.flags = 0;
                if (resourceArray != null) break;
            }
            default: {
                this.flags = 4;
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
