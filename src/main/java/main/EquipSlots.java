package main;

/**
 * Names of the equip slots that the item table gives its items. Slot 0 means the item cannot be
 * equipped.
 */
public final class EquipSlots {

	private static final String[] SLOT_NAMES = { "无", "身体" };

	public static String getSlotName(int slot) {
		return SLOT_NAMES[slot];
	}
}
