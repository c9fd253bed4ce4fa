/*
 * Shows a dialog whose text field is filled with the share name passed to newInstance, with the
 * cursor at its end. Cancel closes the dialog. Confirm trims the text and runs
 * UpdateShareNameTask, which sends the name off the main thread. Back on the main thread, a saved
 * name updates the cached user details and closes the dialog; otherwise the server's message is
 * toasted and the dialog stays open.
 */
package com.evrinor.dh.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the share name, the name shown beside the user's own name when sharing. Saving sends it to
 * the server (/Account/UpdateShareName); on success the user details in WebApplication take the
 * new name and are posted on EventBus, so the screens showing the name update. An empty name
 * clears it.
 */
public class EditShareNameDialogFragment extends DialogFragment {

    private static final String ARG_SHARE_NAME = "share_name";

    private EditText nameInput;

    /**
     * The name goes into the fragment's arguments, which survive the fragment being re-created,
     * rather than into a field.
     */
    public static EditShareNameDialogFragment newInstance(String shareName) {
        EditShareNameDialogFragment fragment = new EditShareNameDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHARE_NAME, shareName);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager manager) {
        // A fixed tag, so the dialog can be found again in the manager under that name.
        show(manager, "EditShareNameDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come before the dialog's content is set, and onCreateView runs before that, so
        // the title bar never shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(AppResources.layout.dialog_edit_sharename, container, false);
        nameInput = (EditText) view.findViewById(AppResources.id.shareNameInput);
        // With no arguments or no name, the field starts empty.
        String shareName = getArguments() == null ? null : getArguments().getString(ARG_SHARE_NAME);
        if (shareName != null) {
            nameInput.setText(shareName);
            nameInput.setSelection(shareName.length());
        }

        view.findViewById(AppResources.id.shareNameCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(AppResources.id.shareNameConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so " ab " is sent as "ab" and blank text as an
                // empty name.
                String name = nameInput.getText().toString().trim();
                new UpdateShareNameTask().execute(name);
            }
        });
        return view;
    }

    private class UpdateShareNameTask extends BaseLoadingTask<String, BaseEntry> {

        /**
         * The name as it was sent, kept so that onResult applies exactly what the server accepted.
         */
        private String shareName;

        public UpdateShareNameTask() {
            // The task is built when confirm is tapped, so getActivity() is read then and the
            // fragment must still be attached.
            super(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            shareName = params[0];
            AppUserApi api = new UserApiImpl();
            try {
                return api.getUserInfo(shareName);
            } catch (ExError e) {
                // The inherited errorMessage takes the server's own message from the ExError;
                // other failures only print their trace. Both paths return null.
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // Status "1" means the server saved the name.
            if (result.getStatus().equals("1")) {
                UserDetailInfo info = WebApplication.getInstance().getUserDetailInfo();
                // The cached details are changed in place and that same object is posted. With
                // none cached nothing is posted, though the toast still shows and the dialog still
                // closes.
                if (info != null) {
                    info.setShareName(shareName);
                    EventBus.getDefault().post(info);
                }
                ToastUtils.showShortToast(context, "分享名称已保存");
                // The reply can arrive after the activity has saved its state, when a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            } else {
                // The dialog stays open with the typed name, so the user can change it and confirm
                // again.
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }
}
