/*
 * Holds three int ids set in the static block, so none is a compile-time constant.
 */
package app.ui.res;

public final class FlipDrawableIds{

    public static final int mb_card_flip;
    public static final int mb_card_flip_blinkid_1;
    public static final int mb_card_flip_blinkid_2;

    static {
        mb_card_flip = 2130837507;
        mb_card_flip_blinkid_1 = 2130837508;
        mb_card_flip_blinkid_2 = 2130837509;
    }

}
