/*
 * Converts Engine.IO packets between Packet objects and text, in which one leading digit from
 * typeCodes gives the type and the rest of the string is the data. The static block builds
 * codeTypes once as the reverse map. decodePacket looks types up in codeTypes and returns the
 * shared errorPacket for null, empty or out-of-range input. encodePacket passes byte arrays to the
 * AppLogger unchanged and writes everything else as the digit followed by the data.
 */
package engineio;

import java.util.HashMap;
import java.util.Map;

/**
 * Engine.IO packet codec.
 *
 *
 * @see engineio.Packet
 */

public class PacketCodec {

    @SuppressWarnings("serial")
    public static final HashMap<String, Integer> typeCodes = new HashMap<String, Integer>() {{
        put("open",         0);
        put("close",        1);
        put("ping",         2);
        put("pong",         3);
        put("message",      4);
        put("upgrade",      5);
        put("noop",         6);
    }};

    /**
     * Maps each Integer code back to its type name.
     */
    public static final HashMap codeTypes = new HashMap();

    static {
        for (Map.Entry<String, Integer> e : typeCodes.entrySet()) {
            codeTypes.put(e.getValue(), e.getKey());
        }
    }

    public static final Packet errorPacket = new Packet("error", "parser error");

    private PacketCodec(){}

    public static Packet decodePacket(String msg) {
        if (msg != null) {
            int type = -1;
            try {
                // Non-digit characters give -1 and letters give 10 or more, so both fail the range
                // check; an empty string leaves type at -1.
                type = Character.getNumericValue(msg.charAt(0));
            } catch (IndexOutOfBoundsException e) {
                // just continue
            }
            int typeCodeSize = codeTypes.size();
            // This check works because the codes run without gaps from 0 to size minus one.
            if ((type >= 0) && (type < typeCodeSize)) {
                Packet p;
                if (msg.length() > 1) {
                    // For example, "4hello" decodes to type message with data hello, and "2"
                    // decodes to ping with no data.
                    p = new Packet((String)codeTypes.get(type),
                                    msg.substring(1));
                } else {
                    p = new Packet((String)codeTypes.get(type));
                }
                return p;
            }
        }
        return errorPacket;
    }

    public static void encodePacket(Packet packet, AppLogger appLogger) {
        if (packet.data instanceof byte[]) {
            appLogger.write(packet.data);
        } else {
            // For example, Packet("message", "hi") is written as "4hi".
            appLogger.write(
                    String.valueOf(typeCodes.get(packet.type))
                            + ((packet.data != null) ? String.valueOf(packet.data) : ""));
        }
    }
}
