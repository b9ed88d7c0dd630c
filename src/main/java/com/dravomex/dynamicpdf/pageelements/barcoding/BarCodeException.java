package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Represents an error met while creating a bar code.
 *
 */
public class BarCodeException extends GeneratorException
{
    /**
     * Creates a new BarCodeException with a message.
     *
     * @param message A message describing the exception.
     */
    public BarCodeException(String message)
    {
        super(message);
    }
}
