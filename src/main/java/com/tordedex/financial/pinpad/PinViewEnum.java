/*
 * Names the thirteen keys of a custom PIN pad layout (digits 0 to 9, escape, backspace, enter),
 * each tied to the string tag getType returns.
 */
package com.tordedex.financial.pinpad;

public enum PinViewEnum {
    BUTTON0("btn0"),
    BUTTON1("btn1"),
    BUTTON2("btn2"),
    BUTTON3("btn3"),
    BUTTON4("btn4"),
    BUTTON5("btn5"),
    BUTTON6("btn6"),
    BUTTON7("btn7"),
    BUTTON8("btn8"),
    BUTTON9("btn9"),
    BUTTON_ESC("btnEsc"),
    BUTTON_BACKSPACE("btnBackspace"),
    /**
     * ENTER carries the tag btnConfirm; the trailing comma before the semicolon is legal and adds
     * no constant.
     */
    BUTTON_ENTER("btnConfirm"),;

    private final String type;

    PinViewEnum(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
