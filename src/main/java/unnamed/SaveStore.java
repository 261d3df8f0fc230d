/*
 * Keeps settings in one record store, opening and closing it around each read or write. The first
 * run fills seven records in order, so their ids run from 1 to 7: sound flag, decor flag, three
 * color channels as decimal text, a value starting at "0", and a six-character code derived from
 * the device. On failure the getters print the stack trace and return whatever they held, starting
 * from an empty string, false or 0.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
    public RecordStore recordStore;

    public SaveStore()	{
        try	{
            this.recordStore = RecordStore.openRecordStore("hfz", true);

            // Only an empty store is filled, so existing settings survive restarts; each length
            // passed matches its string, and deriveCode always yields six characters.
            if (recordStore.getNumRecords() == 0)	{
                recordStore.addRecord("1".getBytes(), 0, 1);
                recordStore.addRecord("1".getBytes(), 0, 1);
                recordStore.addRecord("185".getBytes(), 0, 3);
                recordStore.addRecord("255".getBytes(), 0, 3);
                recordStore.addRecord("080".getBytes(), 0, 3);
                recordStore.addRecord("0".getBytes(), 0, 1);
                recordStore.addRecord(deriveCode().getBytes(), 0, 6);
            }

            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isDecorVisible()	{
        String s = "";
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            s = new String(recordStore.getRecord(2));
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Only the exact text "1" means on; any other value, or the empty string after a failure,
        // means off.
        if (s.compareTo("1") == 0)
            return true;
        return false;
    }

    /**
     * Overwrites record 2 with s as given; isDecorVisible treats only "1" as visible.
     */
    public final void setDecorVisible(String s)	{
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            recordStore.setRecord(2, s.getBytes(), 0, s.length());
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }
    }

    public final boolean isSoundOn()	{
        String s = "";
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            s = new String(recordStore.getRecord(1));
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }
        if (s.compareTo("1") == 0)
            return true;
        return false;
    }

    public final void setSoundOn(String s)	{
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            recordStore.setRecord(1, s.getBytes(), 0, s.length());
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }
    }

    public final String getCode()	{
        String s = "";
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            s = new String(recordStore.getRecord(6));
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }

        return s;
    }

    public final void setCode(String s)	{
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            recordStore.setRecord(6, s.getBytes(), 0, s.length());
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }
    }

    public final String getBackupCode()	{
        String s = "";
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            s = new String(recordStore.getRecord(7));
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }

        return s;
    }

    // Records 3, 4 and 5 are packed as three 8-bit channels into one int.
    public final int getColor()	{
        int i = 0;
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            i = Integer.parseInt(new String(recordStore.getRecord(3)));
            // The defaults 185, 255 and 080 give (185 << 16) + (255 << 8) + 80 = 0xB9FF50; a
            // failed parse leaves the partial value reached so far.
            i <<= 8;
            i += Integer.parseInt(new String(recordStore.getRecord(4)));
            i <<= 8;
            i += Integer.parseInt(new String(recordStore.getRecord(5)));
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Each channel is stored as decimal text and read back with parseInt, so values must be digit
     * strings such as "080".
     */
    public final void setColor(String red, String green, String blue)	{
        try	{
            recordStore = RecordStore.openRecordStore("hfz", true);
            recordStore.setRecord(3, red.getBytes(), 0, red.length());
            recordStore.setRecord(4, green.getBytes(), 0, green.length());
            recordStore.setRecord(5, blue.getBytes(), 0, blue.length());
            recordStore.closeRecordStore();
        }
        catch (Exception e)	{
            e.printStackTrace();
        }
    }

    /**
     * Takes the first non-null value among several vendor device-identifier system properties.
     */
    private static String deriveCode() {
        String imei = System.getProperty("com.nokia.mid.imei");
        if (imei == null) {
            imei = System.getProperty("com.nokia.IMEI");
        }
        if (imei == null) {
            imei = System.getProperty("phone.imei");
        }
        if (imei == null) {
            imei = System.getProperty("com.siemens.IMEI");
        }
        if (imei == null) {
            imei = System.getProperty("com.sonyericsson.imei");
        }
        if (imei == null) {
            imei = System.getProperty("IMEI");
        }

        String code;
        if (imei != null && imei.length() != 0) {
            String trimmed = "";
            for (int i = 0; i < imei.length(); i++) {
                char c = imei.charAt(i);
                // Keeps only characters from '.' to '9', which covers the digits; the last nine of
                // them are then kept.
                if (c <= '9' && c >= '.') {
                    trimmed = new StringBuffer().append(trimmed).append(imei.charAt(i)).toString();
                }
            }
            if (trimmed.length() > 9) {
                trimmed = trimmed.substring(trimmed.length() - 9);
            }
            // The last three digits are added to the ones before them, then the sum is prefixed
            // with a fixed string and the last six characters are kept; digits 123456789 give
            // 123456 + 789 = 124245, and a sum of 5000 gives "595000".
            int split = trimmed.length() - 3;
            int head = Integer.parseInt(trimmed.substring(0, split));
            int tail = Integer.parseInt(trimmed.substring(split));
            String checksum = String.valueOf(head + tail);
            String padded = new StringBuffer().append("102359").append(checksum).toString();
            code = padded.substring(padded.length() - 6);
        } else {
            // Without an identifier the code is random in 100000 to 199999, still six digits.
            Random rng = new Random();
            rng.setSeed(System.currentTimeMillis());
            code = String.valueOf(100000 + rng.nextInt(100000));
        }
        return code;
    }
}
