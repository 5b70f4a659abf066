package com.jalsafen;

/**
 * Keeps purchase records in the phone's record store (RMS), one store for each channel code and
 * price, so that a partly paid purchase outlasts the screen and the MIDlet.
 */
public final class RecordStore {

    private static String storeName(String channelCode, int price) {
        return new StringBuffer("purchase_").append(channelCode).append("_").append(price).toString();
    }

    /**
     * Returns the saved record for the channel code and price, or null where none is saved.
     */
    public static PurchaseRecord load(String channelCode, int price) {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(storeName(channelCode, price), false);
            return PurchaseRecord.fromBytes(store.getRecord(1));
        } catch (Exception ex) {
            // No store yet: nothing is saved.
            return null;
        } finally {
            close(store);
        }
    }

    public static void save(String channelCode, int price, PurchaseRecord record) {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(storeName(channelCode, price), true);
            byte[] data = record.toBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(javax.microedition.rms.RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
