/*
 * Collects a withdrawal card: holder, ID number and card number come from edit fields, while bank,
 * area and branch come from three picker screens whose answers arrive in onActivityResult and are
 * kept in bank, province, city and branch. save() checks the fields in a fixed order and stops at
 * the first failure with a toast. With a photo chosen, UploadCardImgTask reads the file, fetches
 * an upload token and uploads, and AddCardTask runs only after that upload succeeds; without a
 * photo AddCardTask runs at once. Picking another bank or any area clears the branch, because the
 * branch list depends on both.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ValidateUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.cashaccount.CashAccountBankActivity;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.json.JSONObject;

/**
 * 描述: 添加到账卡. Holder, ID number and card number; the bank (CashAccountBankActivity), the area
 * (SelectProvinceAreasActivity) and the branch of that bank in that city (SelectBranchBankActivity);
 * an optional photo of the card, uploaded to Qiniu. Saved through /WithdrawCard/Add, or
 * /WithdrawCard/AddMerchantCard for a certified merchant (MerchantType 2). On success the screen
 * closes with RESULT_OK and the new card under "tag_data".
 */
public class AddBackCardActivity extends BaseActivity {
    /**
     * Request code of the area picker; its result holds ServerCityAreas, the province under
     * Intent.EXTRA_CC and the city under Intent.EXTRA_TEMPLATE.
     */
    public static final int AREA_REQUEST_CODE = 401;
    /**
     * Request code of the branch picker; its result holds BranchBankInfo under
     * Intent.EXTRA_TEMPLATE.
     */
    public static final int BRANCH_REQUEST_CODE = 402;
    /**
     * Private code for this screen's own photo picker; it differs from the two public picker codes
     * so that onActivityResult can tell the replies apart.
     */
    private static final int PHOTO_REQUEST_CODE = 403;

