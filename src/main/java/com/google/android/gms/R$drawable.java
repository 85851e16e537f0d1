/*
 * Integer constants naming drawable resources: sign-in button images in icon and text styles, in
 * dark and light variants for normal, focused, pressed and disabled states, plus four plus-one
 * icon sizes and two "powered by Google" marks.
 */
package com.google.android.gms;

/**
 * Holds only static final int fields, which Java inlines into any code that reads them, so
 * changing a value here means recompiling that code.
 */
public final class R$drawable {
    /**
     * Icon-style values run consecutively from 2130837627 to 2130837638 in alphabetical order of
     * name.
     */
    public static final int common_signin_btn_icon_dark = 2130837627;
    public static final int common_signin_btn_icon_disabled_dark = 2130837628;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837629;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837630;
    public static final int common_signin_btn_icon_disabled_light = 2130837631;
    public static final int common_signin_btn_icon_focus_dark = 2130837632;
    public static final int common_signin_btn_icon_focus_light = 2130837633;
    public static final int common_signin_btn_icon_light = 2130837634;
    public static final int common_signin_btn_icon_normal_dark = 2130837635;
    public static final int common_signin_btn_icon_normal_light = 2130837636;
    public static final int common_signin_btn_icon_pressed_dark = 2130837637;
    public static final int common_signin_btn_icon_pressed_light = 2130837638;
    /**
     * Text-style values continue straight on, from 2130837639 to 2130837650.
     */
    public static final int common_signin_btn_text_dark = 2130837639;
    public static final int common_signin_btn_text_disabled_dark = 2130837640;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837641;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837642;
    public static final int common_signin_btn_text_disabled_light = 2130837643;
    public static final int common_signin_btn_text_focus_dark = 2130837644;
    public static final int common_signin_btn_text_focus_light = 2130837645;
    public static final int common_signin_btn_text_light = 2130837646;
    public static final int common_signin_btn_text_normal_dark = 2130837647;
    public static final int common_signin_btn_text_normal_light = 2130837648;
    public static final int common_signin_btn_text_pressed_dark = 2130837649;
    public static final int common_signin_btn_text_pressed_light = 2130837650;
    /**
     * This group starts at 2130837704, leaving a gap after 2130837650, so a value can't be worked
     * out from its neighbours.
     */
    public static final int ic_plusone_medium_off_client = 2130837704;
    public static final int ic_plusone_small_off_client = 2130837705;
    public static final int ic_plusone_standard_off_client = 2130837706;
    public static final int ic_plusone_tall_off_client = 2130837707;
    /**
     * This pair jumps again, to 2130837732 and 2130837733.
     */
    public static final int powered_by_google_dark = 2130837732;
    public static final int powered_by_google_light = 2130837733;
}
