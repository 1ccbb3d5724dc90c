/*
 * Collects the string and int constants the screens share: intent-extra keys, preference keys,
 * dialog tags, tab names, launch targets, request codes and permission codes, plus getters that
 * return them. Many getters return the same constant, so a writer and a reader using different
 * names still agree on a key, and changing one value changes it for every name that returns it.
 * DialogTagValues and RequestCodeValues each exist at two nesting levels, so calls inside them are
 * qualified wherever a bare name would resolve to the wrong class or to the method itself. Screens
 * reads string resources through Session.context.
 */
package com.lorrorel.library;

/**
 * Keys of intent extras, preferences, dialog tags and request codes. One key stands under several
 * names where one screen writes a value and another reads it; such names carry the same value.
 */
public final class AppKeys {
    /**
     * INSTANCE and instance are one object without state; members are static and can be reached
     * through either name or through the class.
     */
    public static final AppKeys INSTANCE = new AppKeys(), instance = INSTANCE;

    // extras handed from screen to screen (writer and reader names share one value)
    public static final String ACTIVITY_NAME = "caller_class", KEY_CLASS_NAME = ACTIVITY_NAME;
    /**
     * A screen that puts a limit under one of these keys and the screen that reads it must use the
     * same constant; IntentExtras.addOnLimit and IntentExtras.boosterLimit return these fields.
     */
    public static final String ADDON_LIMIT = "addon_limit", BOOSTER_LIMIT = "booster_limit";
    public static final String RATE_PLAN_NAME = "rateplan_name", REFUND_AMOUNT = "refundAmount", REFUND_FLAG = "refundFlag";
    /**
     * DEALS ("list") and KEY_DEALS ("deal_list") are different keys, so a list written under one
     * is not found under the other; IntentExtras.getList returns DEALS.
     */
    public static final String DEALS = "list", KEY_DEALS = "deal_list", KEY_DEAL = "deal", KEY_DEAL_ID = "deal_id";
    /**
     * REWARD_TAB is KEY_TAB itself, so a tab written under either name is read back under the
     * other.
     */
    public static final String KEY_REDEEMED = "redeemed", KEY_TAB = "tab", REWARD_TAB = KEY_TAB, THURSDAY_DEAL = "thursday_deal";
    public static final String EDIT_PROFILE = "edit_mode", FROM_NOTIFICATION = "from_notification", START_TARGET = "uri";
    /**
     * EMAIL_ADDRESS, keyEmail() and IntentExtras.getEmailKey() all give "email", so all three name
     * one extra.
     */
    public static final String GO_LIFE_ITEM = "item", NRIC = "nric", FULL_NAME = "full_name", NATIONALITY = "nationality", EMAIL_ADDRESS = "email";
    /**
     * PAYMENT_METHOD ("method") has the same text as keyMethod(), and it is also what
     * keyResultCode() and IntentExtras.getPaymentIdKey() return, so all these names read one
     * extra.
     */
    public static final String PAYMENT_METHOD = "method", PAYMENT_RESPONSE = "payment_response", URL = "url";
    public static final String REGISTRATION_COMPLETE = "registrationComplete", TOKEN = "token", TOKEN_UPDATE = "token_updated";

