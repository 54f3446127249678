/*
 * Builds the banner's page views from a list of PageBeans. Image pages load their picture with
 * Glide and open the ad link on click; video pages only inflate a layout whose player
 * BannerManager.doShow later starts; other types get an empty view. Each view is tagged with its
 * position so doShow can find it.
 */
package com.synedex.assistantnew.bannermul;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.synedex.assistantnew.R;

import java.util.List;

public class SimplePagerAdapter extends PagerAdapter {

    private List<PageBean> mData;
    private final Context mContext;


    public SimplePagerAdapter(Context context) {
        mContext = context;

    }

    public List<PageBean> getData() {
        return mData;
    }

    /**
     * Keeps the caller's list itself, so BannerManager's in-place refill shows here too; the pager
     * only sees changes after notifyDataSetChanged.
     */
    public void setData(List<PageBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // 轮播图建议添加轮播图开关
        return mData.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A changed list (the server's or a pushed one) makes every page anew, the shown one too.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == (object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View pageView;
        final PageBean bean = mData.get(position);
        if (bean.getType() == PageBean.DATA_TYPE_IMAGE) {
            pageView = LayoutInflater.from(mContext).inflate(R.layout.banner_image, container, false);
            ImageView image = pageView.findViewById(R.id.image);
            Glide.with(mContext).load(bean.getPath()).into(image);
            image.setOnClickListener(v -> BannerManager.startAdLinkActivity(mContext, bean.getAdUrl()));
        } else if (bean.getType() == PageBean.DATA_TYPE_VIDEO) {
            pageView = LayoutInflater.from(mContext).inflate(R.layout.banner_video, container, false);
        } else {
            pageView = new View(mContext);
        }
        if (pageView != null) {
            // doShow looks the view up by this tag, so it must stay the list index.
            pageView.setTag(position);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup viewGroup, int position, @NonNull Object object) {
        // No view is reused; instantiateItem inflates a new one every time.
        viewGroup.removeView((View) object);
    }
}
