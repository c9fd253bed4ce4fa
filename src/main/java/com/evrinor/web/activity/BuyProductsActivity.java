/*
 * Lets a shop user pay for a product with a chosen bank card and payment channel, then hands the
 * created order to the pay flow inherited from BaseUnionPayActivity. launch first runs
 * CheckRechargeStatusTask, and the screen opens only when the recharge status or the credential
 * shop's status is 1. A card and channel picked in the channel dialog wait in the pending fields
 * until QueryPayQuotaTask returns a quota for them. applySelectedChannel then copies them into the
 * active payChannel, bankCard and payQuota that the commit checks read. Commit runs a chain of
 * callbacks: local amount checks, CheckAmountTask, CheckCouponTask, checkOrderPrerequisites,
 * CreateOrderTask and PayOrderTask, and onActivityResult resumes the chain when a side screen
 * returns.
 */
package com.evrinor.web.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.a.a.adapter.UploadAdapter;
import cn.com.app.core.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.business.BusinessShopActivity;
import com.evrinor.web.activity.business.SelBusinessShopTypeActivity;
import com.evrinor.web.activity.coupon.SelCouponListActivity;
import com.evrinor.web.activity.ipay.IpayBindCardActivity;
import com.evrinor.web.activity.ipay.SelChannelCityActivity;
import com.evrinor.web.activity.safe.SafeInfoActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.CheckApi;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.api.impl.OrderApiImpl;
import com.evrinor.web.api.impl.PayBankCardApiImpl;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.PayQuota;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.RechargeStatusInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.EaseExpandGridView;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BuyProductsActivity extends BaseUnionPayActivity {
	/**
	 * Value stored in the "openType" extra of the intent that open builds.
	 */
	private static int OPEN_TYPE = 1;
	private static int DEFAULT_OPEN_TYPE = 2;
	private UploadAdapter uploadAdapter;
	private Activity activity = BuyProductsActivity.this;
	private CustomButtonTop actionBar;
	private View couponLayout;
	private View safeLayout;
	private CircleImageView avatarView;
	private TextView userNameView;

	private ImageView selectMarkView;
	private EaseExpandGridView imageGridView;
	private TextView productNameView;
	private EditText amountInput;
	private Button commitButton;
	private TextView payQuotaView;

	/**
	 * Active card and channel. applySelectedChannel sets them, or the dialog listener sets them
	 * directly when nothing was active yet; the commit chain reads them at every step.
	 */
	private PayChannelInfo payChannel;
	private PayBankCardInfo bankCard;
	private AppPayInfo appPayInfo;
	/**
	 * Order from the last successful CreateOrderTask. Commit reuses it through payOrder, instead
	 * of creating a new order, when its amount equals the typed amount.
	 */
	OrderInfo orderInfo;
	private BankCardInfo bankCardInfo;
	private List<String> productPictures;
	private MessageDialog messageDialog;
	/**
	 * Quota of the active selection. While it is null, checkAmountLimits returns false without
	 * showing any dialog, so commit does nothing.
	 */
	private PayQuota payQuota;
	/**
	 * Coupon chosen on the coupon screen (request code 502). A null value sends no coupon id to
	 * createAppPayFull.
	 */
	private CouponInfo selectedCoupon;
	CreateOrderTask createOrderTask;
	private SelectMenuFrgmentDialog channelDialog;
	private TextView channelDayLimitView;
	private View channelLayout;
	/**
	 * Quota, channel and card for a selection that is not yet active. applySelectedChannel copies
	 * all three into the active fields, so pendingQuota must be non-null before it runs.
	 */
	private PayQuota pendingQuota;
	PayChannelInfo pendingChannel;
	PayBankCardInfo pendingBankCard;
	private TextView channelInfoView;
	/**
	 * Input type saved before amountInput is switched to TYPE_NULL; it is restored once a channel
	 * is applied while the amount is empty.
	 */
	private int inputType = 0;

	/**
	 * Receiver registered in registerFinishReceiver and unregistered in onDestroy.
	 */
	BroadcastReceiver finishReceiver;
	/**
	 * Extra codes some channels require before an order is created; set only from the results for
	 * request codes 515 and 615.
	 */
	private String mccCode;
	private String cityCode;

	/**
	 * Entry point: copies the signed-in user's ID status into a new BankCardInfo and lets
	 * CheckRechargeStatusTask decide whether to open the screen with it.
	 */
	public static void launch(Context context) {
		BankCardInfo bankCardInfo = new BankCardInfo();
		bankCardInfo.setCredentialsStatus(WebApplication.getInstance().getUserDetailInfo().getIDStatus());
		checkRechargeAndOpen(context, bankCardInfo);
	}

	/**
	 * Runs the check on a fresh cached thread pool instead of the default executor; the task opens
	 * the activity from its result callback.
	 */
	private static void checkRechargeAndOpen(Context context, BankCardInfo bankCardInfo) {
		CheckRechargeStatusTask task = new CheckRechargeStatusTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
		task.executeOnExecutor(Executors.newCachedThreadPool(), bankCardInfo);
	}

	/**
	 * Starts the activity directly; initViews reads the card back from the "tag_bankcard" extra.
	 */
	public static void open(Context context, BankCardInfo bankCardInfo) {
		Intent intent = new Intent();
		intent.putExtra("openType", OPEN_TYPE);
		intent.putExtra("tag_bankcard", bankCardInfo);

		intent.setClass(context, BuyProductsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppResources.layout.activity_buy_products);
		this.setupWindow(false);
		initViews();
		WebApplication.getInstance().setupKeyboard(BuyProductsActivity.this, (LinearLayout) findViewById(AppResources.id.customkeyboard_rootview), getKeyboardContainer(this));
	}

	@Override
	public void onBackPressed() {
		// Leaves at once only when nothing has been entered: empty amount, and no active channel
		// or card. Otherwise it asks for confirmation, and the confirm button finishes the
		// activity.
		if (this.amountInput.getText().toString().equals("") && this.payChannel == null && this.bankCard == null) {
			super.onBackPressed();
		} else {
			MessageDialog messageDialog = new MessageDialog(BuyProductsActivity.this);
			messageDialog.setMessage("提示", "退出此次编辑？", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Guarded because the receiver field is assigned only in registerFinishReceiver.
		if (finishReceiver != null) {
			LocalBroadcastManager.getInstance(BuyProductsActivity.this).unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}

	private void initViews() {
		actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
		couponLayout = findViewById(AppResources.id.select_coupon_layout);
		safeLayout = findViewById(AppResources.id.safeLayout);
		avatarView = (CircleImageView) findViewById(AppResources.id.img_head_portrait);
		userNameView = (TextView) findViewById(AppResources.id.tv_username);
		payQuotaView = (TextView) findViewById(AppResources.id.tv_pay_quota);
		channelDayLimitView = (TextView) findViewById(AppResources.id.tv_channel_day_limit);
		channelInfoView = (TextView) findViewById(AppResources.id.tv_select_channel_info);
		channelLayout = findViewById(AppResources.id.select_channel_layout);
		selectMarkView = (ImageView) findViewById(AppResources.id.img_select_mark_img);
		imageGridView = (EaseExpandGridView) findViewById(AppResources.id.imageGridView);
		productNameView = (TextView) findViewById(AppResources.id.et_mark);
		commitButton = (Button) findViewById(AppResources.id.btn_commit);
		amountInput = (EditText) findViewById(AppResources.id.et_amount);
		// Card passed by open, which carries the credential status copied in launch.
		bankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("tag_bankcard");
		// Order matters: initUserInfo creates messageDialog and productPictures, which the
		// listeners and receiver set up afterwards rely on.
		initUserInfo();
		initListeners();
		registerFinishReceiver();
	}

	private void initUserInfo() {
		actionBar.setTopButtonText("取消");
		WebApplication.getInstance().initAmountKeyboard(amountInput, 0);
		UserDetailInfo userDetailInfo = WebApplication.getInstance().getUserDetailInfo();
		messageDialog = new MessageDialog(this);
		if (userDetailInfo != null) {
			Picasso.get().load(WebApplication.getInstance().getUserDetailInfo().getAvatar()).placeholder(AppResources.drawable.default_logo).into(avatarView);

			// Shows the shop name when it is set and non-empty, otherwise the user's own name.
			if (userDetailInfo.getShopName() == null || userDetailInfo.getShopName().equals("")) {
				userNameView.setText(userDetailInfo.getName());
			} else {
				userNameView.setText(userDetailInfo.getShopName());
			}

		}
		productPictures = new ArrayList<String>();

		// The insurance entry is visible only when the user's safe-insurance flag is 1; INVISIBLE
		// keeps its space in the layout.
		if (userDetailInfo.getSafeInsurance() == 1) {
			safeLayout.setVisibility(View.VISIBLE);
		} else {
			safeLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void initListeners() {
		uploadAdapter = new UploadAdapter(BuyProductsActivity.this);
		// Grid of picked product images; onActivityResult fills it from the image selector's
		// result (request code 109).
		uploadAdapter.setMaxCount(8);
		uploadAdapter.setColumnCount(3);
		imageGridView.setAdapter(uploadAdapter);

		productNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Forwards each finger lift on the grid to productNameView's click handler. Returning
		// false leaves the touch to the grid itself.
		imageGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					productNameView.performClick();
				}
				return false;
			}
		});
		// Each tap reloads the user's pay cards from the server before the channel dialog is
		// shown.
		channelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadBankCardsTask loadBankCardsTask = new LoadBankCardsTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
				loadBankCardsTask.execute();
			}
		});
		couponLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		safeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SafeInfoActivity.loadSafeInfo(BuyProductsActivity.this);
			}
		});
		// TYPE_NULL keeps the amount from being edited as text until a channel is applied; the
		// saved type is restored in applySelectedChannel.
		inputType = amountInput.getInputType();
		amountInput.setInputType(InputType.TYPE_NULL);
		amountInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the amount with no active channel opens the channel picker instead.
				if (payChannel == null) {
					channelLayout.performClick();
				}
			}
		});
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A card is required first; the dialog button opens the channel picker.
				if (bankCard == null) {
					messageDialog.setMessage("提示", "请选择支付卡", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							channelLayout.performClick();
							messageDialog.dismiss();
						}
					}, null);
					messageDialog.show();
				} else {
					// An empty amount counts as 0 here, so it skips the suffix test and is caught
					// later by validateAmount.
					float amountF = 0;
					if (!amountInput.getText().toString().equals("")) {
						amountF = Float.valueOf(amountInput.getText().toString());
					}
					// Example: "20000.5" gives amountInt 20000, whose string has length 5, so the
					// substring (2, 5) of the typed text is "000". That suffix is compared with
					// each entry of AppFinalState.REPEATED_AMOUNT_SUFFIXES.
					if (amountF >= 1000) {
						int amountInt = (int) amountF;

						// the three digits before the decimal point must not form a blocked pattern
						String suffix = amountInput.getText().toString().substring(("" + amountInt).length() - 3, ("" + amountInt).length());
						for (String errorBankTrueAmountSuffix : AppFinalState.REPEATED_AMOUNT_SUFFIXES) {
							if (suffix.equals(errorBankTrueAmountSuffix)) {
								messageDialog.setMessage("提示", "为了您的用卡安全，单笔订单金额小数点前三位不允许相同，如20000/19999/6666，最好加上角与分；请修改后提交！", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										messageDialog.dismiss();
									}
								}, null);
								messageDialog.show();
								clearAmountInput();
								return;
							}
						}
					}
					if (checkAmountLimits()) {
						// An order created earlier for the same amount is paid directly. Any other
						// amount goes through the server amount check and the coupon check, which
						// create a new order.
						if (orderInfo != null && (orderInfo.getAmount() == Float.valueOf(amountInput.getText().toString()))) {
							payOrder();
						} else {
							// Disabled until a task callback or redirect re-enables it, which
							// keeps a second tap from starting another chain.
							commitButton.setEnabled(false);
							CheckAmountTask checkAmountTask = new CheckAmountTask(BuyProductsActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
							checkAmountTask.executeOnExecutor(Executors.newCachedThreadPool(), amountInput.getText().toString());
						}
					}
				}
			}
		});
		selectMarkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImg();
			}
		});
	}

	/**
	 * The annotation's 2 matches the request code passed to requestPermissions below, so
	 * EasyPermissions calls this method again after the permissions are granted.
	 */
	@AfterPermissionGranted(2)
	private void selectImg() {
		String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (EasyPermissions.hasPermissions(this, perms)) {
			imageGridView.setAdapter(uploadAdapter);
			// The file paths already in the grid are sent as the selector's default selection, so
			// the result holds the whole new selection rather than only additions.
			ArrayList<String> tmpSelPaths = new ArrayList<String>();
			if (uploadAdapter.getImages() != null) {
				for (UpImage item : uploadAdapter.getImages()) {
					if (item != null) {
						tmpSelPaths.add(item.getFilePath());
					}
				}
			}
			Intent imgIntent = new Intent(BuyProductsActivity.this.activity, MultiImageSelectorActivity.class);
			// 是否显示调用相机拍照
			imgIntent.putExtra("show_camera", true);
			// 最大可选择图片数量
			imgIntent.putExtra("max_select_count", 4);

			imgIntent.putExtra("select_count_mode", 1);
			// 默认选择
			imgIntent.putStringArrayListExtra("default_list", tmpSelPaths);
			// Request code 109 is handled in onActivityResult, which rebuilds the grid from the
			// returned paths.
			BuyProductsActivity.this.activity.startActivityForResult(imgIntent, 109);
		} else {
			EasyPermissions.requestPermissions(this, getString(AppResources.string.rationale_camera_storage), 2, perms);
		}
	}

	/**
	 * Same as the six-argument form with allowEmpty false, so an empty amount shows the "金额不能为空"
	 * dialog and fails.
	 */
	public Boolean validateAmount(final EditText amountInput, String amount, float singleMin, final float amountLimit, Boolean isDayLimit) {
		return validateAmount(amountInput, amount, singleMin, amountLimit, isDayLimit, false);
	}

	/**
	 * Returns true only when the amount lies in [singleMin, amountLimit]. Each failing branch
	 * shows a dialog and returns false. isDayLimit only chooses between the single-transaction
	 * wording and the remaining-today wording. allowEmpty true lets an empty amount pass without
	 * parsing, which the quota query uses before any amount has been typed.
	 */
	public Boolean validateAmount(final EditText amountInput, String amount, float singleMin, final float amountLimit, Boolean isDayLimit, Boolean allowEmpty) {
		if (allowEmpty) {
			if (amount.equals("")) {
				return true;
			}
		} else {
			if (amount.equals("")) {
				messageDialog.setMessage("提示", "金额不能为空", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						amountInput.findFocus();
						amountInput.requestFocus();
						clearAmountInput();
					}
				}, null);
				messageDialog.show();
				return false;
			}
		}

		// Bounds arrive already converted to 元 by the callers, which divide the server values by
		// 100. Example: singleMin 1000 becomes 10.0, so a typed "5" shows the "不能小于10.0元" dialog.
		float f = Float.valueOf(amount);
		if (f < singleMin) {
			// "Continue" clears the amount and calls applySelectedChannel only when a quota has
			// been fetched for the pending selection. Every branch that shows a dialog returns false.
			messageDialog.setMessageAndButtons("提示", "金额不能小于" + singleMin + "元，继续将重新输入。", "继续", "取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
					amountInput.setText("");
					amountInput.requestFocus();
					if (pendingQuota != null) {
						applySelectedChannel();
					}
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
			return false;
		} else if (f > amountLimit) {
			String tip = "超过单笔可交易金额为" + amountLimit + "元，继续将重新输入。";
			if (isDayLimit) {
				tip = "今日剩余可交易金额为" + amountLimit + "元，继续将重新输入。";
			}
			messageDialog.setMessageAndButtons("提示", tip, "继续", "取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
					amountInput.setText("");
					amountInput.requestFocus();
					if (pendingQuota != null) {
						applySelectedChannel();
					}
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Four-argument form: passes isDayLimit true, so an amount over singleMax gets the "今日剩余"
	 * wording.
	 */
	public Boolean validateAmount(EditText amountInput, String amount, float singleMin, float singleMax) {
		return validateAmount(amountInput, amount, singleMin, singleMax, true);
	}

	/**
	 * Captures the current pending card and channel when the task is constructed (see
	 * QueryPayQuotaTask's fields).
	 */
	private void queryPayQuota() {
		QueryPayQuotaTask task = new QueryPayQuotaTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Cleared before each refill so repeated order attempts don't repeat URLs. Only images that
	 * already have a server URL are sent with the order.
	 */
	private void collectProductPictures() {
		if (uploadAdapter.getImages() != null) {
			productPictures.clear();
			for (UpImage item : uploadAdapter.getImages()) {
				if (item.getServerUrl() != null) {
					productPictures.add(item.getServerUrl());
				}
			}
		}
	}

	/**
	 * Checks in order: quota present, daily count left, 30-day count left, single-transaction
	 * range, then remaining daily amount. The first failure shows its dialog and stops the checks.
	 */
	private Boolean checkAmountLimits() {
		if (payQuota == null) {
			return false;
		}
		// 20000 元 is used only when reading getDayLimits throws NumberFormatException. Otherwise
		// the remaining day amount in 元 is getDayLimits divided by 100.
		float dayMax = 20000;
		try {
			dayMax = (float) (payQuota.getAmountLimits().getDayLimits() / 100.0F);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A count limit blocks only when that period's object is present and its remainder is
		// exactly 0.
		if (payQuota.getNumberLimits().getTopUp().getDaily() != null && payQuota.getNumberLimits().getTopUp().getDaily().getRemainder() == 0) {
			messageDialog.setMessageAndButtons("提示", "\n 该卡今日可交易次数为" + payQuota.getNumberLimits().getTopUp().getDaily().getMax() + "笔，已用完 \n", "我知道了", "", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			}, null);
			messageDialog.show();
			return false;
		} else if (payQuota.getNumberLimits().getTopUp().getMonth() != null && payQuota.getNumberLimits().getTopUp().getMonth().getRemainder() == 0) {
			messageDialog.setMessageAndButtons("提示", "\n 该卡30天内可交易次数为" + payQuota.getNumberLimits().getTopUp().getMonth().getMax() + "笔，已用完 \n", "我知道了", "", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			}, null);
			messageDialog.show();
			return false;
		}
		// The && skips the day-limit check when the single-range check already showed a dialog, so
		// at most one amount dialog appears.
		return validateAmount(amountInput, amountInput.getText().toString(), payQuota.getAmountLimits().getSingleMin() / 100.0F, payQuota.getAmountLimits().getSingleMax() / 100.0F, false)
				&& validateAmount(amountInput, amountInput.getText().toString(), payQuota.getAmountLimits().getSingleMin() / 100.0F, dayMax);
	}

	/**
	 * Shared by the coupon result, the CVV retry paths and the 101001 pay error; it creates the
	 * order only when checkOrderPrerequisites returns true.
	 */
	private void checkAndCreateOrder() {
		if (checkOrderPrerequisites()) {
			createOrder();
		}
	}

	/**
	 * Returns true only when the amount checks pass and no extra input is missing. Each redirect
	 * re-enables the commit button because the chain stops here until the side screen returns.
	 */
	private Boolean checkOrderPrerequisites() {
		if (checkAmountLimits()) {
			// Example: a card with CVVStatus 0 and CardType 2 on a channel with NeedCVV2 1 goes to
			// PayCreditCardActivity with the amount and coupon, instead of creating an order here.
			if (bankCard.getCVVStatus() == 0 && bankCard.getCardType() == 2 && payChannel.getNeedCVV2() == 1) {
				PayCreditCardActivity.start(activity, bankCard, payChannel, Float.valueOf(amountInput.getText().toString()), null, selectedCoupon);
				commitButton.setEnabled(true);
			} else if (payChannel.getNeedMCC() == 1 && mccCode == null) {
				SelBusinessShopTypeActivity.openCategoryPicker(this, payChannel.getPayChannelId());
				commitButton.setEnabled(true);
			} else if (payChannel.getNeedCity() == 1 && cityCode == null) {
				SelChannelCityActivity.start(this);
				commitButton.setEnabled(true);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The outer test keeps a running CreateOrderTask from being started twice. A finished task is
	 * replaced with a new one, because an AsyncTask can be executed only once.
	 */
	private synchronized void createOrder() {
		if (createOrderTask == null || createOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
			collectProductPictures();
			CreateOrderParameter createOrderParameter = new CreateOrderParameter();
			// The paying shop and the payee shop are both the stored shop id; order type "3" and
			// commission scheme "1" are fixed for this screen.
			createOrderParameter.setOrderType("3");
			createOrderParameter.setPayeeShopId(UserPrefs.getShopInfo(getBaseContext()).getShopId());
			createOrderParameter.setPayShopId(UserPrefs.getShopInfo(getBaseContext()).getShopId());
			createOrderParameter.setProduct(productNameView.getText().toString());
			createOrderParameter.setAmount(amountInput.getText().toString());
			createOrderParameter.setCommissionScheme("1");
			createOrderParameter.setPayChannelId(payChannel.getPayChannelId());
			createOrderParameter.setProductPictures(productPictures);
			createOrderParameter.setPayChannelId(payChannel.getPayChannelId());
			if (createOrderTask == null || createOrderTask.getStatus() == AsyncTask.Status.FINISHED) {
				createOrderTask = new CreateOrderTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
			}
			createOrderTask.execute(createOrderParameter);
		}
	}

	/**
	 * Called from applySelectedChannel after payChannel has been assigned, which the hint read
	 * below depends on.
	 */
	private void applyQuotaLimits(PayQuota quota) {
		System.out.println("getSingmax validate Length:" + (("" + (int) (quota.getAmountLimits().getSingleMax() / 100)).length() + 1));
		// Limits the typed length to the digit count of the whole-元 single maximum plus one.
		// Example: getSingleMax 5000000 gives 50000 元, five digits, so the length is 6.
		WebApplication.getInstance().setAmountFilter(amountInput, AppFinalState.AMOUNT_FORMAT, ("" + (int) (quota.getAmountLimits().getSingleMax() / 100)).length() + 1);
		amountInput.setEnabled(true);
		amountInput.setHint(payChannel.getExplain());

		// The remaining amount is shown only when it differs from the full daily maximum.
		// getDayMax divided by 1000000 gives the limit in 万 元, since 1 万 元 is 1000000 of the
		// hundredths the quota uses.
		if (quota.getAmountLimits().getDayMax() != quota.getAmountLimits().getDayLimits()) {
			channelDayLimitView.setVisibility(View.VISIBLE);
			channelDayLimitView.setText(String.format("提示:日限%d万(剩余%.2f)", (quota.getAmountLimits().getDayMax() / 1000000), (float) (quota.getAmountLimits().getDayLimits() / 100.0F)));
		} else {
			channelDayLimitView.setVisibility(View.VISIBLE);
			channelDayLimitView.setText(String.format("提示:日限%d万", (quota.getAmountLimits().getDayMax() / 1000000)));
		}
		// Count limits are appended to the same text. The remaining count appears only when some
		// have been used, that is, when the remainder differs from the maximum.
		if (quota.getNumberLimits().getTopUp().getDaily() != null) {
			if (quota.getNumberLimits().getTopUp().getDaily().getMax() == quota.getNumberLimits().getTopUp().getDaily().getRemainder()) {
				channelDayLimitView.setText(String.format(channelDayLimitView.getText() + ",日限%d笔", quota.getNumberLimits().getTopUp().getDaily().getMax()));
			} else {
				channelDayLimitView.setText(String.format(channelDayLimitView.getText() + ",日限%d笔(剩余%d笔)", quota.getNumberLimits().getTopUp().getDaily().getMax(), quota
						.getNumberLimits().getTopUp().getDaily().getRemainder()));
			}
		}
		if (quota.getNumberLimits().getTopUp().getMonth() != null) {
			if (quota.getNumberLimits().getTopUp().getMonth().getMax() == quota.getNumberLimits().getTopUp().getMonth().getRemainder()) {
				channelDayLimitView.setText(String.format(channelDayLimitView.getText() + ",月限%d笔", quota.getNumberLimits().getTopUp().getMonth().getMax()));
			} else {
				channelDayLimitView.setText(String.format(channelDayLimitView.getText() + ",月限%d笔(剩余%d笔)", quota.getNumberLimits().getTopUp().getMonth().getMax(), quota
						.getNumberLimits().getTopUp().getMonth().getRemainder()));
			}
		}
	}

	/**
	 * Makes the pending selection active. The caller must have set pendingQuota, since
	 * applyQuotaLimits reads it through payQuota.
	 */
	private void applySelectedChannel() {
		payQuota = pendingQuota;
		bankCard = pendingBankCard;
		payChannel = pendingChannel;
		// Shows bank name, the last three characters of the card number, the masked holder name,
		// and the channel name on a second line. Example: card number "6222000012345678" shows as
		// "尾号678".
		channelInfoView.setText(bankCard.getBankName() + "/尾号" + bankCard.getCardNo().substring(bankCard.getCardNo().length() - 3, bankCard.getCardNo().length()) + "/"
				+ bankCard.getStarLastAccountName() + "\n" + payChannel.getChannelName());
		CommissionInfo commissionInfo = new CommissionInfo();
		commissionInfo.setCommissionRate(payChannel.getCommissionRate());
		// Binds the channel's commission rate to amountInput so that payQuotaView follows the
		// typed amount.
		WebApplication.getInstance().bindCommission(amountInput, payQuotaView, commissionInfo, AppFinalState.AMOUNT_FORMAT, 6);

		applyQuotaLimits(payQuota);
		if (channelDialog != null) {
			channelDialog.dismissAllowingStateLoss();
		}
		// A kept amount keeps its current input type. Only an empty amount gets the saved input
		// type back, an opened amount keyboard, and a touch listener that empties the field on
		// each press. Returning false lets the EditText still handle the touch.
		if (amountInput.getText().toString().equals("")) {
			amountInput.setInputType(inputType);
			clearAmountInput();

			amountInput.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						clearAmountInput();
					}
					return false;
				}
			});
		}
	}

	/**
	 * Every path that rejects or resets an amount goes through here, so the amount keyboard opens
	 * again on an empty field.
	 */
	private void clearAmountInput() {
		amountInput.setText("");
		WebApplication.getInstance().showAmountKeyboard(amountInput, 9);
	}

	/**
	 * A local broadcast with action "android.intent.action.closebusiness" finishes this screen
	 * from other parts of the app.
	 */
	private void registerFinishReceiver() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BuyProductsActivity.this);
		IntentFilter CloseBusinessFilter = new IntentFilter();
		CloseBusinessFilter.addAction("android.intent.action.closebusiness");
		finishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("OK");
				finish();
			}
		};
		broadcastManager.registerReceiver(finishReceiver, CloseBusinessFilter);
	}

	/**
	 * Clears only the active card and channel. payQuota and the pending fields keep their values.
	 */
	private void resetChannel() {
		bankCard = null;
		payChannel = null;
		channelInfoView.setText("请选择");
	}

	/**
	 * The prerequisites are checked again before paying, so a reused order still goes through the
	 * CVV, MCC and city redirects.
	 */
	private void payOrder() {
		if (checkOrderPrerequisites()) {
			PayOrderTask payOrderTask = new PayOrderTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
			payOrderTask.executeOnExecutor(Executors.newCachedThreadPool(), orderInfo);
		}
	}

	/**
	 * Not cancelable while loading, so the user cannot back out of an order request.
	 */
	private class CreateOrderTask extends BaseLoadingTask<CreateOrderParameter, BaseEntry<OrderInfo>> {

		public CreateOrderTask(Context context, int loadingMessage, int loadingFailedMessage) {
			super(context, loadingMessage, loadingFailedMessage);
			this.setCancelable(false);
		}

		@Override
		public void onPostExecute(BaseEntry<OrderInfo> resultObject) {
			super.onPostExecute(resultObject);
			if (resultObject == null) {
				commitButton.setEnabled(true);
			}
		}

		@Override
		public void onResult(BaseEntry<OrderInfo> resultObject) {
			handleCreateResult(resultObject);
		}

		String idFlowParam = "";

		@Override
		public BaseEntry<OrderInfo> doInBackground(CreateOrderParameter... params) {
			MerchantApi merchantApi = new ApiClient();
			try {

				// For channel ids containing "40" or equal to "106", the first four characters of
				// a random UUID are stored in idFlowParam.
				if (payChannel.getPayChannelId().contains("40") || payChannel.getPayChannelId().equals("106")) {
					idFlowParam = UUID.randomUUID().toString().substring(0, 4);
				}
				Log.i("UnifiedOrder", "doInBackground: " + payChannel.getPayChannelId());
				System.out.println("idFlowParam:" + idFlowParam);
				return merchantApi.createOrder(params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Status "1" stores the order and goes on to payOrder. Status "12012" drops the active
		 * card and channel so the user has to pick again. Any other status shows the server
		 * message.
		 */
		protected void handleCreateResult(final BaseEntry<OrderInfo> resultObject) {
			if (resultObject.getStatus().equals("1")) {
				orderInfo = resultObject.getData();
				payOrder();
			} else if (resultObject.getStatus().equals("12012")) {
				ToastUtils.showToast(context, resultObject.getMsg());
				payChannel = null;
				bankCard = null;
				channelInfoView.setText("");
				commitButton.setEnabled(true);
			} else {
				messageDialog.setMessage("提示", resultObject.getMsg(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
					}
				}, null);
				messageDialog.show();
				commitButton.setEnabled(true);
			}
		}

	}

	/**
	 * Asks the server for pay parameters for an order, using the active channel and card.
	 */
	private class PayOrderTask extends BaseLoadingTask<OrderInfo, BaseEntry<AppPayInfo>> {

		public PayOrderTask(Context context, int loadingMessage, int loadingFailedMessage) {
			super(context, loadingMessage, loadingFailedMessage);
			this.setCancelable(false);
		}

		@Override
		public void onPostExecute(BaseEntry<AppPayInfo> resultObject) {
			super.onPostExecute(resultObject);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					commitButton.setEnabled(true);
				}
			}, 500);
		}

		@Override
		public void onResult(BaseEntry<AppPayInfo> resultObject) {
			handlePayResult(resultObject);
		}

		@Override
		public BaseEntry<AppPayInfo> doInBackground(OrderInfo... params) {
			MerchantApi merchantApi = new ApiClient();
			OrderInfo order = params[0];

			try {
				// The fixed "4" and the empty strings are passed unchanged. The coupon id is sent
				// only when a coupon was chosen, and mccCode and cityCode are whatever the picker
				// results last set, which may be null.
				return merchantApi.createAppPayFull(order.getOrderId(), UserPrefs.getShopInfo(context).getShopId(), "4", payChannel.getPayChannelId(), bankCard.getId() + "", "", "", "",
						(selectedCoupon != null ? selectedCoupon.getId() + "" : null), null, BuyProductsActivity.this.mccCode, BuyProductsActivity.this.cityCode);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Success hands the pay info to startUnionPay. Status "101001" clears the card's CVV
		 * status when the dialog is closed and restarts the chain, so checkOrderPrerequisites asks
		 * for the CVV again if the channel needs it.
		 */
		protected void handlePayResult(final BaseEntry<AppPayInfo> resultObject) {
			if (resultObject.getStatus().equals("1")) {
				appPayInfo = resultObject.getData();
				startUnionPay(appPayInfo, "", "", bankCard, false, null, BuyProductsActivity.this.mccCode, BuyProductsActivity.this.cityCode);
			} else {
				messageDialog.setMessage("提示", resultObject.getMsg(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						if (resultObject.getStatus().equals("101001")) {
							bankCard.setCVVStatus(0);
							checkAndCreateOrder();
						}
					}
				}, null);
				messageDialog.show();
			}
		}

	}

	/**
	 * Called by the base pay flow; shows the result screen for the pay info stored in
	 * handlePayResult.
	 */
	@Override
	protected void showPayStatus() {
		PayMoneyStatusActivity.start(BuyProductsActivity.this, appPayInfo, true, false);
	}

	/**
	 * Loads the user's pay cards and opens the channel dialog with them.
	 */
	private class LoadBankCardsTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<PayBankCardInfo>>> {

		public LoadBankCardsTask(Activity context, int loadingMessage, int loadingFailedMessage) {
			super(context, loadingMessage, loadingFailedMessage);
		}

		@Override
		public void onResult(BaseEntry<ArrayList<PayBankCardInfo>> resultObject) {
			showBankCardDialog(resultObject);
		}

		@Override
		public BaseEntry<ArrayList<PayBankCardInfo>> doInBackground(Void... params) {
			BankCardApi bankCardApi = new PayBankCardApiImpl();
			try {
				return bankCardApi.getPayBankCards();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (ExError e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void showBankCardDialog(final BaseEntry<ArrayList<PayBankCardInfo>> resultObject) {
			// A failed load shows the server message, or nothing at all when the result is null,
			// and no dialog opens.
			if (resultObject == null || !resultObject.getStatus().equals("1")) {
				if (resultObject != null) {
					ToastUtils.showToast(activity, resultObject.getMsg());
				}
				return;
			}
			// With an active selection, the dialog is built with that channel and card as well as
			// the card list.
			if (bankCard == null && payChannel == null) {
				channelDialog = new SelectMenuFrgmentDialog(resultObject.getData());
			} else {
				channelDialog = new SelectMenuFrgmentDialog(payChannel, bankCard, resultObject.getData());
			}
			channelDialog.setOnChannelSelectedListener(new SelectMenuFrgmentDialog.OnChannelSelectedListener() {
				@Override
				public void onSelected(PayChannelInfo payChannelInfo, PayBankCardInfo payBankCardInfo) {
					pendingBankCard = payBankCardInfo;
					pendingChannel = payChannelInfo;
					pendingQuota = null;
					// Checks run in order: a merchant is needed, then a card must be bound (open
					// type 0), then the channel must be opened (open type 1, request code 998).
					// Only a choice that needs none of these goes on to the quota query.
					if (payChannelInfo.getNeedMerchant() == 1) {
						BusinessShopActivity.launch(BuyProductsActivity.this);
					} else if (payChannelInfo.getOpenType() == 0 && payChannelInfo.getNeedBindCard() == 1) {
						IpayBindCardActivity.start(activity, pendingBankCard, pendingChannel);
					} else if (payChannelInfo.getOpenType() == 1) {
						EnableChannelActivity.start(activity, pendingChannel, 998);
						channelDialog.dismissAllowingStateLoss();
					} else {
						// The first choice on an empty screen becomes active at once. A later
						// choice stays pending until its quota passes validation.
						if (bankCard == null && payChannel == null) {
							bankCard = payBankCardInfo;
							payChannel = payChannelInfo;
						}
						queryPayQuota();
					}
				}
			});
			channelDialog.show(getSupportFragmentManager(), "");

		}

	}

	/**
	 * Fetches the limits for one card and channel, then validates the current amount against them
	 * before applying the selection.
	 */
	private class QueryPayQuotaTask extends AsyncTask<Void, Void, BaseEntry<PayQuota>> {
		/**
		 * Set when the task is constructed, which lets onPostExecute tell whether the user chose
		 * something else while the request was running.
		 */
		private final PayBankCardInfo requestCard = pendingBankCard;
		private final PayChannelInfo requestChannel = pendingChannel;

		@Override
		protected void onPostExecute(final BaseEntry<PayQuota> baseEntry) {
			super.onPostExecute(baseEntry);
			// A quota for a card or channel that is no longer pending is dropped.
			if (baseEntry == null || requestCard != pendingBankCard || requestChannel != pendingChannel) {
				return;
			}
			// The amount may still be empty at this point, so both checks pass allowEmpty true.
			// pendingQuota is set first, so if either check fails its "继续" button can still apply
			// the selection after clearing the amount.
			if (baseEntry.getStatus().equals("1")) {
				if (baseEntry.getData().getIsSupported() == 1) {
					pendingQuota = baseEntry.getData();
					// The first check uses the single maximum (isDayLimit false); the second uses
					// the remaining day amount (isDayLimit true). Example: 1000 left today and a
					// typed "50" shows "今日剩余可交易金额为10.0元".
					if (validateAmount(amountInput, amountInput.getText().toString(), pendingQuota.getAmountLimits().getSingleMin() / 100.0F, pendingQuota.getAmountLimits()
							.getSingleMax() / 100.0F, false, true)
							&& validateAmount(amountInput, amountInput.getText().toString(), pendingQuota.getAmountLimits().getSingleMin() / 100.0F, pendingQuota.getAmountLimits()
									.getDayLimits() / 100.0F, true, true)) {
						applySelectedChannel();
					}
				} else {
					// An unsupported card leaves the active selection unchanged. The dialog cannot
					// be cancelled, and its button empties and disables the amount.
					messageDialog.setMessage("提示", "该银行卡不支持", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							payQuotaView.setText("");
							amountInput.setText("");
							amountInput.setHint("请选择银行卡");
							amountInput.setEnabled(false);
							messageDialog.dismiss();
						}
					}, null);
					messageDialog.setCancelable(false);
					messageDialog.show();
				}
			} else {
				messageDialog.setMessage("提示", baseEntry.getMsg(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
					}
				}, null);
				messageDialog.show();
			}
		}

		@Override
		protected BaseEntry<PayQuota> doInBackground(Void... params) {
			MerchantApi merchantApi = new ApiClient();
			try {
				// The query uses the card and channel pending when it started, not the active ones.
				return merchantApi.getPayQuota(requestChannel.getPayChannelId(), requestCard.getBankCode(), requestCard.getCardType() + "", requestCard.getCardNo(),
						requestCard.getId() + "");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Static, so it holds no activity reference; it opens the screen through the static open with
	 * the card passed to execute.
	 */
	private static class CheckRechargeStatusTask extends BaseLoadingTask<BankCardInfo, BaseEntry<RechargeStatusInfo>> {

		public CheckRechargeStatusTask(Context context, int loadingMessage, int loadingFailedMessage) {
			super(context, loadingMessage, loadingFailedMessage);
		}

		CredentialUserShopInfo credentialShop;
		BankCardInfo selectedCard;

		@Override
		public void onResult(BaseEntry<RechargeStatusInfo> resultObject) {
			handleRechargeResult(resultObject);
		}

		@Override
		public BaseEntry<RechargeStatusInfo> doInBackground(BankCardInfo... params) {
			AppUserApi appUserApi = new UserApiImpl();
			selectedCard = params[0];
			try {
				// The credential shop is fetched first and kept only when its status is "1". Only
				// then is the recharge status returned for the result callback.
				BaseEntry<CredentialUserShopInfo> sShop = appUserApi.getCredentialShop(WebApplication.getInstance().getUserDetailInfo().getShopId() + "");
				if (sShop.getStatus().equals("1")) {
					credentialShop = sShop.getData();
				}
				return appUserApi.getRechargeStatus();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Opens the screen when the recharge status is 1, or else when the credential shop's
		 * status is 1. Otherwise it offers to open a web page. A result with a status other than
		 * "1" does nothing.
		 */
		protected void handleRechargeResult(final BaseEntry<RechargeStatusInfo> resultObject) {
			if (resultObject.getStatus().equals("1")) {
				if (resultObject.getData().getRechargeStatus() == 1) { // 充值状态
					BuyProductsActivity.open(context, selectedCard);
				} else {
					if (credentialShop != null && credentialShop.getCredentialsStatus() == 1) {
						BuyProductsActivity.open(context, selectedCard);
					} else {
						final MessageDialog dialog = new MessageDialog(context);
						dialog.setMessageAndButtons("提示", "该功能需企业认证后才使用", "取消", "去认证", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The setting URL's "{credentialshopId}" placeholder is replaced
								// with the user's shop id.
								String url = WebApplication.getInstance().resolveSettingUrl("credential_guanshop");
								url = url.replace("{credentialshopId}", WebApplication.getInstance().getUserDetailInfo().getShopId() + "");
								WebViewActivity.start(context, "", url);
							}
						});
						dialog.show();
					}
				}
			}
		}
	}

	/**
	 * Runs after the server amount check, with the typed amount as its only parameter.
	 */
	private class CheckCouponTask extends BaseLoadingTask<String, BaseEntry<UseCouponInfo>> {

		public CheckCouponTask(Context context, int loadingMessage, int loadingFailedMessage) {
			super(context, loadingMessage, loadingFailedMessage);
			this.setCancelable(false);
		}

		@Override
		public void onPostExecute(BaseEntry<UseCouponInfo> resultObject) {
			super.onPostExecute(resultObject);
			if (resultObject == null) {
				commitButton.setEnabled(true);
			}
		}

		@Override
		public void onResult(BaseEntry<UseCouponInfo> resultObject) {
			handleCouponResult(resultObject);
		}

		@Override
		public BaseEntry<UseCouponInfo> doInBackground(String... params) {
			CouponApi couponApi = new CouponApiImpl();
			try {
				return couponApi.getCouponUse(params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void handleCouponResult(final BaseEntry<UseCouponInfo> resultObject) {
			if (resultObject.getStatus().equals("1")) {
				// If any coupon can be used, the coupon list is shown and the chain resumes with
				// request code 502 in onActivityResult. With no coupons the order is created at
				// once.
				if (resultObject.getData().getAble().size() > 0) {

					SelCouponListActivity.launch(BuyProductsActivity.this, resultObject.getData());
				} else {
					checkAndCreateOrder();
				}
			} else {
				ToastUtils.showShortToast(context, resultObject.getMsg());
				commitButton.setEnabled(true);
			}
		}

	}

	/**
	 * Server check for the typed amount on the active channel; it runs before the coupon check.
	 */
	private class CheckAmountTask extends BaseLoadingTask<String, BaseEntry<Integer>> {

		public CheckAmountTask(Activity context, int loadingMessage, int loadingFailedMessage) {
			super(context, loadingMessage, loadingFailedMessage);
			this.setCancelable(false);
		}

		@Override
		public void onPostExecute(BaseEntry<Integer> resultObject) {
			super.onPostExecute(resultObject);
			if (resultObject == null) {
				commitButton.setEnabled(true);
			}
		}

		@Override
		public void onResult(BaseEntry<Integer> resultObject) {
			handleAmountResult(resultObject);
		}

		@Override
		public BaseEntry<Integer> doInBackground(String... params) {
			CheckApi checkApi = new OrderApiImpl();
			try {
				return checkApi.getStatusCount(payChannel.getPayChannelId(), params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void handleAmountResult(final BaseEntry<Integer> resultObject) {
			// Passes only when the status is "1" and the message is empty. A non-empty message is
			// treated as a failure even with status "1".
			if (resultObject.getStatus().equals("1") && resultObject.getMsg().equals("")) {
				CheckCouponTask cct = new CheckCouponTask(BuyProductsActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
				cct.executeOnExecutor(Executors.newCachedThreadPool(), amountInput.getText().toString());
			} else {
				// On failure, a positive number in the data replaces the typed amount, and the
				// cursor moves to its end before the message is shown.
				if (resultObject.getData() != null && resultObject.getData() > 0) {
					amountInput.setText(resultObject.getData() + "");
					amountInput.setSelection(amountInput.getText().toString().length());
				}
				ToastUtils.showToast(context, resultObject.getMsg());
				commitButton.setEnabled(true);
			}
		}

	}

	/**
	 * Each block checks its own request and result codes and runs in turn, so a single result can
	 * match at most one of these codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:" + requestCode + "|resultCode:" + resultCode);
		// A cancelled request 303 clears the CVV flag and restarts the chain, which leads back to
		// the CVV screen when the channel needs it.
		if (requestCode == 303 && resultCode == Activity.RESULT_CANCELED) {
			bankCard.setCVVStatus(0);
			checkAndCreateOrder();
		}
		// Runs for any result code; a missing data intent clears the coupon before the order is
		// created.
		if (requestCode == 502) {
			if (data != null) {
				selectedCoupon = (CouponInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			} else {
				selectedCoupon = null;
			}
			checkAndCreateOrder();
		}

		// An OK for request 301 marks the pending card's CVV as set and queries its quota.
		// channelDialog must exist here, since it is dismissed without a null check.
		if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
			pendingBankCard.setCVVStatus(1);
			queryPayQuota();
			channelDialog.dismissAllowingStateLoss();
		}

		// An OK for request 101 closes the channel dialog and reloads the card list, which shows
		// the dialog again.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			channelDialog.dismissAllowingStateLoss();
			LoadBankCardsTask loadBankCardsTask = new LoadBankCardsTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
			loadBankCardsTask.execute();
		}

		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			resetChannel();
		}

		// The selector returns the whole selection (the grid's images were passed as preselected).
		// Images already in the grid keep their upload state; new paths are added and uploaded.
		if (requestCode == 109 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<UpImage> images = new ArrayList<UpImage>();
			for (String path : data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)) {
				UpImage image = null;
				if (uploadAdapter.getImages() != null) {
					for (UpImage item : uploadAdapter.getImages()) {
						// Matching is by file path, and the last matching grid item is used.
						if (path.equals(item.getFilePath())) {
							image = item;
						}
					}
				}
				if (image == null) {
					image = new UpImage();
					image.setFilePath(path);
				}
				images.add(image);
			}
			uploadAdapter.setData(images);
		}

		// Request 515 stores the city code from EXTRA_CC even when no category came back. An order
		// is created only when a category is present, taking its MCC code.
		if (requestCode == 515 && resultCode == Activity.RESULT_OK) {
			BusinessCategoryInfo selector = (BusinessCategoryInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			cityCode = data.getStringExtra(Intent.EXTRA_CC);

			if (selector != null) {
				mccCode = selector.getMCCCode();
				createOrder();
			}
		}
		// Request 615 returns only a city code; createOrder then runs without
		// checkOrderPrerequisites.
		if (requestCode == 615 && resultCode == Activity.RESULT_OK) {
			cityCode = data.getStringExtra(Intent.EXTRA_CC);
			createOrder();
		}

	}
}
