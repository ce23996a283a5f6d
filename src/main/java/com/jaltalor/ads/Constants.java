/*
 * Holds the module's key, default and template ad id strings as static constants. Each value is
 * computed once, when the class is first initialized, by passing a byte array and a key string to
 * StringDecoder.decode, so the strings appear here only in that encoded form. Code elsewhere reads
 * these constants and never recomputes them.
 */
package com.jaltalor.ads;

import com.StringDecoder;

public class Constants {

    /**
     * Computed during class initialization, so any exception thrown by StringDecoder.decode here
     * would surface as a failure to initialize the class.
     */
    public static final String keyOne = StringDecoder.decode(new byte[]{},"");

        public static final String keyTwo = StringDecoder.decode(new byte[]{},"");

        public static final String keyThree = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyFour = StringDecoder.decode(new byte[]{},"");

    public static final String keyFive = StringDecoder.decode(new byte[]{},"");
    
    /**
     * The default and template constants below are grouped under shared prefixes with numbered
     * suffixes, each decoded the same way.
     */
    public static final String defaultJl1 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultJl2 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultQp1 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultQp2 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultZbn1 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultZbn2 = StringDecoder.decode(new byte[]{},"");
    
    public static final String templateAdId1 = StringDecoder.decode(new byte[]{},"");
    
    public static final String templateAdId2 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultBp1 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultBp2 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultBp3 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultBp4 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultYsdt1 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultYsdt2 = StringDecoder.decode(new byte[]{},"");
    
    public static final String defaultYsdt3 = StringDecoder.decode(new byte[]{},"");

}
