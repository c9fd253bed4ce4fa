/*
 * Uploads an image byte array to Qiniu cloud storage, reports the resulting URL to the app server,
 * and tells an UploadCallback how it went. startUpload shows a loading dialog and runs
 * FetchTokenTask to get an upload token. On a status of "1" the bytes are put under a random UUID
 * key, and a successful put builds the URL from the token's domain plus that key and hands it to
 * SubmitAvatarTask. The URL is kept in uploadedUrl because SubmitAvatarTask reports it to the
 * callback from that field. The dialog stays open across the steps until one of them ends the
 * chain.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.LoadingDialogs;

import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AvatarUploader {

    /**
     * Set only after a successful storage upload and read back in SubmitAvatarTask.onPostExecute,
     * so it stays null when an earlier step fails.
     */
    private String uploadedUrl = null;

    Context context;

    Dialog progressDialog;

    UploadCallback callback;

    byte[] imageData;

    /**
     * Together with userId, picks which server call SubmitAvatarTask makes; as a boxed Boolean,
     * null would fail unboxing inside doInBackground's try and end as a failed upload.
     */
    Boolean useUserId = false;

    /**
     * Read only in the background submit step, so setUserId must be called before the upload
     * reaches that step; 0 or less selects the verifyCode call even when useUserId is true.
     */
    int userId = 0;




    /**
     * Defaults useUserId to false, so the URL is submitted through verifyCode.
     */
    public AvatarUploader(Context context,byte[] imageData,UploadCallback callback){
        this(context,imageData,callback,false);
    }

    public AvatarUploader(Context context,byte[] imageData,UploadCallback callback,Boolean useUserId){
        this.context= context;
        this.callback = callback;
        this.imageData = imageData;
        this.useUserId = useUserId;
    }

    public void setUserId(int userId){
        this.userId = userId;
    }

    public void startUpload(){
        progressDialog =  LoadingDialogs.createLoadingDialog(context,"上传头像中",true);
        progressDialog.show();
        // Each call makes a new cached thread pool for the token request; the dialog shown here is
        // dismissed by whichever later step ends the chain.
        new FetchTokenTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Without a callback nothing is notified, and the caller learns of failure only through the
     * toasts.
     */
    private void notifyUploadFailed(){
        if(callback!=null){
            callback.onFailed();
        }
    }

    public interface UploadCallback{
        void onSuccess(String url);
        void onFailed();
    }

    private class SubmitAvatarTask extends AsyncTask<String,Void,BaseEntry>{

        @Override
        public BaseEntry doInBackground(String... params) {
            AppUserApi userApi = new UserApiImpl();
            try {
                // Example: useUserId true with userId 42 sends "42" and the URL as the third
                // argument to updateShopProfile; userId 0 falls through to verifyCode with just
                // the URL.
                if(useUserId && userId>0) {
                    return userApi.updateShopProfile(userId + "", null, params[0], null, null, null, null, null, null);
                }else{
                    return userApi.verifyCode(params[0]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (ExError e) {
                e.printStackTrace();
            }
            // Both catch paths fall through to null, which onPostExecute treats as failure.
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry baseEntry) {
            super.onPostExecute(baseEntry);
            progressDialog.dismiss();
            // Null means the server call threw; any non-null entry counts as success, whatever its
            // status.
            if(baseEntry==null){
                ToastUtils.showToast(context, "上传失败");
                notifyUploadFailed();
            }else{
                if(callback!=null){
                    callback.onSuccess(uploadedUrl);
                }
            }
        }
    }

    private class FetchTokenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {

        @Override
        public BaseEntry<QiniuToken> doInBackground(Void... voids) {
            MerchantApi mApi = new ApiClient();
            try {
                return mApi.getQiniuToken();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(final BaseEntry<QiniuToken> entry) {
            super.onPostExecute(entry);
            // A missing token or any status other than "1" only closes the dialog: no toast is
            // shown and the callback is not told.
            if (entry == null || !entry.getStatus().equals("1")) {
                progressDialog.dismiss();
                return;
            }

            UploadManager uploadManager = new UploadManager();

            // A random UUID gives each upload its own object key.
            final String key = UUID.randomUUID()+"";
            uploadManager.put(imageData, key, entry.getData().getUptoken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String responseKey, ResponseInfo info, JSONObject jsonObject) {
                            // Any upload that did not succeed counts as failure; only a successful
                            // upload goes on to the server step.
                            if(!info.isOK()){
                                //上传出错
                                progressDialog.dismiss();
                                ToastUtils.showToast(context, "上传出错");
                                notifyUploadFailed();
                            }else{
                                //上传
                                uploadedUrl =  entry.getData().getDomain()+ key;
                                // The URL is domain plus key with nothing in between, so the
                                // domain must carry its own trailing separator; e.g. domain "d/"
                                // and key "k" give "d/k".
                                new SubmitAvatarTask().executeOnExecutor(Executors.newCachedThreadPool(),uploadedUrl);
                            }

                            System.out.println("上传结果："+info+"|key:"+responseKey+"|jsonobject:"+jsonObject);
                        }
                    }, null);

        }
    }
}
