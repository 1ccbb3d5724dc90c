/*
 * Builds the notification for a rich push that carries media. createNotification builds a plain
 * big-text notification right away. createAssignNotification loads pushData.iosApxMedia as a
 * bitmap with Glide and passes the result to the NotificationCallback later: null if the load
 * fails, or a notification from createRichNotification. That notification shows the bitmap as both
 * large icon and big picture. For non-image types it also adds two actions that open
 * TransparentActivity, with a "button_click" extra of Play or Turn off; their titles come from a
 * stored button category when it has at least two buttons.
 */
package com.melrerel.internal.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.push.NotificationCallback;
import com.melrerel.internal.push.RichType;
import com.melrerel.internal.push.buttons.category.Button;
import com.melrerel.internal.push.buttons.category.Category;
import com.melrerel.internal.push.notification.audioPlayer.AudioPlayerListener;
import com.melrerel.internal.ui.TransparentActivity;
import com.melrerel.internal.util.Constants;
import com.melrerel.internal.util.Util;
import com.melrerel.push.PushData;
import com.melrerel.sdk.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.Random;

public class VideoNotificationCreatorCompat extends BaseNotificationCreator {

    Logger devLog = LoggerFactory.getDevLogger();
    private  final String activationURL = "com.mapp.RICH_PUSH";
    /**
     * PLAY and TURN_OFF serve as the default button titles, as the value the first stored button's
     * title is compared against, and as the "button_click" extra sent to TransparentActivity.
     */
    public static final String PLAY = "Play";
    public static final String TURN_OFF = "Turn off";

    public VideoNotificationCreatorCompat(Context context) {
        super(context);
    }

    @Override
    public Notification createNotification(PushData pushData) {

        // The channel id comes from the context and the push's sound value.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.getChennal(context,pushData.sound));
        builder.setContentTitle(helper.getTitle(pushData))
                .setSmallIcon(helper.getAppIcon())
                .setContentText(pushData.alert);

        Bitmap icon = helper.getLargeIcon();
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Uri sound = helper.getSoundResourceUri(pushData.sound);
        builder.setSound(sound);
        builder.setDefaults(helper.getDefaults(pushData.sound));
        // PRIORITY_MAX only affects devices without notification channels; on newer ones the
        // channel's importance decides.
        builder.setPriority(Notification.PRIORITY_MAX);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(helper.getBigText(pushData));
        builder.setStyle(bigTextStyle);

        Notification notification = builder.build();
        // This is set on the built Notification after build(), so helper.getNotificationIcon()
        // replaces the small icon given to the builder.
        notification.icon= helper.getNotificationIcon();
        return notification;

    }


