package selection;

import java.io.Serializable;

/**
 * Element type of CreateDiscountMemberFragment's selection list, which nothing fills or reads yet.
 */
public class SelectionItem implements Serializable {
}
