/*
 * Binds branch bank entries to rows that show a short name under an optional letter header, and
 * maps a section index to a row for an index bar. getView reuses each row's view holder, sets the
 * name and calls bindSectionHeader. That method decides whether the row starts a new letter group
 * by comparing its letter from getSortLetter with the previous item's letter. Headers appear only
 * for items whose search type is SearchByNull. The items must already be ordered by sort key for
 * the groups to form.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pinyinsearch.search.BaseSearch;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;

import cn.com.app.base.res.AppResources;

public class BranchBankAdapter extends BaseListAdapter<BranchBankInfo> implements SectionIndexer {
    public BranchBankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BranchBankViewHolder overtimeViewHolder = null;
        final BranchBankInfo shopLog = items.get(position);
        if (convertView == null) {
            LayoutInflater inflater;
            // Uses the activity's inflater when an activity is set; otherwise it builds one from
            // the adapter context.
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(this.context);
            }
            convertView = inflater.inflate(AppResources.layout.branchbankinfo_list_item, null);
            overtimeViewHolder = new BranchBankViewHolder();
            overtimeViewHolder.alphabetView = (TextView) convertView.findViewById(AppResources.id.alphabet_text_view);
            overtimeViewHolder.nameView = (TextView) convertView.findViewById(AppResources.id.name);
            // Keeping the holder as the view's tag lets recycled rows skip the findViewById
            // lookups.
            convertView.setTag(overtimeViewHolder);
        } else {
            overtimeViewHolder = (BranchBankViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, because a recycled row still carries the
        // previous item's header visibility and text.
        bindSectionHeader(overtimeViewHolder.alphabetView, position, shopLog);
        overtimeViewHolder.nameView.setText(shopLog.getShortName());
        return convertView;
    }

    static class BranchBankViewHolder {
        public TextView alphabetView;
        public TextView nameView;
    }

    /**
     * 设置分类条目分类标题
     */
    private void bindSectionHeader(TextView sectionHeaderView, int position, BranchBankInfo item) {
        // Returns silently when the header view or the item is missing, and leaves the header as
        // it was.
        if (null == sectionHeaderView || position < 0 || null == item) {
            return;
        }
        final String section = getSortLetter(item.getSortKey());
        // A header marks the first row of a letter group. For example, sort keys "Apple",
        // "avocado", "Beijing" give A shown, A hidden, B shown.
        if (position > 0) {
            if (!section.equals(getSortLetter(((BranchBankInfo) getItem(position - 1)).getSortKey()))) {
                // At a group boundary the header shows only for SearchByNull items. Rows matched
                // by a search keep it hidden.
                if (BaseSearch.SearchByType.SearchByNull == item.getSearchByType()) {
                    sectionHeaderView.setVisibility(View.VISIBLE);
                    sectionHeaderView.setText(section);
                } else {
                    sectionHeaderView.setVisibility(View.GONE);
                    sectionHeaderView.setText(section);
                }
            } else {
                sectionHeaderView.setVisibility(View.GONE);
                sectionHeaderView.setText(section);
            }
        } else {
            // The first row always starts a group, so only the search type decides its header.
            if (BaseSearch.SearchByType.SearchByNull == item.getSearchByType()) {
                sectionHeaderView.setVisibility(View.VISIBLE);
                sectionHeaderView.setText(section);
            } else {
                sectionHeaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 取得分类首字母
     */
    private String getSortLetter(String name) {
        // Null or empty sort keys fall into the A group.
        String letter = "A";
        if (null == name || name.length() <= 0) {
            return letter;
        }
        int c = name.charAt(0);
        if (c >= (int) 'A' && c <= (int) 'Z') {
            return String.valueOf((char) c);
        } else if (c >= (int) 'a' && c <= (int) 'z') {
            c += (int) 'A';
            return String.valueOf((char) (c - (int) 'a'));
        } else {
            return String.valueOf("#");
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The index is read as a character code. 35 maps to the first row. Any other value maps to the
     * first item whose sort key begins with exactly that character, with case mattering unlike
     * getSortLetter; if none matches, the result is -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (35 == sectionIndex) {
            return 0;
        } else {
            int num = getCount();
            for (int i = 0; i < num; i++) {
                if (items.get(i).getSortKey().charAt(0) == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reports section 0 for every position.
     */
    @Override
    public int getSectionForPosition(int sectionIndex) {
        return 0;
    }
}
