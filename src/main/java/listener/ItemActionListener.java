package listener;

/**
 * Declares no members. It only serves as a type tag.
 */
public interface ItemActionListener {
}
