/*
 * Shows one network image full-size in a fragment. newInstance stores the URL in the fragment's
 * arguments and onCreate reads it back. onCreateView inflates the layout and finds the image and
 * the spinner, then onActivityCreated starts the load through the shared
 * MyApplication.imageLoader. The loader's listener hides the spinner on every outcome.
 */
package com.peltaren.greatgame.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.main.MyApplication;

/**
 * 看大图的一页：全屏显示一张网络图片
 */
public class ImageDetailFragment extends Fragment {
    private static final String KEY_URL = "url";

    private String mImageUrl;
    private ImageView iv_image;
    private ProgressBar pb_loading;

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // Passing the URL through the arguments rather than a constructor lets the system recreate
        // the fragment with its URL, for example after a configuration change.
        args.putString(KEY_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mImageUrl stays null, and that null is handed to the loader as it is.
        mImageUrl = getArguments() != null ? getArguments().getString(KEY_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        iv_image = (ImageView) view.findViewById(R.id.iv_image_detail);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_image_detail);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here, after onCreateView, because displayImage and the listener need
        // iv_image and pb_loading to be set.
        MyApplication.imageLoader.displayImage(mImageUrl, iv_image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pb_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pb_loading.setVisibility(View.GONE);
                // The failure callback can arrive after the fragment has left its activity.
                // getActivity() is then null, so the toast is skipped but the spinner is still
                // hidden.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pb_loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                pb_loading.setVisibility(View.GONE);
            }
        });
    }
}
