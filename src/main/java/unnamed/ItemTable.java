/*
 * Holds a fixed item catalogue as two tables keyed by the same item id: one of names and
 * descriptions, and one of twenty stat columns per item. Each single-column getter reads one
 * column of an id's stat row and returns -1 for a negative id, and getStats gathers them back into
 * a full row. describe builds a multi-line display text from those getters, scaling stat values by
 * item level through scaledValue and looking up the slot name in EquipSlots. The price helpers
 * derive buy, sell and stack totals from the price column.
 */
package unnamed;

import main.EquipSlots;

public final class ItemTable
{
  // Pairs of item name and item description, indexed by item id * 2.
  private static String[] getNameTable() {
    return new String[] { "百年仙桃", "轻微恢复气血", "千年仙桃", "中度恢复气血", "万年仙桃", "超强恢复气血", "人参果", "最强恢复气血", "灵丹", "血、怒气全满", "封魔棍", " ", "地煞棍", " ", "千佛礼赞棍", " ", "混元玲珑棍", " ", "慈悲棒", " ", "金箍棒", " ", "不动禅衣", " ", "圆满禅衣", " ", "枯境禅衣", " ", "混天战甲", " ", "紫金水晶战甲", " ", "雾云战甲", " ", "遮羞布", "小妖用来遮挡的布料 ", "犄角", "小妖头上的角 ", "虾刺", "虾兵头上的刺 ", "蟹钳", "蟹将的钳子 ", "圣石", "神秘的灵石 ", "圣铁", "蕴藏神秘力量的铁 ", "玉飘带", "妖女身上的飘带 ", "白虎皮", "虎妖的皮毛 ", "金丝甲", "悟空专属套装,100%暴击" };
  }

