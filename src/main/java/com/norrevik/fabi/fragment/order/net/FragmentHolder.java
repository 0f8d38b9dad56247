package com.norrevik.fabi.fragment.order.net;

/**
 * A class representing a holder for a OrderTaTabletClientNetFragment object.
 */
public class FragmentHolder implements NetResponseMarker {
    /**
     * Only holds the fragment; the marker interface adds no methods.
     */
    final OrderTaTabletClientNetFragment fragment;

    public FragmentHolder(final OrderTaTabletClientNetFragment fragment) {
        this.fragment = fragment;
    }
}
