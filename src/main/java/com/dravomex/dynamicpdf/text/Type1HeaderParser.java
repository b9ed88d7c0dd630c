package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class Type1HeaderParser extends TokenReader {
	private static Exception wrap(Exception thrown) {
		return thrown;
	}

	/**
	 * The same font passed to the superclass, kept here so the font-name scan can look up
	 * character codes through Type1Font.charCode.
	 */
	private final Type1Font font2;

	/**
	 * Byte index where the encrypted section begins; it stays -1 until "eexec" is found, and the
	 * main loop in parse stops as soon as it is set.
	 */
	private int encryptedOffset=-1;

	/**
	 * Set only when the backward scan in parse counts 512 '0' bytes; otherwise it stays -1.
	 */
	private int encryptedLength=-1;

	private String fontName;

	private int bboxLeft;

	private int bboxBottom;

	private int bboxRight;

	private int bboxTop;

	private float italicAngle;
	
	private int uniqueId;
	
	private int fontType;
	
	private static final String[] keywords;
	
	/**
	 * Rewrites the array in place, XOR-ing each char with the seed and with a key picked by its
	 * index modulo 7, then returns the interned result.
	 */
	private static String decodeString(int seed, char[] cipher) {		
		for (int i = 0, n = cipher.length; i < n; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 129;
				break;
			case 4:
				key = 231;
				break;
			case 5:
				key = 149;
				break;
			default:
				key = 46;
				break;
			}
			cipher[i] = (char) (seed ^ key ^ cipher[i]);
		}
		return new String(cipher).intern();
	}
	
	private static char[] prepareCipherChars(String source) {
		char[] cipherChars;
		cipherChars = source.toCharArray();
		if (cipherChars.length < 2)
			cipherChars[0] ^= 46;
		return cipherChars;
	}
	
	static {
		String ciphertext="";
		int seed = 5;
		int maxLength = ciphertext.length();
		String[] keywordsTemp = new String[2];
		int count = 0;
		int startIndex = -1;
		int offset = 5;
		// each entry is preceded by its length; the first length is implicit
		while (maxLength > 0) {
			int begin = startIndex + 1;
			keywordsTemp[count++] = decodeString(seed, prepareCipherChars(ciphertext.substring(
					begin, begin + offset)));
			// The char right after each entry gives the next entry's length, so an entry at
			// indexes 0 to 4 is followed by a length char at index 5, and the next entry begins at
			// index 6.
			startIndex = begin + offset;
			if (startIndex >= maxLength)
				break;
			offset = ciphertext.charAt(startIndex);
		}
		keywords = keywordsTemp;
	}

	/**
	 * Parsing runs in the constructor, so every getter returns its final value once construction
	 * completes.
	 */
	Type1HeaderParser(Type1Font font, byte[] data) throws Exception {
		super(font, data);
		this.font2 = font;
		this.parse();
	}

	/**
	 * Bytes before the first '%' are skipped, and then the header is scanned one token at a time
	 * until the encrypted section is located.
	 */
	private void parse() throws Exception {
		while (hasMore() && peek() != '%')
			setPosition(getPosition() + 1);
		while (hasMore() && encryptedOffset == -1) {
			switch (peek()) {
			case '/':
			{					
				// keywords are matched by their hash code
				int key = readKeywordCode();
				int nameLength;
				switch (key) {
				case 113047147:
					setPosition(getPosition() + 1);
					int index=this.getPosition();
					// The name runs until a character whose code is 32 or less, or until a
					// delimiter that would start another token.
					while (hasMore() && (Type1Font.charCode(this.font2, peek())>32 && peek() != '(' && peek() != '<' && peek() != '[' &&  peek() != '{' && peek()!='/' && peek()!='%'))
						setPosition(getPosition() + 1);
					nameLength=this.getPosition() - index;
					try
					{
						fontName = new String(this.getData(), index, nameLength, "US-ASCII");
					}
					catch(UnsupportedEncodingException ex)
					{
						throw new GeneratorException(keywords[1] + ex);
					}
					skipWhitespace();
					break;
				case 382875365:
					this.uniqueId = readInteger();
					break;					
				case 297322043:
					fontType = readInteger();
					break;
				case 718598880:
					italicAngle = readReal(); 
					break;
				case 113166074:
					// Steps over the one character before the four integers and the one after
					// them, expected to be the array brackets.
					setPosition(getPosition() + 1);
					skipWhitespace();
					bboxLeft = readInteger();
					bboxBottom = readInteger();
					bboxRight = readInteger();
					bboxTop = readInteger();
					setPosition(getPosition() + 1);
					break;
				}
				break;
			}
			case '%':
				skipLine();	
				break;
			case '(':
				skipString();
				break;
			// When the next four bytes do not complete "eexec", control falls through to default
			// and advances by one byte.
			case 'e': {
				// the encrypted section starts after "eexec" and its line break
				if ((this.getData()[this.getPosition() + 1] == 'e')
						&& (this.getData()[this.getPosition() + 2] == 'x')
						&& (this.getData()[this.getPosition() + 3] == 'e')
						&& (this.getData()[this.getPosition() + 4] == 'c')) {
					setPosition(getPosition() + 5);
					// An optional CR and then an optional LF are consumed, so CRLF, CR or LF alone
					// all lead to the same offset.
					char nextPeek = (char) peek();
					if (nextPeek == '\r')
						setPosition(getPosition() + 1);
					if (peek() == '\n')
						setPosition(getPosition() + 1);
					this.encryptedOffset = this.getPosition();
					break;
				}
			}
			default:
				this.setPosition(this.getPosition() + 1);
			}
		}
		
		// scan backwards for the run of 512 zeros that ends the encrypted section
		this.setPosition(this.getData().length-11);
		// Every '0' byte is counted, contiguous or not; with a 2000-byte array the scan starts at
		// 1989 and stops above 960, checking at most 1029 bytes.
		int k=0;
		while(this.getPosition() > this.getData().length - 1040) {
			if(peek()=='0')
				k++;
			if(k==512) {
				// The length ends at the position of the 512th '0' counted, measured from
				// encryptedOffset.
				encryptedLength=this.getPosition() - encryptedOffset;
				break;
			}
			this.setPosition(this.getPosition()-1);
		}
	}
	
	private void skipLine() throws Exception {
		while (this.hasMore() && peek() != '\n' && peek() != '\r')
			setPosition(getPosition() + 1);
		skipWhitespace();
	}

	/**
	 * For '(' the nesting depth is tracked, ignoring parentheses preceded by a backslash; any
	 * other start skips forward to just past the next '>'.
	 */
	private void skipString() throws Exception {
		int level = 0;
		if (peek() == '(') {
			level++;
			setPosition(getPosition() + 1);
			while ((this.hasMore()) && (level > 0)) {
				if (peek() == '(' && this.getData()[this.getPosition() - 1]!='\\') {
					level++;
				}
				if (peek() == ')' && this.getData()[this.getPosition() - 1]!='\\') {
					level--;
				}
				setPosition(getPosition() + 1);
			}
			setPosition(getPosition() + 1);
			skipWhitespace();
			return;
		}
		while ((this.hasMore()) && (peek() != '>'))
			setPosition(getPosition() + 1);
		setPosition(getPosition() + 1);
		skipWhitespace();
	}

	String getFontName() {
		return fontName;
	}

	int getBboxLeft() {
		return bboxLeft;
	}

	int getBboxBottom() {
		return bboxBottom;
	}

	int getBboxRight() {
		return bboxRight;
	}

	int getBboxTop() {
		return bboxTop;
	}

	float getItalicAngle() {
		return italicAngle;
	}

	int getEncryptedOffset() {
		return encryptedOffset;
	}
	
	int getEncryptedLength() {
		return encryptedLength;
	}
	
	/**
	 * Steps past the leading '/' and returns readHash of the name that follows, which parse
	 * compares against fixed codes.
	 */
	int readKeywordCode() {
		this.setPosition(this.getPosition() + 1);
		return this.readHash();
	}
}
