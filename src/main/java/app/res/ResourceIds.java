/*
 * Holds a flat table of named int constants, one per identifier, that other code reads by name
 * instead of writing raw numbers. The class has no methods and no state beyond these static final
 * fields, so nothing has to be called or set up before use. The names are sorted by character
 * code, with capitals before lowercase letters. The values rise by exactly one in that same order:
 * each keeps 0x7f0a in its upper 16 bits, and the lower 16 bits count from 0x0000 at the first
 * name to 0x02bd at the last.
 */
package app.res;

/**
 * Each field is static final with a constant initializer, so the compiler inlines its value into
 * every class that references it. Editing a number here therefore reaches callers only after they
 * are recompiled as well. No constructor is declared, so Java supplies the default public one; an
 * instance would carry no fields of its own, and reaching the constants through the class name is
 * all this table needs.
 */
public final class ResourceIds {
	/**
	 * ALT opens the table at 0x7f0a0000, which is 2131361792 in decimal. The top byte 0x7f is
	 * below 0x80, so the sign bit is clear. Every value here, up to the last at 2131362493, is
	 * therefore a positive int, and no name gets a negative or overflowed number.
	 */
	public static final int ALT = 0x7f0a0000;
	/**
	 * The ten all-capital names from ALT to TOP_START take the lowest values, 0x0000 through
	 * 0x0009, because capitals have smaller character codes than lowercase letters. Sorting is
	 * plain character order: BOTTOM_END comes before BOTTOM_START because 'E' precedes 'S'. A name
	 * inserted here would push BOTTOM_END to 0x0002 and move each of the 701 later names up by
	 * one.
	 */
	public static final int BOTTOM_END = 0x7f0a0001;
	public static final int BOTTOM_START = 0x7f0a0002;
	public static final int CTRL = 0x7f0a0003;
	public static final int FUNCTION = 0x7f0a0004;
	public static final int META = 0x7f0a0005;
	public static final int SHIFT = 0x7f0a0006;
	public static final int SYM = 0x7f0a0007;
	public static final int TOP_END = 0x7f0a0008;
	public static final int TOP_START = 0x7f0a0009;
	/**
	 * acceptButton directly follows TOP_START at 0x000a. The first lowercase letter 'a' (0x61)
	 * sorts after 'T' and every other capital, so the switch from the capital block to the
	 * lowercase block leaves no gap in the numbering.
	 */
	public static final int acceptButton = 0x7f0a000a;
	public static final int accessibility_action_clickable_span = 0x7f0a000b;
	public static final int accessibility_custom_action_0 = 0x7f0a000c;
	public static final int accessibility_custom_action_1 = 0x7f0a000d;
	/**
	 * The numbered suffixes sort as text, not as numbers, so the run goes _0, _1, then _10 through
	 * _19, then _2, _20 and so on. Traced: _0 is 0x000c, _1 is 0x000d and _10 is 0x000e, while _2
	 * only arrives at 0x0018. Adding n to the value of _0 gives the right field only for n of 0 or
	 * 1; for n = 2 it lands on _10.
	 */
	public static final int accessibility_custom_action_10 = 0x7f0a000e;
	public static final int accessibility_custom_action_11 = 0x7f0a000f;
	public static final int accessibility_custom_action_12 = 0x7f0a0010;
	public static final int accessibility_custom_action_13 = 0x7f0a0011;
	public static final int accessibility_custom_action_14 = 0x7f0a0012;
	public static final int accessibility_custom_action_15 = 0x7f0a0013;
	public static final int accessibility_custom_action_16 = 0x7f0a0014;
	public static final int accessibility_custom_action_17 = 0x7f0a0015;
	public static final int accessibility_custom_action_18 = 0x7f0a0016;
	public static final int accessibility_custom_action_19 = 0x7f0a0017;
	public static final int accessibility_custom_action_2 = 0x7f0a0018;
	public static final int accessibility_custom_action_20 = 0x7f0a0019;
	public static final int accessibility_custom_action_21 = 0x7f0a001a;
	public static final int accessibility_custom_action_22 = 0x7f0a001b;
	public static final int accessibility_custom_action_23 = 0x7f0a001c;
	public static final int accessibility_custom_action_24 = 0x7f0a001d;
	public static final int accessibility_custom_action_25 = 0x7f0a001e;
	public static final int accessibility_custom_action_26 = 0x7f0a001f;
	public static final int accessibility_custom_action_27 = 0x7f0a0020;
	public static final int accessibility_custom_action_28 = 0x7f0a0021;
	public static final int accessibility_custom_action_29 = 0x7f0a0022;
	/**
	 * _3 lands at 0x0023, after _29. Then _30 and _31 follow at 0x0024 and 0x0025, before _4. The
	 * single digits _4 to _9 take the last six slots of this run, ending with _9 at 0x002b.
	 */
	public static final int accessibility_custom_action_3 = 0x7f0a0023;
	public static final int accessibility_custom_action_30 = 0x7f0a0024;
	public static final int accessibility_custom_action_31 = 0x7f0a0025;
	public static final int accessibility_custom_action_4 = 0x7f0a0026;
	public static final int accessibility_custom_action_5 = 0x7f0a0027;
	public static final int accessibility_custom_action_6 = 0x7f0a0028;
	public static final int accessibility_custom_action_7 = 0x7f0a0029;
	public static final int accessibility_custom_action_8 = 0x7f0a002a;
	public static final int accessibility_custom_action_9 = 0x7f0a002b;
	/**
	 * action0 precedes every action_ name because the digit '0' (0x30) sorts before the underscore
	 * (0x5f). For the same reason actions, whose 's' (0x73) sorts after the underscore, comes only
	 * after the whole action_ run, at 0x0079.
	 */
	public static final int action0 = 0x7f0a002c;
	/**
	 * Names of the form action_X_to_Y join two names that, here, also have constants of their own:
	 * bankDetailsUserInfoFragment is 0x7f0a0088 and registrationCompletedFragment is 0x7f0a01ec.
	 * This joined name is 0x7f0a002d. Its value comes purely from its place in the sort, so it
	 * cannot be computed from, or checked against, the values of its two parts.
	 */
	public static final int action_bankDetailsUserInfoFragment_to_registrationCompletedFragment = 0x7f0a002d;
	/**
	 * A shorter prefix sorts before its longer extensions. action_bar therefore gets 0x002e, and
	 * its six action_bar_ extensions take 0x002f through 0x0034 directly after it, ending with
	 * action_bar_title.
	 */
	public static final int action_bar = 0x7f0a002e;
	public static final int action_bar_activity_content = 0x7f0a002f;
	public static final int action_bar_container = 0x7f0a0030;
	public static final int action_bar_root = 0x7f0a0031;
	public static final int action_bar_spinner = 0x7f0a0032;
	public static final int action_bar_subtitle = 0x7f0a0033;
	public static final int action_bar_title = 0x7f0a0034;
	public static final int action_biometricConsentFragment_to_biometricMoreFragment = 0x7f0a0035;
	public static final int action_biometricConsentFragment_to_privacyConsentFragment = 0x7f0a0036;
	public static final int action_biometricIdCompletedFragment_to_generalUserInfoFragment = 0x7f0a0037;
	public static final int action_biometricIdCompletedFragment_to_letsGetStartedFragment = 0x7f0a0038;
	public static final int action_blinkInfoFragment_to_livenessFragment = 0x7f0a0039;
	public static final int action_blinkInstructionsFragment_to_letsGetStartedFragment = 0x7f0a003a;
	public static final int action_captureDocumentInstructionsFragment_to_documentScanFragment = 0x7f0a003b;
	public static final int action_contactUserInfoFragment_to_bankDetailsUserInfoFragment = 0x7f0a003c;
	public static final int action_contactUserInfoFragment_to_maritalStatusUserInfoFragment = 0x7f0a003d;
	public static final int action_contactUserInfoFragment_to_registrationCompletedFragment = 0x7f0a003e;
	/**
	 * action_container falls between the three action_contactUserInfoFragment_ names and
	 * action_context_bar. Contact and container share 'conta' and split on 'c' before 'i'. Context
	 * already differs at its fifth letter, where 'e' sorts after 'a'.
	 */
	public static final int action_container = 0x7f0a003f;
	public static final int action_context_bar = 0x7f0a0040;
	public static final int action_dashboardFragment_to_biometricMoreFragment = 0x7f0a0041;
	public static final int action_dashboardFragment_to_privacyMoreFragment = 0x7f0a0042;
	public static final int action_dashboardFragment_to_profileBankDetailsUserInfoFragment = 0x7f0a0043;
	public static final int action_dashboardFragment_to_profileGeneralUserInfoFragment = 0x7f0a0044;
	public static final int action_dashboardFragment_to_profileMaritalStatusFragment = 0x7f0a0045;
	public static final int action_dashboardFragment_to_schemeGeneralFragment = 0x7f0a0046;
	public static final int action_divider = 0x7f0a0047;
	public static final int action_documentScanFragment_to_documentSelectFragment = 0x7f0a0048;
	public static final int action_documentScanFragment_to_passcodeFragment = 0x7f0a0049;
	public static final int action_documentSelectFragment_to_documentScanFragment = 0x7f0a004a;
	public static final int action_generalUserInfoFragment_to_contactUserInfoFragment = 0x7f0a004b;
	public static final int action_image = 0x7f0a004c;
	public static final int action_letsGetStartedFragment_to_blinkInfoFragment = 0x7f0a004d;
	public static final int action_livenessFragment_to_captureDocumentInstructionsFragment = 0x7f0a004e;
	public static final int action_livenessFragment_to_letsGetStartedFragment = 0x7f0a004f;
	public static final int action_maritalStatusUserInfoFragment_to_bankDetailsUserInfoFragment = 0x7f0a0050;
	public static final int action_maritalStatusUserInfoFragment_to_registrationCompletedFragment = 0x7f0a0051;
	public static final int action_maritalStatusUserInfoFragment_to_spouseUserInfoFragment = 0x7f0a0052;
	public static final int action_menu_divider = 0x7f0a0053;
	public static final int action_menu_presenter = 0x7f0a0054;
	public static final int action_mode_bar = 0x7f0a0055;
	public static final int action_mode_bar_stub = 0x7f0a0056;
	public static final int action_mode_close_button = 0x7f0a0057;
	public static final int action_passcodeFragment_to_biometricIdCompletedFragment = 0x7f0a0058;
	public static final int action_passcodeFragment_to_verificationFailedFragment = 0x7f0a0059;
	public static final int action_privacyConsentFragment_to_letsGetStartedFragment = 0x7f0a005a;
	public static final int action_privacyConsentFragment_to_privacyMoreFragment = 0x7f0a005b;
	public static final int action_privacyMoreFragment_self = 0x7f0a005c;
	public static final int action_profileBankDetailsUserInfoFragment_to_dashboardFragment = 0x7f0a005d;
	public static final int action_profileBankDetailsUserInfoFragment_to_selectPensionsFragment = 0x7f0a005e;
	public static final int action_profileContactUserInfoFragment_to_dashboardFragment = 0x7f0a005f;
	public static final int action_profileContactUserInfoFragment_to_profileMaritalStatusFragment = 0x7f0a0060;
	public static final int action_profileGeneralUserInfoFragment_to_profileContactUserInfoFragment = 0x7f0a0061;
	public static final int action_profileMaritalStatusFragment_to_dashboardFragment = 0x7f0a0062;
	public static final int action_profileMaritalStatusFragment_to_profileBankDetailsUserInfoFragment = 0x7f0a0063;
	public static final int action_profileMaritalStatusFragment_to_profileSpouseFragment = 0x7f0a0064;
	public static final int action_profileMaritalStatusFragment_to_selectPensionsFragment = 0x7f0a0065;
	public static final int action_profileSpouseFragment_to_dashboardFragment = 0x7f0a0066;
	public static final int action_profileSpouseFragment_to_profileBankDetailsUserInfoFragment = 0x7f0a0067;
	public static final int action_profileSpouseFragment_to_selectPensionsFragment = 0x7f0a0068;
	public static final int action_referenceNumberFragment_to_biometricConsentFragment = 0x7f0a0069;
	public static final int action_registrationCompletedFragment_to_dashboardFragment = 0x7f0a006a;
	public static final int action_registrationCompletedFragment_to_letsGetStartedFragment = 0x7f0a006b;
	public static final int action_schemeBankDetailsFragment_to_dashboardFragment = 0x7f0a006c;
	public static final int action_schemeContactFragment_to_schemeMaritalStatusFragment = 0x7f0a006d;
	public static final int action_schemeGeneralFragment_to_schemeContactFragment = 0x7f0a006e;
	public static final int action_schemeMaritalStatusFragment_to_dashboardFragment = 0x7f0a006f;
	public static final int action_schemeMaritalStatusFragment_to_schemeBankDetailsFragment = 0x7f0a0070;
	public static final int action_schemeMaritalStatusFragment_to_schemeSpouseFragment = 0x7f0a0071;
	public static final int action_schemeSpouseFragment_to_dashboardFragment = 0x7f0a0072;
	public static final int action_schemeSpouseFragment_to_schemeBankDetailsFragment = 0x7f0a0073;
	public static final int action_selectPensionsFragment_to_dashboardFragment = 0x7f0a0074;
	public static final int action_spouseUserInfoFragment_to_bankDetailsUserInfoFragment = 0x7f0a0075;
	public static final int action_spouseUserInfoFragment_to_registrationCompletedFragment = 0x7f0a0076;
	public static final int action_text = 0x7f0a0077;
	public static final int action_tutorialFragment_to_referenceNumberFragment = 0x7f0a0078;
	public static final int actions = 0x7f0a0079;
	public static final int activity_chooser_view_content = 0x7f0a007a;
	public static final int add = 0x7f0a007b;
	public static final int adjust_height = 0x7f0a007c;
	public static final int adjust_width = 0x7f0a007d;
	public static final int alertTitle = 0x7f0a007e;
	public static final int all = 0x7f0a007f;
	public static final int always = 0x7f0a0080;
	public static final int async = 0x7f0a0081;
	public static final int auth_icon = 0x7f0a0082;
	public static final int auth_name = 0x7f0a0083;
	public static final int auto = 0x7f0a0084;
	public static final int bankDetails = 0x7f0a0085;
	public static final int bankDetailsButton = 0x7f0a0086;
	public static final int bankDetailsIcon = 0x7f0a0087;
	/**
	 * bankDetailsUserInfoFragment at 0x0088 has its own value, apart from every joined action_
	 * name that spells it. Renaming or removing this field leaves those joined constants and their
	 * values untouched, so each must be changed on its own.
	 */
	public static final int bankDetailsUserInfoFragment = 0x7f0a0088;
	public static final int bankDetailsUserInfoInputsFragment = 0x7f0a0089;
	public static final int barrier = 0x7f0a008a;
	public static final int beginning = 0x7f0a008b;
	public static final int biometricConsentFragment = 0x7f0a008c;
	public static final int biometricIdCompletedFragment = 0x7f0a008d;
	public static final int biometricMore = 0x7f0a008e;
	public static final int biometricMoreFragment = 0x7f0a008f;
	public static final int blinkInstructionsFragment = 0x7f0a0090;
	public static final int blocking = 0x7f0a0091;
	public static final int bottom = 0x7f0a0092;
	public static final int bottomBoundary = 0x7f0a0093;
	public static final int bottom_menu_bar = 0x7f0a0094;
	public static final int bottom_space = 0x7f0a0095;
	public static final int bottom_space_holder = 0x7f0a0096;
	/**
	 * btnAccept and btnSkip sort ahead of every btn_ name because capitals (0x41 to 0x5a) come
	 * before the underscore. After them, btn_cancel and btn_cancel_top sit side by side at 0x0099
	 * and 0x009a, since the first is a prefix of the second.
	 */
	public static final int btnAccept = 0x7f0a0097;
	public static final int btnSkip = 0x7f0a0098;
	public static final int btn_cancel = 0x7f0a0099;
	public static final int btn_cancel_top = 0x7f0a009a;
	public static final int btn_crop_accept = 0x7f0a009b;
	public static final int btn_crop_cancel = 0x7f0a009c;
	public static final int btn_crop_retake = 0x7f0a009d;
	public static final int btn_flashlight = 0x7f0a009e;
	public static final int btn_flashlight_top = 0x7f0a009f;
	public static final int btn_scan = 0x7f0a00a0;
	public static final int btn_scan_top = 0x7f0a00a1;
	public static final int buttonPanel = 0x7f0a00a2;
	public static final int button_layout = 0x7f0a00a3;
	public static final int buttons = 0x7f0a00a4;
	/**
	 * cameraHeightView through cameraWrapper all come before camera_ask_main for the same reason:
	 * a capital after the shared 'camera' sorts below the underscore. This puts six camelCase
	 * names ahead of the three camera_ ones.
	 */
	public static final int cameraHeightView = 0x7f0a00a5;
	public static final int cameraOverlay = 0x7f0a00a6;
	public static final int cameraOverlayParent = 0x7f0a00a7;
	public static final int cameraOverlayWrapper = 0x7f0a00a8;
	public static final int cameraPreview = 0x7f0a00a9;
	public static final int cameraWrapper = 0x7f0a00aa;
	public static final int camera_ask_main = 0x7f0a00ab;
	public static final int camera_ask_permission_button = 0x7f0a00ac;
	public static final int camera_view = 0x7f0a00ad;
	public static final int camera_view_corners = 0x7f0a00ae;
	public static final int cancel_action = 0x7f0a00af;
	public static final int cancel_button = 0x7f0a00b0;
	public static final int captureButton = 0x7f0a00b1;
	public static final int captureDocumentInstructionsFragment = 0x7f0a00b2;
	public static final int cardAnimationView = 0x7f0a00b3;
	public static final int center = 0x7f0a00b4;
	public static final int center_horizontal = 0x7f0a00b5;
	public static final int center_vertical = 0x7f0a00b6;
	public static final int chains = 0x7f0a00b7;
	public static final int changeDocumentBtn = 0x7f0a00b8;
	public static final int checkbox = 0x7f0a00b9;
	public static final int checked = 0x7f0a00ba;
	public static final int chip = 0x7f0a00bb;
	public static final int chip_group = 0x7f0a00bc;
	public static final int choose_authenticator_cancel = 0x7f0a00bd;
	public static final int choose_authenticator_title = 0x7f0a00be;
	public static final int choose_user_account_cancel = 0x7f0a00bf;
	public static final int choose_user_account_title = 0x7f0a00c0;
	public static final int chronometer = 0x7f0a00c1;
	public static final int circle = 0x7f0a00c2;
	public static final int clear_text = 0x7f0a00c3;
	public static final int clip_horizontal = 0x7f0a00c4;
	public static final int clip_vertical = 0x7f0a00c5;
	public static final int close = 0x7f0a00c6;
	public static final int cohabitingCheckBox = 0x7f0a00c7;
	public static final int cohabitingText = 0x7f0a00c8;
	public static final int collapseActionView = 0x7f0a00c9;
	public static final int confirm = 0x7f0a00ca;
	/**
	 * confirmButton (0x00cb) and confirm_button (0x00cc) are two distinct constants whose names
	 * differ only in spelling style; the capital 'B' sorting before the underscore fixes their
	 * order. Both are plain ints, so passing one where the other is expected still compiles, and
	 * the compiler gives no guard between them.
	 */
	public static final int confirmButton = 0x7f0a00cb;
	public static final int confirm_button = 0x7f0a00cc;
	public static final int confirm_transaction_title = 0x7f0a00cd;
	public static final int confirmationButtons = 0x7f0a00ce;
	public static final int contactUserInfoFragment = 0x7f0a00cf;
	public static final int contactUserInfoInputsFragment = 0x7f0a00d0;
	public static final int container = 0x7f0a00d1;
	public static final int content = 0x7f0a00d2;
	public static final int contentPanel = 0x7f0a00d3;
	public static final int coordinator = 0x7f0a00d4;
	public static final int copyright = 0x7f0a00d5;
	public static final int count = 0x7f0a00d6;
	public static final int createButton = 0x7f0a00d7;
	public static final int cropping_screen_buttons = 0x7f0a00d8;
	public static final int custom = 0x7f0a00d9;
	public static final int customPanel = 0x7f0a00da;
	public static final int cut = 0x7f0a00db;
	public static final int dark = 0x7f0a00dc;
	/**
	 * dashboardFragment (0x00dd) is the second part of nine joined names ending in
	 * _to_dashboardFragment, and the first part of six beginning action_dashboardFragment_. None
	 * of those fifteen values relate to 0x00dd by any offset.
	 */
	public static final int dashboardFragment = 0x7f0a00dd;
	public static final int dataBinding = 0x7f0a00de;
	public static final int datePicker = 0x7f0a00df;
	public static final int date_picker_actions = 0x7f0a00e0;
	public static final int decor_content_parent = 0x7f0a00e1;
	public static final int defaultBackButton = 0x7f0a00e2;
	public static final int defaultHelpButton = 0x7f0a00e3;
	public static final int defaultStatusTextSwitcher = 0x7f0a00e4;
	public static final int defaultTorchButton = 0x7f0a00e5;
	public static final int default_activity_button = 0x7f0a00e6;
	public static final int default_photopay_viewfinder = 0x7f0a00e7;
	public static final int design_bottom_sheet = 0x7f0a00e8;
	public static final int design_menu_item_action_area = 0x7f0a00e9;
	public static final int design_menu_item_action_area_stub = 0x7f0a00ea;
	public static final int design_menu_item_text = 0x7f0a00eb;
	public static final int design_navigation_view = 0x7f0a00ec;
	public static final int dialog_button = 0x7f0a00ed;
	public static final int dimensions = 0x7f0a00ee;
	public static final int direct = 0x7f0a00ef;
	public static final int disableHome = 0x7f0a00f0;
	public static final int divider = 0x7f0a00f1;
	public static final int documentDescription = 0x7f0a00f2;
	public static final int documentIcon = 0x7f0a00f3;
	public static final int documentScanFragment = 0x7f0a00f4;
	public static final int documentScanInstructions = 0x7f0a00f5;
	public static final int documentScanView = 0x7f0a00f6;
	public static final int documentSelectFragment = 0x7f0a00f7;
	public static final int documentTitle = 0x7f0a00f8;
	public static final int documentTypes = 0x7f0a00f9;
	public static final int doneButton = 0x7f0a00fa;
	public static final int dropdown_menu = 0x7f0a00fb;
	public static final int edge_layout = 0x7f0a00fc;
	public static final int editAccountName = 0x7f0a00fd;
	public static final int editAccountNumber = 0x7f0a00fe;
	/**
	 * editAddressLine1 holds 0x00ff, and editAddressLine2 carries over to 0x0100. The lower half
	 * simply counts through the byte boundary, so its upper byte does not mark any group of names.
	 */
	public static final int editAddressLine1 = 0x7f0a00ff;
	public static final int editAddressLine2 = 0x7f0a0100;
	public static final int editCity = 0x7f0a0101;
	public static final int editCountry = 0x7f0a0102;
	public static final int editDOB = 0x7f0a0103;
	public static final int editEmail = 0x7f0a0104;
	public static final int editFirstName = 0x7f0a0105;
	public static final int editLastName = 0x7f0a0106;
	public static final int editMiddleName = 0x7f0a0107;
	public static final int editPensionScheme = 0x7f0a0108;
	public static final int editPhoneNumber = 0x7f0a0109;
	public static final int editProvence = 0x7f0a010a;
	public static final int editSecurityCode = 0x7f0a010b;
	public static final int editSex = 0x7f0a010c;
	public static final int editSortCode = 0x7f0a010d;
	public static final int editTitle = 0x7f0a010e;
	/**
	 * editZip (0x010f) comes before edit_query (0x0110) because 'Z' (0x5a) is lower than the
	 * underscore (0x5f), while every lowercase letter is higher than it.
	 */
	public static final int editZip = 0x7f0a010f;
	public static final int edit_query = 0x7f0a0110;
	public static final int end = 0x7f0a0111;
	public static final int end_padder = 0x7f0a0112;
	public static final int enterAlways = 0x7f0a0113;
	public static final int enterAlwaysCollapsed = 0x7f0a0114;
	/**
	 * The err names share suffixes with the edit names, but the gap within a pair is not fixed.
	 * editAccountName 0x00fd to errAccountName 0x0115 is 0x18, while editMiddleName 0x0107 to
	 * errMiddleName 0x0120 is 0x19, because errMaritalStatus sits among the err names with no edit
	 * name of the same suffix. Each pair must be referenced by name, not reached by adding an
	 * offset.
	 */
	public static final int errAccountName = 0x7f0a0115;
	public static final int errAccountNumber = 0x7f0a0116;
	public static final int errAddressLine1 = 0x7f0a0117;
	public static final int errAddressLine2 = 0x7f0a0118;
	public static final int errCity = 0x7f0a0119;
	public static final int errCountry = 0x7f0a011a;
	public static final int errDOB = 0x7f0a011b;
	public static final int errEmail = 0x7f0a011c;
	public static final int errFirstName = 0x7f0a011d;
	public static final int errLastName = 0x7f0a011e;
	public static final int errMaritalStatus = 0x7f0a011f;
	public static final int errMiddleName = 0x7f0a0120;
	public static final int errPensionScheme = 0x7f0a0121;
	public static final int errPhoneNumber = 0x7f0a0122;
	public static final int errProvence = 0x7f0a0123;
	public static final int errSex = 0x7f0a0124;
	public static final int errSortCode = 0x7f0a0125;
	public static final int errTitle = 0x7f0a0126;
	public static final int errZip = 0x7f0a0127;
	/**
	 * errorText (0x0128) sorts before error_message (0x0129) because its capital comes before the
	 * underscore. Both follow errZip because the 'o' in error sorts after every capital.
	 */
	public static final int errorText = 0x7f0a0128;
	public static final int error_message = 0x7f0a0129;
	public static final int exitUntilCollapsed = 0x7f0a012a;
	public static final int expand_activities_button = 0x7f0a012b;
	public static final int expanded_menu = 0x7f0a012c;
	public static final int f_dashboard = 0x7f0a012d;
	public static final int fade = 0x7f0a012e;
	public static final int fill = 0x7f0a012f;
	public static final int fill_horizontal = 0x7f0a0130;
	public static final int fill_vertical = 0x7f0a0131;
	public static final int filled = 0x7f0a0132;
	public static final int filter_chip = 0x7f0a0133;
	public static final int fingerprint_description = 0x7f0a0134;
	public static final int fingerprint_error = 0x7f0a0135;
	public static final int fingerprint_icon = 0x7f0a0136;
	public static final int fingerprint_subtitle = 0x7f0a0137;
	public static final int fitToContents = 0x7f0a0138;
	public static final int fixed = 0x7f0a0139;
	public static final int flash_bar = 0x7f0a013a;
	public static final int flash_button = 0x7f0a013b;
	public static final int flipCardView = 0x7f0a013c;
	public static final int forever = 0x7f0a013d;
	public static final int fragment = 0x7f0a013e;
	public static final int fragment_container_view_tag = 0x7f0a013f;
	public static final int fragment_spinner = 0x7f0a0140;
	public static final int generalUserInfoFragment = 0x7f0a0141;
	public static final int generalUserInfoInputsFragment = 0x7f0a0142;
	public static final int ghost_view = 0x7f0a0143;
	public static final int ghost_view_holder = 0x7f0a0144;
	public static final int gone = 0x7f0a0145;
	public static final int greenEllipse = 0x7f0a0146;
	public static final int group_divider = 0x7f0a0147;
	public static final int groups = 0x7f0a0148;
	public static final int guideline = 0x7f0a0149;
	public static final int hideable = 0x7f0a014a;
	public static final int home = 0x7f0a014b;
	public static final int homeAsUp = 0x7f0a014c;
	public static final int horizontal_container = 0x7f0a014d;
	/**
	 * icon, icon_frame, icon_group and icon_only take four adjacent values from 0x014e: the bare
	 * prefix first, then the rest ordered by the letter after the underscore.
	 */
	public static final int icon = 0x7f0a014e;
	public static final int icon_frame = 0x7f0a014f;
	public static final int icon_group = 0x7f0a0150;
	public static final int icon_only = 0x7f0a0151;
	public static final int ifRoom = 0x7f0a0152;
	public static final int image = 0x7f0a0153;
	public static final int imageQuality = 0x7f0a0154;
	public static final int imageView_transaction = 0x7f0a0155;
	public static final int image_preview = 0x7f0a0156;
	public static final int imgLL = 0x7f0a0157;
	public static final int imgLR = 0x7f0a0158;
	public static final int imgUL = 0x7f0a0159;
	public static final int imgUR = 0x7f0a015a;
	public static final int imv_welcome = 0x7f0a015b;
	public static final int indicator = 0x7f0a015c;
	/**
	 * info2 follows info and precedes infoFace because digits (0x30 to 0x39) sort below capitals.
	 * A name info10 added later would land between info and info2, shifting info2 and each name
	 * after it.
	 */
	public static final int info = 0x7f0a015d;
	public static final int info2 = 0x7f0a015e;
	public static final int infoFace = 0x7f0a015f;
	public static final int infoLabel = 0x7f0a0160;
	public static final int initials = 0x7f0a0161;
	public static final int instructionsView = 0x7f0a0162;
	public static final int invisible = 0x7f0a0163;
	public static final int italic = 0x7f0a0164;
	public static final int item_touch_helper_previous_elevation = 0x7f0a0165;
	public static final int ivCardIcon = 0x7f0a0166;
	public static final int label_btn_skip = 0x7f0a0167;
	public static final int labeled = 0x7f0a0168;
	public static final int largeLabel = 0x7f0a0169;
	public static final int layResult = 0x7f0a016a;
	public static final int laySkip = 0x7f0a016b;
	public static final int layout = 0x7f0a016c;
	public static final int left = 0x7f0a016d;
	public static final int left_space_holder = 0x7f0a016e;
	public static final int letsGetStartedFragment = 0x7f0a016f;
	public static final int light = 0x7f0a0170;
	public static final int line1 = 0x7f0a0171;
	public static final int line3 = 0x7f0a0172;
	public static final int listMode = 0x7f0a0173;
	public static final int list_item = 0x7f0a0174;
	public static final int list_view_authenticatorsets = 0x7f0a0175;
	public static final int list_view_user_accounts = 0x7f0a0176;
	public static final int livenessFragment = 0x7f0a0177;
	public static final int loginFragment = 0x7f0a0178;
	public static final int maritalStatusUserInfoFragment = 0x7f0a0179;
	public static final int marriedCheckBox = 0x7f0a017a;
	public static final int marriedText = 0x7f0a017b;
	public static final int masked = 0x7f0a017c;
	public static final int mbAdImg = 0x7f0a017d;
	public static final int media_actions = 0x7f0a017e;
	public static final int message = 0x7f0a017f;
	public static final int middle = 0x7f0a0180;
	public static final int mini = 0x7f0a0181;
	public static final int month_grid = 0x7f0a0182;
	public static final int month_navigation_bar = 0x7f0a0183;
	public static final int month_navigation_fragment_toggle = 0x7f0a0184;
	public static final int month_navigation_next = 0x7f0a0185;
	public static final int month_navigation_previous = 0x7f0a0186;
	public static final int month_title = 0x7f0a0187;
	public static final int moreBtn = 0x7f0a0188;
	/**
	 * The twenty names from mtrl_calendar_day_selector_frame to mtrl_picker_title_text form one
	 * contiguous run, 0x0189 through 0x019c, because they share their opening characters. A range
	 * test on those bounds matches exactly this run as the table stands. Any new name with the
	 * same prefix would move the upper bound and every value after it.
	 */
	public static final int mtrl_calendar_day_selector_frame = 0x7f0a0189;
	public static final int mtrl_calendar_days_of_week = 0x7f0a018a;
	public static final int mtrl_calendar_frame = 0x7f0a018b;
	public static final int mtrl_calendar_main_pane = 0x7f0a018c;
	public static final int mtrl_calendar_months = 0x7f0a018d;
	public static final int mtrl_calendar_selection_frame = 0x7f0a018e;
	public static final int mtrl_calendar_text_input_frame = 0x7f0a018f;
	public static final int mtrl_calendar_year_selector_frame = 0x7f0a0190;
	public static final int mtrl_card_checked_layer_id = 0x7f0a0191;
	public static final int mtrl_child_content_container = 0x7f0a0192;
	public static final int mtrl_internal_children_alpha_tag = 0x7f0a0193;
	public static final int mtrl_picker_fullscreen = 0x7f0a0194;
	public static final int mtrl_picker_header = 0x7f0a0195;
	public static final int mtrl_picker_header_selection_text = 0x7f0a0196;
	public static final int mtrl_picker_header_title_and_selection = 0x7f0a0197;
	public static final int mtrl_picker_header_toggle = 0x7f0a0198;
	public static final int mtrl_picker_text_input_date = 0x7f0a0199;
	public static final int mtrl_picker_text_input_range_end = 0x7f0a019a;
	public static final int mtrl_picker_text_input_range_start = 0x7f0a019b;
	public static final int mtrl_picker_title_text = 0x7f0a019c;
	public static final int multiply = 0x7f0a019d;
	/**
	 * The twelve nav_ names run from 0x019e to 0x01a9. navigation_header_container follows at
	 * 0x01aa, since its 'i' sorts after the underscore that ends the shorter nav_ prefix.
	 */
	public static final int nav_biometrics = 0x7f0a019e;
	public static final int nav_controller_view_tag = 0x7f0a019f;
	public static final int nav_graph_dashboard = 0x7f0a01a0;
	public static final int nav_graph_signup = 0x7f0a01a1;
	public static final int nav_header = 0x7f0a01a2;
	public static final int nav_host_fragment = 0x7f0a01a3;
	public static final int nav_host_fragment_container = 0x7f0a01a4;
	public static final int nav_logout = 0x7f0a01a5;
	public static final int nav_privacy_consent = 0x7f0a01a6;
	public static final int nav_region1 = 0x7f0a01a7;
	public static final int nav_region2 = 0x7f0a01a8;
	public static final int nav_view = 0x7f0a01a9;
	public static final int navigation_header_container = 0x7f0a01aa;
	public static final int never = 0x7f0a01ab;
	public static final int noScroll = 0x7f0a01ac;
	public static final int none = 0x7f0a01ad;
	public static final int normal = 0x7f0a01ae;
	public static final int notificationText = 0x7f0a01af;
	public static final int notification_background = 0x7f0a01b0;
	public static final int notification_main_column = 0x7f0a01b1;
	public static final int notification_main_column_container = 0x7f0a01b2;
	public static final int notification_msg = 0x7f0a01b3;
	public static final int off = 0x7f0a01b4;
	public static final int on = 0x7f0a01b5;
	/**
	 * Each value here is a distinct compile-time constant. Any set of them can therefore serve as
	 * case labels in one switch statement without a duplicate-label error, and a value read back
	 * from elsewhere matches at most one name in this class.
	 */
	public static final int onAttachStateChangeListener = 0x7f0a01b6;
	public static final int onDateChanged = 0x7f0a01b7;
	public static final int outline = 0x7f0a01b8;
	public static final int overlayContainer = 0x7f0a01b9;
	public static final int overlay_bottom_bar = 0x7f0a01ba;
	public static final int overlay_left_bar = 0x7f0a01bb;
	public static final int overlay_right_bar = 0x7f0a01bc;
	public static final int overlay_top_bar = 0x7f0a01bd;
	public static final int packed = 0x7f0a01be;
	public static final int parallax = 0x7f0a01bf;
	public static final int parent = 0x7f0a01c0;
	public static final int parentPanel = 0x7f0a01c1;
	public static final int parent_matrix = 0x7f0a01c2;
	/**
	 * passcodeFragment (0x01c3) is the second part of one joined name, from documentScanFragment.
	 * It is the first part of two, ending in biometricIdCompletedFragment and
	 * verificationFailedFragment. Those three constants live between 0x0049 and 0x0059, far from
	 * this one.
	 */
	public static final int passcodeFragment = 0x7f0a01c3;
	public static final int passcodeInput = 0x7f0a01c4;
	public static final int passcodeLeadParagraph = 0x7f0a01c5;
	public static final int password_toggle = 0x7f0a01c6;
	public static final int peekHeight = 0x7f0a01c7;
	public static final int pensionsLabel = 0x7f0a01c8;
	public static final int pensionsRecyclerView = 0x7f0a01c9;
	public static final int percent = 0x7f0a01ca;
	public static final int photo = 0x7f0a01cb;
	public static final int photoPreview = 0x7f0a01cc;
	public static final int pin = 0x7f0a01cd;
	public static final int poweredByMicroblinkView = 0x7f0a01ce;
	public static final int preferNotToSayText = 0x7f0a01cf;
	public static final int preview = 0x7f0a01d0;
	public static final int privacyConsentFragment = 0x7f0a01d1;
	public static final int privacyMore = 0x7f0a01d2;
	public static final int privacyMoreFragment = 0x7f0a01d3;
	public static final int proceed = 0x7f0a01d4;
	public static final int profile = 0x7f0a01d5;
	public static final int profileBankDetailsUserInfoFragment = 0x7f0a01d6;
	public static final int profileButton = 0x7f0a01d7;
	public static final int profileContactUserInfoFragment = 0x7f0a01d8;
	public static final int profileGeneralUserInfoFragment = 0x7f0a01d9;
	public static final int profileIcon = 0x7f0a01da;
	public static final int profileMaritalStatusFragment = 0x7f0a01db;
	public static final int profileSpouseFragment = 0x7f0a01dc;
	public static final int progress = 0x7f0a01dd;
	public static final int progressBar = 0x7f0a01de;
	public static final int progress_circular = 0x7f0a01df;
	public static final int progress_horizontal = 0x7f0a01e0;
	public static final int pulseView = 0x7f0a01e1;
	public static final int qr_bottom_bar = 0x7f0a01e2;
	public static final int qr_rectangle = 0x7f0a01e3;
	public static final int radio = 0x7f0a01e4;
	public static final int readyClickNextText = 0x7f0a01e5;
	public static final int recognizerView = 0x7f0a01e6;
	public static final int recognizer_runner_view_container = 0x7f0a01e7;
	public static final int rectangle = 0x7f0a01e8;
	public static final int recycler_view = 0x7f0a01e9;
	public static final int redEllipse = 0x7f0a01ea;
	public static final int reenrolPin = 0x7f0a01eb;
	/**
	 * registrationCompletedFragment (0x01ec) is the second part of four joined names, from the
	 * bank details, contact, marital status and spouse user info names. It is the first part of
	 * two, toward dashboardFragment and letsGetStartedFragment.
	 */
	public static final int registrationCompletedFragment = 0x7f0a01ec;
	public static final int relativeLayout = 0x7f0a01ed;
	public static final int result_back_cover = 0x7f0a01ee;
	public static final int retakeButton = 0x7f0a01ef;
	public static final int retakePhotoOverlay = 0x7f0a01f0;
	public static final int reticleView = 0x7f0a01f1;
	public static final int right = 0x7f0a01f2;
	public static final int right_icon = 0x7f0a01f3;
	public static final int right_side = 0x7f0a01f4;
	public static final int right_space_holder = 0x7f0a01f5;
	public static final int roi_overlay = 0x7f0a01f6;
	public static final int roi_window = 0x7f0a01f7;
	public static final int rounded = 0x7f0a01f8;
	public static final int save_non_transition_alpha = 0x7f0a01f9;
	public static final int save_overlay_view = 0x7f0a01fa;
	public static final int scale = 0x7f0a01fb;
	public static final int scanBtn = 0x7f0a01fc;
	public static final int scanDetectView = 0x7f0a01fd;
	public static final int scanInstructionsTv = 0x7f0a01fe;
	public static final int scanLineImg = 0x7f0a01ff;
	public static final int scanOcr = 0x7f0a0200;
	public static final int scan_frame_layout = 0x7f0a0201;
	public static final int scan_hint = 0x7f0a0202;
	public static final int scan_image = 0x7f0a0203;
	public static final int scan_message_holder = 0x7f0a0204;
	public static final int scan_message_left_space_holder = 0x7f0a0205;
	public static final int scan_message_right_space_holder = 0x7f0a0206;
	public static final int scan_qr_instructions = 0x7f0a0207;
	public static final int scanningLayout = 0x7f0a0208;
	public static final int scanningRegionView = 0x7f0a0209;
	public static final int scanview = 0x7f0a020a;
	/**
	 * The five scheme names take 0x020b through 0x020f in one run. The joined action_scheme names
	 * that link them lie far away, between 0x006c and 0x0073, because each joined name sorts under
	 * its action_ prefix. Names that belong together by their spelling can therefore sit far apart
	 * in value.
	 */
	public static final int schemeBankDetailsFragment = 0x7f0a020b;
	public static final int schemeContactFragment = 0x7f0a020c;
	public static final int schemeGeneralFragment = 0x7f0a020d;
	public static final int schemeMaritalStatusFragment = 0x7f0a020e;
	public static final int schemeSpouseFragment = 0x7f0a020f;
	public static final int screen = 0x7f0a0210;
	public static final int scroll = 0x7f0a0211;
	public static final int scrollIndicatorDown = 0x7f0a0212;
	public static final int scrollIndicatorUp = 0x7f0a0213;
	public static final int scrollView = 0x7f0a0214;
	public static final int scrollable = 0x7f0a0215;
	/**
	 * The ten search_ names are contiguous from 0x0216 to 0x021f. search_badge leads because 'bad'
	 * sorts before 'bar', and search_voice_btn closes the run.
	 */
	public static final int search_badge = 0x7f0a0216;
	public static final int search_bar = 0x7f0a0217;
	public static final int search_button = 0x7f0a0218;
	public static final int search_close_btn = 0x7f0a0219;
	public static final int search_edit_frame = 0x7f0a021a;
	public static final int search_go_btn = 0x7f0a021b;
	public static final int search_mag_icon = 0x7f0a021c;
	public static final int search_plate = 0x7f0a021d;
	public static final int search_src_text = 0x7f0a021e;
	public static final int search_voice_btn = 0x7f0a021f;
	public static final int securityCodeFragment = 0x7f0a0220;
	public static final int seekbar = 0x7f0a0221;
	public static final int seekbar_value = 0x7f0a0222;
	/**
	 * selectPensionsFragment (0x0223) is the second part of three joined names from the profile
	 * bank details, marital status and spouse names. It is the first part of one, toward
	 * dashboardFragment.
	 */
	public static final int selectPensionsFragment = 0x7f0a0223;
	public static final int selectSex = 0x7f0a0224;
	public static final int select_dialog_listview = 0x7f0a0225;
	public static final int selected = 0x7f0a0226;
	public static final int shadowLeft = 0x7f0a0227;
	public static final int shadowRight = 0x7f0a0228;
	public static final int shortcut = 0x7f0a0229;
	public static final int showCustom = 0x7f0a022a;
	public static final int showHome = 0x7f0a022b;
	public static final int showTitle = 0x7f0a022c;
	public static final int singleCheckBox = 0x7f0a022d;
	public static final int singleText = 0x7f0a022e;
	public static final int skipCollapsed = 0x7f0a022f;
	public static final int slide = 0x7f0a0230;
	public static final int smallLabel = 0x7f0a0231;
	public static final int snackbar_action = 0x7f0a0232;
	public static final int snackbar_text = 0x7f0a0233;
	public static final int snap = 0x7f0a0234;
	public static final int snapMargins = 0x7f0a0235;
	public static final int space = 0x7f0a0236;
	public static final int space2 = 0x7f0a0237;
	public static final int spacer = 0x7f0a0238;
	public static final int spinner = 0x7f0a0239;
	public static final int split_action_bar = 0x7f0a023a;
	public static final int spouse = 0x7f0a023b;
	public static final int spouseButton = 0x7f0a023c;
	public static final int spouseIcon = 0x7f0a023d;
	public static final int spouseInputsFragment = 0x7f0a023e;
	public static final int spouseUserInfoFragment = 0x7f0a023f;
	public static final int spread = 0x7f0a0240;
	public static final int spread_inside = 0x7f0a0241;
	public static final int src_atop = 0x7f0a0242;
	public static final int src_in = 0x7f0a0243;
	public static final int src_over = 0x7f0a0244;
	public static final int standard = 0x7f0a0245;
	public static final int start = 0x7f0a0246;
	public static final int status = 0x7f0a0247;
	public static final int statusTextSwitcher = 0x7f0a0248;
	public static final int status_bar_latest_event_content = 0x7f0a0249;
	public static final int stretch = 0x7f0a024a;
	public static final int submenuarrow = 0x7f0a024b;
	public static final int submit = 0x7f0a024c;
	public static final int submitBtn = 0x7f0a024d;
	public static final int submit_area = 0x7f0a024e;
	public static final int subtitle = 0x7f0a024f;
	public static final int successFlashView = 0x7f0a0250;
	public static final int switchWidget = 0x7f0a0251;
	public static final int tabMode = 0x7f0a0252;
	/**
	 * The eight tag_ names run 0x0253 to 0x025a. A name inserted before tag_accessibility_actions
	 * would push it to 0x0254 and move the 107 names from there to the end up by one each. Every
	 * class compiled against the old numbers would hold stale values until rebuilt.
	 */
	public static final int tag_accessibility_actions = 0x7f0a0253;
	public static final int tag_accessibility_clickable_spans = 0x7f0a0254;
	public static final int tag_accessibility_heading = 0x7f0a0255;
	public static final int tag_accessibility_pane_title = 0x7f0a0256;
	public static final int tag_screen_reader_focusable = 0x7f0a0257;
	public static final int tag_transition_group = 0x7f0a0258;
	public static final int tag_unhandled_key_event_manager = 0x7f0a0259;
	public static final int tag_unhandled_key_listeners = 0x7f0a025a;
	public static final int takePhotoButton = 0x7f0a025b;
	public static final int test_checkbox_android_button_tint = 0x7f0a025c;
	public static final int test_checkbox_app_button_tint = 0x7f0a025d;
	/**
	 * text, text2 and textEnd follow one another at 0x025e to 0x0260: the bare prefix first, then
	 * the digit, then the capital, matching the digit-before-capital rule seen with info2.
	 */
	public static final int text = 0x7f0a025e;
	public static final int text2 = 0x7f0a025f;
	public static final int textEnd = 0x7f0a0260;
	/**
	 * The eighteen textInput names run from 0x0261 to 0x0272 and only partly line up with the edit
	 * and err suffixes. One ends in Scheme where the edit and err names end in PensionScheme, so
	 * matching fields across the three groups has to go by explicit name.
	 */
	public static final int textInputAccountName = 0x7f0a0261;
	public static final int textInputAccountNumber = 0x7f0a0262;
	public static final int textInputAddressLine1 = 0x7f0a0263;
	public static final int textInputAddressLine2 = 0x7f0a0264;
	public static final int textInputCity = 0x7f0a0265;
	public static final int textInputCountry = 0x7f0a0266;
	public static final int textInputDOB = 0x7f0a0267;
	public static final int textInputEmail = 0x7f0a0268;
	public static final int textInputFirstName = 0x7f0a0269;
	public static final int textInputLastName = 0x7f0a026a;
	public static final int textInputMiddleName = 0x7f0a026b;
	public static final int textInputPhoneNumber = 0x7f0a026c;
	public static final int textInputProvence = 0x7f0a026d;
	public static final int textInputScheme = 0x7f0a026e;
	public static final int textInputSex = 0x7f0a026f;
	public static final int textInputSortCode = 0x7f0a0270;
	public static final int textInputTitle = 0x7f0a0271;
	public static final int textInputZip = 0x7f0a0272;
	public static final int textSpacerNoButtons = 0x7f0a0273;
	public static final int textSpacerNoTitle = 0x7f0a0274;
	public static final int textStart = 0x7f0a0275;
	public static final int textView = 0x7f0a0276;
	public static final int textView_transaction = 0x7f0a0277;
	public static final int textWatcher = 0x7f0a0278;
	/**
	 * text_input_end_icon (0x0279) precedes textinput_counter (0x027b) because the underscore
	 * after 'text' sorts below the letter 'i'. textView (0x0276) comes before both, since 'V'
	 * sorts below the underscore.
	 */
	public static final int text_input_end_icon = 0x7f0a0279;
	public static final int text_input_start_icon = 0x7f0a027a;
	public static final int textinput_counter = 0x7f0a027b;
	public static final int textinput_error = 0x7f0a027c;
	public static final int textinput_helper_text = 0x7f0a027d;
	public static final int time = 0x7f0a027e;
	public static final int title = 0x7f0a027f;
	public static final int titleDividerNoCustom = 0x7f0a0280;
	public static final int title_template = 0x7f0a0281;
	public static final int toolbar = 0x7f0a0282;
	public static final int toolbarSpace = 0x7f0a0283;
	public static final int toolbarTitle = 0x7f0a0284;
	public static final int top = 0x7f0a0285;
	public static final int topButtonsContainer = 0x7f0a0286;
	public static final int topPanel = 0x7f0a0287;
	public static final int top_buttons_container = 0x7f0a0288;
	public static final int top_menu_bar = 0x7f0a0289;
	public static final int top_space_holder = 0x7f0a028a;
	public static final int torchContainer = 0x7f0a028b;
	public static final int touch_outside = 0x7f0a028c;
	public static final int transaction_cancel = 0x7f0a028d;
	public static final int transaction_ok = 0x7f0a028e;
	public static final int transition_current_scene = 0x7f0a028f;
	public static final int transition_layout_save = 0x7f0a0290;
	public static final int transition_position = 0x7f0a0291;
	public static final int transition_scene_layoutid_cache = 0x7f0a0292;
	public static final int transition_transform = 0x7f0a0293;
	public static final int tutorialFragment = 0x7f0a0294;
	public static final int tvCardMessage = 0x7f0a0295;
	public static final int tvGlareMessage = 0x7f0a0296;
	public static final int txtMessage = 0x7f0a0297;
	public static final int txtResult = 0x7f0a0298;
	public static final int unchecked = 0x7f0a0299;
	public static final int uniform = 0x7f0a029a;
	public static final int unknownCheckBox = 0x7f0a029b;
	public static final int unlabeled = 0x7f0a029c;
	public static final int up = 0x7f0a029d;
	public static final int updateAllBtn = 0x7f0a029e;
	public static final int updateSchemeCheckBox = 0x7f0a029f;
	public static final int useLogo = 0x7f0a02a0;
	public static final int userInfoHeader = 0x7f0a02a1;
	public static final int userInfoScrollView = 0x7f0a02a2;
	public static final int user_account_id = 0x7f0a02a3;
	public static final int verificationFailedFragment = 0x7f0a02a4;
	public static final int verifyInfo = 0x7f0a02a5;
	public static final int verifyPin = 0x7f0a02a6;
	public static final int version = 0x7f0a02a7;
	/**
	 * viewPager (0x02a8) and viewpager (0x02b3) are separate fields because Java names are
	 * case-sensitive. Between them sit view_offset_helper and all nine viewfinder names, since 'P'
	 * sorts before the underscore and the underscore before 'f' and 'p'.
	 */
	public static final int viewPager = 0x7f0a02a8;
	public static final int view_offset_helper = 0x7f0a02a9;
	public static final int viewfinder = 0x7f0a02aa;
	public static final int viewfinderContainer = 0x7f0a02ab;
	public static final int viewfinderMarginTop = 0x7f0a02ac;
	public static final int viewfinderRectangle = 0x7f0a02ad;
	public static final int viewfinder_bottom_space_holder = 0x7f0a02ae;
	public static final int viewfinder_horizontal_container = 0x7f0a02af;
	public static final int viewfinder_left_space_holder = 0x7f0a02b0;
	public static final int viewfinder_right_space_holder = 0x7f0a02b1;
	public static final int viewfinder_top_space_holder = 0x7f0a02b2;
	public static final int viewpager = 0x7f0a02b3;
	public static final int visible = 0x7f0a02b4;
	public static final int visible_removing_fragment_view_tag = 0x7f0a02b5;
	public static final int wide = 0x7f0a02b6;
	public static final int widowText = 0x7f0a02b7;
	public static final int widowerCheckBox = 0x7f0a02b8;
	public static final int withText = 0x7f0a02b9;
	public static final int wrap = 0x7f0a02ba;
	public static final int wrap_content = 0x7f0a02bb;
	public static final int zoom_left = 0x7f0a02bc;
	/**
	 * zoom_right closes the table at 0x7f0a02bd. Its lower half, 0x02bd or 701, shows that 702
	 * names occupy indexes 0 through 701. A new name that sorts after it would take 0x7f0a02be
	 * without shifting any existing value.
	 */
	public static final int zoom_right = 0x7f0a02bd;
}