    public static String addonLimit() { return ADDON_LIMIT; }
    public static String boosterLimit() { return BOOSTER_LIMIT; }
    public static String ratePlanName() { return RATE_PLAN_NAME; }
    public static String refundAmount() { return REFUND_AMOUNT; }
    public static String refundFlag() { return REFUND_FLAG; }
    /**
     * The seven getters from callerKey to getSourceScreenKey all return ACTIVITY_NAME
     * ("caller_class"), the same key as KEY_CLASS_NAME.
     */
    public static String callerKey() { return ACTIVITY_NAME; }
    public static String classNameKey() { return ACTIVITY_NAME; }
    public static String keyClassName() { return ACTIVITY_NAME; }
    public static String keyActivityName() { return ACTIVITY_NAME; }
    public static String extraSourceClass() { return ACTIVITY_NAME; }
    public static String screenNameExtra() { return ACTIVITY_NAME; }
    public static String getSourceScreenKey() { return ACTIVITY_NAME; }
    /**
     * These three keys exist only as literals inside their getters, so the writer and the reader
     * of each extra must both call the getter.
     */
    public static String cardInfoKey() { return "card_info"; }
    public static String codeValueKey() { return "code"; }
    public static String initialTabKey() { return "tab_type"; }
    public static String emailExtra() { return EMAIL_ADDRESS; }
    public static String fullNameExtra() { return FULL_NAME; }
    public static String nationalityExtra() { return NATIONALITY; }
    public static String nricExtra() { return NRIC; }
    /**
     * lifeItemExtra and itemKey both give GO_LIFE_ITEM ("item").
     */
    public static String lifeItemExtra() { return GO_LIFE_ITEM; }
    public static String itemKey() { return GO_LIFE_ITEM; }
    public static String extraAddOnItem() { return "addon_item"; }
    /**
     * extraTitle gives "plan_name", a different key from RATE_PLAN_NAME ("rateplan_name");
     * IntentExtras.getKeyPlanName returns extraTitle.
     */
    public static String extraTitle() { return "plan_name"; }
    public static String getUriKey() { return START_TARGET; }
    public static String giftKey() { return "gift"; }
    public static String merchantKey() { return "merchant"; }
    public static String keyEditMode() { return EDIT_PROFILE; }
    public static String keyError() { return "error"; }
    /**
     * Delegates, so the error key text is written only once; keyError, getErrorKey and
     * IntentExtras.getKeyError all give "error".
     */
    public static String getErrorKey() { return keyError(); }
    public static String keyAmount() { return "amount"; }
    public static String keyEmail() { return "email"; }
    public static String keyMethod() { return "method"; }
    public static String keyPaymentType() { return "type"; }
    public static String keyOrderNo() { return "order_no"; }
    public static String keyOrderStatus() { return "status"; }
    public static String keyPaymentResponse() { return PAYMENT_RESPONSE; }
    public static String keyResultCode() { return PAYMENT_METHOD; }
    public static String keyRebateAmount() { return "rebate_amount"; }
    public static String keyRebateValue() { return "rebate_value"; }
    public static String keyTopUpAmount() { return "top_up_amount"; }
    public static String keyVoucherCode() { return "voucher_code"; }
    public static String pdfFileKey() { return "pdf_file"; }
    public static String pdfNameKey() { return "pdf_name"; }
    public static String getUsernameKey() { return "username"; }
    public static String getPasswordKey() { return "password"; }
    public static String getSourceKey() { return "source"; }
    public static String getTokenExtraKey() { return "token_extra"; }
    /**
     * The preference and action getters return the fields at the top, so each literal is kept in
     * one place.
     */
    public static String getPrefToken() { return TOKEN; }
    public static String getPrefTokenUpdated() { return TOKEN_UPDATE; }
    public static String getActionRegistrationComplete() { return REGISTRATION_COMPLETE; }

