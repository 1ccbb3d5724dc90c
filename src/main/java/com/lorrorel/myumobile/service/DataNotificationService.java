/*
 * For every intent it receives, this background intent service asks a PurchaseCoordinator built
 * around itself to fetch the balance detail. When onJsonResponse is later called with the balance
 * detail tag, it shows the data notification. The intent's contents are never read, and every
 * other callback only checks its arguments for null.
 */
package com.lorrorel.myumobile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.api.PurchaseCoordinator;
import com.lorrorel.library.api.ScreenTracker;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class DataNotificationService extends IntentService implements ScreenTracker {
    private PurchaseCoordinator dataNotifier;

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new coordinator is built for each intent and replaces the previous one in the field.
        this.dataNotifier = new PurchaseCoordinator((IntentService) this);
        PurchaseCoordinator.Requests.INSTANCE.fetchBalanceDetail(this.dataNotifier);
    }

    @Override
    public void onJsonResponseWithType(JSONObject response, String tag, Bundle bundle, int responseType) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    public void onStringResponse(String response, String tag, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag, Bundle params) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        // Hash of the balance detail tag, checked before comparing the string itself
        if (tag.hashCode() != 1020725516) {
            return;
        }
        // The string comparison is still needed after the hash matches, because distinct strings
        // can share a hash code.
        if (tag.equals("v3/selfcare/info/balanceDetail")) {
            CommonUtils.INSTANCE.showDataNotification((Context) this);
        }
    }

    @Override
    public void onRequestError(String tag, int errorCode, String response, String message, String url) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(response, "response");
        Intrinsics.checkParameterIsNotNull(url, "url");
    }

    @Override
    public void onRequestStart(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    @Override
    public void onProgress(long timeInMs, long totalBytes) {
    }

    @Override
    public void onRequestFinish(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    public DataNotificationService() {
        // IntentService uses this name for its worker thread.
        super("Data Notification Service");
    }
}
