package com.dravomex.dynamicpdf.merger;

class ObjectDecryptor extends PdfDocument2 {
    private int objectNumber;
    private int generation;
    private byte[] key = null;
    private static RC4Cipher decryptHelper = new RC4Cipher();

    /**
     * Creates an instance of the Decryptor.
     */
    ObjectDecryptor(
            PdfDocument doc,
            int objectId,
            int generationNumber) {
        super(doc);

        this.objectNumber = objectId;
        this.generation = generationNumber;
    }

    private void deriveKey() {
        key = getDocument().getSecurityHandler().computeKey(objectNumber, generation);
    }

    @Override
    boolean isEncryptedSource() {
        return true;
    }
    /**
     * Decrypts the block of data that is within the index and length values
     * passed to it, based on the document security. In PDF, security is
     * determined on a per object basis. The objectNumber and generation number
     * specified are used to derive the key and the sourceData is the encrypted
     * object string that will be decrypted in-place.
     * @param sourceData The encrypted data string that is to be decrypted
     * in-place.
     * @param index The starting index of the region inside the data buffer to
     * decrypt
     * @param length The number of bytes to decrypt
     * @return the number of bytes the decrypted data holds
     */
    @Override
    public int decrypt(
            byte[] sourceData,
            int index,
            int length) {
        boolean singleStep = PdfObject.isSingleStep();
        if (key == null) {
            deriveKey();
        }

        if (getDocument().getSecurityHandler() instanceof Rc4128SecurityHandler
                || getDocument().getSecurityHandler() instanceof Rc440SecurityHandler) {
            // RC4 handlers are decrypted in place with the shared helper
            decryptHelper
                .processInPlace(sourceData, index, length, key);
            if (!singleStep) {
                return length;
            }
        }
        return getDocument().getSecurityHandler().processBlock(sourceData, index, length, key);
    }
}
