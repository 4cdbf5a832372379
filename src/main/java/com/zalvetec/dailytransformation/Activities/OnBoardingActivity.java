/*
 * Runs a first-launch walkthrough as a three-page swipeable pager with a dot indicator per page
 * and a finish button that appears only on the last page. The activity builds the views, attaches
 * SectionsPagerAdapter, and keeps currentPage and the indicator backgrounds in step through a
 * page-change listener. The adapter creates OnBoardingFragment instances with 1-based section
 * numbers, and each fragment picks its layout and fonts from that number. Pressing finish clears
 * the stored first-time flag, opens MainActivity and closes this screen.
 */
package com.zalvetec.dailytransformation.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.storage.AppPreferences;

public class OnBoardingActivity extends AppCompatActivity {

    SectionsPagerAdapter pagerAdapter;
    Button finishButton;
    ImageView indicator0, indicator1,indicator2;
    /**
     * Holds the dots in pager order, so indicators[i] is the dot for page i; its length of 3 must
     * match SectionsPagerAdapter.getCount().
     */
    ImageView[] indicators;
    CoordinatorLayout mainContent;
    private ViewPager viewPager;
    private AppPreferences userPrefs;

    private Typeface regularFont;

    private Typeface boldFont;
    int initialPage=0;
    /**
     * Index of the page now shown; onPageSelected updates it and passes it to updateIndicators.
     */
    int currentPage=0;

    /**
     * Gives the dot at position the selected drawable and every other dot the unselected one. For
     * example, position 1 highlights indicator1 and dims indicator0 and indicator2. A position
     * outside 0–2 leaves every dot unselected.
     */
    void updateIndicators(int position){
        for(int i = 0; i< indicators.length;i++) {
            indicators[i].setBackgroundResource(
                    i==position ? R.drawable.indicator_selected : R.drawable.indicator_unselected);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout is drawn under the status bar and the status bar is tinted, so
        // page content fills the whole screen.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparentblack));
        }
        // The shared preferences object is initialised with this context before the finish button
        // can write to it.
        userPrefs = AppPreferences.getInstance();
        userPrefs.init(this);
        setContentView(R.layout.activity_on_boarding);
        boldFont=Typeface.createFromAsset(getAssets(),"fonts/montserratb.ttf");
        regularFont=Typeface.createFromAsset(getAssets(),"fonts/montserratr.ttf");

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),this);

        finishButton=(Button)findViewById(R.id.intro_btn_finish);
        finishButton.setTypeface(boldFont);
        indicator0=(ImageView)findViewById(R.id.intro_indicator_0);
        indicator1=(ImageView)findViewById(R.id.intro_indicator_1);
        indicator2=(ImageView)findViewById(R.id.intro_indicator_2);
        mainContent=(CoordinatorLayout)findViewById(R.id.main_content);
        // The array must be built after the three findViewById calls so it holds the inflated
        // views, not nulls.
        indicators=new ImageView[]{indicator0,indicator1,indicator2};
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // The first page is selected and its dot highlighted straight away, so the indicator is
        // correct before any swipe.
        viewPager.setCurrentItem(currentPage);
        updateIndicators(currentPage);
        int white = ContextCompat.getColor(this,R.color.white);
        viewPager.setBackgroundColor(white);
        // Only page selection matters here, and the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the new page before refreshing the dots, because updateIndicators is
                // given currentPage.
                currentPage = position;
                updateIndicators(currentPage);
                // Shows the finish button only on page 2, the last of the three. Pages 0, 1 and
                // any other index hide it with GONE, so it takes no layout space.
                switch (position) {
                    case 0:
                        finishButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        finishButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        finishButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        finishButton.setVisibility(View.GONE);
                        break;
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the first-time flag before leaving, so the stored preference no longer
                // marks this as a first launch.
                userPrefs.setFirstTime(false);
                Intent intent = new Intent(OnBoardingActivity.this,MainActivity.class);
                startActivity(intent);
                // Finishing removes the walkthrough from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        });


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_on_boarding, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item and does nothing else. Any other item goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment showing one onboarding page.
     */

    public static class OnBoardingFragment extends Fragment {
        Context context;
        ImageView imageView;
        int[] imageResIds ={R.drawable.ic_onb1,R.drawable.ic_onb2,R.drawable.ic_onb3};
        int[] titleResIds={R.string.workoutdt,R.string.snapdt,R.string.trackdt};
        int[] labelResIds={R.string.workout,R.string.snap,R.string.track};
        Typeface labelFont;
        Typeface textFont;

        /**
         * An empty public constructor lets the framework re-create the fragment from its arguments
         * bundle after a configuration change or process restart.
         */
        public OnBoardingFragment() {


        }

        /**
         * Puts the section number in the arguments bundle rather than a field, so it survives
         * re-creation through the empty constructor.
         */
        public static OnBoardingFragment  newInstance(int sectionNumber, Context c){

            OnBoardingFragment fragment = new OnBoardingFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView;
            // Section 1 gets the first layout and section 2 the second. Any other number,
            // including 3, falls through to the third layout.
            if(getArguments().getInt("section_number")==1)
                rootView = inflater.inflate(R.layout.fragment_on_boarding, container, false);
            else if (getArguments().getInt("section_number")==2)
                rootView=inflater.inflate(R.layout.fragment_on_boarding2,container,false);
            else rootView=inflater.inflate(R.layout.fragment_on_boarding3,container,false);

            // Every layout must contain section_txt and section_lbl, or the setTypeface calls fail
            // on a null view.
            TextView textView = (TextView) rootView.findViewById(R.id.section_txt);
            textView.setTypeface(textFont);

            textView = (TextView) rootView.findViewById(R.id.section_lbl);
            textView.setTypeface(labelFont);


            imageView = (ImageView)rootView.findViewById(R.id.section_img);



            return rootView;
        }
        /**
         * onAttach runs before onCreateView, so both fonts are loaded by the time the text views
         * receive them.
         */
        @Override
        public void onAttach(Context c) {
            super.onAttach(c);
            this.context=c;


            labelFont = Typeface.createFromAsset(context.getAssets(), "fonts/montserratb.ttf");
            textFont = Typeface.createFromAsset(context.getAssets(), "fonts/montserratl.ttf");


        }

    }

    /**
     * Adapter that returns the fragment for each onboarding page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        Context context;
        /**
         * An inner, non-static adapter tied to this activity's support FragmentManager.
         */
        public SectionsPagerAdapter(FragmentManager fm, Context c) {
            super(fm);
            this.context=c;
        }

        @Override
        public Fragment getItem(int position) {


            // Converts the 0-based pager position into the 1-based section number that
            // onCreateView branches on. Position 2 becomes section 3.
            return OnBoardingFragment.newInstance(position + 1, context);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }
}
