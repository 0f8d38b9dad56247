package engineio;

/**
 * Engine.IO packet implementation (Object model).
 *
 * <p>Immutable.</p>
 *
 * @see engineio.PacketCodec
 */

public class Packet {
    public final String type;
    public final Object data;

    public Packet(String type) {
        this(type, null);
    }

    public Packet(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
