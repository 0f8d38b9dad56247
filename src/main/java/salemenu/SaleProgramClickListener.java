package salemenu;

import android.view.View;

import com.norrevik.fabi.fragment.saleprogram.MenuSaleProgramFragment;

/**
 * Tabs of the sale program menu: 0 back, then promotion, discount, member discount, payment
 * discount, service charge and combos.
 */
public final class SaleProgramClickListener implements View.OnClickListener {
    public final MenuSaleProgramFragment fragment;
    public final int action;

    public SaleProgramClickListener(MenuSaleProgramFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                MenuSaleProgramFragment.hideKeyboardAndBack(fragment, view);
                break;
            case 1:
                MenuSaleProgramFragment.openPromotion(fragment, view);
                break;
            case 2:
                MenuSaleProgramFragment.openDiscount(fragment, view);
                break;
            case 3:
                MenuSaleProgramFragment.openDiscountMember(fragment, view);
                break;
            case 4:
                MenuSaleProgramFragment.openPaymentDiscount(fragment, view);
                break;
            case 5:
                MenuSaleProgramFragment.openServiceCharge(fragment, view);
                break;
            default:
                MenuSaleProgramFragment.openCombos(fragment, view);
                break;
        }
    }
}
