/*
 * Implements the RC4 stream cipher: keySchedule builds a 256-entry permutation from the key, and
 * cryptInPlace and cryptRange generate keystream from it and XOR it into the data. Because XOR
 * with the same keystream undoes itself, the same calls both encrypt and decrypt. crypt overwrites
 * the caller's array, while cryptCopy returns a new array and leaves its input untouched. A fresh
 * state is built on each call, so calls share no cipher state.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

public class Rc4Cipher {
    void cryptInPlace(byte[] data, int offset, int length, byte[] key) {
        int j = 0;
        int[] state = keySchedule(key);
        Resource[] resourceCache = DocumentWriter.getResourceCache();
        int end = offset + length;
        int i = 0;
        while (offset < end) {
            i++;
            i &= 0xFF;
            int swap = state[i];
            // Precedence makes this (j + swap) & 0xFF, which keeps j within 0 to 255.
            j = j + swap & 0xFF;
            int other = state[i] = state[j];
            state[j] = swap;
            byte value = data[offset];
            // The output byte is state[(state[i] + state[j]) mod 256] taken after the swap; values
            // 200 and 100 give index 44.
            data[offset] = (byte)((byte) state[swap + other & 0xFF] ^ value);
            offset++;
            if (resourceCache != null)
                break;
        }
    }

    byte[] cryptCopy(byte[] data, byte[] key) {
        return cryptRange(data, 0, data.length, key);
    }

    int[] keySchedule(byte[] key) {
        int[] state = new int[256];
        Resource[] resourceCache = DocumentWriter.getResourceCache();
        int keyLength = key.length;
        int i = 0;
        while (i < 256) {
            state[i] = i;
            i++;
            if (resourceCache != null)
                break;
        }
        int index = 0;
        int keyIndex = 0;
        int j = 0;
        while (index < 256) {
            int swap = state[index];
            // The key must be non-empty, because with length 0 the first key[keyIndex] read throws
            // ArrayIndexOutOfBoundsException. Signed key bytes still give the right index, since &
            // 0xFF reduces modulo 256 and -1 behaves like 255.
            j = j + swap + key[keyIndex] & 0xFF;
            state[index] = state[j];
            state[j] = swap;
            // The key index wraps, so a short key repeats across all 256 positions.
            if (++keyIndex >= keyLength)
                keyIndex = 0;
            index++;
            if (resourceCache != null)
                break;
        }
        return state;
    }

    byte[] cryptRange(byte[] data, int offset, int length, byte[] key) {
        int count = 0;
        int[] state = keySchedule(key);
        // result holds length bytes; data is read from offset onward and is not modified.
        byte[] result = new byte[length];
        Resource[] resourceCache = DocumentWriter.getResourceCache();
        int j = 0;
        int i = 0;
        while (count < length) {
            i++;
            i &= 0xFF;
            int swap = state[i];
            j = j + swap & 0xFF;
            int other = state[i] = state[j];
            state[j] = swap;
            int next = offset + 1;
            byte value = data[offset];
            result[count] = (byte)(state[swap + other & 0xFF] ^ value);
            count++;
            if (resourceCache != null)
                break;
            offset = next;
        }
        return result;
    }

    public void crypt(byte[] data, byte[] key) {
        cryptInPlace(data, 0, data.length, key);
    }
}
