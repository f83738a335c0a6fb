/*
 * First-run guide made of a ViewPager of full-screen image pages, a row of dot indicators and an
 * enter button. initMember turns on full screen and builds the pages in setViewPager, which picks
 * a drawable set and button background from the Config flags. Each page from addView(int) decodes
 * its image into a bitmap with reduced colour depth. On each page change the dots are redrawn, and
 * the enter row is shown only on the last page, found from the dot count. Pressing enter stores
 * that the first login has happened, starts LoginUI and stops this screen. MyAdapter hands out the
 * prebuilt page views.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.share.SharePresSingle;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.ram.SharePresSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideUI extends AbsUI {

    /**
     * These views are assigned in initControl; setViewPager and the listeners use them afterwards.
     */
    ViewPager viewPager;
    LinearLayout linear_point_guide;
    LinearLayout linear_guide_in;
    Button btn_guide_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ui_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        linear_point_guide = (LinearLayout) findViewById(R.id.linear_point_guide);
        linear_guide_in = (LinearLayout) findViewById(R.id.linear_guide_in);
        btn_guide_in = (Button) findViewById(R.id.btn_guide_in);
    }

    @Override
    protected void initControlEvent() {
        btn_guide_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 写入非第一登录值
                SharePresSingle.getInstance().putBoolean(SharePresSet.keyIsFirstLogin(), false);
                // 跳转至登录
                startUI(context, LoginUI.class);

                // The guide is stopped once LoginUI has been started.
                stopUI(GuideUI.this);
            }

        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The page count is taken from the number of dot views in linear_point_guide, not
                // from the adapter.
                final int size = linear_point_guide.getChildCount();
                // The dots change only here; until the first page change they look as the layout
                // defines them.
                setImageIcon(arg0, size);
                // With 3 dots, page 2 (size - 1) shows the enter row and pages 0 and 1 hide it.
                if (arg0 == size - 1) {
                    linear_guide_in.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the row's space, so the layout does not shift between pages.
                    linear_guide_in.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void initMember() {
        super.setSlideFinishEnabled(false);
        super.setFullScreen();
        // setViewPager sets btn_guide_in's background, so the button must already be assigned by
        // initControl.
        setViewPager();
    }

    protected void setViewPager() {
        // Insertion order is page order.
        ArrayList<View> imageList = new ArrayList<View>();
        //设置图片
        if(Config.getProjectType() == Config.ProjectType.Navigater){
            imageList.add(addView(R.drawable.guide_image_11));
            imageList.add(addView(R.drawable.guide_image_22));
            imageList.add(addView(R.drawable.guide_image_33));
            btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector2));
        }else if(Config.getProjectType() == Config.ProjectType.One){
            if(Config.isGranville){
                imageList.add(addView(R.drawable.guide_image_granville_1));
                imageList.add(addView(R.drawable.guide_image_granville_2));
                imageList.add(addView(R.drawable.guide_image_granville_3));
            }else{
                imageList.add(addView(R.drawable.guide_image_one_1));
                imageList.add(addView(R.drawable.guide_image_one_2));
                imageList.add(addView(R.drawable.guide_image_one_3));
            }
            
            btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector2));
        }else if(Config.getProjectType()==Config.ProjectType.Auto)
        {
          // When AUTO_OR_SMART_TYPE is neither 1 nor 2, no page is added and the adapter gets an
          // empty list.
          if(Config.AUTO_OR_SMART_TYPE==1){
            imageList.add(addView(R.drawable.guide_image_1111));
            imageList.add(addView(R.drawable.guide_image_2222));
            imageList.add(addView(R.drawable.guide_image_3333));
            btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector2));  
          }else if(Config.AUTO_OR_SMART_TYPE==2){
              
              imageList.add(addView(R.drawable.guide_image_1111_smart));
              imageList.add(addView(R.drawable.guide_image_2222_smart));
              imageList.add(addView(R.drawable.guide_image_3333_smart));
              btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector2));
          }
          
        }else if(Config.getProjectType()==Config.ProjectType.CarXW)
        {
            imageList.add(addView(R.drawable.guide_image_111));
            imageList.add(addView(R.drawable.guide_image_222));
            imageList.add(addView(R.drawable.guide_image_3));
            btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector));
        }else if(Config.ISCAR_ALICEN)
        {
            imageList.add(addView(R.drawable.guide_image_aliance));
            imageList.add(addView(R.drawable.guide_image_2_aliance));
            imageList.add(addView(R.drawable.guide_image_3_aliance));
            btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector));
        }else
        {
            // Only 1, 2, 4 and 6 add pages; any other value leaves the list empty.
            switch(Config.RoadWizardOrOther)
            {
                case 1:
                    imageList.add(addView(R.drawable.guide_image_1));
                    imageList.add(addView(R.drawable.guide_image_2));
                    imageList.add(addView(R.drawable.guide_image_3));
                    btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector));
                    break;
                case 2:
                    imageList.add(addView(R.drawable.guide_image_nanoworld_1));
                    imageList.add(addView(R.drawable.guide_image_nanoworld_2));
                    imageList.add(addView(R.drawable.guide_image_nanoworld_3));
                    btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector));
                    break;
                case 4:
                    imageList.add(addView(R.drawable.guide_image_eric_1));
                    imageList.add(addView(R.drawable.guide_image_eric_2));
                    imageList.add(addView(R.drawable.guide_image_3));
                    btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector));
                    break;
                case 6:
                    // This set has four pages where every other set has three.
                    imageList.add(addView(R.drawable.guide_image_an_1));  
                    imageList.add(addView(R.drawable.guide_image_an_2)); 
                    imageList.add(addView(R.drawable.guide_image_an_3)); 
                    imageList.add(addView(R.drawable.guide_image_an_4)); 
                    btn_guide_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_btn_selector));
                    break;
            }
        }
        
        // The adapter keeps this list object itself, so the views built above are the pages.
        MyAdapter adapter = new MyAdapter(imageList);

        viewPager.setAdapter(adapter);
    }

    /**
     * Stacks two images in a vertical layout with layout weights 4 and 1, with 20 px top padding
     * on the first and 10 px bottom padding on the second.
     */
    private View addView(int resID, int resID2) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView1 = new ImageView(this);
        imageView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 4.0f));
        imageView1.setImageResource(resID);
        imageView1.setPadding(0, 20, 0, 0);
        linearLayout.addView(imageView1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f));
        imageView2.setPadding(0, 0, 0, 10);
        imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView2.setImageResource(resID2);
        linearLayout.addView(imageView2);
        return linearLayout;
    }

    private View addView(int drawable) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The resource bytes are read directly so they can be decoded once with the options below.
        InputStream is = this.getResources().openRawResource(drawable);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and has no alpha; a 1080 × 1920
        // image takes 4,147,200 bytes instead of 8,294,400.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // On older Android versions these two flags let the system free the pixel memory and
        // decode it again when needed.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // decodeStream returns null if the data cannot be decoded, and the ImageView then shows
        // nothing.
        Bitmap btp = BitmapFactory.decodeStream(is, null, opt);
        try {
            // A failure to close is ignored; the bitmap is already decoded by then.
            is.close();
        } catch (IOException e) {
        }

        ImageView imageView1 = new ImageView(this);
        imageView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f));
        imageView1.setPadding(0, 0, 0, 0);
        // CENTER_CROP fills the whole page, keeps the aspect ratio and cuts off whatever
        // overflows.
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView1.setImageBitmap(btp);
        linearLayout.addView(imageView1);

        return linearLayout;
    }

    public class MyAdapter extends PagerAdapter {

        /**
         * Holds every page view for the adapter's lifetime; pages are built once and reused.
         */
        List<View> list;

        public MyAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in the list, so the page can be added again
            // when it scrolls back.
            container.removeView(list.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The base behaviour reports every page as unchanged, so the pager keeps them where
            // they are.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = list.get(position);
            // The layout params are replaced each time the page is added to the container.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            // A view that still has a parent cannot be added; removing it in destroyItem keeps
            // that from happening.
            container.addView(view);
            return view;
        }
    }

    /**
     * 图标显示 :需要图标的个数(相对于图片的个数) item:当前选中的item
     * */

    protected void setImageIcon(int item, int size) {
        // A negative item or an empty dot row leaves the dots as they are.
        if (item < 0 || size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            // 强制类型转换
            ImageView imageView = (ImageView) linear_point_guide.getChildAt(i);
            // Example: item 1 with size 3 gives dot 1 point_guide_1 and dots 0 and 2
            // point_guide_2.
            if (i == item) {
                imageView.setImageResource(R.drawable.point_guide_1);

            } else {
                imageView.setImageResource(R.drawable.point_guide_2);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onStartLoader() {

    }

    /**
     * The loader hooks do nothing here; no background data is produced.
     */
    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

    }
}