    /** Extras read by the screens. */
    public static final class IntentExtras {
        /**
         * sourceActivity and sourceScreen are ACTIVITY_NAME, the same "caller_class" extra that
         * six getters below return; getIsExistingCard returns isExistingCard.
         */
        public static final String isExistingCard = "is_existing_card", sourceActivity = ACTIVITY_NAME, sourceScreen = ACTIVITY_NAME;
        /**
         * Bare calls such as keyAmount() resolve to AppKeys's static methods, because IntentExtras
         * declares none with those names.
         */
        public static String getAmountKey() { return keyAmount(); }
        public static String getEmailKey() { return keyEmail(); }
        public static String getMethodKey() { return keyMethod(); }
        public static String getTypeKey() { return keyPaymentType(); }
        public static String getOrderKey() { return keyOrderNo(); }
        public static String getStatusKey() { return keyOrderStatus(); }
        /**
         * Returns the field directly; keyPaymentResponse gives the same "payment_response".
         */
        public static String getPaymentResponseKey() { return PAYMENT_RESPONSE; }
        public static String getPaymentIdKey() { return keyResultCode(); }
        public static String getClassNameKey() { return ACTIVITY_NAME; }
        public static String getKeyCallingScreen() { return ACTIVITY_NAME; }
        public static String getKeySourceScreen() { return ACTIVITY_NAME; }
        public static String getSourceScreenKey() { return ACTIVITY_NAME; }
        public static String sourceScreenKey() { return ACTIVITY_NAME; }
        public static String callerClass() { return ACTIVITY_NAME; }
        /**
         * "source_tag" is a different key from the "caller_class" extra above and from
         * getSourceKey's "source".
         */
        public static String sourceTag() { return "source_tag"; }
        public static String getCodeKey() { return codeValueKey(); }
        public static String getTabTypeKey() { return initialTabKey(); }
        public static String getIsExistingCard() { return isExistingCard; }
        public static String getKeyError() { return keyError(); }
        public static String getKeyHasUCardNumber() { return "has_ucard_number"; }
        public static String getKeyPlanName() { return extraTitle(); }
        public static String getKeyQuarterlyBonusFlag() { return "quarterly_bonus_flag"; }
        public static String getKeyUrl() { return URL; }
        public static String getList() { return DEALS; }
        public static String getUCardPin() { return "ucard_pin"; }
        public static String getUrlResKey() { return "url_res"; }
        public static String addOnItem() { return extraAddOnItem(); }
        public static String addOnLimit() { return ADDON_LIMIT; }
        /**
         * These four return fields rather than AppKeys's same-named methods: inside IntentExtras,
         * a bare boosterLimit() would name IntentExtras.boosterLimit itself and recurse.
         */
        public static String boosterLimit() { return BOOSTER_LIMIT; }
        public static String ratePlanName() { return RATE_PLAN_NAME; }
        public static String refundAmount() { return REFUND_AMOUNT; }
        public static String refundFlag() { return REFUND_FLAG; }
        public static String dealKey() { return KEY_DEAL; }
        /**
         * "initial_tab" is a different key from initialTabKey's "tab_type", which getTabTypeKey
         * returns.
         */
        public static String initialTab() { return "initial_tab"; }
        /**
         * merchantHq reads the same "merchant" extra as merchantKey.
         */
        public static String merchantHq() { return merchantKey(); }
        public static String openMyVouchersKey() { return KEY_REDEEMED; }
        public static String redeemedDealIdKey() { return KEY_DEAL_ID; }
        public static String pageTitle() { return "page_title"; }
    }

