package RenlaNia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best names and scores, kept in the record store as one record.
 */
public final class HighScores {
    private static final String STORE_NAME = "HighScores";
    /**
     * Rows 0 to 4, best first.
     */
    public String[] names = new String[5];
    public short[] scores = new short[5];

    public HighScores() {
        reset();
    }

    /**
     * Reads the table from the record store; with nothing stored, every row is empty.
     */
    public void reset() {
        emptyRows();
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < names.length; i++) {
                    names[i] = in.readUTF();
                    scores[i] = in.readShort();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("highscore can't be read");
        }
    }

    /**
     * Puts the empty rows back and stores them.
     */
    public void clear() {
        emptyRows();
        save();
    }

    /**
     * Puts the entry above the first row with a lower score, moving the rows below down a place.
     */
    public void add(String name, short score) {
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] < score) {
                for (int j = scores.length - 1; j > i; j--) {
                    names[j] = names[j - 1];
                    scores[j] = scores[j - 1];
                }
                names[i] = name;
                scores[i] = score;
                save();
                return;
            }
        }
    }

    private void emptyRows() {
        for (int i = 0; i < names.length; i++) {
            names[i] = "----";
            scores[i] = 0;
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
                out.writeShort(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("highscore can't be saved");
        }
    }
}
