/*
 * Sets up the whole process at startup. It turns off SDK logging, update checks and activity
 * duration tracking, starts a single location fix, and installs a handler for push notification
 * clicks. The location listener stops the client on its first callback and stores the result
 * through PrefUtil, so other code can read a saved location later. All three click callbacks route
 * to startIntent, which opens ArticleListActivity only when the push extras carry a channel_id.
 */
package com.fenlefen.theballer.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenlefen.theballer.entities.LocationEntity;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.utils.Log;
import com.umeng.update.UmengUpdateAgent;

import java.util.Map;

/**
 * Application
 */
public class TheBallerApplication extends Application {
    /**
     * Created in onCreate and shared with MyLocationListener, which stops it after the first
     * callback.
     */
    private LocationClient mLocationClient;
    private BDLocationListener mListener;
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        DebugUtil.e("onCreate");
        super.onCreate();
        Log.LOG = false;
        UmengUpdateAgent.setUpdateCheckConfig(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);
        mPushAgent = PushAgent.getInstance(getApplicationContext());

        mPushAgent.setDebugMode(false);
        mLocationClient = new LocationClient(getApplicationContext());
        mListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mListener);
        // Options are applied before start() so the first request already uses them.
        initLocation();
        mLocationClient.start();
        // The handler field is set by its initialiser when the object is constructed, so it
        // already exists when onCreate passes it to the PushAgent.
        mPushAgent.setNotificationClickHandler(mUmengNotificationClickHandler);
    }

    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The client is stopped on the first callback, so only one location is saved for each
            // start().
            mLocationClient.stop();
            LocationEntity entity = new LocationEntity();
            entity.address = bdLocation.getAddrStr();
            entity.latitude = bdLocation.getLatitude();
            entity.lontitude = bdLocation.getLongitude();
            entity.radius = bdLocation.getRadius();
            entity.direction = bdLocation.getDirection();
            PrefUtil.getInstance(getApplicationContext()).saveUserLocation(entity);
        }
    }

    /**
     * Each of the three overrides calls startIntent with the message extras, so a notification
     * click behaves the same whichever path the push SDK takes.
     */
    UmengNotificationClickHandler mUmengNotificationClickHandler = new UmengNotificationClickHandler() {
        /**
         * 自定义消息的点击行为
         * @param context 应用的上下文
         * @param msg 消息内容
         */
        @Override
        public void launchApp(final Context context, UMessage msg) {
            startIntent(context, msg.extra);
        }

        /**
         * 自定义消息的点击行为
         * @param context 应用的上下文
         * @param msg 消息内容
         */
        @Override
        public void openActivity(final Context context, UMessage msg) {
            startIntent(context, msg.extra);
        }

        /**
         * 自定义消息的点击行为
         * @param context 应用的上下文
         * @param msg 消息内容
         */
        @Override
        public void dealWithCustomAction(final Context context, UMessage msg) {
            startIntent(context, msg.extra);
        }


    };

    /**
     * A null map or a map without channel_id is ignored, and then the click opens nothing.
     */
    private void startIntent(Context context, Map<String, String> extra) {
        if (extra != null) {
            if (extra.containsKey("channel_id")) {
                Intent intent = new Intent(context, ArticleListActivity.class);
                // NEW_TASK is required because the context passed in may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The channel id is passed under ArticleListActivity.BUNDLE_ID, the key that
                // screen reads.
                intent.putExtra(ArticleListActivity.BUNDLE_ID, extra.get("channel_id"));
                context.startActivity(intent);
                return;
            }
        }
    }

    /**
     * 设置LocationOption
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        // 定位模式1.高精确度 2.低功耗 3.仅用设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 坐标系
        option.setCoorType("bd09ll");
        // 是否需要地址信息
        option.setIsNeedAddress(true);
        // 是否打开GPS
        option.setOpenGps(true);
        // 是否需要位置描述信息
        option.setIsNeedLocationDescribe(true);
        // 是否模拟GPS
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }
}
