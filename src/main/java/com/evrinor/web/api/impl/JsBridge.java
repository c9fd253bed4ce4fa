/*
 * Exposes native features to page script in a WebView through @JavascriptInterface methods, which
 * the WebView calls on its own background thread. Most methods post their work to a Handler bound
 * to the thread that built the bridge, so dialogs, pickers and activity launches run there.
 * Results go back through the JsCallback given to the constructor. onResult pairs a script
 * callback name with a string value, and onScriptCallback receives a ready-made script expression.
 * Image, picker and navigation requests first send a broadcast using one of the public action
 * constants, carrying the script's argument, and then start an activity whose result returns to
 * the hosting activity.
 */
package com.evrinor.web.api.impl;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.CommonUtils;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.HintToast;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.ApplyAuditCredentialSuccessActivity;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.SelectBranchBankActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.model.ResponseModel.TChannelInfo;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.util.DateUtils;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.PlatformShareDialog;
import com.evrinor.web.widget.ReceiptShareDialog;
import com.evrinor.web.widget.StringPickerDialog;
import com.evrinor.web.widget.WechatShareDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.Image;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The dialog and picker fields hold only the most recent instance. The dissmiss methods can close
 * that instance when the host page or activity goes away.
 */
public class JsBridge {

    private static final String TAG = JsBridge.class.getSimpleName();

    /**
     * Sent by BranchPicker and AreaPicker, with the script's argument in EXTRA_TEXT, just before
     * the picker activity starts.
     */
    public static final String TAG_ACTION_CALLBACK_WITHOHTER = "action_othercallback";
    /**
     * Sent by DoAction with no extras; the script's argument is only logged.
     */
    public static final String TAG_ACTION_TO_CREDENTIALS = "action_to_credentials";
    /**
     * Sent by DoAuthentication with no extras; the argument is only logged.
     */
    public static final String TAG_ACTION_TO_AUTHENTICATION = "action_to_authentication";
    /**
     * Sent by upgradeApp with no extras.
     */
    public static final String TAG_ACTION_TO_UPGRADEAPP = "action_to_upgradeapp";
    /**
     * Sent by UploadFace and uploadImages with the script callback name in EXTRA_TEXT, before the
     * image selector starts. A receiver therefore holds the name before the selection result
     * arrives.
     */
    public static final String TAG_ACTION_IMAGE_CALLBACK = "action_imagecallback";

    /**
     * Replaced on every Share call.
     */
    private PlatformShareDialog shareDialog;

    /**
     * Host-side receiver for everything the page asks of the app. onDragAction is called directly
     * on the script's calling thread. Every other method is called from a Runnable posted to the
     * handler, or from a dialog or picker listener.
     */
    public interface JsCallback {
        public void onAddBackConfirm();

        public void onSetTitle(String title);

        /**
         * callback is the script function name that the page passed in, and result is the string
         * to hand it, for example a yyyy-MM-dd date or a version name.
         */
        public void onResult(String callback, String result);

        /**
         * Receives SetAction's arguments in the order the script gave them.
         */
        public void onSetAction(String title, String icon, String callback);

        /**
         * SetNavBtn reorders the script's arguments before calling this, so color arrives last
         * here.
         */
        public void onSetNavBtn(String title, String icon, String callback, String color);

        /**
         * The confirm and cancel script snippets are passed through unchanged from the page.
         */
        public void onAddBackConfirmDetails(String title, String confirm, String confirmJs, String cancel, String cancelJs);

        public void onGoBack(boolean isgoback);

        /**
         * Receives a complete script expression built by Alert, such as name('1') or name(0).
         */
        public void onScriptCallback(String js);

        /**
         * Called without a handler post, so the implementation runs on the WebView's script
         * thread.
         */
        public void onDragAction(String action);

    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The bridge must
     * therefore be built on a thread with a Looper, in practice the UI thread, or construction
     * throws.
     */
    private Handler handler = new Handler();
    /**
     * Created once per bridge and reused by every Alert call. Alert also uses it as its lock
     * object.
     */
    private MessageDialog alertDialog;
    /**
     * Shows every dialog, starts every activity and sends every broadcast in this class.
     */
    protected Activity activity = null;
    private TimePickerView datePicker;
    private StringPickerDialog singlePicker;

