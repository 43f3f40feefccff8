/*
 * Shows a PushMessage as an in-game image dialog or a system notification, chosen by pushPosition
 * and by whether SdkManager supplies layout IDs. Images load asynchronously through PictureLoader
 * into files named by the MD5 of their URL, and each load callback starts the next step. A failed
 * image falls back to a plainer form: large poster to small icon to plain notification, and dialog
 * to plain notification. Notifications are posted later through the SdkManager handler under one
 * tag and ID, so each replaces the last. Every display is recorded by updateShowTime.
 */
package notice.display;

import app.ui.dialog.ImageDialog;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import push.model.PushMessage;

import app.crack.db.CrackGameDao;

import report.net.ReportRequest;

import app.util.digest.Md5Utils;

import app.sdk.SdkManager;

import java.io.File;

import retry.download.core.helper.DownloadRetryHelper;

import app.util.log.Logger;

import image.loader.PictureLoader;
import image.loader.PictureLoader.OnPictureAction;

import app.interval.IntervalTimeStore;

/**
 * 功能：推送消息的通知栏与游戏内海报展示
 */

public class NoticeHelper {

	/**
	 * Used as the notification tag, so cancel and notify address the same entry.
	 */
	public final static String TAG = "CRACK_SDK";
    /**
     * Subdirectory of the app's files directory that holds downloaded images.
     */
    public final static String PICTURE_PATH = "CRACK_PICTURE";
    /**
     * Single notification ID, so every push overwrites the previous notification instead of
     * stacking.
     */
    public final static int NOTICE_ID = 100;
    /**
     * At most one dialog is tracked; a new poster dismisses the old one first.
     */
    static ImageDialog mDlgNotice;
    
    /**
     * 功能：取消通知
     */
    public static void cancel(Context context) {
        Logger.i("cancel："+"----------------------------------------");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the entry posted under TAG and NOTICE_ID, the same pair used by notify
        // below.
        notificationManager.cancel(TAG, NOTICE_ID);
    }

    /**
     * 功能：关闭图标对话框
     */
    static void dismissDlgNotice() {
        Logger.i("dismissDlgNotice："+"----------------------------------------");
        // The null check makes repeat calls harmless, and clearing the field stops a later call
        // from dismissing the same dialog twice.
        if (mDlgNotice != null) {
            mDlgNotice.dismiss();
            mDlgNotice = null;
        }
    }

    /**
     * Dialog clicks send this intent with sendBroadcast, and notification clicks send it through
     * getPendingIntent. Adding the message as an extra requires PushMessage to be Parcelable or
     * Serializable.
     */
    static Intent getClickImageIntent(PushMessage message) {
        Logger.i("getClickImageIntent："+"----------------------------------------");
        Intent intent = new Intent();
        intent.setAction(DownloadRetryHelper.class.getName());
        intent.putExtra("data", message);
        return intent;
    }

    /**
     * 功能：获取图标的保存路径
     */
    public static File getIconPath(Context context, String url) {
        Logger.i("getIconPath："+"----------------------------------------");
    	File file = new File(context.getFilesDir(), PICTURE_PATH);

        // Called on every lookup; mkdirs returns false when the directory already exists, and that
        // result is ignored.
        file.mkdirs();

        // Callers pass the MD5 of the image URL as the name, so the same URL always maps to the
        // same cache file.
        return new File(file, url);
    }

    /**
     * 功能：获取LOGO
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
	public static int getLogo(Context context) {
        Logger.i("getLogo："+"----------------------------------------");
    	// Fallback order is the app logo, then the app icon, then the system default icon. The
    	// value stays 0 only when the package lookup throws.
    	int logo = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            logo = packageInfo.applicationInfo.logo;
            if (logo == 0) {
                logo = packageInfo.applicationInfo.icon;
            }
            if (logo == 0) {
            	logo = android.R.mipmap.sym_def_app_icon;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return logo;
    }

    static PendingIntent getPendingIntent(Context context, PushMessage appBean) {
        // The request code is the current time truncated to int, so pushes at different moments
        // get separate PendingIntents. FLAG_UPDATE_CURRENT only refreshes extras when a code
        // repeats.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), getClickImageIntent(appBean), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 功能：获取图片
     * @param url
     * @param path
     * @param onPictureAction
     */
    public static void getPicture(String url, String path, OnPictureAction onPictureAction) {
        Logger.i("getPicture："+"----------------------------------------");
        
    	PictureLoader loader = new PictureLoader();
    	// The bitmap reaches onPictureAction later, so callers continue their work inside that
    	// callback, not after this call.
    	loader.setOnPictureAction(onPictureAction).setSavePath(path).execute(url);
    }