  /**
   * Builds the display text line by line, each line ending in a newline, and gives a stat a line
   * only when it is non-zero; a positive level is printed and also feeds scaledValue, so the same
   * item shows larger numbers at higher levels.
   */
  public static String describe(int id, int level, boolean f, boolean description) {
    // Bounds the id by the stat table's row count before any getter indexes into it, so an unknown
    // id yields the fallback message instead of an exception.
    if ((id < 0) || (id >= getStatTable().length))
      return "无物品信息。";
    StringBuffer text = new StringBuffer();

    text.append(getName(id)).append("：");
    text.append("\n");

    if (level > 0) {
      text.append("等级: ").append(level).append(" ");
      text.append("\n");
    }
    int slot = getSlot(id);

    // Slot 0 means the item has no equipment slot, and no slot line is printed.
    if (slot > 0) {
      text.append("装备位置: ").append(EquipSlots.getSlotName(getSlot(id))).append(" ");
      text.append("\n");
    }

    // A negative stat value marks a percentage: the sign picks the % form and scaledValue drops
    // the sign, so -100 prints as 100%.
    if (getMaxHpBonus(id) > 0) {
      text.append("生命上限+").append(scaledValue(getMaxHpBonus(id), level)).append(" ");
      text.append("\n");
    } else if (getMaxHpBonus(id) < 0) {
      text.append("生命上限+").append(scaledValue(getMaxHpBonus(id), level)).append("% ");
      text.append("\n");
    }

    if (getHpRegen(id) > 0) {
      text.append("生命+").append(scaledValue(getHpRegen(id), level)).append(" ");
      text.append("\n");
    } else if (getHpRegen(id) < 0) {
      // Row 4 stores -100 in both regen columns, so it prints 生命恢复100% and 怒气恢复100%.
      text.append("生命恢复").append(scaledValue(getHpRegen(id), level)).append("% ");
      text.append("\n");
    }

    if (getMaxRageBonus(id) > 0) {
      text.append("怒气上限+").append(scaledValue(getMaxRageBonus(id), level)).append(" ");
      text.append("\n");
    } else if (getMaxRageBonus(id) < 0) {
      text.append("怒气上限+").append(scaledValue(getMaxRageBonus(id), level)).append(" ");
      text.append("\n");
    }

    if (getRageRegen(id) > 0) {
      text.append("怒气+").append(scaledValue(getRageRegen(id), level)).append(" ");
      text.append("\n");
    } else if (getRageRegen(id) < 0) {
      text.append("怒气恢复").append(scaledValue(getRageRegen(id), level)).append("% ");
      text.append("\n");
    }

    // Attack, defense and dodge print only when positive; a negative value in these columns shows
    // nothing.
    if (getAttack(id) > 0) {
      text.append("攻击+").append(scaledValue(getAttack(id), level)).append(" ");
      text.append("\n");
    }
    if (getDefense(id) > 0) {
      text.append("防御+").append(scaledValue(getDefense(id), level)).append(" ");
      text.append("\n");
    }
    if (getCrit(id) > 0) {
      text.append("暴击+").append(scaledValue(getCrit(id), level)).append(" ");
      text.append("\n");
    } else if (getCrit(id) < 0) {
      text.append("暴击+").append(scaledValue(getCrit(id), level)).append("% ");
      text.append("\n");
    }
    if (getDodge(id) > 0) {
      text.append("闪避+").append(scaledValue(getDodge(id), level)).append(" ");
      text.append("\n");
    }

    // Duration, required level, cooldown and prices print as stored, without level scaling.
    int duration = getDuration(id);
    if (duration > 0) {
      text.append("持续时间:").append(duration).append(" ");
      text.append("\n");
    }
    // Only the first of the three equip levels is shown.
    if (getEquipLevels(id)[0] > 0) {
      text.append("人物").append(getEquipLevels(id)[0]).append("级以上可以装备。");
      text.append("\n");
    }
    if (getCooldown(id) > 0) {
      text.append("冷却时间:").append(getCooldown(id)).append(" ");
      text.append("\n");
    }
    if (getPrice(id) > 0) {
      text.append("单价:").append(getPrice(id)).append(" ");
      text.append("\n");
    }
    // Reuses the price check, so the sell line appears exactly when the buy line does; items
    // priced 0, such as rows 4 and 10, show neither.
    if (getPrice(id) > 0) {
      text.append("出售单价:").append(getSellPrice(id)).append(" ");
      text.append("\n");
    }

    // Appends the description when asked, which sits right after the name at index id * 2 + 1.
    if (description)
      text.append(id << 1 > getNameTable().length ? null : getNameTable()[((id << 1) + 1)]);

    return text.toString();
  }

  // Each level above 1 adds 5% of the previous level's value plus one.
  private static int scaledValue(int base, int chLevel)
  {
    // Strips the sign that marks percentages, so negative and positive bases scale alike.
    base = Math.abs(base);
    // Recurses once per level down to 1 and applies the step on the way back: base 100 at level 3
    // gives 100+5+1 = 106 at level 2, then 106+5+1 = 112 at level 3, since integer division drops
    // the 0.3.
    if (chLevel > 1) {
      int previous = scaledValue(base, chLevel - 1);
      return previous + previous * 5 / 100 + 1;
    }
    // Level 1 and below, including 0 and negatives, return the unscaled magnitude.
    return base;
  }

  public static String getName(int ItemNumber)
  {
    // The name sits at the even index id * 2, so id 3 reads index 6.
    return ItemNumber << 1 >= getNameTable().length ? null : getNameTable()[(ItemNumber << 1)];
  }

