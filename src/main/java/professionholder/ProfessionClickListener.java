package professionholder;

/**
 * Listener of the profession rows of the cash in/out picker. ProfessionHolder casts it to
 * ProfessionResponseHandler to hand the picked profession to its fragment.
 */
public interface ProfessionClickListener {
}