    /**
     * Started for a result from an Activity; the caller gets RESULT_OK once a card is added.
     */
    public static void start(Context context, int requestCode) {
        // From an Activity the screen is started for a result, so the caller hears about the new
        // card under its requestCode.
        Intent it = new Intent(context, AddBackCardActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(it, requestCode);
        } else {
            // A Context that is not an Activity can only start an Activity in a new task, and no
            // result reaches it.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    private EditText accountNameView;
    private EditText idNumberView;
    private EditText accountNoView;
    private TextView bankView;
    private TextView areaView;
    private TextView branchView;
    private ImageView cardImgView;

    /**
     * Picker choices; each stays null until its picker answers with RESULT_OK, and branch is reset
     * to null by clearBranch.
     */
    private CashAccountBankInfo bank;
    private ServerCityAreas province;
    private ServerCityAreas city;
    private BranchBankInfo branch;
    /**
     * Local path of the chosen card photo; null means no photo, and save then sends an empty image
     * address.
     */
    private String cardImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbackcard);
        setupWindow(false);

        accountNameView = (EditText) findViewById(R.id.accountNameView);
        idNumberView = (EditText) findViewById(R.id.idNumberView);
        accountNoView = (EditText) findViewById(R.id.accountNoView);
        bankView = (TextView) findViewById(R.id.bankView);
        areaView = (TextView) findViewById(R.id.areaView);
        branchView = (TextView) findViewById(R.id.branchView);
        cardImgView = (ImageView) findViewById(R.id.cardImgView);

        WebApplication.getInstance().formatCardNumberInput(accountNoView);

        findViewById(R.id.selBankLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the bank picker the current bank's code, or null before any bank has been
                // chosen.
                CashAccountBankActivity.launchForResult(AddBackCardActivity.this,
                        bank != null ? bank.getBankCode() : null);
            }
        });

        findViewById(R.id.selAreaLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked province and city come back through onActivityResult under
                // AREA_REQUEST_CODE.
                SelectProvinceAreasActivity.start(AddBackCardActivity.this, false, AREA_REQUEST_CODE);
            }
        });

        findViewById(R.id.selBranchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branches are those of the chosen bank in the chosen city.
                if (bank == null) {
                    ToastUtils.showToast(AddBackCardActivity.this, "请先选择开户银行");
                } else if (city == null) {
                    ToastUtils.showToast(AddBackCardActivity.this, "请先选择所在地区");
                } else {
                    // The branch list is asked for by the chosen city's area code together with
                    // the bank code.
                    SelectBranchBankActivity.start(AddBackCardActivity.this, city.getAreaCode(),
                            bank.getBankCode(), BRANCH_REQUEST_CODE);
                }
            }
        });

        cardImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the picker for exactly one photo, with the camera offered; the path comes
                // back under PHOTO_REQUEST_CODE.
                Intent intent = new Intent(AddBackCardActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, PHOTO_REQUEST_CODE);
            }
        });

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = accountNameView.getText().toString().trim();
        // Uppercased before it is validated and sent, so a typed "x" and "X" give the same value.
        String idNumber = idNumberView.getText().toString().trim().toUpperCase();
        // All spaces are removed, so "6222 0200 1234 5678" is checked and sent as its 16 digits.
        String accountNo = accountNoView.getText().toString().replaceAll(" ", "");
        if (name.equals("")) {
            ToastUtils.showToast(this, "请输入持卡人姓名");
        } else if (!ValidateUtils.isIdCardNo(idNumber)) {
            ToastUtils.showToast(this, "请输入正确的身份证号");
        } else if (accountNo.length() < 12) {
            ToastUtils.showToast(this, "请输入正确的银行卡号");
        } else if (bank == null) {
            ToastUtils.showToast(this, "请选择开户银行");
        } else if (city == null) {
            ToastUtils.showToast(this, "请选择所在地区");
        } else if (branch == null) {
            ToastUtils.showToast(this, "请选择开户支行");
        } else {
            // Built only after every check has passed; province and city are both set from one
            // area reply in onActivityResult.
            WithDrawCard card = new WithDrawCard();
            card.setAccountName(name);
            card.setIdCard(idNumber);
            card.setAccountNo(accountNo);
            card.setBankCode(bank.getBankCode());
            card.setBankName(bank.getBankName());
            // Province, city and branch are sent by their short names, not by their codes.
            card.setProvince(province.getShortName());
            card.setCity(city.getShortName());
            card.setBranch(branch.getShortName());
            card.setBranchNo(branch.getBranchNo());
            // A chosen photo delays the add until UploadCardImgTask has uploaded it.
            if (cardImgPath != null) {
                // The photo is uploaded first; the card is added with its address.
                new UploadCardImgTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, card)
                        .executeOnExecutor(Executors.newCachedThreadPool(), cardImgPath);
            } else {
                // An empty string, not null, marks a card saved without a photo.
                card.setCardImg("");
                // Each task is started on a newly created cached thread pool.
                new AddCardTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), card);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no data leaves every earlier choice unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The bank picker's request code is defined by CashAccountBankActivity, not by this class.
        if (requestCode == CashAccountBankActivity.requestCode) {
            CashAccountBankInfo picked = (CashAccountBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            if (picked != null) {
                // Another bank has other branches, so the branch is chosen again.
                if (bank == null || !bank.getBankCode().equals(picked.getBankCode())) {
                    clearBranch();
                }
                // The bank is replaced even when the same code was picked again; only a different
                // code clears the branch.
                bank = picked;
                showChoice(bankView, bank.getBankName());
            }
        } else if (requestCode == AREA_REQUEST_CODE) {
            // Province and city are always replaced together, and the branch is cleared even when
            // the same city is picked again.
            province = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
            city = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            clearBranch();
            showChoice(areaView, province.getShortName() + " " + city.getShortName());
        } else if (requestCode == BRANCH_REQUEST_CODE) {
            // The branch reply replaces the branch without touching bank or area.
            branch = (BranchBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            showChoice(branchView, branch.getShortName());
        } else if (requestCode == PHOTO_REQUEST_CODE) {
            // Only the first path is used; an empty or missing list keeps the earlier photo.
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (paths != null && paths.size() > 0) {
                cardImgPath = paths.get(0);
                // The preview is decoded straight from the chosen file.
                cardImgView.setImageBitmap(BitmapFactory.decodeFile(cardImgPath));
            }
        }
    }

    /**
     * Black text marks a choice that has been made; clearBranch restores the gray placeholder.
     */
    private void showChoice(TextView view, String text) {
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.txt_black));
    }

    /**
     * Called whenever the bank or the area changes, so save cannot send a branch from another bank
     * or city.
     */
    private void clearBranch() {
        branch = null;
        branchView.setText("请选择");
        branchView.setTextColor(getResources().getColor(R.color.txt_gray));
    }

    /**
     * Reads the photo, fetches an upload token (/qiniu/gettoken) and puts the photo to Qiniu; once
     * stored, the card is added with the photo's address.
     */
    private class UploadCardImgTask extends BaseLoadingTask<String, BaseEntry<QiniuToken>> {
        /**
         * The card built by save; its image address is filled in only once the upload succeeds.
         */
        private WithDrawCard card;
        /**
         * Filled on the background thread and read in onResult, where the bytes are handed to the
         * uploader.
         */
        private byte[] imageData;

        public UploadCardImgTask(Context context, int messageId, int failedMessageId, WithDrawCard card) {
            super(context, messageId, failedMessageId);
            this.card = card;
        }

        @Override
        public BaseEntry<QiniuToken> doInBackground(String... paths) {
            File file = new File(paths[0]);
            try {
                // The array is sized from the file's length at this moment, and reading stops once
                // it is full.
                imageData = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int read = 0;
                    // A single read may return fewer bytes than asked for, so the loop keeps
                    // reading until the array is full or the stream reports its end with -1.
                    while (read < imageData.length) {
                        int n = in.read(imageData, read, imageData.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } finally {
                    // Closed in finally, so the stream is released even when a read throws.
                    in.close();
                }
                MerchantApi api = new ApiClient();
                // The token is fetched only after the photo has been read, so a read failure sends
                // no request.
                return api.getQiniuToken();
            } catch (IOException e) {
                // Only a read failure sets errorMessage; every failure returns null.
                errorMessage = "读取照片失败";
                e.printStackTrace();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(final BaseEntry<QiniuToken> entry) {
            if (!entry.getStatus().equals("1")) {
                ToastUtils.showToast(AddBackCardActivity.this, entry.getMsg());
                return;
            }
            // A random UUID string is the storage key, so each upload is stored under its own
            // name.
            final String key = UUID.randomUUID() + "";
            // The upload uses the server-issued token; the last argument passes no upload options.
            new UploadManager().put(imageData, key, entry.getData().getUptoken(), new UpCompletionHandler() {
                @Override
                public void complete(String responseKey, ResponseInfo info, JSONObject response) {
                    if (info.statusCode == 200) {
                        // The address is the token's domain followed directly by the key, with no
                        // separator inserted between them.
                        card.setCardImg(entry.getData().getDomain() + key);
                        // The card is added only after a 200 reply; any other status shows a toast
                        // and adds nothing.
                        new AddCardTask(AddBackCardActivity.this, R.string.load_default_msg,
                                R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), card);
                    } else {
                        ToastUtils.showToast(AddBackCardActivity.this, "照片上传失败，请重试");
                    }
                }
            }, null);
        }
    }

    private class AddCardTask extends BaseLoadingTask<WithDrawCard, BaseEntry> {
        /**
         * Kept from doInBackground so that onResult can return the same card to the caller.
         */
        private WithDrawCard card;

        public AddCardTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry doInBackground(WithDrawCard... cards) {
            card = cards[0];
            WithDrawCardApi api = new WithDrawCardApiImpl();
            // The shop id comes from the user detail the application object holds, turned into a
            // string.
            UserDetailInfo user = WebApplication.getInstance().getUserDetailInfo();
            String shopId = "" + user.getShopId();
            try {
                // MerchantType 2 uses the merchant endpoint; both calls take the same eleven
                // values in the same order.
                if (user.getMerchantType() == 2) {
                    return api.addMerchantCard(shopId, card.getAccountNo(), card.getAccountName(), card.getBankName(),
                            card.getBankCode(), card.getBranch(), card.getProvince(), card.getCity(),
                            card.getIdCard(), card.getBranchNo(), card.getCardImg());
                }
                return api.addCard(shopId, card.getAccountNo(), card.getAccountName(), card.getBankName(),
                        card.getBankCode(), card.getBranch(), card.getProvince(), card.getCity(),
                        card.getIdCard(), card.getBranchNo(), card.getCardImg());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // Status "1" means the card was added; the card then goes back under "tag_data" with
            // RESULT_OK.
            if (result.getStatus().equals("1")) {
                ToastUtils.showToast(AddBackCardActivity.this, "添加成功");
                Intent data = new Intent();
                data.putExtra("tag_data", card);
                setResult(RESULT_OK, data);
                finish();
            } else {
                ToastUtils.showToast(AddBackCardActivity.this, result.getMsg());
            }
        }
    }
}
