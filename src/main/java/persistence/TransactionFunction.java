package persistence;

/**
 * A step run on an open database inside the event store's transaction; what it returns is the
 * transaction's result.
 */
public interface TransactionFunction {
    Object apply(Object database);
}
