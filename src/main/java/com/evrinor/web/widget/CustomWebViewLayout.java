/*
 * Wraps a WebView in a vertical layout with an action bar, a pull-to-refresh frame and an error
 * view, and drives page loading, back and close navigation and a JavaScript bridge registered as
 * App. setUrl loads a new root page and sets clearHistoryPending, and onPageFinished uses that
 * flag to clear back history once the page is done. Reloads from the refresh gesture, the error
 * view or reloadUrl all go through loadPage or WebView.reload. Pages arm a confirm dialog through
 * the bridge callbacks, back and close then ask before leaving, and onPageStarted disarms it on
 * every new load.
 */
package com.evrinor.web.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.JsBridge;
import com.evrinor.web.api.impl.WebViewActionHandler;
import com.evrinor.web.api.impl.WebViewCallback;

import cn.com.app.base.cache.WebViewCache;
import cn.com.app.base.res.AppResources;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@SuppressLint("HandlerLeak")
public class CustomWebViewLayout extends LinearLayout implements OnClickListener {
	public static String logTag = CustomWebViewLayout.class.getSimpleName();
	/**
	 * Shared by the full-screen container and the custom view inside it, so both fill their
	 * parent.
	 */
	protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	public ScrollListenerWebview webView;
	public QuQuWebViewActionBar actionBar;
	/**
	 * Set by onReceivedError and read in onPageFinished to choose between the error view and the
	 * refresh frame; setNormalShow clears it before each retry or reload.
	 */
	public boolean loadError;
	public PtrClassicFrameLayout refreshLayout;
	private JsBridge.JsCallback jsListener = null;
	private View errorView;
	private Activity activity;
	/**
	 * Last URL passed to loadPage, which a tap on the error view loads again.
	 */
	private String currentUrl = "";
	/**
	 * Set by setUrl so that the next onPageFinished clears back history and hides the close
	 * button, making the new root page the bottom of the stack.
	 */
	private Boolean clearHistoryPending = false;
	/**
	 * The root URL from setUrl; reloadUrl falls back to it when useFirstUrlOnReload is set and the
	 * WebView has no URL, and onPageStarted compares against it to set atFirstUrl.
	 */
	private String firstUrl = "";
	/**
	 * Reloaded in single-page mode; setUrl replaces it only with a non-null, non-empty value.
	 */
	private String mainPageUrl = "";
	public WebViewCallback clientListener = null;
	/**
	 * In single-page mode setTitle and clearWebView do nothing and reloadUrl loads mainPageUrl.
	 */
	private Boolean singlePageMode = false;
	public WebViewCache webViewCache = null;
	private boolean refreshing = false;
	/**
	 * While true, the back and close paths show confirmDialog instead of navigating.
	 */
	private Boolean pendingConfirm = false;
	protected Boolean useFirstUrlOnReload = false;
	private GestureOverlayView gestureOverlay;
	private boolean sliding = false;
	private long timeoutMillis = 30000L;
	private Dialog loadingDialog;
	private MessageDialog confirmDialog;
	/**
	 * Dialog texts and page JavaScript function names set by the bridge; a null or empty
	 * dialogTitle keeps the default texts.
	 */
	private String dialogTitle,confirmText,confirmJs,cancelText,cancelJs;
	private boolean atFirstUrl;
	private Boolean needCache = true;

	// Full-screen container for custom (video) views that swallows all touches
	static class BlockingFrameLayout extends FrameLayout {
		public BlockingFrameLayout(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(
					android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Consuming every touch stops it from reaching the WebView and page underneath the
			// video.
			return true;
		}
	}

	/**
	 * checkCanDoRefresh also refuses while sliding is true, so the gesture stays off even if the
	 * frame is re-enabled elsewhere.
	 */
	public void setSliding(boolean isSliding) {
		Log.i(logTag,"onSlideStateChanged: " + isSliding);
		sliding = isSliding;
		if (sliding == true) {
			refreshLayout.setEnabled(false);
		} else {
			refreshLayout.setEnabled(true);
		}
	}

