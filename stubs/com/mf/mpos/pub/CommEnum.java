// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// The value sets the SDK's calls take and return; only the values the code names, plus NOTCONNECT,
// which this stand-in reports because no reader is ever attached.
package com.mf.mpos.pub;

public class CommEnum {
    public enum COMMRET {
        NOERROR("No error"), NOTCONNECT("Device not connected");

        private final String displayName;

        COMMRET(String displayName) {
            this.displayName = displayName;
        }

        public String toDisplayName() {
            return displayName;
        }
    }

    public enum CONNECTMODE { BLUETOOTH, HID }

    public enum MACALG { ENCRYPTION_MAC_UPAY }

    public enum POSKEYTYPE { OK }

    public enum READCARDTRACK { COMBINED_N }

    public enum PANMASK { NOMASK }

    public enum TRANSTYPE { FUNC_SALE }

    public enum ECASHPERMIT { FORBIT }

    public enum EMVEXECTYPE { FULL }

    public enum FORCEONLINE { YES }

    public enum STARTEMVRESULT { SUCC, ONLINE, ACCEPT }

    public enum OPENCARDTYPE { COMBINED, RFID, MAG_IC_RFID }

    public enum SWIPECARDTYPE { MAGCARD, ICCARD, RFID }

    public enum ICAIDACTION { ADD, CLEAR }

    public enum ICPUBLICKEYACTION { ADD, CLEAR }

    public enum KEYINDEX { INDEX0 }

    public enum WORKKEYTYPE { DOUBLEMAG }

    public enum MAINKEYENCRYPT { KEK }

    public enum MAINKEYTYPE { DOUBLE }
}