    /**
     * Built in the constructor from the same activity; used by WXShare and WXTimeLineShare.
     */
    private WeChatShare shareHelper = null;

    /**
     * Stays null when the constructor receives null. Every use checks for null first, so a null
     * callback silently drops all results.
     */
    private JsCallback callback = null;

    private WechatShareDialog wechatShareDialog;

    public JsBridge(Activity activity, JsCallback callback) {
        this.activity = activity;
        this.shareHelper = new WeChatShare(activity);

        if (callback != null) {
            this.callback = callback;
        }

        // One dialog per bridge, shared by all later Alert calls.
        if (alertDialog == null)
            alertDialog = new MessageDialog(activity);
    }

    // 处理关闭时，关闭 js picker.
    public void dissmissTimePickerView() {
        // Only the picker from the latest DatePicker call is reachable here.
        if (datePicker != null) {
            datePicker.f();
        }
    }

    public void dissmissSelectStringItemPickerView() {
        // Only the dialog from the latest SinglePick call is reachable here.
        if (singlePicker != null) {
            singlePicker.dismiss();
        }
    }

    public void dissmissWetChatView() {
        // Only the dialog from the latest WeChatShare call is reachable here.
        if (wechatShareDialog != null) {
            wechatShareDialog.dismiss();
        }
    }

