/*
 * Maps a language code to one of three language and country pairs, and falls back to the Fa entry
 * for any unmatched code.
 */
package com.dorvavia.customexception.utils;

public enum  Language {
    Fa("fa", "IR"), En("en", "US"), Ar("ar", "UAE");

    public final String lang;
    public final String country;

    Language(String lang, String country){
        this.lang = lang;
        this.country = country;
    }

    public static Language init(String lang){
        if(lang.equals(Fa.lang)) return Fa;
        if(lang.equals(En.lang)) return En;
        if(lang.equals(Ar.lang)) return Ar;
        // The match is exact and case-sensitive, so "EN" yields Fa, and a null code throws
        // NullPointerException.
        return Fa;
    }
}
