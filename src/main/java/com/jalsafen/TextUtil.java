package com.jalsafen;

import javax.microedition.lcdui.Graphics;

/**
 * Text helpers that CLDC's String and MIDP's Graphics do not offer.
 */
public final class TextUtil {

	/**
	 * Replaces every occurrence of from in text by to. A null text stays null.
	 */
	public static String replace(String text, String from, String to) {
		if (text == null) {
			return null;
		}
		StringBuffer result = new StringBuffer();
		int start = 0;
		int i = text.indexOf(from);
		while (i != -1) {
			result.append(text.substring(start, i)).append(to);
			start = i + from.length();
			i = text.indexOf(from, start);
		}
		result.append(text.substring(start));
		return result.toString();
	}

	/**
	 * Draws text in the given colour at the given anchor.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
