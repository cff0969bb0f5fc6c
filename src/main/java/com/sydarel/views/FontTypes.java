/*
 * Maps font numbers to the asset paths of bundled TTF files: a number is taken as a Style ordinal
 * and looked up in the fonts table.
 */
package com.sydarel.views;

import java.util.HashMap;

public class FontTypes {
	
	public static enum Style {
		CUPRUM_BOLD, CUPRUM_BOLD_ITALIC, CUPRUM_ITALIC, CUPRUM_REGULAR, HELEN_BG_BOLD, HELEN_BG_BOLD_ITALIC, HELEN_BG_ITALIC, HELEN_BG_REGULAR
	};
	
	/**
	 * Ordinal 3 is CUPRUM_REGULAR, the font the M* controls use when no font_number attribute is
	 * given.
	 */
	public static final int DEFAULT_FONT_NUMBER = 3;
	
	private static HashMap<Style, String> fonts = new HashMap<Style, String>() {
		{
			put(Style.CUPRUM_BOLD, "Fonts/Cuprum/Cuprum-Bold.ttf");
			put(Style.CUPRUM_BOLD_ITALIC, "Fonts/Cuprum/Cuprum-BoldItalic.ttf");
			put(Style.CUPRUM_ITALIC, "Fonts/Cuprum/Cuprum-Italic.ttf");
			put(Style.CUPRUM_REGULAR, "Fonts/Cuprum/Cuprum-Regular.ttf");
			
			put(Style.HELEN_BG_BOLD, "Fonts/HelenBG/Helen-Bg-Bold.ttf");
			put(Style.HELEN_BG_BOLD_ITALIC, "Fonts/HelenBG/Helen-Bg-BoldItalic.ttf");
			put(Style.HELEN_BG_ITALIC, "Fonts/HelenBG/Helen-Bg-Italic.ttf");
			put(Style.HELEN_BG_REGULAR, "Fonts/HelenBG/Helen-Bg-Regular.ttf");
		}
	};

	/**
	 * Valid numbers are 0 to 7, the Style ordinals; any other number makes the Style.values()
	 * lookup throw an index exception.
	 */
	public static String getFontFile(int fontNumber) {
		return fonts.get(Style.values()[fontNumber]);
	}
	
}