  /**
   * Builds a fresh table on each call, one short row per item: 0 category, 1 max health, 2 max
   * rage, 3 attack, 4 defense, 5 crit, 6 dodge, 8 minimum level, 10 price, 11 to 13 equip levels,
   * 14 slot, 15 rank, 16 duration, 17 cooldown, 18 health regen, 19 rage regen; columns 7 and 9
   * are read only by getStats.
   */
  private static short[][] getStatTable()
  {
    // The row count matches the number of name pairs, since describe bounds ids by this length and
    // then reads names at id * 2.
    short[][] statTable = new short[26][];
    // Rows 0 to 4 have category 1 and no equipment stats.
    statTable[0] = new short[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 200, 0, 0, 0, 0, 0, 0, 0, 100, 0 };

    statTable[1] = new short[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 500, 0, 0, 0, 0, 1, 0, 0, 300, 0 };

    statTable[2] = new short[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 900, 0, 0, 0, 0, 2, 0, 0, 800, 0 };

    statTable[3] = new short[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1200, 0, 0, 0, 0, 2, 0, 0, 1200, 0 };

    statTable[4] = new short[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, -100, -100 };

    // Rows 5 to 10 have category 2, attack bonuses and slot 0.
    statTable[5] = new short[] { 2, 0, 0, 50, 0, -1, 0, 0, 0, 0, 1000, 0, 0, 0, 0, 3, 0, 0, 0, 0 };

    statTable[6] = new short[] { 2, 0, 0, 100, 0, -3, 0, 0, 0, 0, 2000, 0, 0, 0, 0, 4, 0, 0, 0, 0 };

    statTable[7] = new short[] { 2, 0, 0, 150, 0, -5, 0, 0, 0, 0, 7000, 0, 0, 0, 0, 5, 0, 0, 0, 0 };

    statTable[8] = new short[] { 2, 0, 0, 200, 0, -7, 0, 0, 0, 0, 18000, 0, 0, 0, 0, 5, 0, 0, 0, 0 };

    statTable[9] = new short[] { 2, 500, 0, 300, 0, -9, 0, 0, 0, 0, 30000, 0, 0, 0, 0, 5, 0, 0, 0, 0 };

    statTable[10] = new short[] { 2, 1500, 0, 500, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0 };

    // Rows 11 to 16 have category 2, defense bonuses and slot 1.
    statTable[11] = new short[] { 2, 50, 0, 0, 5, 0, 0, 0, 0, 0, 1000, 0, 0, 0, 1, 6, 0, 0, 0, 0 };

    statTable[12] = new short[] { 2, 100, 0, 0, 10, 0, 0, 0, 0, 0, 2000, 0, 0, 0, 1, 7, 0, 0, 0, 0 };

    statTable[13] = new short[] { 2, 150, 0, 0, 15, 0, 0, 0, 0, 0, 6000, 0, 0, 0, 1, 8, 0, 0, 0, 0 };

    statTable[14] = new short[] { 2, 200, 0, 0, 25, 0, 0, 0, 0, 0, 9000, 0, 0, 0, 1, 8, 0, 0, 0, 0 };

    statTable[15] = new short[] { 2, 300, 0, 0, 40, 0, 0, 0, 0, 0, 20000, 0, 0, 0, 1, 8, 0, 0, 0, 0 };

    statTable[16] = new short[] { 2, 500, 0, 0, 60, -10, 0, 0, 0, 0, 32000, 0, 0, 0, 1, 8, 0, 0, 0, 0 };

    // Rows 17 to 24 have category 0, price 100 and only a rank.
    statTable[17] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 9, 0, 0, 0, 0 };