    /**
     * 功能：关闭游戏内海报对话框
     */
    public static void onDestroy() {

        // Only the dialog is closed; a notification runnable already queued on the handler still
        // runs.
        NoticeHelper.dismissDlgNotice();

    }
    
    /**
     * 功能：按推送位置展示消息
     * @param context
     * @param appBean
     */
    public static void show(final Context context,final PushMessage appBean) {
        Logger.i("show："+"----------------------------------------");
        Logger.i("appBean.resourceType:" + appBean.resourceType);

    	// INSIDE_GAME goes to the dialog. NOTICE_LARGE goes to the large notification when a big
    	// layout ID exists, otherwise to the dialog. NOTICE_SMALL goes to the icon notification
    	// when a common layout ID exists, otherwise to a plain one. NOTICE_TEXT goes to a plain
    	// one. Any other value shows nothing.
    	if(PushMessage.INSIDE_GAME.equals(appBean.pushPosition)){
    		Logger.i("游戏内海报");
    		noticeDialog(context, appBean);
    	}else if(PushMessage.NOTICE_LARGE.equals(appBean.pushPosition)){
    		if(SdkManager.getIns(context).getBigIconLayoutId()>0){
    			Logger.i("通知栏大海报");
    			noticeLargeIcon(context,appBean);
    		}else{
                Logger.i("通知栏小海报");
    			noticeDialog(context,appBean);
    		}
    	}else if(PushMessage.NOTICE_SMALL.equals(appBean.pushPosition)){
    		if(SdkManager.getIns(context).getCommonIconLayoutId()>0){
    			Logger.i("通知栏小海报");
    			noticeCommonIcon(context,appBean);
    		}else{
    		    Logger.i("通知栏");
    			noticeNormal(context,appBean,null,null);
    		}
     	}else if(PushMessage.NOTICE_TEXT.equals(appBean.pushPosition)){
     	    Logger.i("通知栏");
     	    Logger.i(appBean.pushTitle);
     		noticeNormal(context,appBean,null,null);
     	}
    }
    
    /**
     * 功能：显示小图标
     * @param context
     * @param appBean
     */
    public static void noticeCommonIcon(final Context context,final PushMessage appBean) {
    	Logger.i("noticeCommonIcon："+"----------------------------------------");
    	// The small icon form uses the cover URL, not the icon URL.
    	File file = NoticeHelper.getIconPath(context, Md5Utils.string2MD5(appBean.cover));
    	
    	NoticeHelper.getPicture(appBean.cover, file.getAbsolutePath(), new OnPictureAction(){
			@Override
			public void onLoadBitmap(Bitmap bitmap) {
				Logger.i("推送小图:"+bitmap);
				if(bitmap == null){
					// A failed cover still produces a plain notification, so the push is not lost.
					noticeNormal(context, appBean,null,null);
				}else{
					//对小图标处理
					RemoteViews remoteViews = new RemoteViews(context.getPackageName(),SdkManager.getIns(context).getCommonIconLayoutId());
					// The image view is also the click target, because the whole content view is
					// replaced and carries no other click intent.
					remoteViews.setImageViewBitmap(SdkManager.getIns(context).getCommonIconId(), bitmap);
					remoteViews.setOnClickPendingIntent(SdkManager.getIns(context).getCommonIconId(), NoticeHelper.getPendingIntent(context, appBean));
					
					noticeNormal(context, appBean,remoteViews,null);
				}
			}
		});
    }
    
