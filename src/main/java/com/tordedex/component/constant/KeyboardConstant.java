/*
 * Declares the physical keyboard's key codes and press actions as enums; each constant carries an
 * int that its getter returns.
 */
package com.tordedex.component.constant;

public class KeyboardConstant {

    /************************************************************************
     1.KeyCode类
     ************************************************************************/

    public enum KeyCode {
        /**
         * Control keys use their ASCII codes: ESC 0x1B, backspace 0x08 and Enter as carriage
         * return 0x0D.
         */
        BUTTON_ESC(0x1B),
        BUTTON_BACKSPACE(0x08),
        BUTTON_ENTER(0x0D),
        /**
         * Digits run from 0x30 to 0x39, the ASCII codes for '0' through '9', so subtracting 0x30
         * gives the digit: BUTTON_7 is 0x37 - 0x30 = 7.
         */
        BUTTON_0(0x30),
        BUTTON_1(0x31),
        BUTTON_2(0x32),
        BUTTON_3(0x33),
        BUTTON_4(0x34),
        BUTTON_5(0x35),
        BUTTON_6(0x36),
        BUTTON_7(0x37),
        BUTTON_8(0x38),
        BUTTON_9(0x39),
        /**
         * Symbol keys use their character's ASCII code: '*' 0x2A, '#' 0x23, '+' 0x2B, '-' 0x2D,
         * '/' 0x2F and '.' 0x2E.
         */
        BUTTON_ASTERISK(0x2A),
        BUTTON_POUND(0x23),
        BUTTON_PLUS(0x2B),
        BUTTON_MINUS(0x2D),
        BUTTON_DIVIDE(0x2F),
        BUTTON_PAGEUP(0x21),
        BUTTON_PAGEDOWN(0x22),
        BUTTON_FN(0xE0),
        BUTTON_DOT(0x2E),
        BUTTON_HORN(0x98),
        BUTTON_USER_DEFINED(0x99);

        private final int value;

        private KeyCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /************************************************************************
     2.KeyAction类
     ************************************************************************/

    public enum KeyAction {
        /**
         * The key state that arrives with each InputCallback.onKey call: 0 for press, 1 for
         * release.
         */
        ACTION_DOWN(0),
        ACTION_UP(1);

        private final int action;

        private KeyAction(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
