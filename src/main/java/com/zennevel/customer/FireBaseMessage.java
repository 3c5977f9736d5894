/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification
 * whose tap opens a screen chosen by the message. onMessageReceived reads the "sound" and "data"
 * entries of the payload map and parses "data" as JSON. It may download the "entity" image into
 * the picture field, then picks a target activity from "entity_view" and hands the intent to
 * sendNotification. The fields picture, sound and imageUri carry state from onMessageReceived into
 * sendNotification, so they are set before it is called. For an "ongoing" view while the tracking
 * screen is on top, it also posts a refresh request to the server.
 */
package com.zennevel.customer;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request;
import com.zennevel.customer.activity.ArticleActivity;
import com.zennevel.customer.activity.OrderTrackingActivity;
import com.zennevel.customer.activity.PreviousDetailActivity;
import com.zennevel.customer.activity.QuotationActivity;
import com.zennevel.customer.activity.RatingActivity;
import com.zennevel.customer.activity.ServiceDetailActivity1;
import com.zennevel.customer.activity.ServiceListActivity;
import com.zennevel.customer.activity.ShareActivity;
import com.zennevel.customer.activity.SplashActivity;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseMessage extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Image downloaded for the last message that had an "entity"; sendNotification reads it, and
     * it is only overwritten when a message carries an entity.
     */
    private Bitmap picture;

    /**
     * Payload map of the message being handled; the notification's body and title are read from
     * it.
     */
    Map<String, String> map;

    /**
     * Value of the payload's "sound" key; when it equals "bell" ignoring case, sendNotification
     * adds no default sound.
     */
    String sound;

    /**
     * The current message's "entity" image, or empty when it carries none.
     */
    String imageUri = "";

    // [START receive_message]
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        map = remoteMessage.getData();
        try {
            sound = map.get("sound");
            // The "data" entry must hold a JSON object string; text that is not valid JSON throws
            // JSONException, which is caught below, so no notification is shown.
            JSONObject data = new JSONObject(map.get("data"));

            // Reset for each message so that a previous message's image URI cannot make this
            // notification use the big-picture style.
            imageUri = "";
            if(data.has("entity")) {
                Log.i("imageUri", data.getString("entity"));
                imageUri = data.getString("entity");
                // The download runs synchronously before the notification is built; a failed
                // download leaves picture null.
                picture = getBitmapfromUrl(imageUri);
            }
            // Each branch reads "entity_view" with getString, which throws JSONException when the
            // key is absent, so such a message shows nothing. The match ignores case, so
            // "Quotation-Detail" also takes this branch.
            if (data.getString("entity_view").equalsIgnoreCase("quotation-detail")) {
                Intent intent = new Intent(this, QuotationActivity.class);
                intent.putExtra("quotationId", data.getString("entity_id"));
                // A data URI that is unique per millisecond makes each intent differ under
                // Intent.filterEquals, so pending intents of different notifications are not
                // merged.
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));

                sendNotification(map.get("body"), map.get("title"), intent);
            } else if (data.getString("entity_view").equalsIgnoreCase("article-detail")){
                Intent intent = new Intent(this, ArticleActivity.class);
                intent.putExtra("slug",data.getString("entity_id"));
                intent.putExtra("notification","yes");
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            } else if (data.getString("entity_view").equalsIgnoreCase("ongoing")) {
                // Class name of the top activity; the server refresh is sent only when this name
                // contains "OrderTrackingActivity".
                String className = getCurrentClass();
                Log.i("className", className);
                if(className.contains("OrderTrackingActivity")){
                    Api api = new Api();
                    ApiTO apiTO = new ApiTO();
                    JSONObject jsonObject = new JSONObject();
                    // A fixed default is sent when no token is stored.
                    String token = PreferenceManager
                            .getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
                    try {
                        jsonObject.put("token", token);
                        jsonObject.put("car_id", data.getString("entity_id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiTO.setUrl(ApiUrl.ongoing());
                    apiTO.setActivity("OrderTrackingActivity");
                    apiTO.setMethod(Request.Method.POST);
                    apiTO.setRequest(jsonObject);
                    api.callApi(apiTO);
                }
                // In the ongoing case a notification is shown whether or not the refresh request
                // was sent.
                Intent intent = new Intent(this, OrderTrackingActivity.class);
                intent.putExtra("carId",data.getString("entity_id"));
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            } else if (data.getString("entity_view").equalsIgnoreCase("home")){

                Intent intent = new Intent(this, ServiceListActivity.class);
                intent.putExtra("id",data.getString("entity_id"));
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            } else if (data.getString("entity_view").equalsIgnoreCase("service-detail")){
                Intent intent = new Intent(this, ServiceDetailActivity1.class);
                intent.putExtra("serviceId",data.getString("entity_id"));
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            }else if (data.getString("entity_view").equalsIgnoreCase("booking-detail")){
                Intent intent = new Intent(this, PreviousDetailActivity.class);
                intent.putExtra("bookingId",data.getString("entity_id"));
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            }else if (data.getString("entity_view").equalsIgnoreCase("share")){
                // The share screen receives no entity id extra.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            }else if (data.getString("entity_view").equalsIgnoreCase("rating")){
                Intent intent = new Intent(this, RatingActivity.class);
                intent.putExtra("bookingId",data.getString("entity_id"));
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            }
            else{
                // Any other entity_view value, including an unknown one, opens the splash screen
                // with the entity id passed as "id".
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("id",data.getString("entity_id"));
                intent.setData(Uri.parse("custom://"+ System.currentTimeMillis()));
                sendNotification(map.get("body"), map.get("title"), intent);
            }


        } catch (JSONException e) {
            // Parse failures and missing keys are only logged; the message is dropped without a
            // notification.
            e.printStackTrace();
        }

    }
    // [END receive_message]

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody,String title,Intent intent) {
        // The cast keeps the low 32 bits of the millisecond clock. The result serves as both the
        // notification id and the PendingIntent request code, so notifications posted in different
        // milliseconds do not replace each other.
        int notifyID = (int) System.currentTimeMillis();
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setSummaryText(messageBody);
        bigPictureStyle.bigPicture(picture);

        // FLAG_UPDATE_CURRENT replaces extras only on a matching PendingIntent; the distinct
        // request code and data URI keep each notification's intent separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.app_icon))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true);

        // Decided by this message's image URI, not by whether picture is non-null.
        if(!imageUri.equalsIgnoreCase("")) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }else {
            // Without an image, BigTextStyle lets a long body expand past one line.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        }
        // Only a "bell" value, in any case, leaves out the default sound. A missing "sound" key
        // gives null, which does not equal "bell", so the sound is set.
        if(!"bell".equalsIgnoreCase(sound)){
            notificationBuilder.setSound(defaultSoundUri);
        }
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notifyID, notificationBuilder.build());
    }


    /**
     * Opens a connection to the URL and decodes the response stream into a Bitmap. It returns null
     * when any exception occurs, such as a malformed URL or a failed connection.
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * getRunningTasks(1) returns at most the caller's own top task; with none (the app is not
     * open) the answer is empty, as for a screen that is not the tracking screen.
     */
    public String getCurrentClass(){
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if (taskInfo.isEmpty()) return "";
        // The first task's topActivity supplies the class name that the ongoing branch checks.
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return componentInfo.getClassName();
    }
}