    /**
     *功能：游戏内推送
     * @param context
     * @param appBean
     */
    private static void noticeDialog(final Context context,final PushMessage appBean) {
    	Logger.i("noticeDialog："+"----------------------------------------");
        File file = NoticeHelper.getIconPath(context, Md5Utils.string2MD5(appBean.cover));
        
        NoticeHelper.getPicture(appBean.cover, file.getAbsolutePath(), new OnPictureAction(){

			@Override
			public void onLoadBitmap(Bitmap bitmap) {
				Logger.i("游戏内海报:"+bitmap);
				if(bitmap == null){
					noticeNormal(context, appBean,null,null);
				}else{
					// The previous dialog is closed before the new one is built, and the display
					// is counted once the new one shows.
					NoticeHelper.dismissDlgNotice();
		            // show() can throw, for example when the context is not a running Activity.
		            // The failure is only printed and nothing is counted.
		            try {
		            	// The dialog click sends the same broadcast that a notification click
		            	// does.
		            	mDlgNotice = new ImageDialog(context).setBitmap(bitmap).setListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									context.sendBroadcast(NoticeHelper.getClickImageIntent(appBean));
								}
							});
		            	 // Not cancelable, so the back key does not close it.
		            	 mDlgNotice.setCancelable(false) ;
		            	mDlgNotice.show();
		            	updateShowTime(context, appBean.pushId, PushMessage.STATUS_SHOW_END);
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
			}
        	
        });
    }
    
	/**
	 * 通知栏大海报
	 * 
	 * @param context
	 * @param appBean
	 */
	public static void noticeLargeIcon(final Context context, final PushMessage appBean) {
		Logger.i("noticeLargeIcon："+"----------------------------------------");
		File file = NoticeHelper.getIconPath(context, Md5Utils.string2MD5(appBean.cover));

		NoticeHelper.getPicture(appBean.cover, file.getAbsolutePath(), new OnPictureAction() {

			@Override
			public void onLoadBitmap(final Bitmap bitmap) {
				Logger.i("游戏内海报--大海报:" + bitmap);
				// 加载不到大海报使用小海报
				if (bitmap == null) {
					// This changes the shared message, so noticeCommonIcon and the later click
					// intent both see secondCover as the cover.
					appBean.cover = appBean.secondCover;
					noticeCommonIcon(context, appBean);
				} else {
					//加载小图标
					File file = NoticeHelper.getIconPath(context, Md5Utils.string2MD5(appBean.secondCover));

					// The small image is loaded inside the large image's callback, so both bitmaps
					// are available together when the notification is built.
					NoticeHelper.getPicture(appBean.secondCover, file.getAbsolutePath(), new OnPictureAction() {

						@Override
						public void onLoadBitmap(Bitmap bitmap0) {
							Logger.i("游戏内海报--小海报:" + bitmap0);
						
							// 对大图标处理
							RemoteViews bigRemoteViews = null;
							// bigContentView exists from API 16 on; bitmap is the large poster
							// from the outer callback.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								if (bitmap != null) {
									bigRemoteViews = new RemoteViews(context.getPackageName(), SdkManager.getIns(context).getBigIconLayoutId());
									bigRemoteViews.setImageViewBitmap(SdkManager.getIns(context).getBigIconId(), bitmap);
									bigRemoteViews.setOnClickPendingIntent(SdkManager.getIns(context).getBigIconId(), NoticeHelper.getPendingIntent(context, appBean));
								}
							}
							
							//对小图标处理
							RemoteViews remoteViews = new RemoteViews(context.getPackageName(), SdkManager.getIns(context).getCommonIconLayoutId());
							// The collapsed view is built even when bitmap0 is null, but the next
							// call passes null in that case.
							remoteViews.setImageViewBitmap(SdkManager.getIns(context).getCommonIconId(), bitmap0);
							remoteViews.setOnClickPendingIntent(SdkManager.getIns(context).getCommonIconId(), NoticeHelper.getPendingIntent(context, appBean));
							
							// A failed small image leaves the collapsed view plain.
							NoticeHelper.noticeNormal(context, appBean, bitmap0 == null ? null : remoteViews, bigRemoteViews);
						}

					});
					
					
				}
			}

		});
	}
    
    /**
     * 功能：显示通知栏
     *
     * @param context
     * @param appBean 　
     */
    public static void noticeNormal(final Context context,final PushMessage appBean,final RemoteViews contentRemoteViews,final RemoteViews bigRemoteViews) {
        Logger.i("noticeNormal："+"----------------------------------------");
    	// The plain notification loads the message's icon URL for its large icon.
    	File file = NoticeHelper.getIconPath(context, Md5Utils.string2MD5(appBean.icon));
    	
    	NoticeHelper.getPicture(appBean.icon, file.getAbsolutePath(),new OnPictureAction(){

			@Override
			public void onLoadBitmap(Bitmap bitmap) {
				Logger.i("推送小图标:"+bitmap);
				if(bitmap == null){
					try{
						// A failed icon falls back to the app logo decoded from resources. If that
						// also throws, bitmap stays null and no large icon is set.
						bitmap = BitmapFactory.decodeResource(context.getResources(), NoticeHelper.getLogo(context));
					}catch(Exception e){
						
					}
				}
				
				// The five-argument private overload, which schedules the actual notification.
				NoticeHelper.show(context,appBean,contentRemoteViews,bigRemoteViews,bitmap);
			}
    	});
    }

    /**
     * 功能：延迟显示通知栏通知
     */
    private static void show(final Context context,final PushMessage appBean,final RemoteViews contentRemoteViews, final RemoteViews bigRemoteViews,final Bitmap bitmap) {
        Logger.i("show："+"----------------------------------------");
        Logger.i("推送标题:"+appBean.pushTitle);
        Logger.i("推送内容:"+appBean.content);
        
        // The display is counted when the notification is scheduled, before the delay, not when it
        // is posted.
        updateShowTime(context, appBean.pushId, PushMessage.STATUS_SHOW_END);
        
        // The runnable runs on whichever thread owns the SdkManager handler.
        Handler handler = SdkManager.getIns(context).getHandler();
        Runnable runnable = new Runnable() {
            @SuppressLint("NewApi")
			@Override
            public void run() {
                Notification notification = null;
                
                Notification.Builder builder = new Notification.Builder(context)
                	.setContentTitle(appBean.pushTitle)
                	.setContentText(appBean.pushContent)  
                	.setTicker(appBean.pushTicket)  
                	.setAutoCancel(true)  
                	.setSmallIcon(NoticeHelper.getLogo(context));
                
                // Before API 16, getNotification is used because build() does not exist there.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                	notification = builder.getNotification();
                else
                	notification = builder.build();

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    if (bigRemoteViews != null) {
                    	notification.bigContentView = bigRemoteViews;
                    }
                }
                
                // With a custom content view, the view's own click intent is the only one. Without
                // one, setLatestEventInfo supplies the title, text and click intent.
                if(contentRemoteViews != null)
                	notification.contentView = contentRemoteViews;
                else
                	notification.setLatestEventInfo(context, appBean.pushTitle, appBean.pushContent, NoticeHelper.getPendingIntent(context, appBean));
               
                if(bitmap!=null)
                	notification.largeIcon = bitmap;
                
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Reusing TAG and NOTICE_ID replaces any notification still showing from an
                // earlier push.
                nm.notify(TAG, NOTICE_ID, notification);
            }
        };
        
        // Production waits 15000 ms before posting; debug mode posts at once.
        handler.postDelayed(runnable, SdkManager.getIns(context).isDebug() ? 0 : 15000);
    }

    /**
     * 功能：更新最近一次的显示时间
     *
     * @param context
     * @param resourceId
     * @param status
     */
    static void updateShowTime(final Context context, String resourceId, int status) {
        Logger.i("updateShowTime："+"----------------------------------------");
        // Three effects per display: a server report, the global last-show time, and the
        // CrackGameDao record. Every caller here passes STATUS_SHOW_END.
        new ReportRequest(context, null).setAction("display_amount_add_one").setResId(resourceId).postRequest();
        // The global last-show time is the wall-clock time of this call.
        IntervalTimeStore.updateShowTime(context, System.currentTimeMillis());
        // resourceId is the pushId, so the status is stored against the message's own record.
        CrackGameDao.updateCrackGameById(context, resourceId,status);
    }


}
