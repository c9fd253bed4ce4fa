/*
 * Shows a grid of UpImage entries and uploads those that still have a local file path. setData
 * stores the list and fetches an upload token; when that task ends, each local image below 100
 * percent is compressed on a worker thread and its bytes are put to the upload manager under a
 * random UUID key. Progress and completion handlers write progress, state and server URL back into
 * the same UpImage objects and refresh the grid. setColumnCount must run before rows are shown and
 * before any compression, since it sets both the cell size and the display metrics those steps
 * read.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.app.core.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.BitmapUtils;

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
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONObject;

public class UploadAdapter extends BaseListAdapter<UpImage> {
    /**
     * Null until a fetch succeeds and set back to null by any failed fetch; uploadBytes will not
     * start an upload without it.
     */
    private QiniuToken uploadToken;
    private int badgeDeleteVisible = View.VISIBLE;
    private UploadManager uploadManager;
    /**
     * Default only; cellSize stays 0 until setColumnCount computes it.
     */
    private int columnCount = 4;
    private DisplayMetrics dm;
    private int cellSize;
    /**
     * The grid shows at most this many images; no limit until setMaxCount.
     */
    private int maxCount = Integer.MAX_VALUE;

    public UploadAdapter(Context mContext) {
        super(mContext);
        uploadManager = new UploadManager();
    }

    /**
     * The cell size is the full screen width divided by count, e.g. 1080 px over 4 columns gives
     * 270 px cells; a count of 0 would divide by zero.
     */
    public void setColumnCount(int count) {
        this.columnCount = count;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // 获取屏幕信息
        int screenW;
        // API level 13 and up read the size through getSize; older levels use getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenW = point.x;
        } else {
            screenW = wm.getDefaultDisplay().getWidth();
        }

        // 计算每一个cellWidth
        cellSize = screenW / count;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The live list the grid shows, null until setData.
     */
    public ArrayList<UpImage> getImages() {
        return items;
    }

    public void setBadgeDeleteVisible(int visiable) {
        this.badgeDeleteVisible = visiable;
    }

    public void setUploadToken(QiniuToken token) {
        this.uploadToken = token;
    }

    @Override
    public void setData(ArrayList<UpImage> list) {
        super.setData(list);
        fetchUploadToken();
    }

    public void fetchUploadToken() {
        // An empty or missing list starts no fetch and leaves the token as it was.
        if (items != null && items.size() > 0) {
            new TokenFetchTask().execute();
        }
    }

    /**
     * 上传本地待上传的图片
     */
    private void uploadPendingImages() {
        if (items != null && items.size() > 0) {
            for (UpImage image : items) {
                // Only images with a non-empty local path and progress below 100 are sent, so an
                // image marked done is not uploaded again.
                if (image.getFilePath() != null && !image.getFilePath().equals("")
                        && image.getProgress() < 100) {
                    uploadImage(image);
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(final UpImage image) {
        // Each call creates its own cached thread pool for a single compress task.
        new CompressTask().executeOnExecutor(Executors.newCachedThreadPool(), image);
    }

    private class UploadProgressListener implements UpProgressHandler {
        private UpImage image;

        public UploadProgressListener(UpImage image) {
            this.image = image;
        }

        @Override
        public void progress(String key, double percent) {
            if (percent * 100 != image.getProgress()) {
                System.out.println("up key:" + key + "|percent:" + (percent * 100));
                // Truncates to a whole percent, e.g. 0.427 stores 42.
                image.setProgress((int) (percent * 100));
                UploadAdapter.this.notifyDataSetChanged();
                // 去掉重复的通知,进度一样 不会刷新ui，百分比刷新太快的时候会卡
            }
        }
    }

    /**
     * Without a token, marks the image state 0 so a tap fetches one, and returns false. Otherwise
     * marks it state 2, records the byte size and a UUID key, and returns true once put is called;
     * the outcome arrives later in the completion handler.
     */
    public boolean uploadBytes(final UpImage image, byte[] data) {
        if (uploadToken == null) {
            // 没有token时标记为失败，点击后重新获取token
            image.setUpStates(0);
            UploadAdapter.this.notifyDataSetChanged();
            return false;
        }
        // 上传状态：0 失败，1 成功，2 上传中
        image.setUpStates(2);
        image.setSize(data.length);
        final String fileName = UUID.randomUUID() + "";
        image.setFileName(fileName);
        // A final local is needed for the anonymous handler to read the token.
        final QiniuToken token = uploadToken;
        uploadManager.put(data, fileName, token.getUptoken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                        // Any response that is not OK marks the item failed; only a successful
                        // response takes the success branch.
                        if (!info.isOK()) {
                            System.out.println("error：" + info.error);
                            image.setUpStates(0);
                        } else {
                            // The token in use when the upload started supplies the domain.
                            image.setServerUrl(token.getDomain() + fileName); // 上传成功，设置服务端地址
                            // Forcing progress to 100 also keeps uploadPendingImages from picking
                            // this image again.
                            image.setProgress(100);
                            image.setUpStates(1);
                        }
                        UploadAdapter.this.notifyDataSetChanged();
                        System.out.println("上传结果：" + info + "|key:" + key + "|jsonobject:"
                                + jsonObject);

                    }

                }, new UploadOptions(null, null, false,
                new UploadProgressListener(image), null));
        return true;
    }

    /**
     * Any failure or a status other than "1" clears the token; either way it then runs
     * uploadPendingImages, so without a token the pending images end up in state 0 through
     * uploadBytes.
     */
    private class TokenFetchTask extends
            AsyncTask<Void, Void, BaseEntry<QiniuToken>> {

        @Override
        public BaseEntry<QiniuToken> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getQiniuToken();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<QiniuToken> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getStatus().equals("1")) {
                    // 设置token
                    setUploadToken(result.getData());
                } else {
                    setUploadToken(null);
                }
            } else {
                setUploadToken(null);
            }

            uploadPendingImages();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Always inflates a new row and replaces convertView, sizing the image to a square
        // cellSize.
        LayoutInflater lifInflater = null;
        if (activity != null) {
            System.out.println("mcontext come");
            lifInflater = activity.getLayoutInflater();
        } else {
            lifInflater = LayoutInflater.from(context);
        }

        convertView = lifInflater.inflate(
                AppResources.layout.recycler_list_item, null);
        ImageViewHolder holder = new ImageViewHolder();
        holder.imageView = (UpProgressImageView) convertView
                .findViewById(AppResources.id.upProgressImageView);
        // 宽高处理
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        holder.imageView.setLayoutParams(params);
        // 设置格子图片大小
        holder.imageView.setGrid_image_size(cellSize * columnCount);

        holder.imageView.setBadgetDeleteVisible(badgeDeleteVisible);

        final UpImage image = items.get(position);
        // A local path takes precedence over the server URL, so an uploaded image keeps showing
        // from its file.
        if (image.getFilePath() != null && !image.getFilePath().equals("")) {
            holder.imageView.setFilePath(image.getFilePath());
        } else {
            holder.imageView.setServerUrl(image.getServerUrl());
        }

        holder.imageView.setBadgeDeleteClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by the position captured when the row was built.
                items.remove(position);
                UploadAdapter.this.notifyDataSetChanged();
            }
        });
        holder.imageView.setProgress(image.getProgress());
        holder.imageView.setUpStates(image.getUpStates());

        // 上传失败的点击后重新上传，其余的点击后弹出对应大图
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 (failed) retries: upload directly if a token is held, otherwise fetch
                // one, which then retries every pending image.
                if (image.getUpStates() == 0) {
                    // 重新上传
                    if (uploadToken != null) {
                        uploadImage(image);
                    } else {
                        new TokenFetchTask().execute();
                    }
                } else {
                    // Other states open the gallery over all items, using each local path or else
                    // its server URL, starting at this position.
                    ArrayList<Image> imageList = new ArrayList<Image>();
                    if (items != null && items.size() > 0) {
                        for (UpImage image : items) {
                            imageList.add(new Image(
                                    image.getFilePath() != null ? image
                                            .getFilePath() : image
                                            .getServerUrl(), "", 0));
                        }
                        GalleryUI.a(context, imageList, position);
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {

        // Caps the shown count at maxCount; items past the cap stay in the list and
        // uploadPendingImages still sends them.
        return Math.min(super.getCount(), maxCount);
    }

    private class CompressTask extends AsyncTask<UpImage, Void, byte[]> {
        private UpImage image;

        @Override
        public byte[] doInBackground(UpImage... params) {
            // Kept in a field so onPostExecute can hand the same image to uploadBytes.
            image = params[0];
            if (image == null) {
                return null;
            }
            Bitmap bitmap = BitmapUtils.loadBitmap(image.getFilePath());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 缩放图片
            int sw = width;
            int sh = height;
            // Scales down only images wider than the screen, keeping the aspect ratio: 4000×3000
            // on a 1080-pixel-wide screen gives 1080×810; narrower images keep their size.
            if (width > dm.widthPixels) {
                sw = dm.widthPixels;
                sh = dm.widthPixels * height / width;
            }

            System.out.println("w:" + width + "|h:" + height + "|sw:" + sw + "|sh:" + sh + "|dm.widthPixels:" + dm.widthPixels);

            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
            // createScaledBitmap can return the same bitmap when the size is unchanged, so the
            // source is recycled only when a new one was made.
            if (newbitmap != bitmap) {
                bitmap.recycle();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            newbitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] data = stream.toByteArray();
            return data;
        }

        @Override
        public void onPostExecute(byte[] result) {
            // A null result starts no upload and leaves the image's state as it was.
            if (result != null) {
                uploadBytes(image, result);
            }
        }

    }

    static class ImageViewHolder {
        UpProgressImageView imageView;
    }
}
