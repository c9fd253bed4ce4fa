/*
 * Lists the shops of one business category. The category arrives under "tag_data" from start.
 * onCreate uses its name as the title and loads shops for its id, and onResume loads again only
 * when the id is -1.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.app.core.res.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.BusinessShopPtrListView;

public class BusinessShopListActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private BusinessShopPtrListView listView;

    private BusinessCategoryInfo categoryInfo;

    /**
     * The category is passed as a Serializable extra that onCreate reads back. CLEAR_TOP clears
     * any activities above an existing instance of this screen in the task.
     */
    public static void start(Context context, BusinessCategoryInfo categoryInfo) {

        Intent intent = new Intent(context, BusinessShopListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", categoryInfo);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a category with id -1 is loaded twice on
        // first display and again each time the screen returns to the foreground. Other ids load
        // only once.
        if (categoryInfo.getId() == -1) {
            listView.loadShops(categoryInfo.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessshoplist);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        listView = (BusinessShopPtrListView) findViewById(R.id.ptrlistview);
        categoryInfo = (BusinessCategoryInfo) getIntent().getSerializableExtra("tag_data");
        actionBar.setTitle(categoryInfo.getCategoryName());
        listView.loadShops(categoryInfo.getId());
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
    }
}
