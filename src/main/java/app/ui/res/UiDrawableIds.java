/*
 * Holds int ids as public static final fields, grouped by name prefix. Most are assigned inline
 * and are compile-time constants, so other classes copy their values when compiled and need
 * recompiling if a value here changes. Four of them, mb_dot, mb_ic_flash_off_24dp,
 * mb_ic_flash_on_24dp and mb_rounded_border, are declared blank and set in the static block at the
 * end. These four are read at run time after class initialization and cannot serve as switch case
 * labels or annotation values.
 */
package app.ui.res;

public final class UiDrawableIds{

    /**
     * The abc_ group runs from here to abc_vector_test; its 86 values rise by one from each field
     * to the next.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230734;
    public static final int abc_action_bar_item_background_material = 2131230735;
    public static final int abc_btn_borderless_material = 2131230736;
    public static final int abc_btn_check_material = 2131230737;
    public static final int abc_btn_check_material_anim = 2131230738;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230740;
    public static final int abc_btn_colored_material = 2131230741;
    public static final int abc_btn_default_mtrl_shape = 2131230742;
    public static final int abc_btn_radio_material = 2131230743;
    public static final int abc_btn_radio_material_anim = 2131230744;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230745;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230746;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230747;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230748;
    public static final int abc_cab_background_internal_bg = 2131230749;
    public static final int abc_cab_background_top_material = 2131230750;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230751;
    public static final int abc_control_background_material = 2131230752;
    public static final int abc_dialog_material_background = 2131230753;
    public static final int abc_edit_text_material = 2131230754;
    public static final int abc_ic_ab_back_material = 2131230755;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230756;
    public static final int abc_ic_clear_material = 2131230757;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230758;
    public static final int abc_ic_go_search_api_material = 2131230759;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230760;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230761;
    public static final int abc_ic_menu_overflow_material = 2131230762;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230763;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230764;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230765;
    public static final int abc_ic_search_api_material = 2131230766;
    public static final int abc_ic_star_black_16dp = 2131230767;
    public static final int abc_ic_star_black_36dp = 2131230768;
    public static final int abc_ic_star_black_48dp = 2131230769;
    public static final int abc_ic_star_half_black_16dp = 2131230770;
    public static final int abc_ic_star_half_black_36dp = 2131230771;
    public static final int abc_ic_star_half_black_48dp = 2131230772;
    public static final int abc_ic_voice_search_api_material = 2131230773;
    public static final int abc_item_background_holo_dark = 2131230774;
    public static final int abc_item_background_holo_light = 2131230775;
    public static final int abc_list_divider_material = 2131230776;
    public static final int abc_list_divider_mtrl_alpha = 2131230777;
    public static final int abc_list_focused_holo = 2131230778;
    public static final int abc_list_longpressed_holo = 2131230779;
    public static final int abc_list_pressed_holo_dark = 2131230780;
    public static final int abc_list_pressed_holo_light = 2131230781;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230782;
    public static final int abc_list_selector_background_transition_holo_light = 2131230783;
    public static final int abc_list_selector_disabled_holo_dark = 2131230784;
    public static final int abc_list_selector_disabled_holo_light = 2131230785;
    public static final int abc_list_selector_holo_dark = 2131230786;
    public static final int abc_list_selector_holo_light = 2131230787;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230788;
    public static final int abc_popup_background_mtrl_mult = 2131230789;
    public static final int abc_ratingbar_indicator_material = 2131230790;
    public static final int abc_ratingbar_material = 2131230791;
    public static final int abc_ratingbar_small_material = 2131230792;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230793;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230794;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230795;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230796;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230797;
    public static final int abc_seekbar_thumb_material = 2131230798;
    public static final int abc_seekbar_tick_mark_material = 2131230799;
    public static final int abc_seekbar_track_material = 2131230800;
    public static final int abc_spinner_mtrl_am_alpha = 2131230801;
    public static final int abc_spinner_textfield_background_material = 2131230802;
    public static final int abc_switch_thumb_material = 2131230803;
    public static final int abc_switch_track_mtrl_alpha = 2131230804;
    public static final int abc_tab_indicator_material = 2131230805;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230806;
    public static final int abc_text_cursor_material = 2131230807;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230808;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230809;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230810;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230811;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230812;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230813;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230814;
    public static final int abc_textfield_default_mtrl_alpha = 2131230815;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230816;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230817;
    public static final int abc_textfield_search_material = 2131230818;
    public static final int abc_vector_test = 2131230819;
    /**
     * The btn_ group has eight values in a run of one-step increments, with a gap after the abc_
     * run.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230840;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230841;
    public static final int btn_checkbox_unchecked_mtrl = 2131230842;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230843;
    public static final int btn_radio_off_mtrl = 2131230844;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230845;
    public static final int btn_radio_on_mtrl = 2131230846;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230847;
    /**
     * In the mb_ group, the values from mb_backid_white to mb_skip rise by one per field, and the
     * four blank finals fill the holes left in that run.
     */
    public static final int mb_backid_white = 2131230957;
    public static final int mb_bg_status_msg_verification_flow = 2131230958;
    public static final int mb_blinkid_status_bg = 2131230959;
    public static final int mb_camera_denied = 2131230960;
    public static final int mb_card_back = 2131230961;
    public static final int mb_card_front = 2131230962;
    public static final int mb_document_capture_status_bg = 2131230963;
    /**
     * Blank final: it must be assigned exactly once in the static block below, or the class does
     * not compile.
     */
    public static final int mb_dot;
    public static final int mb_frontid_white = 2131230965;
    public static final int mb_gradient_overlay = 2131230966;
    public static final int mb_help = 2131230967;
    public static final int mb_help_default = 2131230968;
    public static final int mb_help_pressed = 2131230969;
    public static final int mb_ic_exit = 2131230970;
    /**
     * This field and the next are blank finals; the static block gives them the two values that
     * fit between mb_help through mb_ic_exit and mb_ic_flip_card.
     */
    public static final int mb_ic_flash_off_24dp;
    public static final int mb_ic_flash_on_24dp;
    public static final int mb_ic_flip_card = 2131230973;
    public static final int mb_icon_skip_blink_ocr = 2131230974;
    public static final int mb_icon_skip_selected_blink_ocr = 2131230975;
    public static final int mb_ok = 2131230976;
    public static final int mb_ok_default = 2131230977;
    public static final int mb_ok_pressed = 2131230978;
    public static final int mb_powered_by = 2131230979;
    public static final int mb_reticle_default = 2131230980;
    public static final int mb_reticle_error = 2131230981;
    public static final int mb_reticle_progress = 2131230982;
    public static final int mb_reticle_success = 2131230983;
    /**
     * Blank final whose static-block value fills the single hole between mb_reticle_success and
     * mb_scan_corner_ll.
     */
    public static final int mb_rounded_border;
    public static final int mb_scan_corner_ll = 2131230985;
    public static final int mb_scan_corner_lr = 2131230986;
    public static final int mb_scan_corner_ul = 2131230987;
    public static final int mb_scan_corner_ur = 2131230988;
    public static final int mb_scan_line = 2131230989;
    public static final int mb_skip = 2131230990;
    /**
     * The notification_ group has twelve values that rise by one per field, ending with
     * notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131231003;
    public static final int notification_bg = 2131231004;
    public static final int notification_bg_low = 2131231005;
    public static final int notification_bg_low_normal = 2131231006;
    public static final int notification_bg_low_pressed = 2131231007;
    public static final int notification_bg_normal = 2131231008;
    public static final int notification_bg_normal_pressed = 2131231009;
    public static final int notification_icon_background = 2131231010;
    public static final int notification_template_icon_bg = 2131231011;
    public static final int notification_template_icon_low_bg = 2131231012;
    public static final int notification_tile_bg = 2131231013;
    public static final int notify_panel_notification_icon_bg = 2131231014;
    /**
     * The two tooltip_ values continue the pattern after a gap: consecutive numbers in name order.
     */
    public static final int tooltip_frame_dark = 2131231029;
    public static final int tooltip_frame_light = 2131231030;

    static {
        // These assignments run when the class is first initialized; dropping any of the four is a
        // compile error, because each field is a blank final.
        mb_dot = 2131230964;
        mb_ic_flash_off_24dp = 2131230971;
        mb_ic_flash_on_24dp = 2131230972;
        mb_rounded_border = 2131230984;
    }

}
