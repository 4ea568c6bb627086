/*
 * Feeds a ViewPager with one image page per SliderUtils item, loading each image with Glide from
 * Apiclass.Image_Base_Url plus the item's path. Glide shows the same drawable while loading and on
 * error. instantiateItem adds the inflated view to the pager and returns that view as the page
 * key. isViewFromObject matches that key by identity, and destroyItem removes the view when the
 * pager drops the page.
 */
package com.bravetec.mobileapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravetec.mobileapp.Models.SliderUtils;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.utils.Apiclass;

import java.util.List;
import java.util.Objects;

public class SliderPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<SliderUtils> sliderImg;

    /**
     * The list is kept by reference; getCount reads its size on every call.
     */
    public SliderPagerAdapter(List<SliderUtils> sliderUtils, Context context) {
        this.sliderImg = sliderUtils;
          this.context = context;
    }

    @Override
    public int getCount() {
        return sliderImg.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means any layout params on slider_layout's root are not applied; the pager
        // sets its own when the view is added.
        View view = Objects.requireNonNull(layoutInflater).inflate(R.layout.slider_layout, null);
        SliderUtils utils = sliderImg.get(position);

        ImageView imageView = view.findViewById(R.id.imageView);
        //set Image in the image view with Glide
        RequestOptions requestOptions = new RequestOptions();
        // Placeholder and error use the same drawable, so a failed load looks like one still in
        // progress.
        requestOptions.placeholder(R.drawable.ic_sale_target_refresh);
        requestOptions.error(R.drawable.ic_sale_target_refresh);
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(Apiclass.Image_Base_Url +utils.getSliderImageUrl()).into(imageView);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
