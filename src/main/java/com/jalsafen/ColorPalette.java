package com.jalsafen;

/**
 * Colours that the sending screen cycles through, one per character of its progress text.
 */
public final class ColorPalette {

	public static final int[] colors = {
		0xff0000, 0xff7f00, 0xdaa520, 0x00a000, 0x00a0a0,
		0x0000ff, 0x8b00ff, 0xff1493, 0x000000 };
}
