package com.lorrorel.myumobile.util;

import com.lorrorel.library.AppKeys;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.SupportItem;
import com.lorrorel.myumobile.model.Tab;
import com.lorrorel.myumobile.model.TopUpAmount;
import com.lorrorel.myumobile.model.WhatsNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The fixed lists of the screens: their tabs, the amounts to choose from, the avatars. */
public class TabProvider {
    public static final TabProvider INSTANCE = new TabProvider(), instance = INSTANCE;

    private static ArrayList<Tab> tabs(Tab... tabs) { return new ArrayList<>(Arrays.asList(tabs)); }

    /** The pictures a user can take as avatar. */
    public static List<Integer> getAvatars() {
        return Arrays.asList(R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3, R.drawable.avatar_4);
    }

    /** Credit that can be shared: RM 1, 2, 3, 5 and 10, valid for a day per ringgit. */
    public static List<TopUpAmount> getAmounts() {
        List<TopUpAmount> amounts = new ArrayList<>();
        for (int amount : new int[] {1, 2, 3, 5, 10}) amounts.add(new TopUpAmount(amount, amount));
        return amounts;
    }

    /** Online top-up amounts (RM) with the days of validity each gives. */
    public static List<TopUpAmount> topUpAmounts() {
        return Arrays.asList(new TopUpAmount(7, 5), new TopUpAmount(15, 10), new TopUpAmount(30, 20), new TopUpAmount(30, 30),
                new TopUpAmount(60, 50), new TopUpAmount(120, 100));
    }

    /** The QR code tab first, then the bar code tab. */
    public static class TabLists {
        public static final TabLists Instance = new TabLists();

        public static ArrayList<Tab> getCodeTabs() {
            return tabs(new Tab(R.string.tab_qr_code, AppKeys.Pages.PageValues.getQrCodePage()),
                    new Tab(R.string.tab_bar_code, AppKeys.Pages.PageValues.getBarCodePage()));
        }
    }

    public static class CreditShareTabs {
        public static ArrayList<Tab> getTabs() {
            return tabs(new Tab(R.string.tab_credit_transfer, AppKeys.TabKeys.creditTransfer),
                    new Tab(R.string.tab_credit_request, AppKeys.TabKeys.creditRequest));
        }
    }

    public static class Tabs {
        public static final Tabs INSTANCE = new Tabs();

        public static ArrayList<Tab> getPointDetailsTabs() {
            return tabs(new Tab(R.string.tab_points, AppKeys.TabKeys.getPointsTab()), new Tab(R.string.tab_history, AppKeys.TabKeys.getHistoryTab()));
        }

        public static ArrayList<Tab> creditTopUp() {
            return tabs(new Tab(R.string.tab_top_up_online, AppKeys.TabTags.topUpOnline()), new Tab(R.string.tab_top_up_pin, AppKeys.TabTags.topUpPin()),
                    new Tab(R.string.tab_history, AppKeys.TabTags.topUpHistory()));
        }
    }

    public static class UCardTabs {
        public static ArrayList<Tab> tabs() {
            return TabProvider.tabs(new Tab(R.string.tab_points, AppKeys.TabTags.pointsTab()), new Tab(R.string.tab_redemption, AppKeys.TabTags.redemptionTab()),
                    new Tab(R.string.tab_nearby, AppKeys.TabTags.nearbyTab()), new Tab(R.string.tab_profile, AppKeys.TabTags.profileTab()));
        }
    }

    public static class Rewards {
        public static ArrayList<Tab> createTabs() {
            return tabs(new Tab(R.string.tab_deals, AppKeys.TabKeys.DEALS), new Tab(R.string.tab_my_deals, AppKeys.TabKeys.MY_DEALS),
                    new Tab(R.string.tab_special_offers, AppKeys.TabKeys.SPECIAL_OFFERS));
        }
    }

    // home
    /** The help centre's rows, in order. */
    public static List<SupportItem> getSupportItems() {
        return Arrays.asList(new SupportItem(SupportItem.Type.getCustomerCare(), R.string.support_customer_care, 0),
                new SupportItem(SupportItem.Type.getOnlineHelp(), R.string.support_online_help, 0),
                new SupportItem(SupportItem.Type.getEnquiry(), R.string.support_enquiry, 0),
                new SupportItem(SupportItem.Type.getTwitter(), R.string.support_twitter, 0));
    }

    /** The pages of the tutorial's "What's New". */
    public static ArrayList<WhatsNew> getWhatsNewItems() {
        return new ArrayList<>(Arrays.asList(
                new WhatsNew("Your usage at a glance", "See your data, calls and SMS balances on the home screen.", R.drawable.whats_new),
                new WhatsNew("Rewards for you", "Claim deals and vouchers from the rewards tab.", R.drawable.whats_new)));
    }

    /** The developer screen's test account: the first seed line of the selfcare stand-in, with a session key of its own. */
    public static String getAccountId() { return "60123456789"; }

    public static String getAccountKey() { return "developer"; }
}