	/**
	 * Reuses the cache held by the application; only the layout that first creates it also
	 * initializes the ImageLoader singleton, so that singleton is initialized at most once through
	 * this path.
	 */
	public void initCache(Context context){
		webViewCache = WebApplication.getInstance().getImageLoader();
		if(webViewCache == null) {
			webViewCache = new WebViewCache(context, WebApplication
					.getInstance().getImageCacheDir(), null);
			WebApplication.getInstance().setImageLoader(webViewCache);
			// The page's menu icons load with Universal Image Loader, which must be set up first.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * Every constructor calls this, and the context must be an Activity or the cast throws
	 * ClassCastException. webView has to be found before setupWebViewClients, which installs the
	 * clients on it.
	 */
	private void init(Context context) {
		Log.i(logTag,"INIT()");
		this.activity = (Activity) context;
		confirmDialog = new MessageDialog(context);
		initCache(context);
		LayoutInflater.from(context).inflate(
				AppResources.layout.customwebview, this);
		actionBar = (QuQuWebViewActionBar) findViewById(AppResources.id.CustomTop);
		actionBar.setVisibility(View.VISIBLE);
		refreshLayout = (PtrClassicFrameLayout) findViewById(AppResources.id.rotate_header_web_view_frame);
		refreshLayout.setResistance(2);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(500);
		refreshLayout.setPtrHandler(ptrHandler);
		gestureOverlay = (GestureOverlayView) findViewById(AppResources.id.gesture);
		gestureOverlay.setGestureVisible(false);
		errorView = (View) (findViewById(AppResources.id.error_view));
		actionBar.setTopButtonClickEvent(this);
		actionBar.setCloseButtonClickEvent(this);
		errorView.setOnClickListener(this);
		loadError = false;
		atFirstUrl = false;
		webView = (ScrollListenerWebview) findViewById(AppResources.id.WebViewUrl);
		setupWebViewClients();
	}

	public String getUrl() {
		if (webView != null) {
			return webView.getUrl();
		}
		return null;
	}

	public CustomWebViewLayout(Context context) {
		super(context);
		init(context);
	}

	public CustomWebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomWebViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setTitle(String title) {
		if (!singlePageMode) {
			Log.i(logTag,"setTitle!");
			actionBar.setTitle(title);
		}
	}

	/**
	 * onRefreshBegin sets refreshing before reloading, so onPageStarted skips the loading dialog
	 * while the pull header is already showing.
	 */
	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			refreshing = true;
			Log.i(logTag,"onRefreshBegin");
			reloadUrl();
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			Log.i(logTag,"onSlideStateChanged:" + sliding);
			// Refresh is refused while sliding or when the frame's tag is the string "0";
			// resetRefreshTag clears that tag on each non-javascript URL. Otherwise pulling is
			// allowed only when the WebView can't scroll further up.
			if (sliding == true
					|| (frame.getTag() != null && frame.getTag()
							.equals("0")) == true) {
				return false;
			} else {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
			}
		}
	};

