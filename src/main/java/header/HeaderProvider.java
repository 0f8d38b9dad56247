package header;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives the header view drawn for an adapter position.
 */
public interface HeaderProvider {

    View getHeader(RecyclerView parent, int position);
}
