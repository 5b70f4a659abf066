/*
 * Runs a background thread that checks the active flag every 100 ms and, when the flag is set,
 * sends the purchase's next message by SMS to the address in the canvas's record. On success it
 * counts the message, saves the record under the canvas's channel code and price, redraws the
 * messages, and sets the buttons for either another step or a return to the game. On failure it
 * stops sending, shows an error with retry and return buttons, and leaves the record uncounted and
 * unsaved.
 */
package com.jalsafen;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the purchase's billing messages, one each time the canvas sets active.
 */
final class SendController implements Runnable {

    // Set by the canvas on 下一步; cleared once the message is sent or has failed.
    volatile boolean active;

    private PurchaseCanvas canvas;

    SendController(PurchaseCanvas canvas) {
        this.canvas = canvas;
        active = false;
        // The thread starts in the constructor and its loop never ends, so each controller keeps
        // polling for as long as the MIDlet runs.
        Thread t = new Thread(this);
        t.start();
    }

    public final void run() {
        while (true) {
            if (active) {
                sendNext();
                // Cleared only after sendNext returns, so a press that sets active while a send is
                // running is dropped rather than queued.
                active = false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void sendNext() {
        PurchaseRecord record = PurchaseCanvas.getRecord(canvas);
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + record.getAddress());
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(record.getNextMessage());
            connection.send(message);
        } catch (Exception ex) {
            ex.printStackTrace();
            PurchaseCanvas.stopSending(canvas);
            PurchaseCanvas.setMessage(canvas, "发送状态",
                    new StringBuffer("购买").append(PurchaseCanvas.getItemName(canvas))
                    .append("的短信没有发送成功，请确定后重试。").toString(), false);
            PurchaseCanvas.setButtons(canvas, "确定", "返回");
            // Returning before countSent leaves the failed message as the next one, so a retry
            // sends the same text again.
            return;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        record.countSent();
        // Saved after every successful send, so a partly paid purchase can be resumed later.
        RecordStore.save(PurchaseCanvas.getChannelCode(canvas), PurchaseCanvas.getPrice(canvas), record);
        PurchaseCanvas.sendMessages(canvas, true);
        if (record.isCompleted()) {
            // An empty left label removes the step button once every message is sent.
            PurchaseCanvas.setButtons(canvas, "", "返回游戏");
        } else {
            PurchaseCanvas.setButtons(canvas, "下一步", "返回");
        }
    }
}
