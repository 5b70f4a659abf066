/*
 * Checks ItemTable's description, prices and stats for known ids, and its fallbacks for ids out of
 * range. The expected numbers tie the methods together. Item 0 sells for 100 each, so a stack of
 * three sells for 300 and costs 600. Item 7 sells for 1750, so a stack of two sells for 3500. Item
 * 25's base stats appear raised in its level 2 description.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ItemTableTest {

    @Test
    public void describesAnItemWithItsSlotAndLevelScaledBonuses() {
        // At level 2, the base stats from getStats(25), 1000 and 500, are shown as 1051 and 526.
        assertEquals("金丝甲：\n等级: 2 \n装备位置: 身体 \n生命上限+1051 \n防御+526 \n暴击+106% \n"
                + "单价:10000 \n出售单价:5000 \n悟空专属套装,100%暴击",
                ItemTable.describe(25, 2, false, true));
        // Ids 26 and -1 both give the no-information text.
        assertEquals("无物品信息。", ItemTable.describe(26, 1, false, true));
        assertEquals("无物品信息。", ItemTable.describe(-1, 1, false, true));
    }

    @Test
    public void tradePricesAndStats() {
        assertEquals(1750, ItemTable.getSellPrice(7));
        assertEquals(100, ItemTable.getSellPrice(0));
        assertEquals(300, ItemTable.getStackSellValue(0, 3));
        assertEquals(3500, ItemTable.getStackSellValue(7, 2));
        assertEquals(600, ItemTable.getStackPrice(0, 3));
        assertTrue(ItemTable.isSellable(0));
        assertFalse(ItemTable.isSellable(4));
        int[] stats = ItemTable.getStats(25);
        assertEquals(1000, stats[1]);
        assertEquals(500, stats[4]);
        assertEquals(1, stats[14]);
    }

    @Test
    public void aNegativeIdGivesMinusOne() {
        // Negative ids give -1 rather than throwing, and getStats gives an array of twenty -1
        // values.
        assertEquals(-1, ItemTable.getSellPrice(-1));
        assertEquals(-1, ItemTable.getStackSellValue(-1, 3));
        assertEquals(-1, ItemTable.getStackPrice(-1, 3));
        assertFalse(ItemTable.isSellable(-1));
        int[] stats = ItemTable.getStats(-1);
        int[] minusOnes = new int[20];
        Arrays.fill(minusOnes, -1);
        assertTrue(Arrays.equals(minusOnes, stats));
    }
}
