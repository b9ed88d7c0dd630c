package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Computes the error correction codewords of a PDF417 symbol: Reed-Solomon over the numbers modulo 929,
 * with the generator polynomial (x - 3)(x - 3^2)...(x - 3^k), k = 2^(level + 1).
 */
class ErrorCorrectionCoder
{
    private ErrorCorrectionCoder()
    {
    }

    // Returns the k check codewords, the last one first in the symbol.
    static int[] generate(int[] data, ErrorCorrection level)
    {
        int k = 1 << (level.getValue() + 1);
        int[] coefficients = generator(k);
        int[] check = new int[k];
        for (int i = 0; i < data.length; i++)
        {
            int t1 = (data[i] + check[k - 1]) % 929;
            for (int j = k - 1; j > 0; j--)
            {
                int t2 = (t1 * coefficients[j]) % 929;
                check[j] = (check[j - 1] + 929 - t2) % 929;
            }
            check[0] = (929 - (t1 * coefficients[0]) % 929) % 929;
        }
        for (int j = 0; j < k; j++)
        {
            if (check[j] != 0)
            {
                check[j] = 929 - check[j];
            }
        }
        return check;
    }

    // The coefficients a0 ... a(k-1) of x^k + a(k-1) x^(k-1) + ... + a0.
    private static int[] generator(int k)
    {
        int[] poly = new int[k + 1];
        poly[0] = 1;
        int root = 1;
        for (int i = 1; i <= k; i++)
        {
            root = (root * 3) % 929;
            // multiply by (x - root)
            for (int j = i; j > 0; j--)
            {
                poly[j] = (poly[j - 1] + 929 - (poly[j] * root) % 929) % 929;
            }
            poly[0] = (929 - (poly[0] * root) % 929) % 929;
        }
        int[] coefficients = new int[k];
        System.arraycopy(poly, 0, coefficients, 0, k);
        return coefficients;
    }
}
