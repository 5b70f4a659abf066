/*
 * Holds one purchase's billing state and turns it into bytes so RecordStore can keep it between
 * runs. countSent advances sentCount after each send and credits price divided by messageCount to
 * paidAmount for each paid message, but not for the free first one. getNextMessage and isCompleted
 * read the same counters. toBytes and fromBytes write and read the fields in one fixed order, so
 * any change to one must be made to the other. toBytes also stamps the current time as it saves.
 */
package com.jalsafen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The billing state of one purchase: what is to be sent, and how much of it is sent and paid.
 */
public final class PurchaseRecord {

    private String address;
    private String freeMessage;
    private String paidMessage;
    private int messageCount;
    private int price;
    private String messageTemplate;
    private int sentCount;
    private int paidAmount;
    private long timestamp;

    PurchaseRecord(String address,
            String freeMessage,
            String paidMessage,
            int messageCount,
            int price,
            String messageTemplate)
    {
        this.address = address;
        this.freeMessage = freeMessage;
        this.paidMessage = paidMessage;
        this.messageCount = messageCount;
        this.price = price;
        this.messageTemplate = messageTemplate;
        sentCount = 0;
        paidAmount = 0;
        timestamp = 0;
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }

    /** The number of paid messages. */
    public int getMessageCount() {
        return messageCount;
    }

    public String getFreeMessage() {
        return freeMessage;
    }

    /** Messages sent so far, the free one included. */
    public int getSentCount() {
        return sentCount;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public boolean isCompleted() {
        // Completed once every paid message and, where there is one, the free message are sent:
        // with a free message and messageCount 2, completion needs sentCount 3.
        return sentCount >= messageCount + (hasFreeMessage() ? 1 : 0);
    }

    /** When the record was last saved, in ms. */
    public long getTimestamp() {
        return timestamp;
    }

    String getAddress() {
        return address;
    }

    private boolean hasFreeMessage() {
        // A free message is present only when its text is not empty; without one, nextIsFree is
        // never true and isCompleted counts only paid messages.
        return freeMessage.length() != 0;
    }

    // The free message goes first, then the paid ones.
    private boolean nextIsFree() {
        return sentCount == 0 && hasFreeMessage();
    }

    String getNextMessage() {
        return nextIsFree() ? freeMessage : paidMessage;
    }

    void countSent() {
        if (!nextIsFree()) {
            // Each paid message adds an equal share, by integer division: price 8 with
            // messageCount 2 adds 4 per message, so paidAmount reaches 8 after both are sent.
            paidAmount += price / messageCount;
        }
        sentCount++;
    }

    // Saving stamps the record with the time it is saved.
    byte[] toBytes() throws IOException {
        timestamp = System.currentTimeMillis();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(address);
        out.writeUTF(freeMessage);
        out.writeUTF(paidMessage);
        out.writeInt(messageCount);
        out.writeInt(price);
        out.writeUTF(messageTemplate);
        out.writeInt(sentCount);
        out.writeInt(paidAmount);
        out.writeLong(timestamp);
        out.close();
        return bytes.toByteArray();
    }

    static PurchaseRecord fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Java evaluates arguments left to right, so these reads follow the order toBytes writes:
        // address, free message, paid message, count, price, template.
        PurchaseRecord record = new PurchaseRecord(
                in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(), in.readInt(), in.readUTF());
        // Set after construction because the constructor zeroes the counters and the timestamp.
        record.sentCount = in.readInt();
        record.paidAmount = in.readInt();
        record.timestamp = in.readLong();
        in.close();
        return record;
    }
}
