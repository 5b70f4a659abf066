/*
 * Drives the whole purchase flow in the emulator through Phone. The tests buy the item by SMS,
 * fail a send, resume a partly paid purchase, show a price error, scroll long text and exit. Key
 * codes -6 and -7 press the left and right soft keys; -1 and -2 scroll. Only tests that register a
 * Phone.Sms have their messages recorded. The failure test registers none and expects the send to
 * fail. Purchase records persist in the record store across tests.
 */
package com.jalsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MidletTest {

    private static final String DESCRIPTION = "吃一颗满血复活，人品爆发,能够打死小怪兽";

    /**
     * The trailing space matches Phone.Sms, which joins the address and the text with a space.
     */
    private static final String ADDRESS = "sms://10660000 ";

    /**
     * The first four drawn strings are the two section headings followed by the two soft-button
     * labels.
     */
    private static void buy() throws InterruptedException {
        Phone.command("购买道具");
        assertEquals(Arrays.asList("道具说明", "业务信息", "下一步", "返回"),
                Phone.waitFor(DESCRIPTION, "您将购买道具棒棒糖，").subList(0, 4));
    }

    private static void backToForm(String status) throws InterruptedException {
        Phone.awaitScreen(Form.class);
        assertEquals(status, Phone.status());
    }

    @Test
    public void paysBySmsUntilTheItemIsBought() throws Exception {
        Phone.Sms sms = new Phone.Sms().register();
        try {
            Phone.start();
            assertEquals("购买道具", ((Form) Phone.current()).getTitle());
            assertEquals("", Phone.status());
            buy();
            Phone.display().keyPressed(-6);
            assertEquals(Arrays.asList("发送状态", "业务信息", "下一步", "返回"),
                    Phone.waitFor("您已经发送了1条短信，还需发送2条短信，第一条免费短信").subList(0, 4));
            // A tap near the bottom left corner presses the left button, just as key -6 does.
            Phone.display().pointerPressed(5, Phone.current().getHeight() - 2);
            Phone.waitFor("您已经发送了2条短信，还需发送1条短信");
            Phone.display().keyPressed(-6);
            Phone.waitFor("正在发送第3条短信");
            assertEquals(Arrays.asList("发送状态", "", "返回游戏"),
                    Phone.waitFor("恭喜您，棒棒糖购买成功！").subList(0, 3));
            // Two paid messages after the free one means price 8 at the fee of 4; each paid
            // message is GM followed by channel code 001.
            assertEquals(Arrays.asList(ADDRESS + "YX", ADDRESS + "GM001", ADDRESS + "GM001"), sms.sent);
            Phone.display().keyPressed(-7);
            backToForm("计费成功，进入游戏");
        } finally {
            sms.unregister();
        }
    }

    @Test
    public void aFailedSendLeavesThePurchaseUnpaid() throws Exception {
        Phone.start();
        buy();
        Phone.display().keyPressed(-6);
        // No Phone.Sms is registered here, so the send fails and the screen offers retry and
        // return.
        assertEquals(Arrays.asList("发送状态", "确定", "返回"), Phone.waitFor("棒棒糖的短信没有发送成功").subList(0, 3));
        Phone.display().keyPressed(-6);
        Phone.waitFor(DESCRIPTION, "下一步");
        Phone.display().keyPressed(-7);
        // Leaving before paying in full warns the player and offers to continue; 退出 then gives up.
        assertEquals(Arrays.asList("发送状态", "确定", "退出"),
                Phone.waitFor("您还未完成付费，建议您继续付费。").subList(0, 3));
        Phone.display().keyPressed(-6);
        Phone.waitFor(DESCRIPTION);
        Phone.display().keyPressed(-7);
        Phone.waitFor("您还未完成付费");
        Phone.display().keyPressed(-7);
        backToForm("计费失败，请退出");
        // Nothing was saved: the purchase starts anew.
        buy();
    }

    @Test
    public void resumesAPartlyPaidPurchaseAndStartsAnewOnceFullyPaid() throws Exception {
        Phone.Sms sms = new Phone.Sms().register();
        try {
            Phone.start();
            buy();
            Phone.display().keyPressed(-6);
            // Only the free message has been sent when the player leaves, and that count is saved.
            Phone.waitFor("还需发送2条短信");
            Phone.display().keyPressed(-7);
            Phone.waitFor("您还未完成付费");
            Phone.display().keyPressed(-7);
            backToForm("计费失败，请退出");
            // Reopening the purchase loads the saved record, so the count resumes at one sent.
            Phone.command("购买道具");
            Phone.waitFor("您已经发送了1条短信，还需发送2条短信");
            Phone.display().keyPressed(-6);
            Phone.waitFor("您已经发送了2条短信，还需发送1条短信");
            assertEquals(Arrays.asList(ADDRESS + "YX", ADDRESS + "GM001"), sms.sent);
            Phone.display().keyPressed(-6);
            Phone.waitFor("购买成功");
            Phone.display().keyPressed(-7);
            backToForm("计费成功，进入游戏");
            // Once the purchase is fully paid, a new purchase starts again from the description.
            buy();
        } finally {
            sms.unregister();
        }
    }

    @Test
    public void aPriceTheSettingsCannotServeShowsTheError() throws Exception {
        Phone.start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // Price 7 is not a multiple of the fee of 4, so createRecord throws and the canvas shows
        // the exception's text.
        new PurchaseCanvas(midlet, Display.getDisplay(midlet), "001", 7, "棒棒糖", DESCRIPTION);
        assertEquals(Arrays.asList("发送状态", "", "返回"),
                Phone.waitFor("java.lang.Exception: 价格7不是短信资费4的整数倍").subList(0, 3));
    }

    @Test
    public void scrollsALongTextByKeysAndDragging() throws Exception {
        Phone.start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        StringBuffer description = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            description.append(DESCRIPTION);
        }
        // Channel 002 with price 8 gives a store name separate from the one the 001 purchase tests
        // use.
        new PurchaseCanvas(midlet, Display.getDisplay(midlet), "002", 8, "棒棒糖", description.toString());
        Phone.waitFor(DESCRIPTION);
        int top = Phone.yOf("道具说明");
        // Each scroll key moves the text by half a font height.
        int step = Font.getDefaultFont().getHeight() / 2;
        Phone.display().keyPressed(-2);
        Phone.awaitY("道具说明", top - step);
        Phone.display().keyPressed(-2);
        Phone.awaitY("道具说明", top - 2 * step);
        Phone.display().keyPressed(-1);
        Phone.awaitY("道具说明", top - step);
        // The phone merges drags that it has not yet handed on, so the first one is let through alone.
        Phone.display().pointerDragged(100, 200);
        Thread.sleep(300);
        Phone.display().pointerDragged(100, 190);
        // Dragging up by 10 pixels moves the text up by 10; dragging back down restores it.
        Phone.awaitY("道具说明", top - step - 10);
        Phone.display().pointerDragged(100, 200);
        Phone.awaitY("道具说明", top - step);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.command("退出程序");
        // The phone's launcher comes back with its list of MIDlets; the next test starts only once it is shown.
        Phone.awaitScreen(List.class);
        assertTrue(Phone.current() instanceof List);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof xDemoMidlet);
    }
}
