/*
 * Edits a shop's text description and its detail pictures on one screen. The pictures live in a
 * three-column RecyclerView grid backed by AddProductItemAdapter, where an item with neither file
 * path nor server URL is the add placeholder. Tapping the placeholder opens a multi-image picker,
 * and the picked paths are merged back into the grid in onActivityResult. LimitTextWatcher caps
 * the description at 400 characters and updates the counter. Saving runs validateInput first;
 * SaveDescriptionTask then sends the text and every picture that has a server URL through
 * updateShopProfile.
 */
package com.evrinor.web.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.a.a.adapter.AddProductItemAdapter;
import cn.com.app.common.res.R;
import cn.com.app.core.touch.DragHelper;
import cn.com.app.core.touch.ItemTouchCallback;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EditDescriptionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held so the anonymous listeners and inner classes can pass the activity as a context without
     * qualifying this.
     */
    private Activity activity = this;
    private String logTag = "EditDescriptionActivity";
    private DragHelper dragListener;
    private AddProductItemAdapter imageAdapter;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView imageList;
    /**
     * Filled from the intent extra in initViews. Its picture list is edited in place when a server
     * picture is deleted from the grid.
     */
    private CredentialUserShopInfo shopInfo;
    private CustomButtonTop actionBar;
    private EditText descView;
    /**
     * Shows the trimmed description length against the 400 limit.
     */
    private TextView countView;

    public static void start(Context context, CredentialUserShopInfo entry) {
        Intent starter = new Intent();
        // The shop info travels as a serializable extra under "tag_data" and is read back in
        // initViews.
        starter.putExtra("tag_data", entry);
        starter.setClass(context, EditDescriptionActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        //如果是没有编辑过内容，直接退出页面，否则弹框显示是否推出此次编辑
        if (descView.getText().toString().equals("")
                && imageAdapter.getItemCount() == 1) {
            super.onBackPressed();
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            // The first listener confirms leaving and closes the screen; the second dismisses the
            // dialog and keeps the edits.
            dialog.setMessage("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdescription);
        setupWindow(false);
        initViews();
    }

    private void initViews() {
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        imageList = (RecyclerView) findViewById(R.id.rv_details_img);
        countView = (TextView) findViewById(R.id.inputLimitView);
        descView = (EditText) findViewById(R.id.descriptionView);
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("保存");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    SaveDescriptionTask task = new SaveDescriptionTask(
                            activity,
                            R.string.load_default_msg,
                            R.string.load_default_failed_msg);
                    // The task takes no arguments; it reads the adapter's items and the text field
                    // directly while it runs.
                    task.execute(new Void[0]);
                }
            }
        });
        // Forwards a drag start to itemTouchHelper. The helper is created further down, but it is
        // read only when a drag begins, by which time it is set.
        dragListener = new DragHelper() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                itemTouchHelper.startDrag(holder);
            }
        };
        //图片适配器
        imageAdapter = new AddProductItemAdapter(this, new AddProductItemAdapter.ItemDeleteListener() {
            @Override
            public void onItemDeleted(UpImage item, int position) {
                // Deletions at position 0 are not reflected in shopInfo. Only pictures that came
                // from the server have a URL to match, so local picks never change shopInfo's
                // list.
                if (position > 0) {
                    if (item.getServerUrl() != null) {
                        // Entries equal to the deleted picture's URL are removed from shopInfo's
                        // list in place, by index.
                        for (int i = 0; i < shopInfo.getPictureArrs().size(); i++) {
                            if (shopInfo.getPictureArrs().get(i) != null) {
                                if (shopInfo.getPictureArrs().get(i).equals(item.getServerUrl())) {
                                    shopInfo.getPictureArrs().remove(i);
                                }
                            }
                        }
                    }
                }
            }
        });
        imageAdapter.setMainImageEnabled(false);
        imageAdapter.setAddClickListener(new AddProductItemAdapter.AddClickListener() {
            @Override
            public void onAddClick() {
                // 299 is the request code that onActivityResult matches to merge the picked images
                // into the grid.
                selectImg(299);
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(imageAdapter));
        itemTouchHelper.attachToRecyclerView(imageList);
        imageList.setAdapter(imageAdapter);
        // Read after the delete listener is built, which is fine because the listener reads
        // shopInfo only when an item is deleted.
        shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");
        // The counter label hardcodes "400", so changing this limit also means changing the
        // watcher's label.
        descView.addTextChangedListener(new LimitTextWatcher(this, descView, 400));
        fillDetails();
        setupExtras();
    }

    private void setupExtras() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requires either non-blank text or a picture. Every picture in the grid is checked, and a null
     * server URL means its upload has not finished.
     */
    private boolean validateInput() {
        List<String> uploadPathArr = new ArrayList<String>();
        // A null list, or a list of at most one item (only the placeholder), contributes nothing.
        // Example: the grid [photo with URL u1, photo with file p2 still uploading, placeholder]
        // gives [u1, null]. Blank text passes the first check because the size is 2, but the null
        // entry then stops the save with a wait message.
        if (imageAdapter.getItems() == null || imageAdapter.getItemCount() <= 1) {
            //什么也不做，不需要验证
        } else {
            for (UpImage item : imageAdapter.getItems()) {
                if (item.getFilePath() != null || item.getServerUrl() != null) {
                    uploadPathArr.add(item.getServerUrl());
                }
            }
        }
        // The text is trimmed here, so whitespace-only text counts as empty.
        if (descView.getText().toString().trim().length() < 1 && uploadPathArr.size() < 1) {
            ToastUtils.showToast(activity, "请填写商品描述或上传图片");
            return false;
        }
        for (String item : uploadPathArr) {
            if (item == null) {
                ToastUtils.showToast(activity, "请等待上传完成");
                return false;
            }
        }
        return true;
    }

    /**
     * 填充商品简介
     */
    private void fillDetails() {
        if (shopInfo == null) {
            return;
        }
        if (shopInfo.getDescription() != null && !shopInfo.getDescription().equals("")) {
            descView.setText(shopInfo.getDescription());
            descView.setSelection(shopInfo.getDescription().length());
        }
        // With no saved pictures, the grid starts with a single empty UpImage, the add
        // placeholder.
        if (shopInfo.getPictureArrs() == null || shopInfo.getPictureArrs().size() == 0) {
            List<UpImage> items = new ArrayList<UpImage>();
            items.add(new UpImage());
            GridLayoutManager gridManager = new GridLayoutManager(this, 3);

            imageList.setLayoutManager(gridManager);
            imageAdapter.setSpanCount(3);
            imageAdapter.setItems(items);
            imageAdapter.setImageType(1998);
        } else {
            List<UpImage> detailsList = new ArrayList<UpImage>();
            // Each server picture becomes an item with only a server URL and no file path.
            // isImageAdded therefore never matches it, and validateInput treats it as already
            // uploaded.
            for (String item : shopInfo.getPictureArrs()) {
                UpImage image = new UpImage();
                image.setServerUrl(item);
                detailsList.add(image);
            }

            Log.i(logTag, "onActivityResult details " + detailsList.toString());

            GridLayoutManager gridManager = new GridLayoutManager(this, 3);

            imageList.setLayoutManager(gridManager);
            imageAdapter.setSpanCount(3);
            imageAdapter.setImageType(1998);

            imageAdapter.setItems(detailsList);
            // The list given to the adapter gains a trailing placeholder only when it holds fewer
            // than three pictures. For example, two server pictures become two items plus one
            // placeholder, while three pictures get none.
            if (detailsList.size() == 0 || detailsList.size() < 3) {
                detailsList.add(new UpImage());
            }
        }
    }

    @AfterPermissionGranted(2)
    private void selectImg() {
        // This no-argument overload is the target of the AfterPermissionGranted annotation.
        // EasyPermissions calls it after the code-2 permissions are granted, and it continues with
        // the grid's request code 299.
        selectImg(299);
    }

    private void selectImg(int imageType) {
        final String[] params = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, params)) {
            // Have permission, do the thing!
            ArrayList<String> mSelectPath = new ArrayList<>();
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            // File paths already in the grid are passed as default_list so the picker opens with
            // the local picks preselected.
            if (imageAdapter.getItems() != null) {
                for (UpImage item : imageAdapter.getItems()) {
                    if (item != null && item.getServerUrl() != null || item.getFilePath() != null) {
                        mSelectPath.add(item.getFilePath());
                    }
                }
            }
            // Multi-select mode (select_count_mode 1) allows up to six images per pick.
            intent.putExtra("max_select_count", 6);
            Log.i(logTag, "SEL DETAIL:" + mSelectPath.toString());
            intent.putExtra("select_count_mode", 1);
            intent.putStringArrayListExtra("default_list", mSelectPath);
            startActivityForResult(intent, imageType);
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), 2, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 299 && resultCode == RESULT_OK) {
            // Returned paths that are already in the grid are skipped by isImageAdded below, so
            // preselected images are not added twice.
            ArrayList<String> defaultDataArray = data.getStringArrayListExtra("select_result");
            Log.i(logTag, "onActivityResult details: defaultDataArray  " + defaultDataArray.toString());
            List<UpImage> addArray = imageAdapter.getItems();
            //把空的对象去除
            for (Iterator<UpImage> it = addArray.iterator(); it.hasNext(); ) {
                UpImage item = it.next();
                if (item.getFilePath() == null && item.getServerUrl() == null) {
                    it.remove();
                }
            }
            for (String item : defaultDataArray) {
                if (item == null) {
                    continue;
                } else if (!isImageAdded(item)) {
                    UpImage defaultImage = new UpImage();
                    defaultImage.setFilePath(item);
                    defaultImage.setProgress(0);
                    addArray.add(defaultImage);
                } else {
                    continue;
                }
            }
            if (addArray.size() < 3) {
                addArray.add(new UpImage());
            }
            // A fresh three-column layout manager is set on every merge before the items are
            // replaced.
            GridLayoutManager gridManager = new GridLayoutManager(this, 3);

            imageList.setLayoutManager(gridManager);
            imageAdapter.setItems(addArray);
        }
    }

    /**
     * Compares file paths only, so server-only pictures never count as added. The loop keeps
     * scanning after a match, and the result is true if any item matched.
     */
    private boolean isImageAdded(String path) {
        boolean isAdded = false;
        List<UpImage> addList = imageAdapter.getItems();
        for (UpImage item : addList) {
            Log.i(logTag, "checkDetailsTheSame:upImage.toString() " + item.toString());
            Log.i(logTag, "checkDetailsTheSame: path:  " + path);
            if (item.getFilePath() == null) {
                continue;
            } else if (item.getFilePath().equals(path)) {
                isAdded = true;
                continue;
            }
        }
        Log.i(logTag, "checkDetailsTheSame: " + isAdded);
        return isAdded;
    }

    @Override
    public void onClick(View v) {

    }

    private class SaveDescriptionTask extends BaseLoadingTask<Void, BaseEntry> {

        public SaveDescriptionTask(Activity activity, int tipLoadStr, int tipFailStr) {
            super(activity, tipLoadStr, tipFailStr);
        }

        @Override
        public BaseEntry<ProductInfo> doInBackground(Void... params) {
            BaseEntry entry = null;
            AppUserApi api = new UserApiImpl();
            List<String> uploadPathArr = new ArrayList<String>();
            try {
                for (UpImage item : imageAdapter.getItems()) {
                    Log.i(logTag, "onClick: " + item.toString());
                    if (item.getServerUrl() != null) {
                        uploadPathArr.add(item.getServerUrl());
                    }
                }
                // The description is the sixth argument and the picture list the seventh. The cast
                // holds because uploadPathArr was created as an ArrayList.
                entry = api.updateShopProfile(shopInfo.getShopId() + "", null, null, null, null, descView.getText().toString().trim(), (ArrayList<String>) uploadPathArr, null, null);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions are only printed, and null reaches onResult.
            return entry;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            // Status "1" shows a short success toast and calls finish() directly, so the
            // back-press confirmation dialog is not shown.
            if (baseEntry.getStatus().equals("1")) {
                ToastUtils.showShortToast(activity, "操作成功");
                finish();
            } else {
                ToastUtils.showToast(activity, baseEntry.getMsg());
            }
            Log.i(logTag, "doStuffWithResult: " + baseEntry.toString());
        }
    }

    //输入监听框
    private class LimitTextWatcher implements TextWatcher {

        private Context context;
        private EditText editText;
        private int maxLength;

        public LimitTextWatcher(Context context, EditText editText, int maxLength) {
            this.context = context;
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count uses trimmed text. Example: a 401st non-blank character gives a length of
            // 401 > 400, so the field is replaced with the first 400 characters of the trimmed
            // text and the cursor goes to 400. setText fires this watcher again, now with 400 ≤
            // 400, and the counter shows 400/400.
            String str = s.toString().trim();
            if (str.length() <= maxLength) {
                countView.setText(str.length() + "/" + "400");
            } else {
                editText.setText(str.substring(0, maxLength));
                editText.setSelection(maxLength);
            }
        }
    }
}
