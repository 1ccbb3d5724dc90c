package com.lorrorel.myumobile.util.drawer

import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.model.DrawerItem

/**
 * The home screen's drawer: the screens a line can open, by class name (ActivityLauncher opens
 * them). A principal line manages the account (add-ons, bills, U Card, insurance); a
 * supplementary line gets its own account, credit and rewards. Both end with Log Out, which
 * NavigationAdapter handles itself.
 */
object DrawerItems {
    private fun main(nameRes: Int, screen: String) = DrawerItem.Main(nameRes, R.drawable.ic_drawer, ".activity.$screen")

    fun primary(): ArrayList<DrawerItem> = arrayListOf(
            main(R.string.my_account, "ProfileSettingActivity"),
            main(R.string.drawer_add_ons, "AddOnsActivity"),
            main(R.string.pay_bill, "BillPaymentActivity"),
            main(R.string.top_up, "CreditTopUpActivity"),
            main(R.string.drawer_wallet, "WalletActivity"),
            main(R.string.giler_rewards, "RewardsPromotionsActivity"),
            main(R.string.drawer_ucard, "UCardSplashActivity"),
            main(R.string.drawer_golife, "GoLifeMyCertificateActivity"),
            DrawerItem(R.string.help_centre, ".activity.HelpCentreActivity"),
            DrawerItem(R.string.drawer_about, ".activity.AboutActivity"),
            DrawerItem(R.string.drawer_logout, ".activity.LoginActivity"))

    fun secondary(): ArrayList<DrawerItem> = arrayListOf(
            main(R.string.my_account, "ProfileSettingActivity"),
            main(R.string.top_up, "CreditTopUpActivity"),
            main(R.string.drawer_wallet, "WalletActivity"),
            main(R.string.giler_rewards, "RewardsPromotionsActivity"),
            DrawerItem(R.string.help_centre, ".activity.HelpCentreActivity"),
            DrawerItem(R.string.drawer_about, ".activity.AboutActivity"),
            DrawerItem(R.string.drawer_logout, ".activity.LoginActivity"))
}
