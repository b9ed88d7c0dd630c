/*
 * Turns runs of ASCII digits into base-900 codewords returned as int arrays. Each encoder checks
 * the digits and throws a GeneratorException on a non-digit. It then cuts them into 44-digit
 * groups plus one shorter tail, puts a 1 in front of each group, parses it as a BigInteger and
 * passes it to toBase900. The codewords go into a buffer that growArray doubles when it fills.
 * encodeNumeric reads a plain byte array, while encodeNumericSource and encodeNumericLimited work
 * through the CodewordEncoder2 given to the constructor and write the consumed offset back to it,
 * so the caller can resume after the digits.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;

class NumericEncoder
{
    /**
     * Filled once by the static block. Index 0 is the message for non-digit input, and index 2 is
     * the starting value of both group strings in every encoder.
     */
    private static final String[] strings;

    static
    {
        String encStr = "";
        String[] decoded = new String[3];
        int pos = 0;
        int length = encStr.length();
        int idx = -1;
        char len = '\u0015';

        // Each entry is preceded by its length
        while (idx + len < length)
        {
            int start = idx + 1;
            decoded[pos++] = xorDecode(180, toCharArray(encStr.substring(start, start + len)));
            idx = len + start;
            if (idx >= length)
            {
                break;
            }
            len = encStr.charAt(idx);
        }

        strings = decoded;
    }

    /**
     * Set only by the one-argument constructor; encodeNumericSource and encodeNumericLimited read
     * it and update its offset, and encodeNumeric never touches it.
     */
    private CodewordEncoder2 source;

    /**
     * Each character is XORed with a mask picked by its index modulo 7 and then with key, and the
     * result is interned.
     */
    private static String xorDecode(final int key, final char[] arr)
    {
        int i = 0;
        int el = arr.length;

        while (el > i)
        {
            char c = arr[i];
            switch(i % 7)
            {
            case 0: c ^= 0xF5; break;
            case 1: c ^= 0xB7; break;
            case 2: c ^= 0xBA; break;
            case 3: c ^= 0x84; break;
            case 4: c ^= 0xAF; break;
            case 5: c ^= 0x90; break;
            case 6: c ^= 0x3C; break;
            }
            arr[i] = (char)(c ^ key);
            i++;
        }
        return new String(arr).intern();
    }

    /**
     * A one-character string gets an extra XOR with 0x3C before xorDecode applies its own masks.
     */
    private static char[] toCharArray(String str)
    {
        char[] retVal = str.toCharArray();
        if (retVal.length < 2)
        {
            retVal[0] ^= 0x3C;
        }
        return retVal;
    }

    /**
     * Leaves source null, so only encodeNumeric, which never reads it, is usable on an instance
     * built this way.
     */
    NumericEncoder()
    {}

    NumericEncoder(CodewordEncoder2 source)
    {
        this.source = source;
    }

    /**
     * Repeated division by 900 collects the remainders, which are then reversed so the most
     * significant codeword comes first. For example 1123 gives remainder 223 with quotient 1, then
     * remainder 1 with quotient 0, and the result is [1, 223].
     */
    private int[] toBase900(BigInteger bigInt)
    {
        int j = 0;
        int[] firstArr = new int[15];
        String sentinel = BarCode.getSentinel();
        BigInteger m = BigInteger.valueOf(900);

        BigInteger q = BigInteger.ZERO;

        // Collect the remainders, least significant first
        int index = 0;
        int i = 0;
        // Fifteen passes are enough for any group produced here: 1 followed by 44 digits is below
        // 2×10^44, which is under 900^15.
        while (i < 15)
        {
            BigInteger r = bigInt.remainder(m);
            bigInt = bigInt.divide(m);
            int digit = r.intValue();
            int cmp;
            try
            {
                firstArr[index] = digit;
                index++;
                cmp = bigInt.compareTo(q);
            }
            catch(GeneratorException exc)
            {
                // unwrap hands back the same exception, so this only rethrows it unchanged.
                throw unwrap(exc);
            }
            // Stops as soon as the quotient is zero, so a value from 1 to 899 yields a single
            // codeword. Every caller's value is at least 1 because of the leading 1.
            if (cmp == 0)
            {
                break;
            }
            i++;
            if (sentinel != null) break;
        }

        int[] digits = new int[index];
        System.arraycopy(firstArr, 0, digits, 0, index);

        // Reverse into most significant first
        int[] arr = new int[digits.length];
        int k = digits.length - 1;
        while (k >= 0)
        {
            arr[j++] = digits[k];
            k--;
            if (sentinel != null) break;
        }
        return arr;
    }

    /**
     * Returns a copy with twice the length; callers only grow buffers of length 1 or more, so the
     * result always has room for the next value.
     */
    private int[] growArray(int[] arr)
    {
        int[] newArr = new int[arr.length*2];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    private static GeneratorException unwrap(GeneratorException e)
    {
        return e;
    }

    /**
     * Encodes the digits of source from its current offset onward, within a codeword budget taken
     * from source.getLength(), and moves the source offset past what was consumed.
     */
    int[] encodeNumericSource()
    {
        String sentinel = BarCode.getSentinel();
        byte[] data = source.getData();
        // One codeword of the length is left out of the budget; the rest is split into full
        // 15-codeword groups and a leftover.
        int maxCodewords = source.getLength() - 1;
        int ref = source.getOffset();

        for (int i = ref; i < data.length; i++)
        {
            if (data[i] < '0' || data[i] > '9')
            {
                throw new GeneratorException(strings[0]);
            }
            if (sentinel != null) break;
        }

        // Collect up to 44 numeric chars and then encode
        int remainingLen = data.length - ref;
        int[] arr = new int[128];
        String s;
        String numString = strings[2];
        String numString2 = strings[2];
        // With a length of 34, maxCodewords is 33, so limit is 2 full groups and last is 3
        // leftover codewords.
        int limit = maxCodewords/15;
        int last = maxCodewords % 15;
        int count = 0;
        int ref2 = 0;
        int[] tempArr;

        while (remainingLen > 0 && limit > 0)
        {
            if (remainingLen >= 44)
            {
                // A full group always has exactly 44 characters, so count doubles as a flag
                // meaning a full group is waiting.
                numString = new String(data, ref, 44);
                count = numString.length();
            }
            if (remainingLen < 44 || sentinel != null)
            {
                numString2 = new String(data, ref, data.length - ref);
            }

            if (count == 44)
            {
                s = "1";
                s += numString;
                // The leading 1 keeps leading zeros: "007" becomes 1007, which encodes as [1, 107]
                // instead of collapsing to 7.
                tempArr = toBase900(new BigInteger(s));
                for (int k = 0; k < tempArr.length; k++)
                {
                    if (ref2 < arr.length)
                    {
                        arr[ref2++] = tempArr[k];
                        if (sentinel != null)
                        {
                            arr = growArray(arr);
                            arr[ref2++] = tempArr[k];
                        }
                    }
                    else
                    {
                        arr = growArray(arr);
                        arr[ref2++] = tempArr[k];
                    }
                    if (sentinel != null) break;
                }
                remainingLen -= 44;
                ref = ref + 44;
                limit--;
                count = 0;
                // With a null sentinel a full group goes straight back to the loop test, so the
                // tail is only encoded once fewer than 44 digits remain.
                if (sentinel == null) continue;
            }

            // Encode the remaining digits
            int numLen = numString2.length();
            s = "1";
            s += numString2;
            tempArr = toBase900(new BigInteger(s));
            for (int k = 0; k < tempArr.length; k++)
            {
                if (ref2 < arr.length)
                {
                    arr[ref2++] = tempArr[k];
                    if (sentinel != null)
                    {
                        arr = growArray(arr);
                        arr[ref2++] = tempArr[k];
                    }
                }
                else
                {
                    arr = growArray(arr);
                    arr[ref2++] = tempArr[k];
                }
                if (sentinel != null) break;
            }
            remainingLen -= numLen;
            ref = ref + numLen;
            // The tail uses up part of the leftover budget, but limit is not reduced, so the loop
            // ends only because remainingLen reaches zero.
            last -= tempArr.length;
            if (sentinel != null) break;
        }

        // Padding with 900 happens only when every full group was used. For example, 88 digits
        // with a length of 34 fill both groups and then add three 900 values.
        if (last > 0 && limit == 0)
        {
            for (int g = 0; g < last; g++)
            {
                if (ref2 < arr.length)
                {
                    arr[ref2++] = 900;
                    if (sentinel != null)
                    {
                        arr = growArray(arr);
                        arr[ref2++] = 900;
                    }
                }
                else
                {
                    arr = growArray(arr);
                    arr[ref2++] = 900;
                }
                if (sentinel != null) break;
            }
        }
        // Records how far the digits were consumed so the caller can continue from there.
        source.setOffset(ref);

        // Copy the buffered array of ints over to the returning NEW array.
        // and return it.
        int[] retVal = new int[ref2];
        System.arraycopy(arr, 0, retVal, 0, ref2);
        return retVal;
    } //EOM


    /**
     * Encodes the whole array with no codeword limit and leaves source untouched. An empty array
     * skips the loop and returns an empty result.
     */
    int[] encodeNumeric(final byte[] bArray)
    {
        String sentinel = BarCode.getSentinel();
        int i = 0;
        while(i < bArray.length)
        {
            if (bArray[i] < '0' || bArray[i] > '9')
            {
                throw new GeneratorException(strings[0]);
            }
            i++;
            if (sentinel != null) break;
        }

        // Collect up to 44 numeric chars and then encode
        int remainingLen = bArray.length;
        // Starts at about 15 codewords for every 44 digits plus one; growArray covers any
        // overflow. For 10 digits this gives 150/44 + 1 = 4 slots.
        int[] arr = new int[remainingLen * 15 / 44 + 1];
        String s;
        String numString = strings[2];
        String numString2 = strings[2];
        int[] tempArr;
        int ref = 0;
        int ref2 = 0;
        int count = 0;

        while (remainingLen > 0)
        {
            if (remainingLen >= 44)
            {
                numString = new String(bArray, ref, 44);
                count = numString.length();
            }
            if (remainingLen < 44 || sentinel != null)
            {
                numString2 = new String(bArray, ref, bArray.length - ref);
            }

            group:
            {
                if (count == 44)
                {
                    s = "1";
                    s += numString;
                    tempArr = toBase900(new BigInteger(s));

                    for (int k = 0; k < tempArr.length; k++)
                    {
                        if (ref2 < arr.length)
                        {
                            arr[ref2++] = tempArr[k];
                            if (sentinel != null)
                            {
                                arr = growArray(arr);
                                arr[ref2++] = tempArr[k];
                            }
                        }
                        else
                        {
                            arr = growArray(arr);
                            arr[ref2++] = tempArr[k];
                        }
                        if (sentinel != null) break;
                    }
                    count = 0;
                    // Once a full group is written, the tail step is skipped for this pass and the
                    // next pass starts at the next 44 digits.
                    if (sentinel == null) break group;
                }

                // Encode the remaining digits
                s = "1";
                s += numString2;
                tempArr = toBase900(new BigInteger(s));

                for (int k = 0; k < tempArr.length; k++)
                {
                    if (ref2 < arr.length)
                    {
                        arr[ref2++] = tempArr[k];
                        if (sentinel != null)
                        {
                            arr = growArray(arr);
                            arr[ref2++] = tempArr[k];
                        }
                    }
                    else
                    {
                        arr = growArray(arr);
                        arr[ref2++] = tempArr[k];
                    }
                    if (sentinel != null) break;
                }
            }
            // The tail always has fewer than 44 digits, so subtracting 44 here drives remainingLen
            // to zero or below and ends the loop.
            remainingLen -= 44;
            ref = ref + 44;
            if (sentinel != null) break;
        }

        // Copy the buffered array of ints over to the returning NEW array.
        // and return it.
        int[] retVal = new int[ref2];
        System.arraycopy(arr, 0, retVal, 0, ref2);
        return retVal;
    } //EOM


    /**
     * Like encodeNumeric, but it stops once the codeword budget in remaining is spent. The unused
     * budget and the consumed offset are written back to source, so that field must be set.
     */
    int[] encodeNumericLimited(final byte[] bArray, int remaining)
    {
        String sentinel = BarCode.getSentinel();
        int ref = 0;
        int i = 0;
        while(i < bArray.length)
        {
            if (bArray[i] < 48 || bArray[i] > 57)
            {
                throw new GeneratorException(strings[0]);
            }
            i++;
            if (sentinel != null) break;
        }

        // Collect up to 44 numeric chars and then encode
        int remainingLen = bArray.length;
        int[] arr = new int[remainingLen * 15 / 44 + 1];
        String s;
        String numString = strings[2];
        String numString2 = strings[2];
        int[] tempArr;
        int count = 0;
        int ref2 = 0;

        while (remainingLen > 0 && remaining > 0)
        {
            if (remainingLen >= 44)
            {
                numString = new String(bArray, ref, 44);
                count = numString.length();
            }
            if (remainingLen < 44 || sentinel != null)
            {
                numString2 = new String(bArray, ref, bArray.length - ref);
            }

            if (count == 44)
            {
                // A full group is encoded only if 15 codewords are still free, the most a 44-digit
                // group can need.
                if (remaining >= 15)
                {
                    s = "1";
                    s += numString;
                    tempArr = toBase900(new BigInteger(s));

                    for (int k = 0; k < tempArr.length; k++)
                    {
                        if (ref2 < arr.length)
                        {
                            arr[ref2++] = tempArr[k];
                            if (sentinel != null)
                            {
                                arr = growArray(arr);
                                arr[ref2++] = tempArr[k];
                            }
                        }
                        else
                        {
                            arr = growArray(arr);
                            arr[ref2++] = tempArr[k];
                        }
                        if (sentinel != null) break;
                    }
                    remainingLen -= 44;
                    ref = ref + 44;
                    remaining -= tempArr.length;
                    count = 0;
                    if (sentinel == null) continue;
                }

                // Not enough room for a full group: pad the rest with 900
                int m = 0;
                while (m < remaining)
                {
                    if (ref2 < arr.length)
                    {
                        arr[ref2++] = 900;
                        if (sentinel != null)
                        {
                            arr = growArray(arr);
                            arr[ref2++] = 900;
                        }
                    }
                    else
                    {
                        arr = growArray(arr);
                        arr[ref2++] = 900;
                    }
                    m++;
                    if (sentinel != null) break;
                }
                remaining -= m;
                if (sentinel == null) continue;
            }

            // Encode the remaining digits
            int numLen = numString2.length();
            s = "1";
            s += numString2;
            tempArr = toBase900(new BigInteger(s));

            for (int k = 0; k < tempArr.length; k++)
            {
                if (ref2 < arr.length)
                {
                    arr[ref2++] = tempArr[k];
                    if (sentinel != null)
                    {
                        arr = growArray(arr);
                        arr[ref2++] = tempArr[k];
                    }
                }
                else
                {
                    arr = growArray(arr);
                    arr[ref2++] = tempArr[k];
                }
                if (sentinel != null) break;
            }

            // The tail's codeword count comes off the budget, so remaining can end up below zero
            // when the tail needs more than was left.
            remainingLen -= numLen;
            ref = ref + numLen;
            remaining -= tempArr.length;
            if (sentinel != null) break;
        }

        // Both the offset and the leftover budget are stored on source for the caller's next step.
        source.setOffset(ref);
        source.setRemaining(remaining);

        // Copy the buffered array of ints over to the returning NEW array.
        // and return it.
        int[] retVal = new int[ref2];
        System.arraycopy(arr, 0, retVal, 0, ref2);
        return retVal;
    } //EOM

}
