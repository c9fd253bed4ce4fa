/*
 * Shows the subcategories of one parent category as a paged grid. start passes the parent as the
 * serializable extra tag_parent; onCreate titles the screen with its name and runs
 * CategoryLoadTask with the parent's id. The task fetches the children in the background, and
 * onResult either shows the empty view or fills the grid with items from buildGridItems. The item
 * order matches the fetched list, so the first grid callback can map its index back to a category
 * and open BusinessShopListActivity for it.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ViewFlipper;

import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.kerchin.widget.GridViewPager;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.api.impl.BusinessShopApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BusinessCategoryTwoActivity extends BaseActivity {
    private CustomButtonTop actionBar;

    private BusinessCategoryInfo parentCategory;
    private GridViewPager gridViewPager;
    private ViewFlipper viewFlipper;

    public static void start(Context context, BusinessCategoryInfo parentCategory) {
        Intent intent = new Intent(context, BusinessCategoryTwoActivity.class);
        intent.putExtra("tag_parent", parentCategory);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_businesscategory_two);

        actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        gridViewPager = (GridViewPager) findViewById(AppResources.id.mGridViewPager);
        viewFlipper = (ViewFlipper) findViewById(AppResources.id.viewFlipper);

        parentCategory = (BusinessCategoryInfo) getIntent().getSerializableExtra("tag_parent");
        // parentCategory is read without a null check, so this screen must be opened through start
        // with a non-null category.
        actionBar.setTitle(parentCategory.getCategoryName());

        CategoryLoadTask task = new CategoryLoadTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        // A new cached thread pool is created for each load, and the parent id arrives in
        // doInBackground as type[0].
        task.executeOnExecutor(Executors.newCachedThreadPool(), parentCategory.getId());
    }

    private class CategoryLoadTask extends BaseLoadingTask<Integer, BaseEntry<ArrayList<BusinessCategoryInfo>>> {

        public CategoryLoadTask(Context context, int contentResId, int errorTipResId) {
            super(context, contentResId, errorTipResId, true);
        }

        @Override
        public BaseEntry<ArrayList<BusinessCategoryInfo>> doInBackground(Integer... type) {
            BusinessShopApi shopApi = new BusinessShopApiImpl();

            try {
                // If the API call throws, the stack trace is printed and doInBackground returns
                // null instead of an entry.
                return shopApi.getCategoriesByParent(type[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<BusinessCategoryInfo>> entry) {
            // Only status "1" is handled, and any other status leaves the screen unchanged; an
            // empty list then shows flipper child 1.
            if (entry.getStatus().equals("1")) {
                if (entry.getData().size() == 0) {
                    viewFlipper.setDisplayedChild(1);
                } else {
                    gridViewPager.a(8).a(new com.kerchin.widget.a_2() {
                        @Override
                        public void a(int index, int position, String name) {
                            Log.d("123", index + "/" + name);
                            // index points into entry.getData(), which lines up with the grid
                            // items because buildGridItems keeps the list order.
                            BusinessShopListActivity.start(context, entry.getData().get(index));
                        }
                    }).a(new com.kerchin.widget.b() {
                        @Override
                        public void a(int index, int position, String name) {
                            Log.d("456", index + "/" + name);
                        }
                    }).a(buildGridItems(entry.getData()));
                }
            }
        }


    }

    private List<com.kerchin.widget.d> buildGridItems(ArrayList<BusinessCategoryInfo> categories) {
        List<com.kerchin.widget.d> items = new ArrayList<>();
        // One item per category, in list order, carrying its name and icon image; onResult calls
        // this only with a non-empty list.
        for (int i = 0; i < categories.size(); i++) {
            items.add(new com.kerchin.widget.d(categories.get(i).getCategoryName(), categories.get(i).getIconImg()));
        }

        return items;
    }
}
