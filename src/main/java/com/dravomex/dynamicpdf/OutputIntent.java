package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class OutputIntent {
	private static final String[] decodedStrings;
	static byte[] outputIntentType;
	static byte[] pdfXSubtype;
	static byte[] outputConditionKey;
	static byte[] outputConditionIdentifierKey;
	static byte[] registryNameKey;
	static byte[] infoKey;
	static byte[] destOutputProfileKey;
	static byte[] pdfASubtype;
	private IccProfile destOutputProfile = null;
	private OutputIntentVersion version = OutputIntentVersion.PDF_X;
	private String outputCondition;
	private String outputConditionIdentifier;
	private String registryName;
	private String info;

	static {
		// Each encoded table is a run of chunks; the char after a chunk gives the next chunk's length.
		int secondPos = -1;
		String[] strings = new String[22];
		int index = 0;
		int firstLength = "".length();
		char chunkLength = '\u0006';
		int firstPos = -1;
		int nextIndex = 0;
		while (firstLength > 0) {
			int start = firstPos + 1;
			String decoded = decode(22, toChars("".substring(start, start + chunkLength)));
			nextIndex = index + 1;
			strings[index] = decoded;
			firstPos = chunkLength + start;
			if (firstPos >= firstLength) {
				break;
			}
			chunkLength = "".charAt(firstPos);
			index = nextIndex;
		}

		int secondLength = "".length();
		char secondChunkLength = '\u0014';
		while (secondLength > 0) {
			secondPos++;
			String decoded = decode(155, toChars("".substring(secondPos, secondPos + secondChunkLength)));
			int following = nextIndex + 1;
			strings[nextIndex] = decoded;
			secondPos += secondChunkLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondChunkLength = "".charAt(secondPos);
			nextIndex = following;
		}

		decodedStrings = strings;
		outputIntentType = new byte[] { 79, 117, 116, 112, 117, 116, 73, 110, 116, 101, 110, 116 };
		pdfXSubtype = new byte[] { 71, 84, 83, 95, 80, 68, 70, 88 };
		outputConditionKey = new byte[] { 79, 117, 116, 112, 117, 116, 67, 111, 110, 100, 105, 116, 105, 111, 110 };
		outputConditionIdentifierKey = new byte[] { 79, 117, 116, 112, 117, 116, 67, 111, 110, 100, 105, 116, 105, 111, 110, 73, 100, 101, 110, 116, 105, 102, 105, 101, 114 };
		registryNameKey = new byte[] { 82, 101, 103, 105, 115, 116, 114, 121, 78, 97, 109, 101 };
		infoKey = new byte[] { 73, 110, 102, 111 };
		destOutputProfileKey = new byte[] { 68, 101, 115, 116, 79, 117, 116, 112, 117, 116, 80, 114, 111, 102, 105, 108, 101 };
		pdfASubtype = new byte[] { 71, 84, 83, 95, 80, 68, 70, 65, 49 };
	}

	OutputIntent() {
		outputCondition = null;
		outputConditionIdentifier = null;
		registryName = null;
		info = null;
		destOutputProfile = null;
	}

	public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName) {
		this(outputCondition, outputConditionIdentifier, registryName, "", (IccProfile)null);
	}

	public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName, String info) {
		this(outputCondition, outputConditionIdentifier, registryName, info, (IccProfile)null);
	}

	public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName, String info, IccProfile destOutputProfile) {
		this.outputCondition = outputCondition;
		this.outputConditionIdentifier = outputConditionIdentifier;
		this.registryName = registryName;
		this.info = info;
		this.destOutputProfile = destOutputProfile;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int pos = 0; length > pos; pos++) {
			char current = chars[pos];
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 77;
				break;
			case 2:
				mask = 150;
				break;
			case 3:
				mask = 193;
				break;
			case 4:
				mask = 244;
				break;
			case 5:
				mask = 254;
				break;
			default:
				mask = 203;
				break;
			}
			chars[pos] = (char)(mask ^ key ^ current);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xcb;
		}
		return chars;
	}

	public static OutputIntent getIfraNewsPrint22() {
		return new OutputIntent(decodedStrings[19], "IFRA22", "http://www.color.org", decodedStrings[5]);
	}

	public static OutputIntent getIfraNewsPrint28() {
		return new OutputIntent(decodedStrings[12], "IFRA28", "http://www.color.org", decodedStrings[15]);
	}

	public static OutputIntent getIsoCoated() {
		return new OutputIntent(decodedStrings[16], "FOGRA27", "http://www.color.org", decodedStrings[10]);
	}

	public static OutputIntent getIsoUncoated() {
		return new OutputIntent(decodedStrings[13], "FOGRA29", "http://www.color.org", decodedStrings[18]);
	}

	public static OutputIntent getIsoUncoatedYellowish() {
		return new OutputIntent(
				decodedStrings[21], "FOGRA30", "http://www.color.org", decodedStrings[2]);
	}

	public static OutputIntent getIsoWebCoated() {
		return new OutputIntent(
				decodedStrings[14], "FOGRA28", "http://www.color.org", decodedStrings[1]);
	}

	public static OutputIntent getUSWebCoatedSwop() {
		return new OutputIntent(
				decodedStrings[6], "CGATS TR 001", "http://www.color.org", decodedStrings[9]);
	}

	void writeIntent(DocumentWriter writer) {
		String sharedState = null;
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		sharedState = Enums.getSharedState();
		writer.writeName(outputIntentType);
		writer.writeName((byte)'S');
		if (version == OutputIntentVersion.PDF_A) {
			writer.writeName(pdfASubtype);
			if(sharedState != null)
				writer.writeName(pdfXSubtype);
		} else {
			writer.writeName(pdfXSubtype);
		}

		if (info != null && info.length() > 0) {
			writer.writeName(infoKey);
			writer.writeText(info);
		}

		if (outputCondition != null && outputCondition.length() > 0) {
			writer.writeName(outputConditionKey);
			writer.writeText(outputCondition);
		}

		writer.writeName(outputConditionIdentifierKey);
		writer.writeText(outputConditionIdentifier);
		if (registryName.length() > 0) {
			writer.writeName(registryNameKey);
			writer.writeText(registryName);
		}
		writeDestOutputProfile(writer);
		writer.writeDictionaryClose();
	}

	void writeDestOutputProfile(DocumentWriter writer) {
		if (destOutputProfile != null) {
			writer.writeName(destOutputProfileKey);
			writer.writeReference(destOutputProfile);
		}
	}

	public String getInfo() {
		return info;
	}

	public String getOutputCondition() {
		return outputCondition;
	}

	public String getOutputConditionIdentifier() {
		return outputConditionIdentifier;
	}

	public String getRegistryName() {
		return registryName;
	}

	public OutputIntentVersion getVersion() {
		return version;
	}

	public void setDestOutputProfile(IccProfile destOutputProfile) {
		this.destOutputProfile = destOutputProfile;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setOutputCondition(String outputCondition) {
		this.outputCondition = outputCondition;
	}

	public void setOutputConditionIdentifier(String outputConditionIdentifier) {
		this.outputConditionIdentifier = outputConditionIdentifier;
	}

	public void setRegistryName(String registryName) {
		this.registryName = registryName;
	}

	public void setVersion(OutputIntentVersion version) {
		this.version = version;
	}
}