    /**
     * Logs on the script thread, then forwards the flag unchanged on the handler thread.
     */
    @JavascriptInterface
    public void GoBack(final boolean isGoBack) {
        Log.i(TAG, "JS goback:" + isGoBack);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onGoBack(isGoBack);
                }
            }
        });
    }

    /**
     * Variant with no arguments; it forwards to onAddBackConfirm with no details.
     */
    @JavascriptInterface
    public void AddBackConfirm() {
        Log.i(TAG, "AddBackConfirm");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAddBackConfirm();
                }
            }
        });
    }

    /**
     * Variant with five arguments; it passes the button texts and their script snippets straight
     * to onAddBackConfirmDetails.
     */
    @JavascriptInterface
    public void AddBackConfirm(final String title, final String confirm, final String confirmJs, final String cancel, final String cancelJs) {
        Log.i(TAG, "AddBackConfirm |" + title + "|" + confirm);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAddBackConfirmDetails(title, confirm, confirmJs, cancel, cancelJs);
                }
            }
        });
    }

    @JavascriptInterface
    public void SetTitle(final String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "title: " + title);
                if (callback != null) {
                    callback.onSetTitle(title);
                }
            }
        });
    }

    /**
     * Not posted: it starts the main tab activity directly from the script thread.
     */
    @JavascriptInterface
    public void PayComplete() {
        Log.i(TAG, "PayComplete");
        MainTabActivity.start(activity);
    }

    /**
     * First targets the stock browser component. If that activity is not installed, the catch
     * clears the component, so the system resolves any activity that handles VIEW for the URL.
     */
    @JavascriptInterface
    public void Browser(final String url) {
        Log.i(TAG, "Browser:" + url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // This is the same action string as Intent.ACTION_VIEW.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setComponent(null);
                    activity.startActivity(intent);
                }
            }
        });

    }

    /**
     * obj and timeObj are each JSON for ShareInfo and are passed to WechatShareDialog in that
     * order. shareType is only logged.
     */
    @JavascriptInterface
    public void WeChatShare(String obj, String timeObj, String shareType) {
        Log.i(TAG, "WeChatShare " + obj + "|" + timeObj + "|" + shareType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<ShareInfo>() {
                }.getType();
                ShareInfo shareInfo = new Gson().fromJson(obj, type);
                ShareInfo timeLineShareInfo = new Gson().fromJson(timeObj, type);
                wechatShareDialog = new WechatShareDialog(activity, shareInfo, timeLineShareInfo);
                wechatShareDialog.show();
            }
        });
    }

    /**
     * order is JSON for OrderInfo. A payStatus of 1 shows the receipt share dialog at once. Any
     * other value, such as 0, starts RepayTask, which fetches the pay channel and then opens
     * CaptureActivity.
     */
    @JavascriptInterface
    public void repayOrder(final String order) {
        Log.i(TAG, "repayOrder " + order);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<OrderInfo>() {
                }.getType();
                OrderInfo orderInfo = new Gson().fromJson(order, type);
                Log.i(TAG, "repayOrder getArriveType:" + orderInfo.getArriveType());
                if (orderInfo.getPayStatus() == 1) {
                    Receipt r = new Receipt();
                    r.setOrderinfo(orderInfo);
                    ReceiptShareDialog rShareDialog = new ReceiptShareDialog(activity, r);
                    rShareDialog.show();

                } else {
                    RepayTask t = new RepayTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // Each repay call creates its own cached thread pool to run the task.
                    t.executeOnExecutor(Executors.newCachedThreadPool(), orderInfo);
                }
            }
        });
    }

    /**
     * The parameter callback shadows the field of the same name, so the listener below reaches the
     * bridge's receiver through JsBridge.this.callback.
     */
    @JavascriptInterface
    public void DatePicker(final String minDate, final String maxDate, final String DefaultDate, final String type, final String callback) {
        Log.i(TAG, "DatePicker:" + minDate + "|maxDate:" + maxDate + "|DefaultDate:" + DefaultDate + "|Type:" + type + "|callback:" + callback);
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Exact, case-sensitive match: only "Date" selects year-month-day, and any other
                // value, such as "date" or "Month", selects year-month.
                if (type.equals("Date")) {
                    datePicker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                } else {
                    datePicker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH);
                }

                Calendar calendar = Calendar.getInstance();
                datePicker.a(DateUtils.parseDate(minDate), DateUtils.parseDate(maxDate));

                datePicker.a(DateUtils.parseDate(DefaultDate));

                datePicker.a(false);
                datePicker.d();
                datePicker.a(new TimePickerView.a_2() {
                    @Override
                    public void a(Date date) {
                        System.out.println("date:" + date);
                        if (JsBridge.this.callback != null) {
                            // A null date yields an empty string, so the script's callback is
                            // still invoked.
                            String result = "";
                            if (date != null) {
                                // The result is always formatted as yyyy-MM-dd, even when the
                                // picker was built in year-month mode.
                                result = DateUtils.formatDate(date, "yyyy-MM-dd");
                            }
                            JsBridge.this.callback.onResult(callback, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * ListData must be a JSON array of strings, such as ["A","B"]. DefaultValue is only logged.
     * The chosen string is returned unchanged under the script's callback name.
     */
    @JavascriptInterface
    public void SinglePick(final String ListData, final String DefaultValue, final String callback) {
        Log.i(TAG, "SinglePick ListData:" + ListData + "|DefaultValue:" + DefaultValue + "|callback:" + callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();

                ArrayList<String> listArr = new Gson().fromJson(ListData, type);
                singlePicker = new StringPickerDialog(activity, listArr);
                singlePicker.setStringListener(new StringPickerDialog.OnStringSelectedListener() {
                    @Override
                    public void onStringSelected(String selectedString) {
                        Log.i(TAG, "SinglePick onSelectedItem:" + selectedString);
                        if (JsBridge.this.callback != null) {
                            JsBridge.this.callback.onResult(callback, selectedString);
                        }
                    }
                });
                singlePicker.show();
            }
        });
    }

    @JavascriptInterface
    public void WXTimeLineShare(final String title, final String content, final String imgUrl, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Call WXTimeLineShare:" + content);
                // The argument order differs from the script's: the image URL goes first, then
                // title, content and page URL.
                shareHelper.shareToTimeline(imgUrl, title, content, url);
            }
        });

    }

    @JavascriptInterface
    public void WXShare(final String title, final String content, final String imgUrl, final String url) {
        Log.i(TAG, "WXShare");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The argument order is rearranged the same way as in WXTimeLineShare.
                shareHelper.shareToFriends(imgUrl, title, content, url);
            }
        });

    }

    /**
     * 通用分享接口
     */
    @JavascriptInterface
    public void Share(String obj, String shareType) {
        // Title and description are URL-decoded as UTF-8, so "a%20b" becomes "a b" and a '+' also
        // becomes a space. Icon and page URL are passed as given.
        Log.i(TAG, "Share: " + obj + "|" + shareType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<ShareInfo>() {
                }.getType();
                ShareInfo shareInfo = new Gson().fromJson(obj, type);
                try {
                    shareDialog = new PlatformShareDialog(activity, URLDecoder.decode(shareInfo.getTitle(), "utf-8"),
                            shareInfo.getIcon(), URLDecoder.decode(shareInfo.getDescription(), "utf-8"),
                            shareInfo.getWebpageUrl(), shareType);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 support is required of every Java runtime, so this branch does not
                    // occur in practice.
                    e.printStackTrace();
                }
                shareDialog.show();
            }
        });

    }

    @JavascriptInterface
    public void Copy2Paste(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Call Copy2Paste:" + text);
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // "simple text" is only the clip's label; the copied content is text.
                ClipData clipData = ClipData.newPlainText("simple text", text);
                cm.setPrimaryClip(clipData);
                // The confirmation toast shows after the clip is set.
                ToastUtils.showToast(activity, "已复制到剪贴板");
            }
        });

    }

    @JavascriptInterface
    public void SetAction(final String text, final String icon, final String callback) {
        // The three arguments reach onSetAction in the same order the script gave them.
        Log.i(TAG, "SetAction icon:" + icon + "|text:" + text + "|callback:" + callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.callback != null) {
                    JsBridge.this.callback.onSetAction(text, icon, callback);
                }
            }
        });


    }

    @JavascriptInterface
    public void SetNavBtn(final String text, final String color, final String icon, final String callback) {
        // The script passes text, color, icon, callback, and onSetNavBtn receives text, icon,
        // callback, color.
        Log.i(TAG, "SetNavBtn icon:" + icon + "|text:" + text + "|callback:" + callback + "|color:" + color);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.callback != null) {
                    JsBridge.this.callback.onSetNavBtn(text, icon, callback, color);
                }
            }
        });
    }

    @JavascriptInterface
    public void dragAction(String action) {
        Log.i(TAG, "dragAction status" + action);
        if (callback != null)
            callback.onDragAction(action);
    }

    @JavascriptInterface
    public void hintText(final String msg) {
        Log.i(TAG, "hintText msg:" + msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A new HintToast is created for every message.
                new HintToast(activity).showHint(msg);
            }
        });

    }

    @JavascriptInterface
    public void Alert(final String title, final String text, final String callBack, final String btnText) {

        // The lock covers only posting the Runnable; the isShowing check runs later on the handler
        // thread.
        synchronized (alertDialog) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // While the shared dialog is visible, a new Alert is dropped rather than
                    // queued.
                    if (alertDialog.isShowing())
                        return;
                    Log.i(TAG, "Alert btnText:" + btnText + "|text:" + text + "|title:" + title + "|callBack:" + callBack);
                    // A btnText of "Cancel|OK" gives two buttons: the first runs name('0') and the
                    // second runs name('1'), with the callback name trimmed. "OK|" splits to just
                    // ["OK"] because trailing empty parts are removed, so no dialog is shown.
                    if (btnText.contains("|")) {
                        String[] btnTexts = btnText.split("\\|");
                        Log.i(TAG, "Alert btnTexts:" + btnText.length());
                        if (btnTexts.length >= 2) {
                            alertDialog.setMessageAndButtons(title, text, btnTexts[0], btnTexts[1], new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (JsBridge.this.callback != null) {
                                        JsBridge.this.callback.onScriptCallback(callBack.trim() + "('0')");
                                    }
                                    alertDialog.dismiss();
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        if (JsBridge.this.callback != null) {
                                            JsBridge.this.callback.onScriptCallback(callBack.trim() + "('1')");
                                        }
                                        alertDialog.dismiss();
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                            alertDialog.show();

                        }

                    } else {
                        // A single button runs callBack(0) with an unquoted 0 and an untrimmed
                        // name.
                        alertDialog.setMessageAndButtons(title, text, btnText, "", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (JsBridge.this.callback != null) {
                                    JsBridge.this.callback.onScriptCallback(callBack + "(0)");
                                }
                                alertDialog.dismiss();
                            }
                        }, null);
                        alertDialog.show();
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void GetVersion(final String callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "getVersion");
                    if (JsBridge.this.callback != null) {
                        // The result is the package versionName. If the lookup throws, the
                        // exception is printed and the script callback is never invoked.
                        JsBridge.this.callback.onResult(callback, CommonUtils.getPackageInfo(activity).versionName);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 需要提交资料认证
     */
    @JavascriptInterface
    public void DoAction(String test) {
        // Not posted: the broadcast is sent straight from the script thread.
        Log.i(TAG, "DoAction:" + test);
        Intent actionIntent = new Intent(JsBridge.TAG_ACTION_TO_CREDENTIALS);
        activity.sendBroadcast(actionIntent);
    }

    @JavascriptInterface
    public void DoAuthentication(String test) {
        Log.i(TAG, "DoAuthentication: " + test);
        Intent actionIntent = new Intent(JsBridge.TAG_ACTION_TO_AUTHENTICATION);
        activity.sendBroadcast(actionIntent);
    }

    @JavascriptInterface
    public void UpdateUserInfo(final String userName, final String avater, final String phonenum, final String shopname) {
        Log.i(TAG, "UpdateUserInfo username:" + userName + "|avater:" + avater + "|phonenum:" + phonenum + "|shopname:" + shopname);
        handler.post(new Runnable() {
            @Override
            public void run() {
                User user = WebApplication.getInstance().getAccount();
                // An empty string means "leave this field unchanged". For example, ("", "", "x",
                // "") updates only the mobile number.
                if (!userName.equals("")) {
                    user.setUserName(userName);
                }

                if (!avater.equals("")) {
                    user.setAvatar(avater);
                }

                if (!phonenum.equals("")) {
                    user.setMobile(phonenum);
                }

                if (!shopname.equals("")) {
                    user.setShopName(shopname);
                }

                // The same account object is written back after its fields are edited in place.
                WebApplication.getInstance().setUser(user);

            }
        });
    }

    @JavascriptInterface
    public void phoneService(final String phone) {
        Log.i(TAG, "phoneService: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // Uses runOnUiThread rather than the handler, and adds the new-task flag to the
                // launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    @AfterPermissionGranted(2)
    public void UploadFace(final String callback) {
        if (activity != null) {
            String[] params = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,};
            boolean isHasPermission = EasyPermissions.hasPermissions(activity, params);
            if (isHasPermission) {
                Log.i(TAG, "UploadFace callBack:" + callback);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Intent imageIntent = new Intent(JsBridge.TAG_ACTION_IMAGE_CALLBACK);
                        imageIntent.putExtra(Intent.EXTRA_TEXT, callback);
                        // The callback name is broadcast before the selector starts, so the
                        // receiver knows where the chosen image should go.
                        activity.sendBroadcast(imageIntent);

                        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                        // Single selection with the camera option shown; request code 601 comes
                        // back to the activity's onActivityResult.
                        activity.startActivityForResult(intent, 601);
                    }
                });
            } else {
                EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera_storage), 2, params);
            }
        }
    }

    @JavascriptInterface
    public void upgradeApp() {
        Log.i(TAG, "upgradeApp");
        Intent imageIntent = new Intent(JsBridge.TAG_ACTION_TO_UPGRADEAPP);
        activity.sendBroadcast(imageIntent);
    }

    @JavascriptInterface
    public void ImageView(final String urls, final int index) {
        Log.i(TAG, "ImageView urls:" + urls + "|index:" + index);
        // Blank input returns before anything is posted.
        if (urls.trim().equals("")) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // URLs are comma-separated. For example, "a.jpg,b.jpg" with index 1 builds two
                // Image entries, and the index is forwarded unchanged.
                String[] strings = urls.split(",");
                Log.i(TAG, "ImageView urls:" + urls + "|index:" + index + "|urls size:" + strings.length);
                if (strings.length > 0) {
                    ArrayList<Image> images = new ArrayList<>();
                    for (String img : strings) {
                        images.add(new Image(img, "", 0));
                    }
                    GalleryUI.a(activity, images, index, 0);
                }

            }
        });
    }

    @JavascriptInterface
    @AfterPermissionGranted(2)
    public void uploadImages(final int maxSize, final String callback) {

        String[] params = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        boolean isHasPermission = EasyPermissions.hasPermissions(activity, params);
        if (isHasPermission) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "UploadImg MAXSIZE:" + maxSize + "|callBack:" + callback);
                    Intent imageIntent = new Intent(JsBridge.TAG_ACTION_IMAGE_CALLBACK);
                    imageIntent.putExtra(Intent.EXTRA_TEXT, callback);
                    activity.sendBroadcast(imageIntent);

                    Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxSize);
                    // A maxSize of 1 selects single mode; any other value selects multi mode, with
                    // maxSize as the count limit.
                    if (maxSize == 1) {
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                    } else {
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                    }

                    // Request code 109 distinguishes this result from UploadFace's 601.
                    activity.startActivityForResult(intent, 109);
                }
            });
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.rationale_camera_storage), 2, params);
        }


    }

    @JavascriptInterface
    public void callbackEncryptRequest(final String text, final String openid, final String timestamp, final String callback) {
        Log.i(TAG, "callbackEncryptRequest");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.callback != null) {
                    // The two keys go first and the data last, as ApiClient calls it.
                    String encryParam = WebApplication.getInstance().encryptParam(openid, timestamp, text);
                    // The encrypted string goes back under the script's callback name. Nothing is
                    // computed when no receiver is set.
                    JsBridge.this.callback.onResult(callback, encryParam);
                }
            }
        });

    }

    @JavascriptInterface
    public void callbackDecryptResponse(final String param, final String openid, final String timestamp, final String callback) {
        Log.i(TAG, "callbackEncryptRequest");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.callback != null) {
                    // The arguments follow the same openid, timestamp, data order as the
                    // encryption call, and the plain result goes back through onResult.
                    String decryParam = WebApplication.getInstance().decryptParam(openid, timestamp, param);
                    JsBridge.this.callback.onResult(callback, decryParam);
                }
            }
        });

    }

    @JavascriptInterface
    public void ToAppPage(final String arg) {
        Log.i(TAG, "ToAppPage");
        // "CerApplySuccess" opens the success screen and finishes the current activity. "HelpCer"
        // opens CaptureActivity. Any other value does nothing. None of this is posted to the
        // handler.
        if (arg.equals("CerApplySuccess")) {
            ApplyAuditCredentialSuccessActivity.start(activity);
            activity.finish();
        }

        if (arg.equals("HelpCer")) {
            CaptureActivity.start(activity);
        }
    }

    @JavascriptInterface
    public void BranchPicker(String arg, String firstArg, String secondArg) {
        Log.i(TAG, "BranchPicker:" + arg);
        Intent actionIntent = new Intent(TAG_ACTION_CALLBACK_WITHOHTER);
        // The raw argument is broadcast before the picker starts, so a receiver can keep it for
        // when the pick result returns.
        actionIntent.putExtra(Intent.EXTRA_TEXT, arg);
        activity.sendBroadcast(actionIntent);
        // secondArg is passed before firstArg, and the request code comes from
        // AddBackCardActivity.
        SelectBranchBankActivity.start(activity, secondArg, firstArg, AddBackCardActivity.BRANCH_REQUEST_CODE);
    }

    @JavascriptInterface
    public void AreaPicker(String arg) {
        Log.i(TAG, "areapicker");
        Intent actionIntent = new Intent(TAG_ACTION_CALLBACK_WITHOHTER);
        actionIntent.putExtra(Intent.EXTRA_TEXT, arg);
        activity.sendBroadcast(actionIntent);
        // The false flag and AddBackCardActivity's area request code are passed to the area
        // picker.
        SelectProvinceAreasActivity.start(activity, false, AddBackCardActivity.AREA_REQUEST_CODE);
    }


    /**
     * Fetches the current pay channel for an unpaid order in the background. On success it opens
     * CaptureActivity with a receipt built from the order and channel.
     */
    private class RepayTask extends BaseLoadingTask<OrderInfo, BaseEntry<TChannelInfo>>{

        /**
         * Saved in doInBackground so that onResult can build the receipt from it.
         */
        private OrderInfo order;

        public RepayTask(Context context, int msgId, int failedMsgId){
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry<TChannelInfo> doInBackground(OrderInfo... param) {
            // Only the first order is used.
            order = param[0];
            //获取通道

            MerchantApi api = new ApiClient();
            try {
                return api.getTChannel();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (ExError exError) {
                exError.printStackTrace();
            }
            // Any failure from getTChannel is printed and yields null.
            return null;
        }

        @Override
        public void onResult(BaseEntry<TChannelInfo> baseEntry) {
            // A status of "1" means success. For example, an amount of "12.50" becomes 12.5f on
            // the receipt. Any other status shows the server's message as a toast.
            if (baseEntry.getStatus().equals("1")) {
                Receipt r = new Receipt();
                r.setOrderinfo(order);
                r.setMoney(Float.valueOf(order.getAmount()));
                r.setCurrentPayChannel(baseEntry.getData());
                CaptureActivity.start(JsBridge.this.activity, r);

            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }

}
