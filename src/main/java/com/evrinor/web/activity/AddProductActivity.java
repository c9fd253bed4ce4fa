/*
 * Two AddProductItemAdapter grids hold UpImage items: a local file that is uploading, an uploaded
 * server URL, or one empty add cell kept at the end while a grid has room. selectImg first gets
 * camera and storage permission and remembers the grid in pendingRequest, so a grant opens the
 * right picker; onActivityResult merges the picker's answer into that grid. save() refuses while
 * any picture lacks a server URL, then sends AddProductParams, or UpdateProductParams when
 * editing, which SaveProductTask tells apart with instanceof. In edit mode the fields are filled
 * from the passed product and then again from the copy LoadProductTask fetches.
 */
package com.evrinor.web.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;

import cn.com.a.a.adapter.AddProductItemAdapter;
import cn.com.app.base.res.AppResources;
import cn.com.app.core.touch.ItemTouchCallback;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.RequestParameter.AddProductParams;
import com.evrinor.web.model.RequestParameter.UpdateProductParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 添加 / 编辑商品: name, price (empty is 面议), cover pictures (at most 5, the first is the main
 * one), description and detail pictures (at most 10). Picked pictures upload at once
 * (AddProductItemAdapter, Qiniu); 保存 sends /Product/Add, or /Product/Update for a product being
 * edited, and closes the screen on success.
 */
public class AddProductActivity extends BaseActivity {

    /**
     * The request codes also name the grid: they are the adapters' image type and the value kept
     * in pendingRequest.
     */
    private static final int REQUEST_COVER = 1997;
    private static final int REQUEST_DETAIL = 1998;
    /**
     * The limits count pictures only; a grid holding its maximum has no add cell.
     */
    private static final int COVER_MAX = 5;
    private static final int DETAIL_MAX = 10;

    /**
     * The screen itself, kept for the listeners and inner tasks that need an Activity.
     */
    private Activity activity = this;
    private CustomButtonTop actionBar;
    private EditText nameView;
    private EditText priceView;
    private EditText contentView;
    private RecyclerView coverListView;
    private RecyclerView detailListView;
    private AddProductItemAdapter coverAdapter;
    private AddProductItemAdapter detailAdapter;

    /** The product being edited; null when adding. */
    private ProductInfo productInfo;
    /** The grid a picture picker was asked for while the permissions were requested. */
    private int pendingRequest = REQUEST_COVER;

    /** Adds a new product. */
    public static void start(Context context) {
        Intent starter = new Intent(context, AddProductActivity.class);
        context.startActivity(starter);
    }

    /** Edits the given product. */
    public static void start(Context context, ProductInfo productInfo) {
        Intent starter = new Intent(context, AddProductActivity.class);
        // The product goes in under "tag_data"; onCreate reads it back to choose between adding
        // and editing.
        starter.putExtra("tag_data", productInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_add_product);
        setupWindow(false);

        // Null here means a new product and keeps every add-only branch below.
        productInfo = (ProductInfo) getIntent().getSerializableExtra("tag_data");

        actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        nameView = (EditText) findViewById(AppResources.id.nameView);
        priceView = (EditText) findViewById(AppResources.id.priceView);
        contentView = (EditText) findViewById(AppResources.id.contentView);
        coverListView = (RecyclerView) findViewById(AppResources.id.coverListView);
        detailListView = (RecyclerView) findViewById(AppResources.id.detailListView);

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Only the cover grid marks a main picture; both grids use four columns.
        coverAdapter = setupGrid(coverListView, REQUEST_COVER, true);
        detailAdapter = setupGrid(detailListView, REQUEST_DETAIL, false);

        // A new product starts with two grids that hold only their add cell.
        if (productInfo == null) {
            fillImages(coverAdapter, null, COVER_MAX);
            fillImages(detailAdapter, null, DETAIL_MAX);
        } else {
            actionBar.setTitle("编辑商品");
            // The title changes only in edit mode; the fields are filled at once from the passed
            // copy.
            fillProduct(productInfo);
            // The list's copy may lack the description and detail pictures: take the full one.
            new LoadProductTask(this).execute(productInfo.getProGuid());
        }
    }