	/**
	 * A javascript: URL runs directly in the current page without touching history or stored URLs.
	 * Any other URL becomes the new root: the bridge is attached, firstUrl and mainPageUrl are
	 * recorded, history is cleared now and again after the load finishes.
	 */
	public void setUrl(Context context, String mainUrl, String loadUrl) {		
		this.activity = (Activity) context;
		if (this.activity != null) {
			if (loadUrl.contains("javascript:") == false) {
				clearHistoryPending = true;
				attachJsInterface();
				if (mainUrl != null && mainUrl.equals("") == false) {
					mainPageUrl = mainUrl;
				}
				if (webView != null) {
					firstUrl = processUrl(loadUrl);
				}
				resetRefreshTag(loadUrl);
				webView.clearHistory();
				actionBar.setCloseButtonVisible(false);
				Log.i(logTag,"setUrl!!!:" + loadUrl);
				if (useFirstUrlOnReload && clearHistoryPending == false) {
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshLayout.e();
							refreshing = true;
						}
					}, 100);
				}
				// Clearing refreshing makes onPageStarted show the loading dialog for this load.
				refreshing = false;
				loadPage(webView, loadUrl);
			} else {
				webView.loadUrl(loadUrl);
			}
		}
	}

	/**
	 * Hides the error view and drops the cache, then picks a target: mainPageUrl in single-page
	 * mode, firstUrl when useFirstUrlOnReload is set and the WebView has no URL, otherwise a plain
	 * reload of the current page.
	 */
	public void reloadUrl() {
		Log.i(logTag,"reloadUrl! URL:" + webView.getUrl());
		setNormalShow();
		if (webView != null) {
			webView.clearCache(true);
			if (singlePageMode == true) {
				loadPage(webView, mainPageUrl);
			} else {
				if (useFirstUrlOnReload && webView.getUrl() == null) {
					loadPage(webView, firstUrl);
				} else {
					webView.reload();
				}
			}
		}
	}

	private String processUrl(String loadUrl) {
		return loadUrl;
	}

	/**
	 * Does nothing when no Activity is set; the given view becomes this.webView, so later calls
	 * act on it.
	 */
	public void loadPage(ScrollListenerWebview mWebView, String url) {
		Log.i(logTag,"Come!!!!!mWebView url:" + url);
		if (this.activity != null) {
			currentUrl = processUrl(url);
			mWebView.loadUrl(currentUrl);
			this.webView = mWebView;
			Log.i(logTag,"web url: " + url);
		}
	}

	public void resetRefreshTag(String url) {
		if (url.contains("javascript:") == false
				&& refreshLayout != null) {
			refreshLayout.setTag(null);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The error view's retry reloads currentUrl, the last URL passed to loadPage.
		if (id == AppResources.id.mTopButton) {// 返回
			onTopButtonClick();
		} else if (id == AppResources.id.mCloseButton) {// 关闭
			handleClose();
		} else if (id == AppResources.id.error_view) {
			setNormalShow();
			loadPage(webView, currentUrl);
		}
	}

	/**
	 * With a confirm pending, the dialog's confirm button keeps the page, runs confirmJs and
	 * disarms the confirm; its cancel button runs cancelJs and clears the WebView. Without one,
	 * handleBack navigates.
	 */
	public void onTopButtonClick() {
		if(pendingConfirm){
			String title = "是否放弃当前页面内容";
			String confirm = "否";
			String cancel = "是";
			// Custom texts replace all three defaults only when dialogTitle is non-empty; after
			// onAddBackConfirm the title is null, so the defaults show.
			if(dialogTitle!=null&&dialogTitle.equals("")==false){
				title = dialogTitle;
				confirm = confirmText;
				cancel = cancelText;
			}
			confirmDialog.setMessageAndButtons("", title, confirm, cancel,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (confirmJs != null
									&& confirmJs.equals("") == false) {
								// Builds a call from the stored name, e.g. confirmJs "save"
								// becomes "javascript:save();".
								webView.loadUrl("javascript:" + confirmJs
										+ "();");
							}
							pendingConfirm = false;
							confirmDialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (cancelJs != null
										&& cancelJs.equals("") == false) {
									webView.loadUrl("javascript:" + cancelJs
											+ "();");
								}
								confirmDialog.dismiss();
								clearWebView();
							} catch (Exception e) {
							}
						};
					});
			confirmDialog.show();
		} else {
			handleBack();
		}
	}

	// 处理返回按钮的业务逻辑
	public void handleBack() {
		Log.i(logTag,"back url: " + singlePageMode);
		// With the close button hidden, back only resets the listener. Otherwise it goes back one
		// page in history, and at the root page it forgets firstUrl and mainPageUrl and closes.
		if (webView != null)
		{
			if (showCloseButton == false) {
				if (clientListener != null) {
					clientListener.reset();
				}
			} else {
				Log.i(logTag,"mWebView!=null!!mWebView.getOriginalUrl():"
						+ webView.getOriginalUrl() + "|mFirstUrl:" + firstUrl);
				try {
					if (webView.canGoBack()) {
						webView.goBack();
						return;
					}
				} catch (Exception ex) {
				}
				firstUrl = "";
				mainPageUrl = "";
				handleClose();
			}
		}
	}

	/**
	 * Shows the same confirm dialog as the back path; without a pending confirm it clears the
	 * WebView at once.
	 */
	public void handleClose() {
		if(pendingConfirm){
			String title = "是否放弃当前页面内容";
			String confirm = "否";
			String cancel = "是";
			if(dialogTitle!=null&&dialogTitle.equals("")==false){
				title = dialogTitle;
				confirm = confirmText;
				cancel = cancelText;
			}
			confirmDialog.setMessageAndButtons("", title, confirm, cancel,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (confirmJs != null
									&& confirmJs.equals("") == false) {
								webView.loadUrl("javascript:" + confirmJs
										+ "();");
							}
							pendingConfirm = false;
							confirmDialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (cancelJs != null
										&& cancelJs.equals("") == false) {
									webView.loadUrl("javascript:" + cancelJs
											+ "();");
								}
								confirmDialog.dismiss();
								clearWebView();
							} catch (Exception e) {
							}
						};
					});
			confirmDialog.show();
		} else {
			clearWebView();
		}
	}

	/**
	 * Skipped in single-page mode. Drops history and cache, runs a script that deletes every
	 * sessionStorage entry, then loads a minimal HTML string so the old page is no longer shown.
	 */
	private void clearWebView() {
		if (singlePageMode == false) {
			Log.i(logTag,"disswebview");
			if (clientListener != null) {
				clientListener.reset();
			}
			webView.clearHistory();
			webView.removeAllViews();
			webView.clearCache(true);
			webView.loadUrl("javascript:(function(){for(var p in sessionStorage) delete sessionStorage[p];})();");
			webView.loadData("<div><div>", "text/html", "utf-8");
		}
	}

	public void setNormalShow() {
		loadError = false;
		errorView.setVisibility(View.GONE);
	}

	public void setTopLayoutVisible(int visible) {
		if (actionBar != null) {
			actionBar.setVisibility(visible);
		}
	}

	public void setSinglePageModel(Boolean isSingle) {
		singlePageMode = isSingle;
	}

	public void setWebViewClientListener(WebViewCallback listener,
			Boolean isSingle) {
		clientListener = listener;
		singlePageMode = isSingle;
	}

	/**
	 * Lazily builds a single handler; synchronized so concurrent callers share one instance, which
	 * both the bridge and sendJsResult use.
	 */
	private synchronized JsBridge.JsCallback getJsListener() {
		if (jsListener == null) {
			jsListener = new WebViewActionHandler(this) {
				@Override
				public void onGoBack(boolean isPending) {
					// Acts only when there is history to go back to; the page's flag decides
					// whether onTopButtonClick asks first.
					if(webView.canGoBack()){
						pendingConfirm = isPending;
						onTopButtonClick();
					}
				}

				@Override
				public void onAddBackConfirm(){
					// Arms the confirm with the default texts and no page functions.
					pendingConfirm = true;
					dialogTitle = null;
					confirmText = null;
					CustomWebViewLayout.this.confirmJs = null;
					cancelText = null;
					CustomWebViewLayout.this.cancelJs = null;
				}
				
				@Override
				public void onAddBackConfirmDetails(String title,String confirm,String confirmJs,String cancel,String cancelJs){
					pendingConfirm = true;
					dialogTitle = title;
					confirmText = confirm;
					// The qualified names are needed because the parameters confirmJs and cancelJs
					// shadow the fields.
					CustomWebViewLayout.this.confirmJs = confirmJs;
					cancelText = cancel;
					CustomWebViewLayout.this.cancelJs = cancelJs;
				}
			};
		}
		return jsListener;
	}

	/** Hands a screen's answer to the page's function, as the bridge's own results go. */
	public void sendJsResult(String callback, String result) {
		getJsListener().onResult(callback, result);
	}

	public void setNeedCache(Boolean needCache) {
		this.needCache = needCache;
	}

	private void setupWebViewClients() {
		WebViewClient webviewClient = new WebViewClient() {
			// Marks a load started through onPageStarted so the completion steps below run once
			// per start even if onPageFinished fires again.
			private Boolean pageStarted = false;
			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				if (loadError == false) {
					errorView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				} else {
					errorView.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}
				if(pageStarted){
					refreshLayout.d();
					pageStarted = false;
					// Tells the page its load finished by calling its AppEvent_Complete function.
					view.loadUrl("javascript:AppEvent_Complete();");
				}
				// The dialog is dismissed only while the activity isn't finishing.
				if(loadingDialog != null && activity.isFinishing()== false){
					LoadingDialogs.dismiss(loadingDialog);
				}
				Boolean isEquals = url.equals(firstUrl);
				Log.i(logTag,
								"url" + url + "|firsturl:"+ firstUrl+"|equals:"+ isEquals);
				
				// The first finish after setUrl clears history and hides the close button. Later
				// finishes, e.g. after following a link, show back and show close because
				// canGoBack is then true, unless the URL matches a payment success pattern.
				if (clearHistoryPending == true) {
					Log.i(logTag,"onPageFinish clear history!");
					actionBar.setCloseButtonVisible(false);
					webView.clearHistory();
					clearHistoryPending = false;
				}else{
					if (showCloseButton == true) {
						if (isPaymentSuccessUrl(url)) {
							actionBar.setBackButtonVisible(false);
							actionBar.setCloseButtonVisible(false);
						}else{
							actionBar.setBackButtonVisible(true);
							if (webView.canGoBack() == true) {
								actionBar.setCloseButtonVisible(true);
							} else {
								actionBar.setCloseButtonVisible(false);
							}
						}
					}
				}
				if (clientListener != null) {
					clientListener.onPageFinished(view, url);
				}
				refreshing = false;
				// Caps every img at the page width and keeps its aspect ratio once the page is
				// done.
				injectImageScaling();
				Log.i(logTag,"WV:onPageFinished end");
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(logTag,"onPageStarted:" + url
								+ "|mainpage:" + mainPageUrl);
				jsBridge.dissmissTimePickerView();
				jsBridge.dissmissWetChatView();
				pageStarted = true;
				pendingConfirm = false;
				dialogTitle = confirmText = confirmJs = cancelText = cancelJs = null;
				resetRefreshTag(url);
				atFirstUrl = url.equals(firstUrl);
				if (refreshing == false && activity.isFinishing()==false) {
					loadingDialog = LoadingDialogs.show(activity,"加载中..");
					loadingDialog.show();
				}
				// data:text/html loads, such as the placeholder loaded by clearWebView, aren't
				// reported to the listener.
				if (clientListener != null
						&& url.contains("data:text/html") == false) {
					clientListener.onPageStarted(view, url, favicon);
				}
				int beetplace = url.indexOf("?");
				if (beetplace != -1) {
					url = url.substring(0, beetplace);
				}
				int firstBeetPlace = firstUrl.indexOf("?");
				String mFirstUrl = firstUrl;
				if (firstBeetPlace != -1) {
					mFirstUrl = mFirstUrl.substring(0, firstBeetPlace);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only records the error; onPageFinished shows the error view.
				loadError = true;
			}

		};
		webView.setWebViewClient(webviewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public View getVideoLoadingProgressView() {
				FrameLayout frameLayout = new FrameLayout(getContext());
				frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});
	}

	private View customView;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;

	/**
	 * Only one custom view can be shown at a time; a second request is ended at once through its
	 * callback. The container goes on the window's decor view so it covers the whole screen.
	 */
	private void showCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		FrameLayout decor = (FrameLayout) getActivity().getWindow()
				.getDecorView();
		customViewContainer = new BlockingFrameLayout(getContext());
		customViewContainer.addView(view, MATCH_PARENT_PARAMS);
		decor.addView(customViewContainer, MATCH_PARENT_PARAMS);
		customView = view;
		setStatusBarVisibility(false);
		customViewCallback = callback;
	}

	private void setStatusBarVisibility(boolean visible) {
		// setFlags uses FLAG_FULLSCREEN as the mask, so a value of 0 clears the flag and shows the
		// status bar, and the flag value itself hides it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setFlags(flag,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Does nothing when no custom view is shown; otherwise undoes showCustomView and tells WebView
	 * through the stored callback that the view is gone.
	 */
	private void hideCustomView() {
		if (customView == null)
			return;

		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getActivity().getWindow()
				.getDecorView();
		decor.removeView(customViewContainer);
		customViewContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}

	private void injectImageScaling() {
		final String js = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()";
		webView.loadUrl(js);
	}

	/**
	 * A plain substring match against three fixed patterns; any match hides both action bar
	 * buttons in onPageFinished.
	 */
	private Boolean isPaymentSuccessUrl(String url) {
		boolean isChecked = false;
		if (url.contains("https://ok.yeepay.com/zhangguitong/query/pay/success?transOrderId=")) {
			isChecked = true;
		} else if (url.contains("http://www.portal.example/Order/OrderPaymenting.aspx?tradenum=")) {
			isChecked = true;
		}else if(url.contains("/Order/AppPaymentSuccess.aspx")){
			isChecked = true;
		}
		return isChecked;
	}
	
	/**
	 * When false, back only resets the listener and onPageFinished leaves the buttons alone.
	 */
	private Boolean showCloseButton = true;

	public Boolean getIsShowCloseBtn() {
		return this.showCloseButton;
	}

	public void setIsShowCloseBtn(Boolean isShow) {
		this.showCloseButton = isShow;
	}

	/**
	 * A factory that subclasses can override; attachJsInterface calls it only while no bridge
	 * exists.
	 */
	protected JsBridge createJsBridge(Activity activity, JsBridge.JsCallback jsListener) {
		return new JsBridge(activity, jsListener);
	}

	private JsBridge jsBridge;

	@SuppressLint({ "SetJavaScriptEnabled", "ResourceAsColor" })
	public void attachJsInterface() {
		WebApplication.getInstance().configWebView(webView);
		if (jsBridge == null) {
			jsBridge = createJsBridge(activity,getJsListener());
		}
		Log.i(logTag, "addJavascriptInterface!!!");
		webView.addJavascriptInterface(jsBridge, "App");
	}
	
	public void setScrollListener(ScrollListenerWebview.OnScrollListener listener) {
		webView.setOnScrollChangeListener(listener);
	}
}
