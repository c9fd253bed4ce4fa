/*
 * Drives a drag-sortable grid of images that are uploaded to Qiniu storage, with an optional add
 * cell at the end. The add cell, called a placeholder here, is an UpImage with neither a file path
 * nor a server URL. New local images enter through addImagePaths or setImages, which start
 * FetchTokenTask; when it ends, startUploadImages compresses the first pending image. Each
 * CompressImageTask uploads its bytes and then starts the next pending image, so images go one
 * after another. Progress and results are written into the UpImage objects and shown by redrawing
 * the grid.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.app.common.res.AppResources;
import cn.com.app.core.touch.ItemTouchAdapter;
import cn.com.app.core.touch.ItemTouchViewHolder;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.BitmapUtils;
import cn.com.johnson.lib.until.DisplayUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.UpProgressImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONObject;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.ImageViewHolder> implements
        ItemTouchAdapter {
    /**
     * The shown list, which is the same object callers receive from getImages and pass to
     * setImages; placeholders live in it alongside the real images.
     */
    private List<UpImage> images = new ArrayList<>();
    /**
     * Upload token set by FetchTokenTask; it is null after a failed fetch, which makes uploadImage
     * mark images as failed.
     */
    private QiniuToken qiniuToken;

    private OnAddClickListener addClickListener;
    private OnImageRemovedListener removeListener;

    private Context context;
    private String tag = "AddUpImagetItemAdapter";
    private UploadManager uploadManager;
    /**
     * Path of the last image handed to CompressImageTask; startCompress skips that path so the
     * same file is not compressed twice in a row. A delete clears it.
     */
    private String lastCompressedPath = "";
    private Boolean mainImageEnabled = true; //第一张是否添加“主图”标签
    private Boolean autoFillEnabled = false; //自动填充添加按钮
    private int columnCount = 5; //一行展示的个数
    private int maxCount = 6; //最大数量
    private int addIconRes = AppResources.drawable.imageadd;

    /**
     * Each adapter owns one upload manager, used for all of its uploads.
     */
    public UploadImageAdapter(Context context, OnImageRemovedListener removeListener) {
        Log.i(tag, "AddProductItemAdapter: ");
        this.context = context;
        uploadManager = new UploadManager();
        setRemoveListener(removeListener);
    }

    /**
     * Choosing an add icon also turns auto fill on.
     */
    public void setAddIconRes(int addIconRes) {
        this.addIconRes = addIconRes;
        setAutoFillEnabled(true);
    }

    public void setAutoFillEnabled(Boolean autoFillEnabled) {
        this.autoFillEnabled = autoFillEnabled;
    }

    public void setMainImageEnabled(Boolean enable) {
        this.mainImageEnabled = enable;
    }

    public void setRemoveListener(OnImageRemovedListener listener) {
        this.removeListener = listener;
    }

    public void setAddClickListener(OnAddClickListener clickListener) {
        this.addClickListener = clickListener;
    }

    /**
     * Starts only the first entry that has a local path, no server URL and progress 0; the rest
     * follow one by one from CompressImageTask.onPostExecute.
     */
    private void startUploadImages() {
        Log.i(tag, "starUpImage: ");
        if (!(images != null && images.size() > 0)) {
            return;
        }
        for (UpImage upImage : images) {
            if (upImage.getFilePath() != null && upImage.getServerUrl() == null && upImage.getProgress() == 0) {//未上传
                startCompress(upImage);
                return;
            }
        }
    }
    private void startCompress(UpImage image){
        Log.i(tag, "startCompressUpImageTask: ");
        // The path is recorded as the task starts, so a later call for the same path is ignored
        // until lastCompressedPath changes.
        if (image.getFilePath() != null && image.getServerUrl() == null && !image.getFilePath().equals(lastCompressedPath)) {//未上传
            new CompressImageTask().executeOnExecutor(Executors.newCachedThreadPool(), image);
            lastCompressedPath = image.getFilePath();
            return;
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<UpImage> getImages() {
        return images;
    }

    /**
     * Removes a placeholder from the shown list itself before returning that list.
     */
    public List<UpImage> getSubmitImages() {
        removePlaceholder(images);
        return images;
    }

    private DisplayMetrics dm;

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        //使图片平均分配列表页面
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕的宽
        int w = 0;
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The cell side is the screen width divided by columnCount, e.g. a 1080 px wide screen
        // with 5 columns gives 216 px squares; API 13 and later read the width through getSize.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            w = size.x;
        } else {
            w = wm.getDefaultDisplay().getWidth();
        }
        System.out.println("img widthx:" + w);
        ViewGroup.LayoutParams layoutParams = holder.progressImageView.getLayoutParams();
        layoutParams.width = w / columnCount;
        layoutParams.height = w / columnCount;
        holder.progressImageView.setLayoutParams(layoutParams);

        holder.progressImageView.setGrid_image_size(w);

        // The add icon shares the same layout params, so the add cell is the same square, padded
        // by 8 dp on each side.
        holder.addImageView.setLayoutParams(layoutParams);
        DisplayUtil.init(context);
        holder.addImageView.setPadding(DisplayUtil.dpToPx(8.0F),
                DisplayUtil.dpToPx(8.0F),
                DisplayUtil.dpToPx(8.0F),
                DisplayUtil.dpToPx(8.0F));
        // A null entry, or one with neither a URL nor a path, is the add cell: only the add icon
        // shows, and a tap calls the add listener if one is set.
        if (images.get(position) == null || (images.get(position).getServerUrl() == null && images.get(position).getFilePath() == null)) {
            holder.progressImageView.setVisibility(View.GONE);
            holder.addImageView.setVisibility(View.VISIBLE);
            holder.addImageView.setImageDrawable(context.getResources().getDrawable(addIconRes));
            holder.addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
        } else {
            final UpImage model = images.get(position);
                // Only the first cell gets the main-image tag, and only while mainImageEnabled is
                // set; every other cell is reset because views are reused.
                if(position==0 && mainImageEnabled){
            holder.progressImageView.setMainImage(true);
                }else{
            holder.progressImageView.setMainImage(false);

                }
            holder.progressImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(tag, "imageViewClick!");
                    // Collects images up to the first placeholder. The cell's current position is
                    // used as the gallery start index, which lines up as long as the placeholder
                    // comes after every image.
                    ArrayList<Image> imageArrayList = new ArrayList<Image>();
                    if (images != null && images.size() > 0) {
                        for (UpImage imageModel : images) {
                            if (imageModel.getServerUrl() == null && imageModel.getFilePath() == null) {
                                break;
                            }
                            Log.i(tag, "onClick: " + imageModel.toString());
                            Image imageItem = new Image(imageModel.getFilePath(), "", 0, (imageModel.getServerUrl() != null) ? imageModel.getServerUrl() : "");
                            imageArrayList.add(imageItem);
                        }
                        GalleryUI.a(context, imageArrayList, holder.getAdapterPosition());
                    }
                }
            });
            // A local image that is not yet uploaded shows its progress over the local file.
            if (images.get(position).getFilePath() != null && images.get(position).getServerUrl() == null) {//未上传
                holder.progressImageView.setVisibility(View.VISIBLE);
                holder.addImageView.setVisibility(View.GONE);
                holder.progressImageView.setProgress(model.getProgress());
                holder.progressImageView.setFilePath(model.getFilePath());
            } else if (images.get(position).getServerUrl() != null) {  //已上传
                Log.i(tag, "onBindViewHolder:getServerUrl " + position);
                Log.i(tag, "onBindViewHolder:getServerUrl " + images.get(position).getServerUrl());
                holder.progressImageView.setVisibility(View.VISIBLE);
                holder.progressImageView.getProgressLayout().setVisibility(View.GONE);
                if (images.get(position).getFilePath() == null) {
                    holder.progressImageView.setServerUrl(images.get(position).getServerUrl() + "_250x250");
                } else {
                    holder.progressImageView.setFilePath(model.getFilePath());
                }
                holder.addImageView.setVisibility(View.GONE);
            }
            //删除点击事件
            holder.progressImageView.setBadgeDeleteClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the removed item and the list size taken before the
                    // removal. The position is read now, because a drag moves cells without
                    // binding them again.
                    int current = holder.getAdapterPosition();
                    if (removeListener != null) {
                        removeListener.onImageRemoved(images.get(current),images.size());
                    }
                    images.remove(current);
                    // Clearing this lets a removed file be compressed again if it is added back.
                    lastCompressedPath = "";

                    // With auto fill on and room left, every placeholder is dropped and one is
                    // appended, so exactly one add cell sits at the end: e.g. with maxCount 6 and
                    // six images, deleting one leaves five images plus the add cell.
                    if (images.size() < maxCount && autoFillEnabled) {
                        Iterator<UpImage> iterator = images.iterator();
                        while (iterator.hasNext()) {
                            UpImage upImage = iterator.next();
                            if (upImage.getFilePath() == null && upImage.getServerUrl() == null) {
                                iterator.remove();
                            }
                        }
                        images.add(new UpImage());
                    }
                    Log.i(tag, "onClick: " + images.size());
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public UploadImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(tag, "onCreateViewHolder: ");
        // Each holder gets this adapter so that the end of a drag can redraw the whole grid.
        return new UploadImageAdapter.ImageViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(AppResources.layout.recycler_list_item, parent, false), UploadImageAdapter.this);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the swiped item and animates only that removal.
        Log.i(tag, "onItemDismiss: ");
        images.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.i(tag, "onItemMove: ");
        // The data changes first and the move is reported after; returning true accepts the move.
        swapItems(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Moves rather than swaps: the item leaves fromPosition and is inserted at toPosition,
     * shifting the items between, e.g. [a, b, c] moved from 0 to 2 gives [b, c, a]. For adjacent
     * positions, as in single drag steps, this is the same as a swap.
     */
    private void swapItems(int fromPosition, int toPosition) {
        Log.i(tag, "changeItem: fromPosition:" + fromPosition + "|toPosition:" + toPosition);
        UpImage fromData = images.get(fromPosition);
        UpImage toData = images.get(toPosition);
        images.remove(fromPosition);
        images.add(toPosition, fromData);
    }

    /**
     * Redraws the grid after a setting changed (columns, main-image tag, add icon). With auto fill
     * the add cell is put back at the end while there is room for more images, as setImages does.
     */
    public void refreshView() {
        if (autoFillEnabled) {
            if (images == null) images = new ArrayList<>();
            removePlaceholder(images);
            if (images.size() < getMaxCount()) {
                images.add(new UpImage());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * With auto fill, a null list becomes empty and a placeholder is appended when below maxCount.
     * If any entry still needs uploading with progress 0, a token fetch starts; the data is then
     * assigned and shown, and the fetch completion starts the uploads.
     */
    public void setImages(List<UpImage> data) {
        Log.i(tag, "onActivityResult setItems: ");
        if (autoFillEnabled) {
            if (data == null) data = new ArrayList<>();
            if (data.size() < getMaxCount()) {
                data.add(new UpImage());
            }
        }
        if (data != null) {
            for (UpImage upImage : data) {
                if (upImage.getServerUrl() == null && upImage.getFilePath() != null && upImage.getProgress() == 0) {//未上传
                    new FetchTokenTask().execute();
                    break;
                }
            }
        }
        // The list is kept as given, so a list passed in from addImagePaths stays the adapter's
        // own list.
        images = data;
        notifyDataSetChanged();
    }

    public void addImagePaths(ArrayList<String> paths) {
        // The placeholder is removed from the shown list first, so new paths follow the existing
        // images and setImages appends a fresh placeholder after them. Null paths and paths
        // already in the list are skipped, and each new entry starts at progress 0 so that it
        // counts as pending.
        if (paths != null && paths.size() != 0) {
            List<UpImage> upImages = getImages();
            removePlaceholder(upImages);
            for (String path : paths) {
                if (path != null) {
                    if (!containsPath(path)) {
                        UpImage tempFile = new UpImage();
                        tempFile.setFilePath(path);
                        tempFile.setProgress(0);
                        upImages.add(tempFile);
                    }
                }
            }
            setImages(upImages);
        }
    }

    /**
     * Compares the path with every entry's local path; placeholders and server-only images never
     * match.
     */
    private boolean containsPath(String path) {
        boolean isContains = false;
        List<UpImage> upImages = getImages();
        if (upImages != null) {
            for (UpImage upImage : upImages) {
                if (upImage.getFilePath() != null && upImage.getFilePath().equals(path)) {
                    isContains = true;
                }
            }
        }
        return isContains;
    }

    /**
     * Removes at most one entry per call, the last one found with neither a path nor a URL; a null
     * list is left alone.
     */
    public static void removePlaceholder(List<UpImage> upImages) {
        UpImage del = null;
        if (upImages != null) {
            for (UpImage upImage : upImages) {
                if (upImage.getFilePath() == null && upImage.getServerUrl() == null) {
                    del = upImage;
                }

            }
        }
        if (del != null) {
            upImages.remove(del);
        }
    }

    public boolean isUploadComplete() {
        // A null list, or a layout of one column or fewer, counts as complete. Otherwise one
        // placeholder is taken out of the shown list, and the first entry without a server URL
        // ends the check with a toast asking the user to wait.
        if (images == null || getColumnCount() <= 1) return true;
        removePlaceholder(images);
        for (UpImage upImage : images) {
            if (upImage.getServerUrl() == null) {
                ToastUtils.showShortToast(context, "请等待上传完成");
                return false;
            }
        }
        return true;
    }

    public void setQiniuToken(QiniuToken qiniuToken) {
        this.qiniuToken = qiniuToken;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {
        public final UpProgressImageView progressImageView;
        /**
         * Kept so onItemClear can redraw the whole grid after a drag.
         */
        private UploadImageAdapter adapter;
        private ImageView addImageView;

        public ImageViewHolder(View itemView, UploadImageAdapter adapter) {
            super(itemView);
            progressImageView = (UpProgressImageView) itemView.findViewById(AppResources.id.upProgressImageView);
            addImageView = (ImageView) itemView.findViewById(AppResources.id.img_add_details);
            this.adapter = adapter;
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Clears the drag highlight and redraws every cell, because moves made during the drag
            // did not rebind cells and the main-image tag may now belong to another cell.
            itemView.setBackgroundColor(0);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The key is a random UUID plus the size passed in; CompressImageTask passes the size before
     * scaling, for example "<uuid>_4000x3000". Returns true once the upload is queued; without a
     * token (the fetch failed) the image is marked failed and false is returned.
     */
    public boolean uploadImage(final UpImage image, byte[] imageData, int imgX, int imgY) {
        if (qiniuToken == null) {
            image.setUpStates(0);
            notifyDataSetChanged();
            return false;
        }
        // Marks the image as uploading (state 2) before the put; completion sets state 1 on
        // success, or state 0 with progress 0 on failure.
        image.setUpStates(2);
        final String key = UUID.randomUUID() + "_" + imgX + "x" + imgY;
        // The token is held in a local so the completion builds the URL from the same token used
        // for the upload, even if setQiniuToken runs in the meantime.
        final QiniuToken token = qiniuToken;
        // The upload options carry a ProgressHandler for this image, which feeds its progress bar
        // while bytes are sent.
        uploadManager.put(imageData, key, token.getUptoken(), new com.qiniu.android.storage.UpCompletionHandler() {

                    @Override
                    public void complete(String upKey, ResponseInfo info, JSONObject response) {

                        if (!info.isOK()) {
                            System.out.println("error：" + info.error);
                            image.setUpStates(0);
                            image.setProgress(0);
                        } else {
                            // The server URL is the token's domain followed directly by the key,
                            // with no separator added here.
                            image.setServerUrl(token.getDomain() + key);
                            image.setProgress(100);
                            image.setUpStates(1);
                        }
                        notifyDataSetChanged();
                        Log.i(tag, "complete: 上传结果：" + info + "|key:" + upKey + "|jsonobject:" + response);
                    }
                }
                , new UploadOptions(null, null, false, new ProgressHandler(image), null)
        );
        return true;
    }

    /**
     * Loads, scales and JPEG-encodes one image on a background thread; the image and its original
     * size are kept in fields for onPostExecute.
     */
    private class CompressImageTask extends AsyncTask<UpImage, Void, byte[]> {
        private UpImage image;
        private int imageWidth, imageHeight;
        @Override
        public byte[] doInBackground(UpImage... params) {
             image = params[0];
            Log.i(tag, "doInBackground: "+image.toString());
            if (image == null) {
                return null;
            }
            byte[] imageData = null;
            Bitmap bitmap = BitmapUtils.loadBitmap(image.getFilePath());//获取图片的bitmap对象

            int w = 0, h = 0;
            int sw = 0, sh = 0;

            w = bitmap.getWidth();
            h = bitmap.getHeight();
            imageWidth = w;
            imageHeight = h;

            // Images wider than 2000 px are scaled to a width of 2000 with the aspect ratio kept,
            // e.g. 4000x3000 becomes 2000x1500 (2000*3000/4000); narrower images keep their size.
            // The upload key still uses the original size.
            if (w > 2000) {
                sw = 2000;
                sh = sw * h / w;
            } else {
                sw = w;
                sh = h;
            }
            System.out.println("w:" + w + "|h:" + h + "|sw:" + sw + "|sh:" + sh + "|dm.widthPixels:2000");
            Bitmap sampleBitmap = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            /**设置Bitmap的压缩质量**/
            sampleBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            // createScaledBitmap can return the same bitmap when the size is unchanged, so the
            // source is recycled only when a new bitmap was made.
            if (sampleBitmap != bitmap) {
                bitmap.recycle();
            }
            imageData = baos.toByteArray();//得到输出流中的图片的字节数组
            return imageData;
        }

        @Override
        public void onPostExecute(byte[] imageData) {
            // No bytes means no upload, but the chain still moves on to the next pending image.
            if(imageData!=null) {
                uploadImage(image, imageData, imageWidth, imageHeight);
            }
            // The search starts after this image's current index; if the image was removed in the
            // meantime, indexOf gives -1 and the search starts from the first entry.
            int index = images.indexOf(image);
            for (int i = index + 1; i < images.size(); i++) {
                UpImage upImage = images.get(i);
                if (upImage.getServerUrl() == null&&upImage.getFilePath() != null && upImage.getProgress() == 0) {//未上传
                    lastCompressedPath = image.getFilePath();
                    startCompress(images.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Writes upload progress for one image into its UpImage and redraws when the value changes.
     */
    private class ProgressHandler implements UpProgressHandler {
        private UpImage image;

        public ProgressHandler(UpImage image) {
            this.image = image;
        }

        @Override
        public void progress(String key, double percent) {
            // percent runs from 0 to 1 and is stored as a whole percentage, e.g. 0.456 is stored
            // as 45; the check compares the unrounded value with the stored one.
            if (percent * 100 != image.getProgress()) {
                System.out.println("up key:" + key + "|percent:" + percent * 100);
                image.setProgress((int) (percent * 100));
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Fetches an upload token in the background; any exception gives a null result.
     */
    private class FetchTokenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {
        @Override
        public BaseEntry<QiniuToken> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            BaseEntry<QiniuToken> resultData = null;
            try {
                resultData = api.getQiniuToken();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        public void onPostExecute(final BaseEntry<QiniuToken> result) {
            super.onPostExecute(result);
            // Only a reply with status "1" keeps a token; any other outcome clears it. Uploads
            // start either way, and without a token uploadImage marks each image as failed.
            if (result != null && result.getStatus().equals("1")) {
                setQiniuToken(result.getData());

            } else {
                setQiniuToken(null);
            }
            startUploadImages();
        }
    }

    /*
    监听器
     */
    public interface OnAddClickListener {
        /**
         * Called when the add cell is tapped.
         */
        void onAddClick();
    }

    //删除listener
    public interface OnImageRemovedListener {
        /**
         * Called before the image leaves the list; count includes any placeholder.
         */
        void onImageRemoved(UpImage image, int count);
    }
}
