/*
 * Runs a two-page intro pager with a banner ad above it. Tapping the hint image moves to the next
 * page; tapping on the last page opens StartActivity and closes this one. The dot row is rebuilt
 * by bindDots at creation and on every page selection, with the current page's dot drawn darker.
 * ScreenPagerAdapter inflates pages from screenLayouts, so that array's length sets both the page
 * count and the dot count.
 */
package world.radio.wireless.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import world.radio.wireless.R;
import world.radio.wireless.ads.BannerAdLoader;
import world.radio.wireless.ads.NetworkChecker;

public class HintActivity extends AppCompatActivity {

    private ViewPager pager;
    private ScreenPagerAdapter screenAdapter;
    private LinearLayout dotsLayout;
    private ImageView hintImage;
    private TextView[] dotViews;

    private BannerAdLoader adHelper;
    private NetworkChecker networkChecker;
    private Context context;
    private LinearLayout hintTop;

    /**
     * Each entry is one intro page; adding a layout here adds a page and a dot with no other
     * change.
     */
    private int[] screenLayouts = {
            R.layout.activity_screen1, R.layout.activity_screen2
    };

    /**
     * Only page selection matters here, to move the dark dot; scrolling events are ignored.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            bindDots(position);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
        getSupportActionBar().hide();

        context = HintActivity.this;

        pager = (ViewPager) findViewById(R.id.pager);
        hintImage = (ImageView) findViewById(R.id.imghint);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

        adHelper = new BannerAdLoader(context);
        networkChecker = new NetworkChecker(context);
        hintTop = (LinearLayout) findViewById(R.id.hinttop);
        if (networkChecker.isOnline()) {
            adHelper.addBannerAd(hintTop);
        }

        // Dots are drawn for page 0 before the adapter is set, so the row is visible from the
        // start.
        bindDots(0);

        hintImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Example: on page 0 the target is 1, which is below the length 2, so the pager
                // moves. On page 1 the target is 2, so the start screen opens instead.
                int current = offsetPageIndex(1);
                if (current < screenLayouts.length) {
                    pager.setCurrentItem(current);
                } else {
                    openStartActivity();
                }
            }
        });

        screenAdapter = new ScreenPagerAdapter();
        pager.setAdapter(screenAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private int offsetPageIndex(int offset) {

        return pager.getCurrentItem() + offset;
    }

    private void openStartActivity() {

        startActivity(new Intent(HintActivity.this, StartActivity.class));
        finish();
    }

    /**
     * Clears and recreates one bullet TextView per page on every call rather than recolouring,
     * then darkens the one at position. The length check avoids indexing an empty array; position
     * must be below the page count.
     */
    private void bindDots(int position) {

        dotViews = new TextView[screenLayouts.length];

        dotsLayout.removeAllViews();

        for (int i = 0; i < dotViews.length; i++) {

            dotViews[i] = new TextView(HintActivity.this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(50);
            dotViews[i].setTextColor(getResources().getColor(R.color.dot_light_screen1));
            dotsLayout.addView(dotViews[i]);
        }

        if (dotViews.length > 0)
            dotViews[position].setTextColor(getResources().getColor(R.color.dot_dark_screen1));
    }

    public class ScreenPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        /**
         * Inflates with attachToRoot false and adds the view itself. The returned view is then the
         * page object that isViewFromObject compares by identity and destroyItem removes.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(screenLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        public int getCount() {
            return screenLayouts.length;
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
