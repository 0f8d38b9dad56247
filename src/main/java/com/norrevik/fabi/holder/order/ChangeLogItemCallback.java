package com.norrevik.fabi.holder.order;

/**
 * Listener given to each ChangeLogHolder row of an OrderSummaryHolder3. It only carries the owning
 * holder, whose listener and bound log ChangeLogHolder.dispatchClick reads.
 */
public class ChangeLogItemCallback implements ChangeLogListener {
    final OrderSummaryHolder3 owner;

    public ChangeLogItemCallback(OrderSummaryHolder3 owner) {
        this.owner = owner;
    }
}