    statTable[18] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 10, 0, 0, 0, 0 };

    statTable[19] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 11, 0, 0, 0, 0 };

    statTable[20] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 12, 0, 0, 0, 0 };

    statTable[21] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 13, 0, 0, 0, 0 };

    statTable[22] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 14, 0, 0, 0, 0 };

    statTable[23] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 15, 0, 0, 0, 0 };

    statTable[24] = new short[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 16, 0, 0, 0, 0 };

    // Row 25 combines health, defense and a -100 crit, which describe shows as 暴击+100%.
    statTable[25] = new short[] { 2, 1000, 0, 0, 500, -100, 0, 0, 0, 0, 10000, 0, 0, 0, 1, 8, 0, 0, 0, 0 };

    return statTable;
  }

  /**
   * Slot i of the result equals column i of the row, widened to int; a negative id gives -1 in
   * every slot.
   */
  public static int[] getStats(int ItemID) {
    int[] stats = new int[20];
    stats[0] = getCategory(ItemID);
    stats[1] = getMaxHpBonus(ItemID);
    stats[2] = getMaxRageBonus(ItemID);
    stats[3] = getAttack(ItemID);
    stats[4] = getDefense(ItemID);
    stats[5] = getCrit(ItemID);
    stats[6] = getDodge(ItemID);
    stats[7] = (ItemID < 0 ? -1 : getStatTable()[ItemID][7]);
    stats[8] = getMinLevel(ItemID);
    stats[9] = (ItemID < 0 ? -1 : getStatTable()[ItemID][9]);
    stats[10] = getPrice(ItemID);
    stats[11] = getEquipLevels(ItemID)[0];
    stats[12] = getEquipLevels(ItemID)[1];
    stats[13] = getEquipLevels(ItemID)[2];
    stats[14] = getSlot(ItemID);
    stats[15] = getRank(ItemID);
    stats[16] = getDuration(ItemID);
    stats[17] = getCooldown(ItemID);
    stats[18] = getHpRegen(ItemID);
    stats[19] = getRageRegen(ItemID);
    return stats;
  }

  /**
   * The single-column getters that follow each return -1 for a negative id and otherwise read one
   * column of a freshly built table.
   */
  public static int getCategory(int ItemID) { return ItemID < 0 ? -1 : getStatTable()[ItemID][0]; }

  public static int getMaxHpBonus(int ItemID)
  {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][1];
  }

  public static int getMaxRageBonus(int ItemID) { return ItemID < 0 ? -1 : getStatTable()[ItemID][2]; }

  private static int getHpRegen(int ItemID)
  {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][18];
  }

  private static int getRageRegen(int ItemID) {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][19];
  }

  public static int getAttack(int ItemID) {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][3];
  }

  public static int getDefense(int ItemID) {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][4];
  }

  public static int getCrit(int ItemID) {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][5];
  }

  private static int getDodge(int ItemID) {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][6];
  }

  public static int getMinLevel(int ItemID) { return ItemID < 0 ? -1 : getStatTable()[ItemID][8]; }

  public static int getPrice(int ItemID)
  {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][10];
  }

  public static int getRank(int ItemID) { return ItemID < 0 ? -1 : getStatTable()[ItemID][15]; }

  private static int getSlot(int ItemID)
  {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][14];
  }

  public static int getDuration(int ItemID)
  {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][16];
  }

  private static int getCooldown(int ItemID)
  {
    return ItemID < 0 ? -1 : getStatTable()[ItemID][17];
  }

  private static int[] getEquipLevels(int ItemID) {
    // Returns -1 for each level for a negative id, as getStats reports it.
    if (ItemID < 0) return new int[] { -1, -1, -1 };
    int[] levels = new int[3];
    levels[0] = getStatTable()[ItemID][11];
    levels[1] = getStatTable()[ItemID][12];
    levels[2] = getStatTable()[ItemID][13];
    return levels;
  }

  public static boolean isSellable(int itemID) {
    // A negative id gets price -1, so it counts as not sellable, as does price 0.
    if (getPrice(itemID) <= 0) {
      return false;
    }
    return true;
  }

  public static int getSellPrice(int itemID) {
    if (itemID < 0) {
      return -1;
    }
    // Ids 5 to 9 and 11 to 16 sell for a quarter of the price and all others for half: id 7 at
    // 7000 sells for 1750, id 0 at 200 for 100.
    if (((itemID > 4) && (itemID < 10)) || ((itemID > 10) && (itemID < 17)))
      return getStatTable()[itemID][10] / 4;
    return getStatTable()[itemID][10] / 2;
  }

  public static int getStackSellValue(int iNum, int iqty) {
    if (iNum < 0) {
      return -1;
    }
    // Takes the unit sell price before multiplying, so an odd price loses its remainder on every
    // unit: price 5 with quantity 3 gives 6.
    return getSellPrice(iNum) * iqty;
  }

  public static int getStackPrice(int iNum, int iqty) {
    if (iNum < 0) {
      return -1;
    }
    // Multiplies the full buy price, e.g. id 1 at 500 with quantity 3 gives 1500.
    return getStatTable()[iNum][10] * iqty;
  }
}
