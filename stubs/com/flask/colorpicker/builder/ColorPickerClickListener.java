// Stand-in for the flask color picker (com.flask.colorpicker; not served by any registry), written
// from its callers: told the chosen colour when the dialog's positive button is pressed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
