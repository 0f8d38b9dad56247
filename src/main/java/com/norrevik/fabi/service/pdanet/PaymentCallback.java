/*
 * Voucher callback tied to one PdaNetOrderProcessor request, known by its request id and key. Each
 * outcome first calls claimVoucherSlot and returns at once if the claim fails. On error it
 * finishes the sync message and sends the error text under the request key. On success it attaches
 * the prepared sale and writes it through updateSale, and success without action only finishes the
 * message.
 */
package com.norrevik.fabi.service.pdanet;

import com.norrevik.fabi.bussiness.voucher.VoucherCallback;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;

public class PaymentCallback implements VoucherCallback {
    final PdaNetOrderProcessor owner;
    final long requestId;
    final String requestKey;
    final PdaSaleData syncMessage;
    final Sale sale;
    final Sale fallbackSale;

    public PaymentCallback(PdaNetOrderProcessor owner, long requestId, String requestKey, PdaSaleData syncMessage, Sale sale, Sale fallbackSale) {
        this.owner = owner;
        this.requestId = requestId;
        this.requestKey = requestKey;
        this.syncMessage = syncMessage;
        this.sale = sale;
        this.fallbackSale = fallbackSale;
    }

    @Override
    public final void onError(String message) {
        if (!PdaNetOrderProcessor.claimVoucherSlot(owner,requestId,requestKey)) {
            return;
        }
        PdaNetOrderProcessor owner = this.owner;
        PdaSaleData syncMessage = this.syncMessage;
        String requestKey = this.requestKey;
        owner.finish(syncMessage);

        PdaNetOrderProcessor.sendVoucherMessage(requestKey,message);
    }

    @Override
    public final void onSucess(double i) {
        if (!PdaNetOrderProcessor.claimVoucherSlot(owner,requestId,requestKey)) {
            return;
        }
        syncMessage.setSale(sale);
        // Only a RuntimeException from updateSale goes to onVoucherWriteCrash, together with the
        // fallback sale. By then the new sale is already set on the message.
        try {
            owner.updateSale(syncMessage);
        } catch (RuntimeException e) {
            PdaNetOrderProcessor.onVoucherWriteCrash(owner,syncMessage,fallbackSale,requestKey,e);
        }
    }

    @Override
    public final void onSucessButNotAction() {
        if (!PdaNetOrderProcessor.claimVoucherSlot(owner,requestId,requestKey)) {
            return;
        }
        owner.finish(syncMessage);
    }
}
