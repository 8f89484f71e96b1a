// Stand-in for the push core's notification helper (outside code): each call starts the Intent it stands for.
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.manufacturer.PushMessageModel;

public class NotificationUtil {
    public static void openApp(Context context, PushMessageModel model) {
        start(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName()));
    }

    public static void openAppActivity(Context context, PushMessageModel model) {
        start(context, new Intent().setClassName(context, model.activity));
    }

    public static void openSystemWeb(Context context, PushMessageModel model) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(model.url)));
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
