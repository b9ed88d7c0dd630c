package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.imaging.ImageData;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignaturePanel {
    private boolean showLabels = true;
    private boolean showDistinguishedName;
    private boolean showSubjectName;
    private boolean showDate;
    private boolean showDigitallySignedBy;
    private boolean showReason;
    private boolean showLocation;
    private boolean textRightToLeft = false;
    private boolean keepImageProportional = true;
    private boolean fitImage = true;
    private static final String[] labels;
    private String customMessage = null;
    private int fontSize = 0;
    private ImageData imageData = null;
    private TextAlign textAlign = TextAlign.LEFT;
    private Color textColor = RgbColor.getBlack();

    public String getCustomMessage() {
        return customMessage;
    }

    // Unpacks the label table; each packed entry is preceded by its length
    static {
        int secondPos = -1;
        String[] table = new String[6];
        int index = 0;
        int length = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        int nextIndex = index;
        while (length > 0) {
            int start = pos + 1;
            String s = decode(19,
                    decodeChars(""
                    .substring(start, start + chunkLength)));
            nextIndex = index + 1;
            table[index] = s;
            pos = chunkLength + start;
            if (pos >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(pos);
            index = nextIndex;
        }
        int secondLength = ""
                .length();
        char secondChunkLength = '\u0014';
        while (secondLength > 0) {
            secondPos++;
            String s = decode(212,
                    decodeChars(""
                    .substring(secondPos, secondPos + secondChunkLength)));
            int following = nextIndex + 1;
            table[nextIndex] = s;
            secondPos += secondChunkLength;
            if (secondPos >= secondLength) {
                break;
            }
            secondChunkLength = ""
                    .charAt(secondPos);
            nextIndex = following;
        }
        labels = table;
    }

    // XORs each character with a position-dependent mask and the given key
    private static String decode(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 166;
                    break;
                }
                case 1: {
                    mask = 182;
                    break;
                }
                case 2: {
                    mask = 144;
                    break;
                }
                case 3: {
                    mask = 106;
                    break;
                }
                case 4: {
                    mask = 103;
                    break;
                }
                case 5: {
                    mask = 249;
                    break;
                }
                default: {
                    mask = 120;
                }
            }
            chars[index] = (char)(mask ^ key ^ c);
            index++;
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x78);
        }
        return chars;
    }

    public char[] buildText(Certificate certificate, Signature signature) {
        Resource[] resourceArray = FormElement.getResources();
        StringBuffer stringBuffer = new StringBuffer();
        // An unsigned field has no certificate; its lines are left out.
        if (this.showSubjectName && certificate != null) {
            stringBuffer.append(certificate.subjectName());
            stringBuffer.append("\n");
        }
        if (this.showDigitallySignedBy && certificate != null) {
            stringBuffer.append(labels[4] == null ? "" : labels[4]);
            stringBuffer.append(certificate.subjectName());
            if (!this.showLabels) {
                stringBuffer.append("\n");
                if (resourceArray == null) {
                    stringBuffer.append(' ');
                }
            } else {
                stringBuffer.append(' ');
            }
        }
        if (this.showDistinguishedName && certificate != null) {
            if (this.showLabels) {
                stringBuffer.append(labels[2] == null ? "" : labels[2]);
            }
            stringBuffer.append(certificate.getSubject());
            if (!this.showLabels) {
                stringBuffer.append("\n");
                if (resourceArray == null) {
                    stringBuffer.append(' ');
                }
            } else {
                stringBuffer.append(' ');
            }
        }
        if (this.showReason && signature.getReason() != null) {
            if (this.showLabels) {
                stringBuffer.append(labels[3] == null ? "" : labels[3]);
            }
            stringBuffer.append(signature.getReason());
            if (!this.showLabels) {
                stringBuffer.append("\n");
                if (resourceArray == null) {
                    stringBuffer.append(' ');
                }
            } else {
                stringBuffer.append(' ');
            }
        }
        if (this.showLocation && signature.getLocation() != null) {
            if (this.showLabels) {
                stringBuffer.append(labels[5] == null ? "" : labels[5]);
            }
            stringBuffer.append(signature.getLocation());
            if (!this.showLabels) {
                stringBuffer.append("\n");
                if (resourceArray == null) {
                    stringBuffer.append(' ');
                }
            } else {
                stringBuffer.append(' ');
            }
        }
        if (this.showDate) {
            if (this.showLabels) {
                stringBuffer.append(labels[0] == null ? "" : labels[0]);
            }
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            // The date pattern is hidden text; without it the locale's default pattern is used.
            SimpleDateFormat simpleDateFormat = labels[1] == null ? new SimpleDateFormat() : new SimpleDateFormat(labels[1]);
            stringBuffer.append(simpleDateFormat.format(date));
            if (!this.showLabels) {
                stringBuffer.append("\n");
                if (resourceArray == null) {
                    stringBuffer.append(' ');
                }
            } else {
                stringBuffer.append(' ');
            }
        }
        if (this.customMessage != null) {
            stringBuffer.append(this.customMessage);
        }
        return stringBuffer.toString().trim().toCharArray();
    }

    public boolean getFitImage() {
        return this.fitImage;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public ImageData getImageData() {
        return this.imageData;
    }

    public boolean getKeepImageProportional() {
        return this.keepImageProportional;
    }

    public boolean getKeepImagePropotional() {
        return this.keepImageProportional;
    }

    public boolean getShowDate() {
        return this.showDate;
    }

    public boolean getShowDigitallySignedBy() {
        return this.showDigitallySignedBy;
    }

    public boolean getShowDistinguishedName() {
        return this.showDistinguishedName;
    }

    public boolean getShowLabels() {
        return this.showLabels;
    }

    public boolean getShowLocation() {
        return this.showLocation;
    }

    public boolean getShowReason() {
        return this.showReason;
    }

    public boolean getShowSubjectName() {
        return this.showSubjectName;
    }

    public TextAlign getTextAlign() {
        return this.textAlign;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public boolean getTextRightToLeft() {
        return this.textRightToLeft;
    }

    SignaturePanel(boolean showDistinguishedName, boolean showSubjectName, boolean showDate, boolean showDigitallySignedBy, boolean showReason, boolean showLocation) {
        this.showDistinguishedName = showDistinguishedName;
        this.showSubjectName = showSubjectName;
        this.showDate = showDate;
        this.showDigitallySignedBy = showDigitallySignedBy;
        this.showReason = showReason;
        this.showLocation = showLocation;
    }

    public void hideAllText() {
        this.showDistinguishedName = false;
        this.showSubjectName = false;
        this.showDate = false;
        this.showDigitallySignedBy = false;
        this.showReason = false;
        this.showLocation = false;
        this.customMessage = null;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public void setFitImage(boolean fitImage) {
        this.fitImage = fitImage;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setImage(ImageData imageData) {
        this.imageData = imageData;
    }

    public void setImage(String path) throws FileNotFoundException {
        try {
            this.imageData = ImageData.getImage(path);
        }
        catch (FileNotFoundException fileNotFoundException) {
            throw fileNotFoundException;
        }
    }

    public void setImage(byte[] data) {
        this.imageData = ImageData.getImage(data);
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    public void setKeepImageProportional(boolean keepImageProportional) {
        this.keepImageProportional = keepImageProportional;
    }

    public void setKeepImagePropotional(boolean keepImageProportional) {
        this.keepImageProportional = keepImageProportional;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void setShowDigitallySignedBy(boolean showDigitallySignedBy) {
        this.showDigitallySignedBy = showDigitallySignedBy;
    }

    public void setShowDistinguishedName(boolean showDistinguishedName) {
        this.showDistinguishedName = showDistinguishedName;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public void setShowReason(boolean showReason) {
        this.showReason = showReason;
    }

    public void setShowSubjectName(boolean showSubjectName) {
        this.showSubjectName = showSubjectName;
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextColor(Color color) {
        this.textColor = color;
    }

    public void setTextRightToLeft(boolean textRightToLeft) {
        this.textRightToLeft = textRightToLeft;
    }
}