    /** Dialog tags: a dialog's buttons come back to the screen under its tag. */
    public static final class DialogTags {
        /**
         * A screen tells dialogs apart by tag, so each tag must differ from the others that screen
         * shows; INSTANCE and instance are one stateless object.
         */
        public static final DialogTags INSTANCE = new DialogTags(), instance = INSTANCE;
        /**
         * RELOGIN is INVALID_SESSION, so both names give "invalid_session" and match one dialog.
         */
        public static final String APP_SETTINGS = "app_settings", CONTINUE_PURCHASE = "continue_purchase", DELETE_DEAL = "delete_deal",
                DELETE_DEAL_SUCCESS = "delete_deal_success", INVALID_SESSION = "invalid_session", LOCATION_PERMISSION = "location_permission",
                PAYMENT_CLOSE = "payment_close", PAYMENT_ERROR = "payment_error", PURCHASE_SUCCESS = "purchase_success",
                SUBSCRIBE_CONFIRM = "subscribe_confirm", ADDONS_ALT = "addons_alt", ADD_ON = "add_on", DEALS_1 = "deals_1", DEALS_2 = "deals_2",
                DEALS_3 = "deals_3", PAY_BILL = "pay_bill", PLANS_A = "plans_a", PLANS_B = "plans_b", PLANS_C = "plans_c", PLANS_D = "plans_d",
                PLANS_E = "plans_e", PLANS_F = "plans_f", PROFILE = "profile", RELOGIN = INVALID_SESSION, SHARE = "share",
                SPLASH_SCREEN = "splash_screen", TOP_UP = "top_up", VOUCHER_EXPIRING = "voucher_expiring";
        /**
         * alert, error and loading each have a ...Tag twin returning the same text, so either
         * spelling gives the same tag.
         */
        public static String alert() { return "alert"; }
        public static String alertTag() { return alert(); }
        public static String error() { return "error"; }
        public static String errorTag() { return error(); }
        public static String loading() { return "loading"; }
        public static String loadingTag() { return loading(); }
        public static String successTag() { return "success"; }
        public static String warningTag() { return "warning"; }
        public static String validationTag() { return "validation"; }
        public static String confirmSaveProfile() { return "confirm_save_profile"; }
        public static String updateProfileSuccess() { return "update_profile_success"; }
        public static String incompleteProfileTag() { return "incomplete_profile"; }
        public static String insuranceRejectedTag() { return "insurance_rejected"; }
        public static String terminateInsuranceTag() { return "terminate_insurance"; }
        public static String subscribePromptTag() { return "subscribe_prompt"; }
        public static String resetPinTag() { return "reset_pin"; }
        public static String resetPinSuccessTag() { return "reset_pin_success"; }
        public static String rewardRedeemedTag() { return "reward_redeemed"; }
        public static String topUpConfirmTag() { return "top_up_confirm"; }
        public static String topUpRedemptionTag() { return "top_up_redemption"; }
        public static String getAvatarSaved() { return "avatar_saved"; }
        public static String getEnquiryFeedbackTag() { return "enquiry_feedback"; }
        public static String getFirstTimeLoginTag() { return "first_time_login"; }
        /**
         * getValidationErrorTag gives validationTag's "validation", so both name one dialog.
         */
        public static String getValidationErrorTag() { return validationTag(); }
        public static String emptyFieldTag() { return "empty_field"; }
        public static String exitTag() { return "exit"; }
        public static String forgotPinTag() { return "forgot_pin"; }
        /**
         * Returns the TOP_UP field ("top_up"), a different tag from topUpConfirmTag and
         * topUpRedemptionTag.
         */
        public static String topUpTag() { return TOP_UP; }

        /**
         * This DialogTagValues is nested in DialogTags and is a separate class from
         * AppKeys.DialogTagValues; inside it, the bare name DialogTagValues means this class.
         */
        public static final class DialogTagValues {
            public static final String ucardActivatedTag = "ucard_activated";
            public static String barcode() { return "barcode"; }
            public static String claimDeal() { return "claim_deal"; }
            public static String claimSuccess() { return "claim_success"; }
            public static String confirmForcePurchase() { return "confirm_force_purchase"; }
            /**
             * Fully qualified so the call reaches AppKeys.DialogTagValues.purchaseConfirm, because
             * this class has no such method and the bare name would mean this class.
             */
            public static String confirmPurchase() { return AppKeys.DialogTagValues.purchaseConfirm(); }
            /**
             * error() resolves to DialogTags.error(), because this class declares no method named
             * error.
             */
            public static String errorAlert() { return error(); }
            /**
             * Qualified with DialogTags, because a bare loading() here would call this same method
             * and recurse until the stack overflows.
             */
            public static String loading() { return DialogTags.loading(); }
            public static String loyaltyRedeemSuccess() { return "loyalty_redeem_success"; }
            /**
             * Without the AppKeys prefix the call would name this very method and never return.
             */
            public static String purchaseProcessing() { return AppKeys.DialogTagValues.purchaseProcessing(); }
            public static String redeemDeal() { return "redeem_deal"; }
            public static String redeemSuccess() { return "redeem_success"; }
            /**
             * getError, getErrorDialog, getErrorTag and errorAlert all give the "error" tag.
             */
            public static String getError() { return error(); }
            public static String getErrorDialog() { return error(); }
            public static String getErrorTag() { return error(); }
            public static String getExitDialog() { return exitTag(); }
            /**
             * "info" has the same text as the field AppKeys.DialogTagValues.info.
             */
            public static String getInfo() { return "info"; }
            public static String getPayDisabled() { return "pay_disabled"; }
            public static String getQuarterlyBonusPrompt() { return "quarterly_bonus_prompt"; }
            public static String getResetTag() { return resetPinTag(); }
            /**
             * INSTANCE_SESSION here resolves to DialogTags.INVALID_SESSION, the same tag as
             * RELOGIN.
             */
            public static String getSessionInvalidTag() { return INVALID_SESSION; }
            public static String getSuccessTag() { return successTag(); }
        }
    }

