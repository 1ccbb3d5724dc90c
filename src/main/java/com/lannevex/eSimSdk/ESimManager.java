/*
 * Runs the whole eSIM profile download: it reuses or fetches an access token, trades it for an
 * activation code, hands that code to the system EuiccManager and reports the outcome through one
 * DownLoadCallBack. init must run first, since it sets the context, the EuiccManager, the shared
 * HttpManager and the broadcast receiver that later steps rely on. Control passes from
 * downloadSubscription to getToken when no unexpired token is stored, then to getCode and
 * downLoad, and ends in the receiver, which reacts to the system's result broadcast. The receiver,
 * the timeout handler and the success callback share the callbackIntent, activity, count and
 * httpIccid fields, so only one download is tracked at a time.
 */
package com.lannevex.eSimSdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;
import android.util.Log;

import com.lannevex.eSimSdk.utils.JksUtils;
import com.lannevex.eSimSdk.utils.SPUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ESimManager {
    private final static String TAG = "ESimManager";

    //event
    private static final String ACTION_DOWNLOAD_SUBSCRIPTION = "download_subscription";
    private static final String DELETE_SUBSCRIPTION = "delete_subscription";

    private static final String SWITCH_TO_SUBSCRIPTION = "switch_to_subscription";


    public final static String LPA_DECLARED_PERMISSION =
            "com.your.company.lpa.permission.BROADCAST";

    private static ESimManager eSimManager = new ESimManager();
    public  EuiccManager mgr;
    
    public  Context mContext;
    public  Activity activity;

    /**
     * Static switch read by log; while it is false nothing is written to logcat.
     */
    public static boolean isdebug;

    /**
     * httpIccid holds the ICCID returned with the activation code, and it is the value the success
     * callback reports.
     */
    public  String appId,appKey,serverUrl,signSha,httpIccid;

    public  BroadcastReceiver receiver;
    public  HttpManager httpManager;

    /**
     * Replaced on each downloadSubscription call; while it is null, both result paths do nothing.
     */
    public  DownLoadCallBack downLoadCallBack;

    public static  ESimManager getInstance(){
        if (eSimManager==null){
            eSimManager=new ESimManager();
        }
        return eSimManager;
    }

    /**
     * Must be called before any other method. It stores the context used for preferences and
     * receiver registration, and it gets EuiccManager only on API 28 and later. It also computes
     * signSha with JksUtils and passes the credentials and device language to the shared
     * HttpManager, which sends them as headers on every post.
     */
    public  void init(Context mContext,String appId,String appKey,String serverUrl){
        this.mContext=mContext;
        this.appId=appId;
        this.appKey=appKey;
        this.serverUrl=serverUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mgr = (EuiccManager) mContext.getSystemService(Context.EUICC_SERVICE);
        }

        signSha= JksUtils.getSHA256(mContext);

        httpManager=HttpManager.getInstance();
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        httpManager.init(appId,appKey,signSha,language);

        // Registering here rather than per download means the receiver is already listening before
        // any result broadcast can arrive; unregister undoes it.
        registerReceiver();
    }

    /**
     * 是否支持eSim
     * @return
     */
    public  boolean isSupportESim(){
        // mgr is set only by init on API 28 and later, so this branch relies on init having run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return mgr.isEnabled();
        }
        return false;
    }

    /**
     * Entry point for a download: it stores the callback and activity that later stages use, then
     * either reuses a stored token or requests a new one.
     */
    public  void downloadSubscription(Activity activity,String iccid, String profileType, String appSecret, DownLoadCallBack downLoadCallBack){
        this.downLoadCallBack=downLoadCallBack;
        this.activity=activity;

        //查看token是否过期
        long expireTime= (long) SPUtils.get(mContext,"expireTime",new Long(0));
        // An expireTime of 0 means none was stored, so a new token is fetched. A stored value is
        // an epoch-millisecond instant, and only one still in the future lets the stored token go
        // straight to getCode.
        if (expireTime!=0){
            log(TAG,"downloadSubscription: "+System.currentTimeMillis()+"--"+expireTime);
            if (System.currentTimeMillis() < expireTime) {
                String token = (String) SPUtils.get(mContext, "token", "");
                getCode(token, appSecret, profileType, iccid);
                return;
            }
        }
        getToken(appSecret, profileType, iccid);
    }

    /**
     * Reached from the getCode response handler, so it runs on OkHttp's callback thread. It wraps
     * the activation code in a DownloadableSubscription and asks EuiccManager to download it and
     * switch to it, and the system reports back by firing a broadcast of
     * ACTION_DOWNLOAD_SUBSCRIPTION.
     */
    public  void downLoad(Context context,String activationCode){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            dowLoadFailedCallback(new DownloadSubscriptionException("targetSdk should be >= 28"));
            return;
        }
        log(TAG,"downLoad:开始下载");
        DownloadableSubscription subscription = DownloadableSubscription.forActivationCode(activationCode);
        final Intent intent = new Intent(ACTION_DOWNLOAD_SUBSCRIPTION);
        // From Android 12 a PendingIntent must state its mutability, and it must be mutable for
        // the system to add the result extras the receiver reads. From API 34 a mutable
        // PendingIntent wrapping an implicit intent, as this one is, is rejected unless
        // FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT is added.
        if (Build.VERSION.SDK_INT >= 34) {
            callbackIntent = PendingIntent.getBroadcast(context, 0, intent,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            callbackIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            callbackIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // callbackIntent is kept in a field because the receiver passes it again to
        // startResolutionActivity when the user has to confirm.
        mgr.downloadSubscription(subscription,true,callbackIntent);
    }

    /**
     * 获取当前设备上所有可访问的订阅信息列表。
     * @param context
     * @return
     */
    public List<SubscriptionInfo> getAccessibleSubscriptionInfoList(Context context) {
        SubscriptionManager mSubscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> availableSubscriptionInfoList = mSubscriptionManager.getAccessibleSubscriptionInfoList();
        return availableSubscriptionInfoList;
    }

    private  void registerReceiver(){
        // getResultCode returns the code the system set when it fired callbackIntent; the extras
        // are read first so an error can carry them all.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                final String action = intent.getAction();
                log(TAG, "action: " + action);


                final int detailedCode = intent.getIntExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE, 0);
                final int operationCode = intent.getIntExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_OPERATION_CODE, 0);
                final int errorCode = intent.getIntExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_ERROR_CODE, 0);
                final String reasonCode = intent.getStringExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_SMDX_REASON_CODE);
                final String subjectCode = intent.getStringExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_SMDX_SUBJECT_CODE);

                int resultCode = getResultCode();

                // Setting count to -1 makes the handler ignore any timeout message still queued
                // from an earlier resolution.
                if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK){
                    count=-1;
                    downloadSuccessCallback();
                }

                if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR){
                    count=-1;
                    handler.removeMessages(DOWNLOAD_TIMEOUT);
                    dowLoadFailedCallback(new DownloadSubscriptionException("Subscription failed",resultCode,detailedCode,operationCode,errorCode,reasonCode,subjectCode));
                }

                // A resolvable error needs the user's consent. The received intent and the same
                // callbackIntent go to startResolutionActivity with the activity from
                // downloadSubscription. Setting count to 0 starts the timeout chain, so a user who
                // never finishes still gets a failure.
                if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR) {
                    try {
                        count=0;
                        handler.sendEmptyMessageDelayed(DOWNLOAD_TIMEOUT,60*1000);
                        mgr.startResolutionActivity(activity, 0, intent,callbackIntent);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        count=-1;
                        handler.removeMessages(DOWNLOAD_TIMEOUT);
                        dowLoadFailedCallback(e);
                    }
                }
                log(TAG, "resultCode: " + resultCode+"   detailedCode: "+detailedCode);
            }
        };
        log(TAG,"downLoad: 注册广播");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app, which includes its
        // own PendingIntent when the system fires it.
        mContext.registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION)
                ,null,null,Context.RECEIVER_NOT_EXPORTED);
    }

    public  void unregister(){
        mContext.unregisterReceiver(receiver);
    }

    /**
     * -1 means no resolution is being timed; 0 to 10 counts the minutes since a resolvable error
     * started the user flow.
     */
    private int count=-1;

    public  PendingIntent callbackIntent=null;
    // 解决流程开始后每分钟计数一次，满10次仍未完成则按下载超时处理
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Worked through: count is set to 0 and a message is queued for 60 s. Each message
            // that finds count below 10 adds one and queues another, so the message at 600 s
            // brings count to 10. The one at 660 s then reports failure with resultCode 5 and
            // queues nothing more.
            if (msg.what == DOWNLOAD_TIMEOUT) {
                log(TAG,"count:"+count);
                // A result arrived after this message was queued, so the chain stops here.
                if (count==-1){
                    return false;
                }
                if (count<10){
                    count++;
                    handler.sendEmptyMessageDelayed(DOWNLOAD_TIMEOUT,60*1000);
                }else if (count==10){
                    dowLoadFailedCallback(new DownloadSubscriptionException("Download Subscription Timeout",5,0));
                }
            }

            return false;
        }
    });

    private static final int DOWNLOAD_TIMEOUT = 100;

    /**
     * Requests a new token from serverUrl/getToken. The request carries a fresh random call id and
     * signSha, and HttpManager signs the body with appSecret.
     */
    private  void getToken(String appSecret,String profileType,String iccid){
        try {
            final JSONObject header=new JSONObject();
            header.put("functionRequesterIdentifier","getToken");
            header.put("functionCallIdentifier", UUID.randomUUID());

            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("head",header);
            jsonObject.put("client", "android");
            jsonObject.put("signSha", signSha);

            httpManager.post(serverUrl+"/getToken", appSecret, jsonObject.toString(), new HttpManager.HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    dowLoadFailedCallback(e);
                }

                @Override
                public void onResponse(String response) {
                    // Runs on OkHttp's callback thread. A missing key makes getJSONObject or
                    // getString throw JSONException, which ends in the failure callback.
                    try {
                        final JSONObject response1 = new JSONObject(response);
                        final JSONObject header = response1.getJSONObject("header");
                        final JSONObject jsonObject1 = header.getJSONObject("functionExecutionStatus");
                        String status = jsonObject1.getString("status");
                        if ("executed-success".equals(status.toLowerCase())) {
                            final String token = response1.getString("token");
                            final String expireTime = response1.getString("expireTime");
                            SPUtils.put(mContext,"token",token);
                            try {
                                // expireTime is stored in epoch milliseconds so
                                // downloadSubscription can compare it with currentTimeMillis. If
                                // it cannot be parsed, the token stays stored but the flow stops
                                // with the parse error.
                                SPUtils.put(mContext,"expireTime",dateToStamp(expireTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                dowLoadFailedCallback(e);
                                return;
                            }
                            getCode(token,appSecret,profileType,iccid);
                        } else {
                            final JSONObject statusCodeData = jsonObject1.getJSONObject("statusCodeData");
                            final String message = statusCodeData.getString("message");
                            final String subjectCode = statusCodeData.getString("subjectCode");
                            final String reasonCode = statusCodeData.getString("reasonCode");
                            // A failure reported by the server becomes resultCode 4, the same code
                            // HttpManager uses for a non-200 HTTP reply.
                            dowLoadFailedCallback(new DownloadSubscriptionException(message,reasonCode,subjectCode,4));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dowLoadFailedCallback(e);
                    }
                }

            });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            dowLoadFailedCallback(e);
        }
    }

    /**
     * Trades the token for an activation code at serverUrl/getActivationCode, sending profileType
     * and iccid as given; the response is parsed the same way as in getToken.
     */
    private  void getCode(String token, String appSecret, String profileType, String iccid) {
        try {
            final JSONObject header=new JSONObject();
            header.put("functionRequesterIdentifier","getActivationCode");
            header.put("functionCallIdentifier",UUID.randomUUID());


            final JSONObject jsonObject = new JSONObject();

            jsonObject.put("header",header);
            jsonObject.put("token",token);
            jsonObject.put("profileType",profileType);
            jsonObject.put("iccid",iccid);

            httpManager.post(serverUrl+"/getActivationCode", appSecret, jsonObject.toString(), new HttpManager.HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    dowLoadFailedCallback(e);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        final JSONObject response1 = new JSONObject(response);

                        final JSONObject header = response1.getJSONObject("header");

                        final JSONObject jsonObject1 = header.getJSONObject("functionExecutionStatus");
                        String status = jsonObject1.getString("status");
                        if ("executed-success".equals(status.toLowerCase())) {
                            final String activationCode = response1.getString("activationCode");
                            // Stored before the download starts, because the receiver's success
                            // path reports this value and not the iccid argument.
                            httpIccid=response1.getString("iccid");
                            downLoad(mContext, activationCode);
                        } else {
                            final JSONObject statusCodeData = jsonObject1.getJSONObject("statusCodeData");
                            final String message = statusCodeData.getString("message");
                            final String subjectCode = statusCodeData.getString("subjectCode");
                            final String reasonCode = statusCodeData.getString("reasonCode");
                            dowLoadFailedCallback(new DownloadSubscriptionException(message,reasonCode,subjectCode,4));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dowLoadFailedCallback(e);
                    }
                }

            });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            dowLoadFailedCallback(e);
        }
    }

    /**
     * 字符串转时间戳
     * @param strTime
     * @return
     * @throws ParseException
     */
    public static long dateToStamp(String strTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.util.Date date = sdf.parse(strTime);
        // Parsing the text as UTC and then taking off 8 hours treats it as UTC+8 wall-clock time,
        // so 08:00:00 on a day yields the instant of 00:00:00 UTC on that same day.
        long ts = date.getTime() - 3600 * 8 * 1000;
        return ts;
    }

    /**
     * dowLoadSuccess receives the ICCID from the server response; dowLoadFailed receives either a
     * DownloadSubscriptionException or the exception that stopped the flow.
     */
    public interface DownLoadCallBack{
        void dowLoadSuccess(String iccid);
        void dowLoadFailed(Exception exception);
    }

    private  void log(String tag,String msg){
        if (isdebug){
            Log.d(TAG, msg);
        }
    }

    /**
     * Reports httpIccid, the ICCID from the getActivationCode response, to the caller.
     */
    private  void downloadSuccessCallback(){
        if (downLoadCallBack!=null){
            downLoadCallBack.dowLoadSuccess(httpIccid);
        }
    }

    /**
     * HTTP, JSON, parse, server-status, system-result and timeout failures all end here.
     */
    private  void dowLoadFailedCallback(Exception exception){
        if (downLoadCallBack!=null){
            downLoadCallBack.dowLoadFailed(exception);
        }
    }
}
