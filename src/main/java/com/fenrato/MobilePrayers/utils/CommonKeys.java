/*
 * Shared string constants; the chapter, sections, position and heading keys name the Intent extras
 * ActivityUtils attaches when it starts screens.
 */
package com.fenrato.MobilePrayers.utils;

public class CommonKeys {
    public static final String KEY_SUCCESS = "Success";
    public static final String KEY_FAIL = "Fail";
    public static final String KEY_CHAPTER= "chapter";
    public static final String KEY_SECTIONS= "sections";
    public static final String KEY_POSITION= "keyPosition";
    public static final String KEY_SECTION_POS= "sectionpostion";
    public static final String KEY_SUB_SECTION_POS= "subsectionpostion";
    public static final String KEY_HEADING= "heading";

}
