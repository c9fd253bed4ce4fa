/*
 * Builds an upload image picker from a RecyclerView and an UploadImageAdapter, configured through
 * setters that return this so calls can be chained. Tapping the adapter's add item checks camera
 * and storage permissions, then launches MultiImageSelectorActivity for a result under request
 * code 277, passing the maximum count and the file paths already chosen; without permissions it
 * requests them under code 2 instead. Both branches need the view's context to be an Activity.
 * Reading back goes through the adapter, with getImages returning its submit list and getUrls
 * joining server URLs. Drag reordering is optional and follows the rules in ItemTouchCallback.
 */
package com.evrinor.web.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evrinor.web.model.ResponseModel.UpImage;

import java.util.ArrayList;
import java.util.List;

import cn.com.a.a.adapter.UploadImageAdapter;
import cn.com.base.lib.callback.BaseItemTouchCallback;
import cn.com.base.lib.res.AppResources;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片选取控件，可命令式编写代码控制
 */

public class UpImageRecyclerView extends LinearLayout {

    private static final String TAG = UpImageRecyclerView.class.getSimpleName ();

    private UploadImageAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Constructor context, used for the adapter, the grid layout manager, the permission checks
     * and the launch intent.
     */
    private Context context;

    private ItemTouchHelper itemTouchHelper;

    public UpImageRecyclerView(Context context) {
        super(context);
        this.context = context;
        init ((AttributeSet) null);
    }

