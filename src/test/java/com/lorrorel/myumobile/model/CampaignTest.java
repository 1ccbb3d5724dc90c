package com.lorrorel.myumobile.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A campaign travels between screens as an intent extra: its parcel format must read back what it wrote. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    @Test
    public void parcelRoundTripKeepsEveryField() {
        Campaign campaign = new Campaign(7, "detail", "http://img", "Claim", "tnc", "Name", "CODE1", 200L, 100L);
        Parcel parcel = Parcel.obtain();
        campaign.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Campaign read = Campaign.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(campaign, read);
        assertEquals(campaign.toString(), read.toString());
    }
}
