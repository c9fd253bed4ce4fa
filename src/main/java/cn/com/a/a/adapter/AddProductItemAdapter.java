/*
 * Shows product images in a RecyclerView grid, uploads the local ones to Qiniu storage, and lets
 * the user reorder or delete them. setItems stores the list. If any item has a local path, no
 * server URL and progress 0, it first fetches an upload token with TokenFetchTask, and that task
 * then calls uploadNextImage. CompressImageTask scales and JPEG-encodes one image off the main
 * thread and passes the bytes to uploadImage. It then starts on the next pending item after it, so
 * compressions run in list order, one at a time. Upload callbacks change the shared UpImage
 * objects and call notifyDataSetChanged, so onBindViewHolder redraws from their fields.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.app.core.res.AppResources;
import cn.com.app.core.touch.ItemTouchAdapter;
import cn.com.app.core.touch.ItemTouchViewHolder;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.BitmapUtils;
import cn.com.johnson.lib.until.DisplayUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.UpImage;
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

public class AddProductItemAdapter extends RecyclerView.Adapter<AddProductItemAdapter.ImageViewHolder> implements ItemTouchAdapter {

    private DisplayMetrics displayMetrics;
    private QiniuToken uploadToken; //七牛token
    private UploadManager uploadManager;
    private Context context;
    /**
     * Chooses the add-button drawable, the padding, and the size limit for the trailing
     * placeholder after a delete. 1997 is the default.
     */
    private int imageType = 1997;
    private List<UpImage> items = new ArrayList<>();
    private String TAG = "AddProductItemAdapter";
    private final ItemDeleteListener listener;
    /**
     * Path of the compression most recently started; startCompressTask skips an item with this
     * same path. A delete resets it to "" so the path can be compressed again.
     */
    private String lastCompressedPath = "";
    /**
     * When true, the cell at position 0 is drawn as the main image.
     */
    private Boolean mainImageEnabled = true;
    /**
     * Number of columns. Each cell is a square of screen width / spanCount, e.g. 1080 / 5 = 216
     * px.
     */
    private int spanCount = 5;

    public AddProductItemAdapter(Context context, ItemDeleteListener listener){
        Log.i(TAG, "AddProductItemAdapter: ");
        this.context = context;
        this.listener = listener;
        uploadManager = new UploadManager();
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setMainImageEnabled(Boolean mainImageEnabled) {
        this.mainImageEnabled = mainImageEnabled;
    }


    private AddClickListener addClickListener;
    public interface AddClickListener {
        void onAddClick();
    }
    public void setAddClickListener(AddClickListener addClickListener){
        this.addClickListener = addClickListener;
    }

    /**
     * Starts compressing the first item that has a local path, no server URL and progress 0, then
     * stops looking; a null or empty list does nothing. TokenFetchTask calls it once the token
     * request ends.
     */
    private void uploadNextImage(){
        Log.i(TAG, "starUpImage: ");
        if(items != null && items.size()>0 ) {
            for (UpImage item : items) {
                if(item.getFilePath() != null && item.getServerUrl() == null && item.getProgress() == 0){
                    startCompressTask(item);
                    break;
                }
            }
        }
    }

    /**
     * Starts compression only for an item with a path, no server URL, and a path that differs from
     * lastCompressedPath. The path is recorded right after the launch, so a second call for the
     * same item is ignored.
     */
    private void startCompressTask (UpImage image){
        Log.i(TAG, "startCompressUpImageTask: ");
        if(image.getFilePath() != null&& image.getServerUrl() == null && !image.getFilePath().equals(lastCompressedPath)) {
            new CompressImageTask().executeOnExecutor(Executors.newCachedThreadPool(), image);
            lastCompressedPath = image.getFilePath();
        }
    }


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * An empty list reports 1, so the add cell still shows. Otherwise the count is items.size(),
     * so any add cell must come from a placeholder UpImage in the list with neither a path nor a
     * URL.
     */
    @Override
    public int getItemCount() {
        if(items.size()< 10 && items.size() ==0){
            return items.size() + 1;
        }
        else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the live list, whose elements the upload callbacks keep updating.
     */
    public List<UpImage> getItems() {
        return items;
    }


    /**
     * Holds the progress image view and the add button; each bind shows one and hides the other.
     * The drag callbacks change the row background.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        public final UpProgressImageView progressImageView;
        private ImageView addImageView;
        private AddProductItemAdapter adapter;

        public ImageViewHolder(View parent,AddProductItemAdapter adapter) {
            super(parent);
            progressImageView   = (UpProgressImageView) parent.findViewById(AppResources.id.upProgressImageView);
            addImageView = (ImageView) parent.findViewById(AppResources.id.img_add_details);

            this.adapter = adapter;
        }

        /**
         * Clears the background and redraws every cell.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(0);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }



    /**
     * Reads the screen width on every bind and sizes both views to a square of width / spanCount.
     */
    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int v){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        //计算每个元素的大小
        int widthx ;
        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to getWidth.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            widthx = size.x;
        } else {
            widthx = wm.getDefaultDisplay().getWidth(); // deprecated
        }
        System.out.println("img widthx:"+widthx);
        ViewGroup.LayoutParams param = holder.progressImageView.getLayoutParams();
        param.width = widthx/spanCount;
        param.height = widthx/spanCount;
        holder.progressImageView.setLayoutParams(param);
        holder.progressImageView.setGrid_image_size(widthx);
        holder.addImageView.setLayoutParams(param);
        holder.addImageView.setPadding(10,10,10,10);


        // For types 1999 and 2000 the fixed 10 px padding is replaced by 8 dp converted to pixels.
        // DisplayUtil.init must run before dpToPx.
        if(imageType == 1999 ||
                imageType == 2000){
            DisplayUtil.init(context);
            holder.addImageView.setPadding(DisplayUtil.dpToPx(8.0f),DisplayUtil.dpToPx(8.0f),DisplayUtil.dpToPx(8.0f),DisplayUtil.dpToPx(8.0f));
        }

        // An item with a server URL or a local path is an image cell. A null entry, an empty
        // placeholder or the extra cell of an empty list renders the add button.
        if( (v < items.size() && items.get(v) != null &&
                (items.get(v).getServerUrl() != null || items.get(v).getFilePath() != null))){
            UpImage item = items.get(v);
            // The flag is set or cleared on every bind because holders are reused; only position 0
            // can get it.
            if(v==0&&mainImageEnabled){
                holder.progressImageView.setMainImage(true);
            }else {
                holder.progressImageView.setMainImage(false);
            }


            holder.progressImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "imageViewClick!");
                    ArrayList<Image> gallery_list = new ArrayList<Image>();
                    // The gallery is built from the leading items and stops at the first empty
                    // placeholder. The cell's current position is passed as the start index.
                    if(items != null && items.size()>0) {
                        for (UpImage item : items) {
                            if (item.getServerUrl() != null|| item.getFilePath() != null) {
                                Log.i(TAG, "onClick: "+item.toString());
                                // A missing server URL is passed as an empty string.
                                gallery_list.add(new Image(item.getFilePath(),"",0,item.getServerUrl()!=null?item.getServerUrl():""));
                            }else {
                                break;
                            }
                        }
                        GalleryUI.a(context,gallery_list,holder.getAdapterPosition());
                    }
                }
            });


            //判断上传状态
            if(items.get(v).getFilePath() != null&& items.get(v).getServerUrl() == null ){
                // Upload still pending or running: the local file is shown with the stored
                // progress, which stays 0 until ImageProgressHandler reports.
                holder.progressImageView.setVisibility(View.VISIBLE);
                holder.addImageView.setVisibility(View.GONE);
                holder.progressImageView.setProgress(item.getProgress());
                holder.progressImageView.setFilePath(item.getFilePath());
            }
            else if (items.get(v).getServerUrl() != null  ){
                Log.i(TAG, "onBindViewHolder:getServerUrl "+v);
                Log.i(TAG, "onBindViewHolder:getServerUrl "+items.get(v).getServerUrl());
                holder.progressImageView.setVisibility(View.VISIBLE);
                // Uploaded: the progress overlay is hidden. With no local path, the thumbnail is
                // the server URL plus "_250x250"; otherwise the local file stays on screen.
                holder.progressImageView.getProgressLayout().setVisibility(View.GONE);             //直接显示图片
                if(items.get(v).getFilePath() == null)
                holder.progressImageView.setServerUrl(items.get(v).getServerUrl()+"_250x250");
                else holder.progressImageView.setFilePath(item.getFilePath());
                holder.addImageView.setVisibility(View.GONE);
            }

            // The cell's current position is read at the tap, because a drag moves cells without
            // binding them again.
            holder.progressImageView.setBadgeDeleteClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除角标事件
                    int position = holder.getAdapterPosition();
                    // The listener gets the removed item and the size before removal, e.g. 3 for a
                    // list of 3.
                    if(listener != null)
                    listener.onItemDeleted(items.get(position),items.size());
                    items.remove(position);
                    lastCompressedPath = "";

                    // Below the limit for the type (5 for 1997, 9 for 1999 and 2000), every empty
                    // placeholder is dropped and one is appended, so exactly one add cell trails.
                    // Example with 1997: 4 images plus a placeholder is 5 items. Deleting one
                    // image leaves 4, which is under 5, so the result is 3 images and 1
                    // placeholder.
                    if((imageType == 1997
                            && (items.size()< 5)
                            )||

                            ( imageType == 1999 && (items.size()< 9))
                            ||
                            ( imageType == 2000 && (items.size()< 9))){
                        Iterator<UpImage> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            UpImage imageItem = iterator.next();

                            if(imageItem.getFilePath() == null && imageItem.getServerUrl() == null){
                                iterator.remove();
                            }

                        }
                        items.add(new UpImage());
                    }

                    // Type 1998 follows the same rule with a limit of 10.
                    if(imageType == 1998
                            &&(items.size()< 10 )){
                        Iterator<UpImage> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            UpImage imageItem = iterator.next();

                            if(imageItem.getFilePath() == null && imageItem.getServerUrl() == null){
                                iterator.remove();
                            }

                        }
                        items.add(new UpImage());
                    }

                    Log.i(TAG, "onClick: "+items.size());

                    // A full refresh is needed because the removal and the placeholder changes can
                    // shift several positions.
                    notifyDataSetChanged();
                }
            });

        }else {
            //显示添加按钮
            holder.progressImageView.setVisibility(View.GONE);
            holder.addImageView.setVisibility(View.VISIBLE);
            // Type 1997, 1999 and 2000 each have their own add drawable; every other type, 1998
            // included, uses pro_img_detail_add.
            if(imageType == 1997)
            holder.addImageView.setImageDrawable(context.getResources().getDrawable(AppResources.drawable.pro_img_banner_add));

            else if (imageType == 1999)
                holder.addImageView.setImageDrawable(context.getResources().getDrawable(AppResources.drawable.weidel));

            else if (imageType == 2000)
                holder.addImageView.setImageDrawable(context.getResources().getDrawable(AppResources.drawable.imageadd));

            else
            holder.addImageView.setImageDrawable(context.getResources().getDrawable(AppResources.drawable.pro_img_detail_add));
            holder.addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add tap only reaches addClickListener; nothing happens if none is set.
                    if(addClickListener != null)
                        addClickListener.onAddClick();
                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){

        Log.i(TAG, "onCreateViewHolder: ");

        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.layout.recycler_list_item, viewGroup,false),this);
    }


    /**
     * Removes and animates one row; placeholders and the delete listener are not touched here.
     */
    @Override
    public void onItemDismiss(int position) {
        Log.i(TAG, "onItemDismiss: ");
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Moves the item in the list before notifying, so the list matches what is on screen;
     * returning true accepts the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.i(TAG, "onItemMove: ");
        //交换元素
        swapItems(fromPosition,toPosition);

        //交换位置
        notifyItemMoved(fromPosition,toPosition);
        return true;
    }


    /**
     * Removes the item at i and inserts it at j, shifting the items in between. E.g. [A,B,C] with
     * i=0, j=2 gives [B,C,A].
     */
    private void swapItems(int i, int j) {
        Log.i(TAG, "changeItem: fromPosition:"+i+"|toPosition:"+j);;
        UpImage w = items.get(i);
        UpImage m = items.get(j);
        items.remove(i);
        items.add(j,w);
    }

    /**
     * Keeps the given list object itself. At the first item with a path, no URL and progress 0, it
     * starts TokenFetchTask and returns without notifying, leaving the refresh to the upload
     * callbacks. With no such item it refreshes at once.
     */
    public void setItems(List<UpImage> items) {
        Log.i(TAG, "onActivityResult setItems: "+imageType);
        Log.i(TAG, "onActivityResult setItems: "+items.size());
        Log.i(TAG, "onActivityResult setItems: "+items.toString());
        this.items = items;
        //获取token之后，再进行列表渲染
        for (UpImage item : items) {
            if(item.getServerUrl() == null && item.getFilePath() !=null){
                if(item.getProgress() == 0){
                    new TokenFetchTask().execute();
                    return;
                }
            }
        }
        Log.i(TAG, "setItems: "+this.items.toString());
        notifyDataSetChanged();
    }

    public void setUploadToken(QiniuToken uploadToken) {
        this.uploadToken = uploadToken;
    }


    /**
     * Returns false and does nothing without a token. Otherwise it sets upStates 2 and uploads
     * under the key UUID + "_" + original width + "x" + height, e.g. "<uuid>_4000x3000". The token
     * is copied to a local so the callback builds the URL from the same domain even if uploadToken
     * changes.
     */
    public boolean uploadImage(final UpImage image, byte[] datas, int width, int height){
        if (uploadToken == null) {
            return false;
        }
        image.setUpStates(2);
        final String key= UUID.randomUUID()+"_"+width+"x"+height;
        final QiniuToken token = uploadToken;
        uploadManager.put(datas, key, token.getUptoken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String resultKey, ResponseInfo info, JSONObject response) {

                        // On failure, state and progress go back to 0, so the item again counts as
                        // pending. On success the URL is domain + key, progress is 100 and state
                        // is 1.
                        if(!info.isOK()){
                            //网络失败 或者 token 已经过期 的情况 需要重新上传
                            System.out.println("error："+info.error);
                            image.setUpStates(0);
                            image.setProgress(0);
                        } else {
                            image.setServerUrl(token.getDomain() + key);
                            image.setProgress(100);
                            image.setUpStates(1);
                        }
                        notifyDataSetChanged();
                        Log.i(TAG, "complete: 上传结果："+info+"|key:"+resultKey+"|jsonobject:"+response);
                    }
                },
                new UploadOptions(null, null, false,
                        new ImageProgressHandler(image),
                        null)
        );
        return true;
    }

    /**
     * Turns the library's 0–1 fraction into a truncated whole percent, e.g. 0.456 becomes 45, and
     * refreshes the grid whenever percent*100 differs from the stored progress.
     */
    private class ImageProgressHandler implements UpProgressHandler {

        private UpImage image;

        public ImageProgressHandler(UpImage image){
            this.image = image;
        }
        @Override
        public void progress(String key, double percent) {
            if (percent*100!=image.getProgress()) {
                System.out.println("up key:" + key + "|percent:" + percent*100);
                image.setProgress((int) (percent * 100));
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Keeps the image and its original size in fields because onPostExecute needs them for the
     * upload key and the next-item scan.
     */
    private class CompressImageTask extends AsyncTask<UpImage, Void, byte[]> {

        private UpImage image;
        private int imageWidth,imageHeight;
        @Override
        public byte[] doInBackground(UpImage... params) {
            //压缩图片
            byte[] datas = null;
            //文件路径转换成bitmap
            image = params[0];
            Log.i(TAG, "doInBackground: "+image.toString());
            if(image == null) return null;

            Bitmap bm = BitmapUtils.loadBitmap(image.getFilePath());
            int w = bm.getWidth();
            int h = bm.getHeight();
            imageWidth = w;imageHeight = h;
            int sw,sh;
            // Caps width at 2000 px and keeps the aspect ratio with integer math, e.g. 4000x3000
            // becomes 2000x1500; narrower images keep their size.
            if(w>2000){
                sh = h*2000/w;
                sw = 2000;
            }else {
                sw = w;
                sh = h;
            }
            System.out.println("w:"+w+"|h:"+h+"|sw:"+sw+"|sh:"+sh+"|dm.widthPixels:"+2000);
            Bitmap desBitmap =  Bitmap.createScaledBitmap(bm, sw, sh, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes at JPEG quality 50; these bytes are what gets uploaded.
            desBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

            // createScaledBitmap can return the same bitmap when the size is unchanged, so the
            // source is recycled only when a new bitmap was made.
            if (desBitmap != bm) {
                bm.recycle();
            }

            datas = baos.toByteArray();
            return  datas;
        }

        @Override
        public void onPostExecute( byte[] result) {

            // A null result skips the upload, but the scan for the next item still runs.
            if(result != null)
            uploadImage(image,  result, imageWidth, imageHeight);




            //找到下一项
            int index = items.indexOf(image);
            // Starts after this image's index. If the image is no longer in the list, indexOf
            // gives -1 and the scan starts at 0. Only the first pending item found is started.
            for (int i = index+1; i < items.size(); i++) {
                if(items.get(i).getServerUrl() == null && items.get(i).getFilePath() != null && items.get(i).getProgress() == 0){
                    {
                        lastCompressedPath = image.getFilePath();
                        startCompressTask(items.get(i));
                        break;
                    }
                }
            }

        }
    }

    /**
     * Requests an upload token through ApiClient in the background; any exception is printed and
     * the result is null.
     */
    private class TokenFetchTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {


        @Override
        public BaseEntry<QiniuToken> doInBackground(Void... params) {
            MerchantApi merchantApi = new ApiClient();
            try {
                BaseEntry<QiniuToken> result = merchantApi.getQiniuToken();
                return result;
            } catch (ExError e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<QiniuToken> result) {
            super.onPostExecute(result);
            // Only status "1" keeps the token; otherwise it is cleared. uploadNextImage runs
            // either way, and with no token uploadImage returns false, so the compressed bytes are
            // not uploaded.
            if(result != null&&result.getStatus().equals("1")){
                setUploadToken(result.getData());
            }else {
                setUploadToken(null);
            }
            uploadNextImage();
        }
    }


    public interface ItemDeleteListener{
        void onItemDeleted(UpImage delItem,int size);
    }
}