    public UpImageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init (attrs);
    }


    /**
     * Same code that the add-click listener passes to selectImg, so the host Activity can
     * recognize the picker's result in onActivityResult.
     */
    public int getActivityResultRequstCode() {
        return 277;
    }

    /**
     * 设置回显图片
     */
    public UpImageRecyclerView setImages(ArrayList<UpImage> images) {
        adapter.setImages (images);
        return this;
    }

    /**
     * 设置图片上传的最大数量
     */
    public UpImageRecyclerView setMaxImageCount(int maxImageCount) {
        adapter.setMaxCount (maxImageCount);
        return this;
    }

    /**
     * 获得图片上传的最大数量
     */
    public int getMaxImageCount() {
        return adapter.getMaxCount ();
    }

    /**
     * 设置添加按钮图标 (私有方法)
     */
    private UpImageRecyclerView applyAddIcon(int addIconRes) {
        adapter.setAddIconRes (addIconRes);
        adapter.refreshView ();
        return this;
    }

    /**
     * 选择列数
     */
    public UpImageRecyclerView setColumnCount(int numColumn) {
        // Each call installs a fresh GridLayoutManager and tells the adapter the column count
        // before it refreshes.
        GridLayoutManager layoutManager = new GridLayoutManager (context, numColumn);
        recyclerView.setLayoutManager (layoutManager);
        adapter.setColumnCount (numColumn);
        adapter.refreshView ();
        return this;
    }

    /**
     * The flag goes to the adapter's main-image setting; the picker's camera option is set
     * separately, always on, in selectImg.
     */
    public UpImageRecyclerView setShowCamera(Boolean isShowCamera) {
        adapter.setMainImageEnabled (isShowCamera);
        adapter.refreshView ();
        return this;
    }

    public UpImageRecyclerView setSelectMode(Boolean isSelect) {
        // An icon of 0 leaves the current add icon untouched.
        return setShowCameraWithAddIcon (isSelect, 0);
    }

    public UpImageRecyclerView setShowCameraWithAddIcon(Boolean showCamera, int addIconRes) {
        // The flag goes to the adapter's auto-fill setting.
        adapter.setAutoFillEnabled (showCamera);
        // A zero or negative icon id is ignored.
        if (addIconRes > 0) {
            applyAddIcon (addIconRes);
        }
        return this;
    }

    public UpImageRecyclerView setOnImageRemovedListener(final UploadImageAdapter.OnImageRemovedListener listener) {
        adapter.setRemoveListener (listener);
        return this;
    }

    public UpImageRecyclerView setDragEnabled(Boolean dragEnabled) {
        // Detaching the old helper first keeps at most one ItemTouchHelper attached; passing false
        // leaves none.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView (null);
        }
        if (dragEnabled) {
            itemTouchHelper = new ItemTouchHelper (new ItemTouchCallback (adapter));
            itemTouchHelper.attachToRecyclerView (recyclerView);
        } else {
            itemTouchHelper = null;
        }
        return this;
    }

    private void init(AttributeSet attrs) {
        //自定义控件布局
        LayoutInflater.from (getContext ()).inflate (AppResources.layout.widget_upimagerecycler, this);
        recyclerView = (RecyclerView) findViewById (AppResources.id.rv_img);

        adapter = new UploadImageAdapter (context, null);
        adapter.setAddClickListener (new UploadImageAdapter.OnAddClickListener () {
            @Override
            public void onAddClick() {
                // Only an Activity can launch the picker or request permissions, so other contexts
                // make the tap do nothing.
                if (context instanceof Activity) {
                    selectImg(277);
                }
            }

        });
        recyclerView.setAdapter (adapter);
    }

    @AfterPermissionGranted(2)
    private void selectImg(int requestCode) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three permissions must be held; otherwise this tap only requests them and the picker
        // does not open.
        if (EasyPermissions.hasPermissions (context, perms)) {
            ArrayList<String> img = new ArrayList<String> ();
            Intent intent = new Intent (context, MultiImageSelectorActivity.class);
            // 是否显示相机
            intent.putExtra (MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
            if (adapter.getSubmitImages () != null) {
                // Builds the picker's default selection from the current images' file paths,
                // skipping null entries and entries with neither a server URL nor a file path.
                for (UpImage image : adapter.getSubmitImages ()) {
                    if (image == null || (image.getServerUrl () == null && image.getFilePath () == null)) {
                        continue;
                    }
                    img.add (image.getFilePath ());
                }
            }
            // 最大可选择图片数量
            intent.putExtra (MultiImageSelectorActivity.EXTRA_SELECT_COUNT, adapter.getMaxCount ());
            // 选择模式
            intent.putExtra (MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            // 默认选择
            intent.putStringArrayListExtra (MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, img);

            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult (intent, requestCode);
            }
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Request code 2 matches the AfterPermissionGranted annotation on this method.
                EasyPermissions.requestPermissions (activity, context.getString (AppResources.string.rationale_camera_storage),
                        2, perms);
            }
        }
    }

    public void setUrls(ArrayList<String> path) {
        // Paths go straight to adapter.addImagePaths; the picker's result intent is not read in
        // this class, so the host has to pass the selected paths in.
        adapter.addImagePaths (path);
    }

    public boolean hasUpImages() {
        // Returns the adapter's upload-complete state as is.
        return adapter.isUploadComplete ();
    }

    public String getUrls() {
        String result = "";
        // Joins server URLs with commas and leaves out entries without one. "a","b" builds ",a,b",
        // which becomes "a,b". The result is "" when no image has a server URL.
        if (!adapter.getSubmitImages ().isEmpty ()) {
            for (UpImage image : adapter.getSubmitImages ()) {
                result = image.getServerUrl () != null ? result + "," + image.getServerUrl () : result;
            }
            result = !result.equals ("") ? result.substring (1) : "";
        }
        return result;
    }

    public List<UpImage> getImages() {
        return adapter.getSubmitImages ();
    }

    /**
     * Drag rules for reordering: entries with neither a server URL nor a file path cannot be moved
     * and cannot be a drop target.
     */
    private class ItemTouchCallback extends BaseItemTouchCallback<UploadImageAdapter> {

        public ItemTouchCallback(UploadImageAdapter adapter) {
            super (adapter);

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            UpImage img = adapter.getImages ().get (viewHolder.getAdapterPosition ());
            if (img.getServerUrl () == null && img.getFilePath () == null) {
                return makeMovementFlags (0, 0);
            }
            // In a grid, items drag in all four directions with swiping off; with any other layout
            // manager they drag vertically and can also be swiped sideways.
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager ();
            if (manager instanceof GridLayoutManager) {
                return makeMovementFlags (ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return makeMovementFlags (ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            }

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // A drop onto an entry with neither a file path nor a server URL is refused; other
            // moves go to the base callback.
            if (((UpImage) adapter.getImages ().get (target.getAdapterPosition ())).getFilePath () == null &&
                    ((UpImage) adapter.getImages ().get (target.getAdapterPosition ())).getServerUrl () == null) {
                return false;
            } else {
                return super.onMove (recyclerView, viewHolder, target);
            }
        }

    }
}
