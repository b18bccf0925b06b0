/*
 * Turns bytes into text over a 64-symbol ASCII alphabet and back again. encrypt reverses the
 * input, XORs each byte with a repeating eight-entry key and packs the result six bits per output
 * symbol through crypt_tab. decrypt unpacks with decrypt_tab, undoes the XOR and restores the
 * original order. The two directions share the key and both tables, so all three must stay in step
 * for a round trip. Every three input bytes become four symbols.
 */
package com.telvizo.genepanel.proxy;

import java.io.UnsupportedEncodingException;

public final class Crypto
{
    /**
     *   The data is reversed, xor'ed with a repeating 8 byte key and
     *   then mapped to a 64 character ascii alphabet, base64 style.
    */

    // xor key bytes; supply the real values
    public static int  xor_random[] = {0, 0, 0, 0, 0, 0,
                                          0, 0};
 
    /**
     * Holds 64 output codes, indexed by a 6-bit value.
     */
    public static int  crypt_tab[] = {                          // used to crypt data to ascii
    	48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 65, 66,
    	67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
        78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,
        95, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
        107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
        117, 118, 119, 120, 121, 122 };

    /**
     * This is the inverse of crypt_tab, so decrypt_tab[crypt_tab[k]] == k. The slot for
     * crypt_tab[0] is left at the default 0, and codes missing from crypt_tab also read as 0. The
     * size 123 covers the largest code.
     */
    public static int  decrypt_tab[] = new int [123];
    static {
    	decrypt_tab[49] =   1;
    	decrypt_tab[50] =   2;
    	decrypt_tab[51] =   3;
    	decrypt_tab[52] =   4;
    	decrypt_tab[53] =   5;
    	decrypt_tab[54] =   6;
    	decrypt_tab[55] =   7;
    	decrypt_tab[56] =   8;
    	decrypt_tab[57] =   9;
    	decrypt_tab[58] =   10;
    	decrypt_tab[65] =   11;
    	decrypt_tab[66] =   12;
    	decrypt_tab[67] =   13;
    	decrypt_tab[68] =   14;
    	decrypt_tab[69] =   15;
    	decrypt_tab[70] =   16;
    	decrypt_tab[71] =   17;
    	decrypt_tab[72] =   18;
    	decrypt_tab[73] =   19;
    	decrypt_tab[74] =   20;
    	decrypt_tab[75] =   21;
    	decrypt_tab[76] =   22;
    	decrypt_tab[77] =   23;
    	decrypt_tab[78] =   24;
    	decrypt_tab[79] =   25;
    	decrypt_tab[80] =   26;
    	decrypt_tab[81] =   27;
    	decrypt_tab[82] =   28;
    	decrypt_tab[83] =   29;
    	decrypt_tab[84] =   30;
    	decrypt_tab[85] =   31;
    	decrypt_tab[86] =   32;
    	decrypt_tab[87] =   33;
    	decrypt_tab[88] =   34;
    	decrypt_tab[89] =   35;
    	decrypt_tab[90] =   36;
    	decrypt_tab[95] =   37;
    	decrypt_tab[97] =   38;
    	decrypt_tab[98] =   39;
    	decrypt_tab[99] =   40;
    	decrypt_tab[100] =   41;
    	decrypt_tab[101] =   42;
    	decrypt_tab[102] =   43;
    	decrypt_tab[103] =   44;
    	decrypt_tab[104] =   45;
    	decrypt_tab[105] =   46;
    	decrypt_tab[106] =   47;
    	decrypt_tab[107] =   48;
    	decrypt_tab[108] =   49;
    	decrypt_tab[109] =   50;
    	decrypt_tab[110] =   51;
    	decrypt_tab[111] =   52;
    	decrypt_tab[112] =   53;
    	decrypt_tab[113] =   54;
    	decrypt_tab[114] =   55;
    	decrypt_tab[115] =   56;
    	decrypt_tab[116] =   57;
    	decrypt_tab[117] =   58;
    	decrypt_tab[118] =   59;
    	decrypt_tab[119] =   60;
    	decrypt_tab[120] =   61;
    	decrypt_tab[121] =   62;
    	decrypt_tab[122] =   63;

    }

    // MAP2CRYPT FUNCTION
    // Input:  xor_ip:address of xored data, s:size of xored data
    // Ouput:  crypted (ascii) string data