    /**
     * A grid of four square cells whose pictures can be dragged into another order; its add cell
     * opens the picker for this grid.
     */
    private AddProductItemAdapter setupGrid(RecyclerView listView, final int imageType, boolean mainImage) {
        // Created without items; fillImages or onActivityResult supplies them.
        AddProductItemAdapter adapter = new AddProductItemAdapter(this, null);
        adapter.setImageType(imageType);
        adapter.setMainImageEnabled(mainImage);
        // The adapter's span count matches the four columns of the GridLayoutManager set below.
        adapter.setSpanCount(4);
        adapter.setAddClickListener(new AddProductItemAdapter.AddClickListener() {
            @Override
            public void onAddClick() {
                selectImg(imageType);
            }
        });
        listView.setLayoutManager(new GridLayoutManager(this, 4));
        // Nested scrolling is off so the grid moves with the page instead of scrolling on its own.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);
        // Dragging reorders the adapter's items, and uploadedUrls sends the URLs in that order, so
        // the first cover sent is the one in front.
        new ItemTouchHelper(new ItemTouchCallback(adapter)).attachToRecyclerView(listView);
        return adapter;
    }

    private void fillProduct(ProductInfo product) {
        nameView.setText(product.getProName());
        nameView.setSelection(nameView.getText().length());
        // A price of 0 leaves the field empty; otherwise "######0.00" gives two decimals and at
        // least one integer digit, e.g. 12.5 becomes "12.50" and 0.5 becomes "0.50".
        if (product.getPrice() != 0) {
            priceView.setText(new DecimalFormat("######0.00").format(product.getPrice()));
        }
        contentView.setText(product.getContent());
        fillImages(coverAdapter, product.getCoverImgs(), COVER_MAX);
        fillImages(detailAdapter, product.getImgList(), DETAIL_MAX);
    }

    /**
     * Uploaded pictures by their URLs, plus an empty add cell while there is room.
     */
    private void fillImages(AddProductItemAdapter adapter, List<String> urls, int max) {
        List<UpImage> items = new ArrayList<UpImage>();
        if (urls != null) {
            // Every URL is added even past the limit; the limit only decides whether an add cell
            // follows.
            for (String url : urls) {
                UpImage image = new UpImage();
                image.setServerUrl(url);
                items.add(image);
            }
        }
        // Example: 3 cover URLs give 3 pictures plus an add cell; 5 give 5 pictures and no add
        // cell.
        if (items.size() < max) {
            items.add(new UpImage());
        }
        adapter.setItems(items);
    }

    /**
     * EasyPermissions calls this again when request code 2 is granted.
     */
    @AfterPermissionGranted(2)
    private void selectImg() {
        // The method that EasyPermissions calls takes no arguments, so it reads the grid from
        // pendingRequest.
        selectImg(pendingRequest);
    }