    @Override
    public void createAssignNotification(PushData pushData, final NotificationCallback notificationCallback) {


        // submit() starts the load with no view target, so results arrive only through the
        // listener. thumbnail(0.1f) also requests a copy at one tenth of the size, alongside the
        // full image.
        Glide.with(context).asBitmap().thumbnail(0.1f).load(pushData.iosApxMedia).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                // The callback gets null on failure, so callers must handle a missing
                // notification. Returning false leaves Glide's normal failure handling in place.
                notificationCallback.onNotificationCreated(null);
                return false;

            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // A delivery that Glide flags as the first resource of this load is ignored; only
                // a later delivery builds and sends the notification.
                if (!isFirstResource)
                {
                    notificationCallback.onNotificationCreated(createRichNotification(pushData,resource));
                }

                return false;
            }
        }).submit();

    }

    /**
     * Unlike createNotification, this uses the downloaded bitmap and never sets the helper's
     * notification icon or big text.
     */
    private Notification createRichNotification(PushData pushData , Bitmap bitmap) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.getChennal(context,pushData.sound));
        builder.setContentTitle(helper.getTitle(pushData))
                .setSmallIcon(helper.getAppIcon()).
                setContentText(pushData.alert);
        Uri rawSound = helper.getSoundResourceUri(pushData.sound);
        builder.setSound(rawSound);
        builder.setDefaults(helper.getDefaults(pushData.sound));
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setLargeIcon(bitmap);
        // Auto-cancel removes the notification when its body is tapped.
        builder.setAutoCancel(true);
        // These defaults stay in effect unless a stored category with at least two buttons is
        // found.
        String leftButtonTitle = "Play";
        String rightButtonTitle = "Turn off";

        Category category = Util.getSpecificButton(context);
        if (category != null)
        {
            List<Button> buttons = category.getButtons();
            // Only the first two buttons are used; a category with fewer leaves the default
            // titles.
            if (buttons.size() >= 2)
            {
                Button sound = buttons.get(0);
                Button no_sound = buttons.get(1);

                // The left (play) slot goes to whichever of the two buttons has the base title
                // "Play", ignoring case. For example, stored buttons [Turn off, Play] give left =
                // buttons[1] and right = buttons[0], each localized for pushData.language.
                if (sound.getTitle().equalsIgnoreCase(PLAY))
                {
                    leftButtonTitle = sound.getTitle(pushData.language);
                    rightButtonTitle = no_sound.getTitle(pushData.language);
                }
                else
                {
                    leftButtonTitle = no_sound.getTitle(pushData.language);
                    rightButtonTitle = sound.getTitle(pushData.language);
                }
            }
        }


        // A null type or the image type gets no action buttons. For example, type "video" gets
        // both Play and Turn off, while "image" gets only the picture.
        if (pushData.type != null && !pushData.type.equalsIgnoreCase(RichType.IMAGE.getValue())) {
            builder.addAction(R.drawable.ic_play_arrow_white_24dp,leftButtonTitle, createPendingIntent(pushData, context));
            builder.addAction(R.drawable.ic_close_white_24dp, rightButtonTitle, getPushDismissedIntent(pushData));
        }
        // bigLargeIcon(null) hides the large icon in the expanded view, so the bitmap is not shown
        // twice.
        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));

        // A meta color of 0 counts as unset and leaves the system accent color.
        int metaColor = helper.getMetaColor();
        if (metaColor!= 0)
          builder.setColor(metaColor);

        return builder.build();

    }



    private PendingIntent createPendingIntent(PushData pushData, Context context) {
        Intent activityIntent = new Intent(context, TransparentActivity.class);
        activityIntent.putExtra("push_message_data", pushData);

        activityIntent.putExtra("push_open_rich_message",pushData.type);
        activityIntent.putExtra("button_click", PLAY);

        // The request code is the push id cast to int, plus a random 1 to 9999, so notifications
        // for different pushes seldom share a PendingIntent that FLAG_UPDATE_CURRENT would
        // overwrite. Above API 30, FLAG_IMMUTABLE is added because Android 12 requires a
        // mutability flag.
        return PendingIntent.getActivity(context, (int) pushData.id + getSerial(), activityIntent,
                Build.VERSION.SDK_INT <= 30 ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent  getPushDismissedIntent(PushData pushData) {
        Intent activityIntent = new Intent(context, TransparentActivity.class);
        activityIntent.putExtra("push_message_data", pushData);
        activityIntent.putExtra("push_open_rich_message",pushData.type);
        activityIntent.putExtra("button_click", TURN_OFF);
        // The extra +1 moves the dismiss request code away from the play one; each call still
        // draws its own random serial.
        return PendingIntent.getActivity(context, (int) pushData.id + getSerial() +1, activityIntent,
                Build.VERSION.SDK_INT <= 30 ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    private int getSerial(){
        Random random = new Random();
        // nextInt(9999) returns 0 to 9998, so the serial ranges from 1 to 9999.
        return random.nextInt(9999) + 1;
    }
    private String getSender(PushData pushData){
        //sender action matching the rich push type
        String sender = "";
        if (RichType.IMAGE.getValue().equals(pushData.type)){
            sender = "com.mapp.IMAGE";
        }
        else if (RichType.VIDEO.getValue().equals(pushData.type) || RichType.GIF.getValue().equals(pushData.type)){
            sender = "com.mapp.RICH_PUSH";
        }
        return sender;
    }
    private void releaseMediaPlayer()
    {
        Intent dismissIntent = new Intent(context, AudioPlayerListener.class);
        dismissIntent.setAction("com.melrerel.internal.push.notification.AudioPlayer.DISMISS_NOTIFICATION");
        dismissIntent.putExtra("com.melrerel.internal.push.notification.AudioPlayer.PLAYER_ACTION", "com.melrerel.internal.push.notification.AudioPlayer.DISMISS_NOTIFICATION");
    }
}
