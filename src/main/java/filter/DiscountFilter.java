package filter;

import java.io.Serializable;

/**
 * Element type of CreateDiscountFragment's discount filter list, which nothing fills or reads yet.
 */
public class DiscountFilter implements Serializable {
}