    /**
     * The outer DialogTagValues; the nested one reaches it only through the full name
     * AppKeys.DialogTagValues.
     */
    public static final class DialogTagValues {
        /**
         * creditTransfer and creditRequest have the same text as the TabKeys fields of those
         * names.
         */
        public static final String creditRequest = "credit_request", creditSuccess = "credit_success", creditTransfer = "credit_transfer",
                info = "info", invalidNumber = "invalid_number";
        /**
         * DialogTags is named explicitly because this class is outside DialogTags, and AppKeys has
         * no error() or loading() for a bare call to find.
         */
        public static String errorAlert() { return DialogTags.error(); }
        public static String progress() { return DialogTags.loading(); }
        public static String purchaseConfirm() { return "purchase_confirm"; }
        public static String purchaseContinue() { return "purchase_continue"; }
        public static String purchaseProcessing() { return "purchase_processing"; }
    }

    /** Request codes of startActivityForResult and permission requests (203 is the image cropper's). */
    public static final class RequestCodes {
        /**
         * The codes in RequestCodes, both RequestCodeValues, RequestCode and PermissionCodes are
         * all distinct, 101 to 118, so a result handler can tell them apart; a new code must avoid
         * these and the cropper's 203, and all of them fit within 16 bits as the support library's
         * FragmentActivity requires.
         */
        public static final RequestCodes INSTANCE = new RequestCodes(), instance = INSTANCE;
        /**
         * DEALS here is the int 105; inside RequestCodes it shadows the string AppKeys.DEALS.
         */
        public static final int DEAL = 101, LOCATION_SETTINGS = 102, VOUCHER = 103, WHATS_AROUND_ME = 104, DEALS = 105, TUTORIAL = 106;
        public static int termsRequestCode() { return 107; }
        /**
         * Inside RequestCodes the bare name RequestCodeValues means the nested class, which holds
         * 108; AppKeys.RequestCodeValues has only pickContact.
         */
        public static int paymentCode() { return RequestCodeValues.getPaymentRequestCode(); }
        public static int getDeveloperRequestCode() { return 109; }
        public static int getStartCamera() { return 110; }
        public static int getStartGallery() { return 111; }
        public static int detailsRequestCode() { return 112; }

        public static final class RequestCodeValues {
            public static int addOnDetail() { return 113; }
            public static int getPaymentRequestCode() { return 108; }
        }
    }

    /**
     * A separate class from RequestCodes.RequestCodeValues; within AppKeys but outside
     * RequestCodes, the bare name RequestCodeValues means this one.
     */
    public static final class RequestCodeValues {
        public static final int pickContact = 114;
    }

    /**
     * An enum constant can't itself be passed as an int request code, so callers use
     * REQUEST_FINE_LOCATION.code(), which is 115.
     */
    public enum RequestCode {
        REQUEST_FINE_LOCATION(115);
        private final int code;
        RequestCode(int code) { this.code = code; }
        public int code() { return code; }
    }

