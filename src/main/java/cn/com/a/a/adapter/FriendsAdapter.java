/*
 * Adapter for a friend list that shows an alphabetic header above the first row of each letter
 * group, a two-character avatar text, the name, and a verification badge chosen by style. Header
 * letters come from toSectionLetter, which normalizes getFirstChar. getPositionForSection instead
 * compares the raw first character, so section lookups match only items whose first char already
 * equals the requested code.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.flyco.roundview.RoundTextView;
import com.pinyinsearch.search.BaseSearch;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

public class FriendsAdapter extends BaseListAdapter<FriendItem> implements
        SectionIndexer{
    /**
     * When this is false, getView skips showSectionLetter and the letter view keeps whatever state
     * the layout or an earlier bind gave it.
     */
    private Boolean showSection=true;
    public void setShowSection(Boolean showSection) {
        this.showSection = showSection;
    }

    public FriendsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FriendHolder holder = null;
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                convertView = activity.getLayoutInflater().inflate(R.layout.pick_friends_list_item, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.pick_friends_list_item, null);
            }

            holder = new FriendHolder();

            holder.rowView=convertView.findViewById(R.id.rowview);
            holder.letterView = (TextView) convertView.findViewById(R.id.alphabet_text_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.topNameView = (TextView) convertView.findViewById(R.id.topNameView);
            holder.styleTextView= (RoundTextView) convertView.findViewById(R.id.styleTextView);
            holder.styleIconView=(ImageView) convertView.findViewById(R.id.styleImgView);

            convertView.setTag(holder);
        } else {
            holder = (FriendHolder) convertView.getTag();
        }

        FriendItem friendItem = items.get(position);
        if(showSection){
            showSectionLetter(holder.letterView, position, friendItem);
        }

        // The avatar text is the first two characters of the shop name, or the whole name if it is
        // shorter: "ABCD" gives "AB" and "A" gives "A".
        holder.topNameView.setText(friendItem.getShopName().length()>=2?friendItem.getShopName().substring(0,2):friendItem.getShopName());
        holder.nameView.setText(friendItem.getShopName());

        // Styles 1 and 2 show the icon, and 3 and 4 show a colored text badge; any other value
        // leaves both views as a recycled row had them.
        if(friendItem.getStyle()==1||friendItem.getStyle()==2){
            holder.styleTextView .setVisibility(View.GONE);
            holder.styleIconView .setVisibility(View.VISIBLE);

        }else if((friendItem.getStyle()==3||friendItem.getStyle()==4)){
            holder.styleTextView .setVisibility(View.VISIBLE);
            holder.styleIconView .setVisibility(View.GONE);

            if(friendItem.getStyle()==3){
                holder.styleTextView .getDelegate().a(context.getResources().getColor(R.color.color00a7ff));
                holder.styleTextView .setText("实名认证");
            }

            if(friendItem.getStyle()==4){
                holder.styleTextView .getDelegate().a(context.getResources().getColor(R.color.colorffda44));
                holder.styleTextView .setText("企业认证");
            }

        }

        return convertView;

    }

    private void showSectionLetter(TextView letterView, int position,FriendItem friendItem) {
        if(letterView==null||position<0||friendItem==null){
            return;
        }
        String firstNamePy = this.toSectionLetter(friendItem.getFirstChar());
        // After row 0, the header appears only when this letter differs from the previous item's
        // and the search type is SearchByNull: a previous "A" and a current "b", mapped to "B",
        // shows it; a previous "B" hides it.
        if(position>0){
            if(!firstNamePy.equals(toSectionLetter(((FriendItem) getItem(position-1)).getFirstChar()))&&BaseSearch.SearchByType.SearchByNull==friendItem.getSearchByType()){
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(firstNamePy);
            }else{
                letterView.setVisibility(View.GONE);
                letterView.setText(firstNamePy);
            }
        }else{
            // Row 0 always starts a group, so only the search type decides.
            if(BaseSearch.SearchByType.SearchByNull==friendItem.getSearchByType()){
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(firstNamePy);
            }else{
                letterView.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Null or empty input maps to "A". A–Z stays as it is, a–z is uppercased by offset ('c' - 'a'
     * + 'A' = 'C'), and anything else becomes "#".
     */
    private String toSectionLetter(String firstNamePy) {
        if (null == firstNamePy || firstNamePy.length()<=0) {
            return "A";
        }
        char firstChar = firstNamePy.charAt(0);
        String letter;
        if (firstChar >= 'A' && firstChar <= 'Z') {
            letter = String.valueOf((char)firstChar);
        } else if (firstChar >= 'a' && firstChar <= 'z') {
            letter = String.valueOf((char)(firstChar-'a'+'A'));
        } else {
            letter = String.valueOf('#');
        }
        return letter;
    }


    static class FriendHolder {
        TextView letterView;
        TextView nameView;
        TextView topNameView;
        ImageView styleIconView;
        View rowView;
        RoundTextView styleTextView;

    }

    @Override
    public Object[] getSections() {
        // No section array is offered; callers get null.
        return null;
    }

    @Override
    public int getPositionForSection(int i) {
        // Section 35 returns 0 without scanning. Otherwise the result is the first index whose
        // first char equals i, or -1 if none matches.
        int position = 0;
        if(35 !=i){
            int count = this.getCount();
            boolean find = false;
            for (int j = 0; j < count; j++) {
                if(this.items.get(j).getFirstChar().charAt(0) == i){
                    position = j;
                    find = true;
                    break;
                }
            }
            if(!find){
                return -1;
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }

}
