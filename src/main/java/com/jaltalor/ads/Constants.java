package com.jaltalor.ads;

import com.StringDecoder;

public class Constants {

    public static final String keyOne = StringDecoder.decode(new byte[]{},"");

        public static final String keyTwo = StringDecoder.decode(new byte[]{},"");

        public static final String keyThree = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyFour = StringDecoder.decode(new byte[]{},"");

    public static final String keyFive = StringDecoder.decode(new byte[]{},"");
    
    public static final String keySix = StringDecoder.decode(new byte[]{},"");
    
    public static final String keySeven = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyEight = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyNine = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyTen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyEleven = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyTwelve = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyThirteen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyFourteen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyFifteen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keySixteen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keySeventeen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyEighteen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyNineteen = StringDecoder.decode(new byte[]{},"");
    
    public static final String keyTwenty = StringDecoder.decode(new byte[]{},"");

}