    public static final class PermissionCodes {
        public static final PermissionCodes INSTANCE = new PermissionCodes();
        /**
         * LOCATION (116) differs from REQUEST_FINE_LOCATION (115), so a permission result shows
         * which request asked.
         */
        public static final int LOCATION = 116;
        public static int getCameraPermission() { return 117; }
        public static int getStoragePermission() { return 118; }
    }

    /**
     * Destinations.rewards and Destinations.deals point at MY_DEALS and DEALS, so renaming a tab
     * here renames those targets too.
     */
    public static final class TabKeys {
        public static final TabKeys INSTANCE = new TabKeys();
        public static final String DEALS = "deals", MY_DEALS = "my_deals", SPECIAL_OFFERS = "special_offers";
        public static final String creditTransfer = "credit_transfer", creditRequest = "credit_request";
        public static String getPointsTab() { return "points"; }
        public static String getHistoryTab() { return "history"; }
    }

    public static final class TabTags {
        public static String topUpPin() { return "top_up_pin"; }
        public static String topUpOnline() { return "top_up_online"; }
        public static String topUpHistory() { return "top_up_history"; }
        /**
         * pointsTab returns TabKeys.getPointsTab, so both name the "points" tab.
         */
        public static String pointsTab() { return TabKeys.getPointsTab(); }
        public static String redemptionTab() { return "redemption"; }
        public static String nearbyTab() { return "nearby"; }
        /**
         * Same text as the dialog tag DialogTags.PROFILE.
         */
        public static String profileTab() { return "profile"; }
    }

    /** Launch targets: a class name or a web page. planPlease: the screen where a line changes its plan. */
    public static final class Destinations {
        public static final String rewards = TabKeys.MY_DEALS, deals = TabKeys.DEALS;
        /**
         * planA to planF ("plan_a"…) are different strings from the dialog tags PLANS_A to PLANS_F
         * ("plans_a"…); planPlease starts with a dot, the same form as
         * ScreenClasses.getEBillingClass.
         */
        public static final String planA = "plan_a", planB = "plan_b", planC = "plan_c", planD = "plan_d", planE = "plan_e", planF = "plan_f",
                planPlease = ".activity.SwitchPlanActivity", allDeals = "all_deals", dealOfTheDay = "deal_of_the_day";
    }

    public static final class Pages {
        /**
         * Pages holds nothing itself; its only members sit in PageValues.
         */
        public static final class PageValues {
            public static String getQrCodePage() { return "qr_code"; }
            public static String getBarCodePage() { return "bar_code"; }
            public static String getClickHerePage() { return "click_here"; }
        }
    }

    /** Web pages (values/strings_web.xml): switching a number to us (MNP), topping up, online help. */
    public static final class Screens {
        /**
         * Each getter reads a string resource through Session.context, so Session.context must
         * hold a Context before any call, and the address follows the app's resources for the
         * current configuration.
         */
        public static final Screens INSTANCE = new Screens(), instance = INSTANCE;
        public static String getSwitchScreen() { return Session.context.getString(com.lorrorel.myumobile.R.string.switch_url); }
        public static String getTopUpScreen() { return Session.context.getString(com.lorrorel.myumobile.R.string.top_up_url); }
        /**
         * getMnpScreen is getSwitchScreen, so both give the switch_url page.
         */
        public static String getMnpScreen() { return getSwitchScreen(); }
        public static String getHelpScreen() { return Session.context.getString(com.lorrorel.myumobile.R.string.help_url); }
    }

    /** E-billing: the postpaid account's bill statements. */
    public static final class ScreenClasses {
        public static final ScreenClasses INSTANCE = new ScreenClasses();
        /**
         * A class name as a string with a leading dot, the same form as Destinations.planPlease.
         */
        public static String getEBillingClass() { return ".activity.BillStatementsActivity"; }
    }

    // credit: the new expiry of the credit after a voucher top-up (ms)
    public static String keyExpiryDate() { return "expiry_date"; }
}
