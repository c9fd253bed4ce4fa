/*
 * Lists banks with an icon, a short name and an optional letter header, taking each header from
 * the first character of the bank's sort key. getView binds a row through a view holder kept in
 * the tag, and bindSectionHeader decides whether the header shows by comparing the row's letter
 * with the letter of the row above. toSortLetter turns a sort key into that letter.
 * getPositionForSection scans the items for the first one whose sort key starts with the given
 * character.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.pinyinsearch.search.BaseSearch;
import com.evrinor.web.model.ResponseModel.BankInfo;

public class BankListAdapter extends BaseListAdapter<BankInfo> implements SectionIndexer {

    public BankListAdapter(Context context) {
        super(context);
    }

    /**
     * Row child views, kept as the row view's tag so a recycled row skips the lookups.
     */
    static class BankViewHolder {
        TextView alphabetText;
        TextView nameText;
        ImageView bankIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder holder;
        if (convertView == null) {
            LayoutInflater inf = null;
            if (activity != null) {
                System.out.println("mcontext come");
                inf = activity.getLayoutInflater();
            } else {
                inf = LayoutInflater.from(context);
            }
            convertView = inf.inflate(AppResources.layout.bankinfo_list_item, null);

            holder = new BankViewHolder();

            holder.alphabetText = (TextView) convertView.findViewById(AppResources.id.alphabet_text_view);
            holder.nameText = (TextView) convertView.findViewById(AppResources.id.name);
            holder.bankIcon = (ImageView) convertView.findViewById(AppResources.id.bankimage);

            convertView.setTag(holder);

        } else {
            holder = (BankViewHolder) convertView.getTag();
        }

        BankInfo bankInfo = items.get(position);

        bindSectionHeader(holder.alphabetText, position, bankInfo);

        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        // The icon is a drawable named after the lower-cased bank code, e.g. code "XY" looks up
        // drawable "xy"; getIdentifier returns 0 when no such drawable exists, and the generic
        // bank drawable is used instead.
        int bankImageId = resources.getIdentifier(bankInfo.getBankcode().toLowerCase(), "drawable", packageName);
        if (bankImageId != 0) {
            holder.bankIcon.setImageResource(bankImageId);
        } else {
            holder.bankIcon.setImageResource(AppResources.drawable.bank);
        }

        holder.nameText.setText(bankInfo.getShortName());

        return convertView;
    }

    private void bindSectionHeader(TextView alphabetText, final int position,
                                   BankInfo bankInfo) {
        // Nothing is done for a null view, a null item or a negative position.
        if ((alphabetText == null) || (position < 0) || (bankInfo == null)) {
            return;
        }

        String section = toSortLetter(bankInfo.getSortKey());

        // For rows after the first, the header shows only when the letter differs from the
        // previous row's and the item's search type is SearchByNull; the text is set even while
        // hidden. Example: sort keys "Bxx" then "byy" both give "B", so only the first of the two
        // shows it.
        if (position > 0) {
            String preLetter = toSortLetter(((BankInfo) getItem(position - 1)).getSortKey());
            if (section.equals(preLetter) || BaseSearch.SearchByType.SearchByNull != bankInfo.getSearchByType()) {
                alphabetText.setVisibility(View.GONE);
                alphabetText.setText(section);
            } else {
                alphabetText.setVisibility(View.VISIBLE);
                alphabetText.setText(section);
            }
        } else {
            // The first row shows its header only when its search type is SearchByNull.
            if (BaseSearch.SearchByType.SearchByNull == bankInfo.getSearchByType()) {
                alphabetText.setVisibility(View.VISIBLE);
                alphabetText.setText(section);
            } else {
                alphabetText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a sort key to its header: an upper-case first letter is kept, a lower-case one is
     * raised (e.g. 'c' gives "C"), any other first character gives one shared non-letter group
     * label, and a null or empty key gives "A".
     */
    private String toSortLetter(String nickSpelling) {
        String sectionText = "";

        if (nickSpelling != null && nickSpelling.length() > 0) {
            char sortKey = nickSpelling.charAt(0);
            if (sortKey >= 'A' && sortKey <= 'Z') {
                sectionText = String.valueOf((char) sortKey);
            } else if (sortKey >= 'a' && sortKey <= 'z') {
                sectionText = String.valueOf((char) ((sortKey - 'a') + 'A'));
            } else {
                sectionText = String.valueOf("主流银行");
            }

        } else {
            sectionText = "A";
        }

        return sectionText;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is compared as a character code: '#' maps to the first row; otherwise the
        // first item whose sort key starts with exactly that character wins, and -1 means none
        // matched. This match is case-sensitive, unlike toSortLetter.
        if ('#' == sectionIndex) {
            return 0;
        } else {
            for (int i = 0, n = getCount(); i < n; i++) {
                BankInfo bankInfo = items.get(i);
                if (bankInfo.getSortKey().charAt(0) == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
