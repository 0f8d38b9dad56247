package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.model.ahamove.Delivery;

/**
 * Callback interface for AhaMove selection.
 */
public interface AhamoveSelectListener {

    /**
     * Called with the selected AhaMove delivery.
     *
     * @param selection the chosen Delivery
     */
    void onAhamoveSelected(Delivery selection);
}
