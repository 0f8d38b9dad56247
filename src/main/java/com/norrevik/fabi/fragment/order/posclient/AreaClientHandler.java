/*
 * Forwards an area selection to one of two fragment types, chosen by the type code. Code 0 casts
 * the client to AreaClientFragment and any other code casts it to AreaClientPositionFragment. A
 * client of the wrong class fails with ClassCastException.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.model.table.Floor;
import tableview.AreaItemListener;

public final class AreaClientHandler implements AreaItemListener {
    public final int type;
    public final BaseAreaClient client;


    public AreaClientHandler(BaseAreaClient client,int type) {
        this.type = type;
        this.client = client;
    }

    @Override
    public final void onAreaSelected(Floor area) {

        switch (type){
            case 0:
                AreaClientFragment.setArea((AreaClientFragment)client, area);
                break;
            default:
                AreaClientPositionFragment.setArea((AreaClientPositionFragment)client, area);
                break;
        }

    }
}
