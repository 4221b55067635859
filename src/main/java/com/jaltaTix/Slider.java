/*
 * Shows a swipeable full-screen gallery built from the URL array and the start position in the
 * intent extras. Each page gets pinch-zoom through PhotoViewAttacher and loads the full-size image
 * whose URL is derived from the thumbnail's. On a configuration change the pager gets a fresh
 * adapter and stays on the page it was showing.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.paptap.pt393041.R;
import devTools.AppUtils;
import devTools.ImageLoader;

public class Slider  extends Activity{
    
    ViewPager pager;
    Activity activity;
    protected ImageLoader imageLoader;
	boolean configChanging = false;
	int currentPage = 0;
    String[] galleryImages = null;
    uk.co.senab.photoview.PhotoViewAttacher imageTarget;
    private String themeFolder;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider);
		// The fullscreen flag is cleared, leaving the status bar visible, unless the isAppetize
		// preference equals "1".
		if (!AppUtils.getPreference("isAppetize", Slider.this).equals("1")) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
       activity=this;
       
		imageLoader = new ImageLoader(this);
        Bundle extras = getIntent().getExtras();
        galleryImages = extras.getStringArray("galleryImages");
        // Opens on the first image when no position is given.
        int currentPosition = extras.getInt("galleryPosition", 0);
        // The thumbnails' folder, the one the other screens name ("paptap-thumbs" beside the
        // full-size "paptap"), is used to turn thumbnail URLs into full-size ones.
        themeFolder=  "paptap-thumbs";
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(galleryImages));
        pager.setCurrentItem(currentPosition);

    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// handle the config change
		boolean changing = configChanging;
        configChanging = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		configChanging = true;
		super.onConfigurationChanged(newConfig);
		// The current page is read before the adapter is swapped, because setting a new adapter
		// would otherwise lose the position.
		currentPage = pager.getCurrentItem();
		pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(galleryImages));
        pager.setCurrentItem(currentPage);
	}
	
	private class ImagePagerAdapter extends PagerAdapter {
		
		private String[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

		@Override
		public void destroyItem(ViewGroup container,int index,Object object) {
            container.removeView((View) object);			
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.layout_slider_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

			// This field is overwritten for each page that is created, so it always refers to the
			// attacher of the most recent page.
			imageTarget = new uk.co.senab.photoview.PhotoViewAttacher(imageView);
			// load the full-size image instead of the thumbnail
			String imageUrl = images[position].replaceAll(String.format("/%s/",themeFolder), String.format("/%s/",themeFolder).replace("-thumbs", ""));
			imageLoader.loadImage(imageUrl, activity, imageView, imageTarget);

			// The page view must be added to the container here; destroyItem removes the same
			// object when the page leaves the window.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object returned by instantiateItem, so identity is
			// what matters here.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; the page position survives only through currentPage in
			// onConfigurationChanged.
			return null;
		}
	}


}
