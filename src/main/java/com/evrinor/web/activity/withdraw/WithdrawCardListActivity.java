/*
 * Shows the withdraw cards in a list that flips to an empty view when there are none, and runs two
 * kinds of background task against the card API. LoadCardsTask fetches the list; CardActionTask
 * either sets a card as default or deletes it, then reloads. The adapter binds each row to its
 * card and starts a set-default task directly, or a delete through a confirmation dialog. Adding a
 * card opens AddBackCardActivity, and onResume reloads the list, so each return to the screen
 * fetches it again.
 */
package com.evrinor.web.activity.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 描述: 我的到账卡. Lists the withdraw cards (/WithdrawCard/GetList); a card can be made the default
 * (/WithdrawCard/SetDefault) or deleted (/WithdrawCard/Delete), and a new one added.
 */
public class WithdrawCardListActivity extends BaseActivity {

    public static void start(Activity activity) {
        Intent it = new Intent(activity, WithdrawCardListActivity.class);
        activity.startActivity(it);
    }

    private CustomButtonTop actionBar;
    private ViewFlipper flipper;
    private ListView listView;
    /**
     * Keeps its items between loads; setData replaces them when a non-empty list arrives.
     */
    private WithdrawCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawcardlist);
        setupWindow(false);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (ListView) findViewById(R.id.list_view);

        actionBar.setTitle("我的到账卡");
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("添加");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button and addView both open the add screen with request code 501; the
                // new card appears through the onResume reload.
                AddBackCardActivity.start(WithdrawCardListActivity.this, 501);
            }
        });
        findViewById(R.id.addView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBackCardActivity.start(WithdrawCardListActivity.this, 501);
            }
        });

        adapter = new WithdrawCardAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so a card added on the add screen shows up.
        loadCards();
    }

    private void loadCards() {
        // Each load runs on a newly created cached thread pool.
        new LoadCardsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private void confirmDelete(final WithDrawCard card) {
        final MessageDialog dialog = new MessageDialog(this);
        // The message names the card by endThreeCardNo() so the user can tell which card is being
        // deleted.
        dialog.setMessage("提示", "确定删除尾号" + card.endThreeCardNo() + "的到账卡？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // false selects delete; the card id is passed as a string.
                        new CardActionTask(WithdrawCardListActivity.this, R.string.load_default_msg,
                                R.string.load_default_failed_msg, false)
                                .executeOnExecutor(Executors.newCachedThreadPool(), "" + card.getId());
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private class LoadCardsTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<WithDrawCard>>> {
        public LoadCardsTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry<ArrayList<WithDrawCard>> doInBackground(Void... voids) {
            WithDrawCardApi api = new WithDrawCardApiImpl();
            try {
                // The argument 1 is passed as is; any exception makes the task return null without
                // setting errorMessage.
                return api.getCardList(1);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<WithDrawCard>> result) {
            if (result.getStatus().equals("1")) {
                // A null or empty list shows child 1, the empty view; otherwise child 0 shows the
                // list.
                if (result.getData() == null || result.getData().size() == 0) {
                    flipper.setDisplayedChild(1);
                } else {
                    flipper.setDisplayedChild(0);
                    adapter.setData(result.getData());
                }
            } else {
                ToastUtils.showToast(WithdrawCardListActivity.this, result.getMsg());
            }
        }
    }

    /**
     * Sets the card with the given id as default, or deletes it; the list reloads on success.
     */
    private class CardActionTask extends BaseLoadingTask<String, BaseEntry> {
        /**
         * Fixed per task: true sends SetDefault and false sends Delete, and the flag also picks
         * the success toast.
         */
        private boolean setDefault;

        public CardActionTask(Context context, int messageId, int failedMessageId, boolean setDefault) {
            super(context, messageId, failedMessageId);
            this.setDefault = setDefault;
        }

        @Override
        public BaseEntry doInBackground(String... cardIds) {
            WithDrawCardApi api = new WithDrawCardApiImpl();
            try {
                if (setDefault) {
                    return api.setDefaultCard(cardIds[0]);
                } else {
                    return api.deleteCard(cardIds[0]);
                }
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                ToastUtils.showToast(WithdrawCardListActivity.this, setDefault ? "已设为默认到账卡" : "删除成功");
                // On success the list is fetched again so the default marker or the removed row
                // matches the server.
                loadCards();
            } else {
                ToastUtils.showToast(WithdrawCardListActivity.this, result.getMsg());
            }
        }
    }

    private class WithdrawCardAdapter extends BaseListAdapter<WithDrawCard> {

        public WithdrawCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardHolder holder;
            // Rows are inflated once and their views cached in a CardHolder tag; recycled rows
            // reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.listview_withdrawcard_item, null);
                holder = new CardHolder();
                holder.bankIconView = (ImageView) convertView.findViewById(R.id.bankIconView);
                holder.bankNameView = (TextView) convertView.findViewById(R.id.bankNameView);
                holder.accountNoView = (TextView) convertView.findViewById(R.id.accountNoView);
                holder.defaultView = convertView.findViewById(R.id.defaultView);
                holder.setDefaultView = convertView.findViewById(R.id.setDefaultView);
                holder.deleteView = convertView.findViewById(R.id.deleteView);
                convertView.setTag(holder);
            } else {
                holder = (CardHolder) convertView.getTag();
            }

            final WithDrawCard card = items.get(position);
            // The icon is the drawable named after the lower-cased bank code, else the plain bank.
            int iconId = activity.getResources().getIdentifier(card.getBankCode().toLowerCase(), "drawable",
                    activity.getPackageName());
            holder.bankIconView.setImageResource(iconId != 0 ? iconId : R.drawable.bank);
            holder.bankNameView.setText(card.getBankName() + "(" + card.getStarLastAccountName() + ")");
            holder.accountNoView.setText(card.getSpaceMidStarAccountNo());
            // Exactly one of the default marker and the set-default button is visible, chosen by
            // isDefault == 1.
            boolean isDefault = card.getIsDefault() == 1;
            holder.defaultView.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            holder.setDefaultView.setVisibility(isDefault ? View.GONE : View.VISIBLE);

            // Listeners are set on every bind so a recycled row acts on its current card, not the
            // one it showed before.
            holder.setDefaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true selects set-default, and unlike delete, no confirmation is asked.
                    new CardActionTask(WithdrawCardListActivity.this, R.string.load_default_msg,
                            R.string.load_default_failed_msg, true)
                            .executeOnExecutor(Executors.newCachedThreadPool(), "" + card.getId());
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(card);
                }
            });
            return convertView;
        }
    }

    /**
     * Static so it holds no reference to the activity; it only caches one row's views.
     */
    static class CardHolder {
        ImageView bankIconView;
        TextView bankNameView;
        TextView accountNoView;
        View defaultView;
        View setDefaultView;
        View deleteView;
    }
}