    private void selectImg(int request) {
        // Stored before the permission check, so a grant that arrives later still opens this
        // grid's picker.
        pendingRequest = request;
        final String[] params = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, params)) {
            AddProductItemAdapter adapter = request == REQUEST_COVER ? coverAdapter : detailAdapter;
            int max = request == REQUEST_COVER ? COVER_MAX : DETAIL_MAX;
            // Local pictures already in the grid come selected; uploaded ones without a local file
            // take their room.
            ArrayList<String> selected = new ArrayList<String>();
            int uploadedOnly = 0;
            // Local pictures are handed to the picker as already chosen; pictures with only a
            // server URL reduce how many it may return. Example: a detail grid with 2 uploaded and
            // 3 local pictures preselects 3 and allows 8.
            for (UpImage item : adapter.getItems()) {
                if (item.getFilePath() != null) {
                    selected.add(item.getFilePath());
                } else if (item.getServerUrl() != null) {
                    uploadedOnly++;
                }
            }
            // A grid already full of uploaded pictures opens no picker at all.
            if (max - uploadedOnly <= 0) {
                ToastUtils.showShortToast(activity, "最多" + max + "张图片");
                return;
            }
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            // The picker's options are passed under these string keys.
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", max - uploadedOnly);
            intent.putExtra("select_count_mode", 1);
            intent.putStringArrayListExtra("default_list", selected);
            startActivityForResult(intent, request);
        } else {
            // Request code 2 ties the grant back to the @AfterPermissionGranted(2) method.
            EasyPermissions.requestPermissions(this, getString(AppResources.string.rationale_camera_storage), 2, params);
        }
    }

    /**
     * The picker answers with every local picture now chosen for that grid: those dropped there
     * leave the grid, new ones are added (and start uploading), uploaded ones stay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies for other request codes, cancellations and missing data change nothing.
        if ((requestCode != REQUEST_COVER && requestCode != REQUEST_DETAIL) || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        if (paths == null) {
            return;
        }
        AddProductItemAdapter adapter = requestCode == REQUEST_COVER ? coverAdapter : detailAdapter;
        int max = requestCode == REQUEST_COVER ? COVER_MAX : DETAIL_MAX;
        List<UpImage> items = adapter.getItems();
        List<String> present = new ArrayList<String>();
        // First pass: drops the add cell and any local picture the picker no longer returns, keeps
        // uploaded pictures, and notes the local paths that stay.
        for (Iterator<UpImage> it = items.iterator(); it.hasNext(); ) {
            UpImage item = it.next();
            if (item.getFilePath() == null && item.getServerUrl() == null) {
                it.remove();
            } else if (item.getFilePath() != null && !paths.contains(item.getFilePath())) {
                it.remove();
            } else if (item.getFilePath() != null) {
                present.add(item.getFilePath());
            }
        }
        // Second pass: appends each newly chosen path while the grid has room. Example: 4 covers
        // kept and 3 new paths add only 1, reaching 5.
        for (String path : paths) {
            if (path != null && !present.contains(path) && items.size() < max) {
                UpImage image = new UpImage();
                image.setFilePath(path);
                image.setProgress(0);
                items.add(image);
            }
        }
        // The add cell goes back to the end only while the grid is below its limit.
        if (items.size() < max) {
            items.add(new UpImage());
        }
        adapter.setItems(items);
        // Show the picked pictures at once; their upload progress redraws them as it goes.
        adapter.notifyDataSetChanged();
    }

    /**
     * The server URLs of a grid's pictures in their order; null when a picture is still
     * uploading.
     */
    private ArrayList<String> uploadedUrls(AddProductItemAdapter adapter) {
        // Add cells are skipped; a picture with a file path but no server URL yet makes the whole
        // result null.
        ArrayList<String> urls = new ArrayList<String>();
        for (UpImage item : adapter.getItems()) {
            if (item.getFilePath() == null && item.getServerUrl() == null) {
                continue;
            }
            if (item.getServerUrl() == null) {
                return null;
            }
            urls.add(item.getServerUrl());
        }
        return urls;
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        if (name.length() == 0) {
            ToastUtils.showToast(activity, "请输入商品名称");
            return;
        }
        // Both grids are checked before anything is sent, so a picture still uploading in either
        // one blocks saving.
        ArrayList<String> covers = uploadedUrls(coverAdapter);
        ArrayList<String> details = uploadedUrls(detailAdapter);
        if (covers == null || details == null) {
            ToastUtils.showToast(activity, "请等待图片上传完成");
            return;
        }
        // At least one cover is required; the detail list may be empty.
        if (covers.size() == 0) {
            ToastUtils.showToast(activity, "请上传商品封面");
            return;
        }
        AddProductParams params;
        if (productInfo == null) {
            params = new AddProductParams();
            // A new product goes on the shelf.
            params.setStatus("1");
        } else {
            UpdateProductParams update = new UpdateProductParams();
            update.setProGuid(productInfo.getProGuid());
            // An edited product keeps the status it already had.
            update.setStatus(productInfo.getStatus());
            params = update;
        }
        params.setProName(name);
        // The price goes as typed, so an empty field is sent as an empty string.
        params.setPrice(priceView.getText().toString().trim());
        params.setContext(contentView.getText().toString().trim());
        params.setCoverImgs(covers);
        params.setImgList(details);
        // UpdateProductParams is an AddProductParams, so one task handles both adding and editing.
        new SaveProductTask(activity).execute(params);
    }

    /**
     * The full product, to edit; on failure the list's copy stays in the fields.
     */
    private class LoadProductTask extends BaseLoadingTask<String, BaseEntry<ProductInfo>> {

        public LoadProductTask(Context context) {
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<ProductInfo> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                // The full product is looked up by the ProGuid of the copy passed in.
                return api.getProductByCode(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ProductInfo> result) {
            // Only a successful reply with data replaces the edited product and refills the
            // fields.
            if (result.getStatus().equals("1") && result.getData() != null) {
                productInfo = result.getData();
                fillProduct(productInfo);
            }
        }
    }

    private class SaveProductTask extends BaseLoadingTask<AddProductParams, BaseEntry<ProductInfo>> {

        public SaveProductTask(Activity context) {
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<ProductInfo> doInBackground(AddProductParams... params) {
            MerchantApi api = new ApiClient();
            try {
                // An update is recognised by its runtime type; everything else is sent as a new
                // product.
                if (params[0] instanceof UpdateProductParams) {
                    return api.updateProduct((UpdateProductParams) params[0]);
                }
                return api.addProduct(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ProductInfo> result) {
            if (result.getStatus().equals("1")) {
                ToastUtils.showShortToast(activity, "保存成功");
                // RESULT_OK is set before the screen closes; a failure keeps the screen open with
                // the server's message.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(activity, result.getMsg());
            }
        }
    }
}
