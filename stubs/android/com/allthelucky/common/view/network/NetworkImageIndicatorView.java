// Stand-in for the allthelucky carousel's network variant, which can't be had here:
// one Volley NetworkImageView page per URL.
package com.allthelucky.common.view.network;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allthelucky.common.view.ImageIndicatorView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 网络图片轮播。
 */
public class NetworkImageIndicatorView extends ImageIndicatorView {

    public NetworkImageIndicatorView(Context context) {
        super(context);
    }

    public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 每个 url 一页，加载中/失败显示 defaultResId */
    public void setupLayoutByImageUrl(List<String> urls, int defaultResId, ImageLoader imageLoader) {
        for (String url : urls) {
            NetworkImageView imageView = new NetworkImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDefaultImageResId(defaultResId);
            if (imageLoader != null) {
                imageView.setImageUrl(url, imageLoader);
            } else {
                imageView.setImageResource(defaultResId); // 没有 ImageLoader 只显示默认图
            }
            addViewItem(imageView);
        }
    }
}