    private static String map2crypt(byte xor_ip[], int s) throws UnsupportedEncodingException
    { 
        int  iter = 0;
        int  outstanding = 0;
        short index;
        short index1;
        // The output and its terminator must fit here, so s may be at most 374; 374 bytes give 499
        // symbols.
        byte word[] = new byte[500];

      
        for (int i = 0; i < s ; i++)
        {
            index = (short) (xor_ip [i] & 0xff);  // Added to avoid the sign problem with octed value > 127
            
            // outstanding counts the bits of the previous byte not yet emitted. Over a three-byte
            // cycle it takes the values 0, 2 and 4, which yield 1, 1 and 2 symbols.
            switch (outstanding) {
                case 0 :
                    // 8-bits input remains 6 out 8 (25%)
                    word[iter++] = (byte)crypt_tab[(index >>>2)];
                    outstanding = 2;
                    break;
                case 2 :
                    // 6-bits input remains 4 out 6 (50%)
                	index1 = (short) (xor_ip [i-1] & 0xff); 
                    word[iter++] = (byte)crypt_tab[((index1 & 3) << 4) + (index >>>4)];
                    outstanding = 4;
                    break;
                case 4 :
                    // 4-bits input remains 2 out 4 (75%)
                	index1 = (short) (xor_ip [i-1] & 0xff);  
                    word[iter++] = (byte)crypt_tab[((index1 & 0xf) << 2) + (index >>>6)];
                    word[iter++] = (byte)crypt_tab[index & 0x3f];
                    outstanding = 0;
                    break;               
            }
        }

        // A leftover of 2 or 4 bits is shifted up and padded with the top bits of the first byte.
        // For example, one input byte b gives the two symbols b>>>2 and ((b&3)<<4)+(b>>>4). The
        // decoder drops that padding.
        if (outstanding != 0)
        {
        	index = (short) (xor_ip [s-1] & 0xff);  
        	index1 = (short) (xor_ip [0] & 0xff);  
            word[iter++] = (byte)crypt_tab[((index << (6-outstanding)) & 0x3f) + (index1 >>>(2 + outstanding))];
        }
        
        // The terminator slot is not copied into the result.
        word[iter] = 0;   // terminator
        byte[] byteCipher = new byte[iter];
 
        for (int c=0; c < iter ; c++)
        {
            byteCipher[c] = word[c];
        }

        String Cipher = new String(byteCipher,"US-ASCII");

        return Cipher;
    }

    // CRYPT() FUNCTION
    // Input: the bytes to be crypted
    // Return: a crypted string

    public static String encrypt(byte pwd[]) throws UnsupportedEncodingException
    {
        String epwd;
        byte rpwd [];
        long s = pwd.length;
        rpwd = new byte[(int)s];

        // Reverse the bytes and xor them with the key
        
        for (long i = 0L; i < s ; i++)
        {
            // Byte i of the reversed copy is XORed with key entry i mod 8, so the key position
            // follows the reversed order.
            rpwd[(int)i] = (byte) (pwd[ (int)s-1 - (int)i ] ^ xor_random[ (int)i & 7] ); 
        }
        epwd = map2crypt (rpwd, (int)s);
        return epwd;
    }

    //  MAP2DECRYPT FUNCTION
    //
    //  Input:  crypted (ascii) data
    //  Output: xored data

    private static void map2decrypt(byte word[], byte xor_ip[], int s)
    {
        byte chars[] = word;
        int  iter = 0;
        int  outstanding = 0;

        for (int i = 0; i < s ; i++)
        {
            switch (outstanding)
            {

                case 0 :
                    // Each output byte combines the rest of one symbol with the head of the next.
                    // In case 4 the second symbol is used whole, so iter skips ahead by two. Every
                    // symbol must be a code from crypt_tab, because a negative byte or one above
                    // 122 throws ArrayIndexOutOfBoundsException.
                    xor_ip[i] =       (byte)( (decrypt_tab[chars[iter]] << 2)     + (decrypt_tab[chars[iter+1]] >>> 4) );
                    iter++;
                    outstanding = 2;
                    break;
                case 2 :
                    xor_ip[i] =       (byte)( (decrypt_tab[chars[iter]] << 4)     + (decrypt_tab[chars[iter+1]] >>> 2) );
                    iter++;
                    outstanding = 4;
                    break;
                case 4 :
                    xor_ip[i] =       (byte)( (decrypt_tab[chars[iter]] << 6)     + (decrypt_tab[chars[iter+1]]) );
                    iter += 2;
                    outstanding = 0;
                    break;

            }
        }

        // xor_ip needs s+1 slots to hold this terminator.
        xor_ip[s] = 0;
    }

    // DECRYPT() FUNCTION
    // Input:  crypted (ascii) data to be decrypted
    // Output: the clear string
    public static String decrypt(byte epwd[]) throws UnsupportedEncodingException
    {
   
        // The byte count is floor(6n/8) for n symbols: 4 give 3, 3 give 2 and 2 give 1, matching
        // the output lengths of encrypt.
        long s = ((epwd.length * 6) >> 3);
        byte rpwd [];
        byte pwd [] = new byte [(int)s+1];
        rpwd = new byte[(int)s+1];

        map2decrypt(epwd, rpwd, (int)s);
        for (int i = 0; i < s ; i++)
        {
            // Undoes encrypt by XORing with the same key position and then writing back to the
            // mirrored index.
            pwd[(int)s - 1 - i] = (byte) (rpwd[i] ^ xor_random[i & 7] );
        }
        pwd[(int)s] = 0;
        
        byte[] byteClear = new byte[(int)s]; 

        for (int c=0; c < (int)s ; c++)
        {
       	 byteClear[c] = pwd[c];
        }
        // Decoding as US-ASCII turns bytes above 127 into replacement characters, so only ASCII
        // input round-trips exactly.
        String Clear = new String(byteClear,"US-ASCII");
        return Clear;
    }

}
