/*
 * A grid tile for one upload image: it inflates its layout, shows a local file or a server URL
 * through Picasso cropped to the grid image size, and carries a delete badge, a main-image marker
 * and a progress overlay anchored to the bottom. setProgress sizes that overlay from gridImageSize
 * and the percentage, and setUpStates reuses it to show failure or in-progress text. The parent
 * wires deletion through getBadgeDeleteView or setBadgeDeleteClick.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrinor.web.util.DesiredWidthTransformation;

import cn.com.base.lib.res.AppResources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

public class UpProgressImageView extends RelativeLayout implements PropertyChangeListener {


    ImageView imageView;

    View layout, progressLayout;

    TextView progressTxt, titleTxt;

    private String filePath;
    private int progress = 0;
    /**
     * Field initializers run after the RelativeLayout constructor, so getResources already has a
     * context here; setGrid_image_size changes the overlay sizing but not the dimension Picasso
     * resizes to.
     */
    private float gridImageSize = getResources ().getDimension (AppResources.dimen.grid_image_size);

    public float getGrid_image_size() {
        return gridImageSize;
    }

    public void setGrid_image_size(float grid_image_size) {
        this.gridImageSize = grid_image_size;
    }

    ImageView badgeDeleteView;
    View mainImageLayout;

    public UpProgressImageView(Context context) {
        super(context);
        init ();
    }

    public UpProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init ();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getLayout() {
        return layout;
    }

    public View getProgressLayout() {
        return progressLayout;
    }

    public TextView getProgressTxt() {
        return progressTxt;
    }

    public TextView getTitleTxt() {
        return titleTxt;
    }

    public void setFilePath(String path) {
        this.filePath = path;
        // A null or empty path is stored but loads nothing, so the previous image stays.
        if (filePath != null && !filePath.equals ("")) {
            Picasso.get ().load (new File (filePath)).transform (new DesiredWidthTransformation (imageView)).resizeDimen (AppResources.dimen.grid_image_size, AppResources.dimen.grid_image_size).centerCrop ().into (imageView);
        }
    }

    public void setServerUrl(String path) {
        Picasso.get ().load (path).transform (new DesiredWidthTransformation (imageView)).resizeDimen (AppResources.dimen.grid_image_size, AppResources.dimen.grid_image_size).centerCrop ().into (imageView);
    }

    /**
     * Status 0 calls setProgress(35), which keeps the overlay at its base height, then overwrites
     * the "35%" text with the failure and retry text; status 2 only changes the title; other
     * values change nothing.
     */
    public void setUpStates(int status) {
        if (status == 0) {
            this.setProgress (35);
            titleTxt.setText ("上传失败");
            progressTxt.setText ("点击重试");
        } else if (status == 2) {
            titleTxt.setText ("正在上传");
        }
    }

    private void init() {
        View view = LayoutInflater.from (getContext ()).inflate (AppResources.layout.receipt_img_item, this);
        layout = view.findViewById (AppResources.id.layout_avatar);
        mainImageLayout = view.findViewById (AppResources.id.mainImageLayout);
        progressLayout = view.findViewById (AppResources.id.progressLayout);
        progressTxt = (TextView) view.findViewById (AppResources.id.progressTxt);
        titleTxt = (TextView) view.findViewById (AppResources.id.titleTxt);
        imageView = (ImageView) view.findViewById (AppResources.id.iv_avatar);
        badgeDeleteView = (ImageView) view.findViewById (AppResources.id.badge_delete);

        layout.setVisibility (View.VISIBLE);
        imageView.setImageResource (AppResources.drawable.default_logo);
        badgeDeleteView.setVisibility (View.VISIBLE);
        // The constructors call this before any path is set, so filePath is null and the overlay
        // always starts hidden.
        if (filePath == null) {
            progressLayout.setVisibility (View.GONE);
        }
        mainImageLayout.setVisibility (View.GONE);
    }

    public ImageView getBadgeDeleteView() {
        return badgeDeleteView;
    }

    public void setMainImage(Boolean mainImage) {
        if (mainImage) {
            mainImageLayout.setVisibility (VISIBLE);
        } else {
            mainImageLayout.setVisibility (View.GONE);
        }
    }


    public void setProgress(int progress) {
        this.progress = progress;
        // Base overlay height is a tenth of gridImageSize, for example 30 px for a size of 300,
        // and it applies up to 35 percent.
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams ((int) gridImageSize, (int) (gridImageSize / 100 * 10));
        progressLayoutParams.addRule (ALIGN_PARENT_BOTTOM);
        progressLayout.setLayoutParams (progressLayoutParams);
        // Only exactly 100 hides the overlay; any other value, including negatives, shows it.
        if (progress == 100) {
            progressLayout.setVisibility (GONE);
        } else {
            progressLayout.setVisibility (VISIBLE);
        }
        // 进度条高度随进度按图片尺寸比例增长
        if (progress > 35 && progress < 100) {
            float imagesize = gridImageSize;
            System.out.println ("imagesize:" + imagesize + "|progress size:" + imagesize / 100 * progress);
            progressLayoutParams = new RelativeLayout.LayoutParams ((int) imagesize, (int) (imagesize / 100 * progress));
            progressLayoutParams.addRule (ALIGN_PARENT_BOTTOM);
            progressLayout.setLayoutParams (progressLayoutParams);
        }
        progressTxt.setText (this.progress + "%");

    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBadgetDeleteVisible(int deleteVisible) {
        badgeDeleteView.setVisibility (deleteVisible);
    }

    public void setBadgeDeleteClick(OnClickListener badgetDeleteClick) {
        badgeDeleteView.setOnClickListener (badgetDeleteClick);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

    }
}
