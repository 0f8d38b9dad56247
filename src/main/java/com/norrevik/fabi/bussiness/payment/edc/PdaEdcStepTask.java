/*
 * Carries a message for one ResultPoster. Kinds 0 and 1 queue PdaEdcDispatchTask kind 1, which
 * records sale status 3 with the poster's sale key and this message. Kind 2 records status 1
 * directly, using the message as the sale key and an empty detail. Kinds 3 and 4, and any other
 * kind, post the message.
 */
package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Reports one step result of a {@link ResultPoster}, selected by {@code kind}.
 */
public final class PdaEdcStepTask implements Runnable {

    public final int kind;
    public final ResultPoster owner;
    public final String message;

    public PdaEdcStepTask(ResultPoster owner, int a, String message) {
        this.kind = 0;
        this.owner = owner;
        this.message = message;
    }

    public PdaEdcStepTask(ResultPoster owner, String message, int b) {
        this.kind = b;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                owner.service.enqueue(new PdaEdcDispatchTask(1, owner, owner.saleKey, message));
                break;
            }
            case 2:
                owner.service.recordSaleStatus(1, message, "");
                break;
            case 3:
                owner.postResult(message);
                break;
            case 4:
                owner.postResult(message);
                break;
            case 1: {
                owner.service.enqueue(new PdaEdcDispatchTask(1, owner, owner.saleKey, message));
                break;
            }
            default:
                owner.postResult(message);
                break;
        }
    }
}
