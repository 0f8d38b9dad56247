package exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;

import app.config2.CurrencyExchange;

/**
 * One currency row of the exchange dialog: the currency code, its rate, and the dialog's amount
 * converted into that currency.
 */
public class CurrencyExchangeRow extends BaseViewHolder {
    private final double amount;
    private TextView codeView;
    private TextView rateView;
    private TextView amountView;

    public CurrencyExchangeRow(Context context, double amount) {
        super(context);
        this.amount = amount;
    }

    @Override
    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_currency_exchange, null);
        codeView = view.findViewById(R.id.currency);
        rateView = view.findViewById(R.id.value);
        amountView = view.findViewById(R.id.amount);
        setView(view);
    }

    @Override
    public final void bind(Object object) {
        CurrencyExchange exchange = (CurrencyExchange) object;
        codeView.setText(exchange.getCurrencyCode());
        rateView.setText(exchange.getRateText());
        amountView.setText(exchange.formatAmount(amount));
    }
}
