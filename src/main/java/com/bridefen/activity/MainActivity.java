/*
 * Shows four fragments (LiveRateFragment, UpdatesFragment, BankDetailsFragment, ContactFragment)
 * in a ViewPager tied to a TabLayout, plus a scrolling marquee and a floating button that opens a
 * dialog of booking numbers. onCreate wires things in order: it starts the background fetch, sets
 * the pager adapter, links the tabs, adds a page-change refresh, draws the custom tab views and
 * registers a system connectivity receiver. ConatctApiCalling splits the SOAP reply on "~~" and
 * writes each field into SessionManager preferences, which openBookingNumberDialog later reads
 * back. Connectivity arrives two ways: a system receiver kept from onCreate to onDestroy, and a
 * local broadcast receiver kept from onStart to onStop that toggles the no-internet banner and the
 * pages.
 */
package com.bridefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridefen.Api.CheckVersionApiMainactivity;
import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.fragments.BankDetailsFragment;
import com.bridefen.fragments.ContactFragment;
import com.bridefen.fragments.LiveRateFragment;
import com.bridefen.fragments.UpdatesFragment;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;
import com.bridefen.utils.MovableFloatingActionButton;
import com.bridefen.utils.NetworkChangeReceiver;
import com.bridefen.utils.ScrollTextView;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any onCreate inflates a layout, so compat widgets
        // can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Activity activity;
    private Context context;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Icon resources in page order; setupTabIcons puts index i on tab i, so this order must match
     * the addFragment order in setupViewPager.
     */
    private int[] tabsIcon = {R.drawable.live_selector,
            R.drawable.update_selector,
            R.drawable.bank_selector,
            R.drawable.contact_selector};

    private SessionManager sessionManager;

    private BroadcastReceiver mNetworkReceiver;

    private MovableFloatingActionButton fbContactUs;

    private ScrollTextView tvMarquee;

    /**
     * Static so other classes can reach the banner; each onCreate reassigns it, so it points at
     * the view of the most recently created instance.
     */
    public static LinearLayout txt_no_internet;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            context = this;
            activity = this;
            sessionManager = new SessionManager(context);

            txt_no_internet = findViewById(R.id.txt_no_internet);

            viewPager = findViewById(R.id.viewpager);
            tvMarquee = findViewById(R.id.tvMarquee);
            fbContactUs = findViewById(R.id.fbContactUs);

            // Uses the thread pool executor so this fetch is not queued behind other AsyncTasks on
            // the default serial executor.
            new ConatctApiCalling().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new CheckVersionApiMainactivity(activity).execute();

            // The adapter must be set before setupWithViewPager so the TabLayout builds one tab
            // per fragment; setupTabIcons relies on those four tabs existing.
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {


                    // getItem returns the instance stored by addFragment, not a new one, so
                    // refreshData reaches the fragment on screen; each cast relies on page order
                    // LiveRate, Updates, BankDetails, Contact.
                    ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                    Fragment f = adapter.getItem(position);

                    if (position == 0) {
                        ((LiveRateFragment) f).refreshData();
                    } else if (position == 1) {
                        ((UpdatesFragment) f).refreshData();
                    } else if (position == 2) {
                        ((BankDetailsFragment) f).refreshData();
                    } else if (position == 3) {
                        ((ContactFragment) f).refreshData();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            setupTabIcons();

            // Unlike internetConnectionReceiver, this receiver is removed only in onDestroy, so it
            // stays registered while the activity is stopped.
            mNetworkReceiver = new NetworkChangeReceiver();
            registerNetworkBroadcastForNougat();
            viewPager.setCurrentItem(0);

            try {
                // With four pages, a limit of 4 keeps every other page's fragment alive, so
                // switching tabs does not destroy and rebuild their views.
                viewPager.setOffscreenPageLimit(4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called after the default setCurrentItem(0) so a notification extra can override the
            // starting page.
            getDataFromIntent();

            fbContactUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openBookingNumberDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new untitled dialog on every tap, showing up to five booking numbers cached by
     * ConatctApiCalling. Each row dials its own text. A refresh of the cache is started after the
     * dialog shows, so numbers fetched now appear on the next open, not this one.
     */
    private void openBookingNumberDialog() {

        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_booking_number);
            dialog.getWindow().setWindowAnimations(R.style.PauseDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            final AppCompatTextView booking_no1 = dialog.findViewById(R.id.booking_no1);
            final AppCompatTextView booking_no2 = dialog.findViewById(R.id.booking_no2);
            final AppCompatTextView booking_no3 = dialog.findViewById(R.id.booking_no3);
            final AppCompatTextView booking_no4 = dialog.findViewById(R.id.booking_no4);
            final AppCompatTextView booking_no5 = dialog.findViewById(R.id.booking_no5);
            AppCompatTextView tvHeaderGold = dialog.findViewById(R.id.tvHeadreGold);
            AppCompatTextView tvNoBookingNumberAvailable = dialog.findViewById(R.id.tvNoBookingNumberAvailable);


            booking_no1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Keeps only digits and plus signs before dialing, e.g. "+91 98765-43210"
                    // becomes "+919876543210".
                    CommonUtils.call(context, booking_no1.getText().toString().replaceAll("[^0-9+]", ""));
                }
            });
            booking_no2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.call(context, booking_no2.getText().toString().replaceAll("[^0-9+]", ""));
                }
            });
            booking_no3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.call(context, booking_no3.getText().toString().replaceAll("[^0-9+]", ""));
                }
            });
            booking_no4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.call(context, booking_no4.getText().toString().replaceAll("[^0-9+]", ""));
                }
            });
            booking_no5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.call(context, booking_no5.getText().toString().replaceAll("[^0-9+]", ""));
                }
            });


            String bn1 = sessionManager.getPrefrence("booking_no_1", "");
            String bn2 = sessionManager.getPrefrence("booking_no_2", "");
            String bn3 = sessionManager.getPrefrence("booking_no_3", "");
            String bn4 = sessionManager.getPrefrence("booking_no_4", "");
            String bn5 = sessionManager.getPrefrence("booking_no_5", "");


            // Rows whose cached number is empty are hidden, so only numbers the service supplied
            // are shown and can be tapped.
            booking_no1.setVisibility(CommonUtils.checkForEmpty(bn1) ? View.GONE : View.VISIBLE);
            booking_no1.setText(bn1);
            booking_no2.setVisibility(CommonUtils.checkForEmpty(bn2) ? View.GONE : View.VISIBLE);
            booking_no2.setText(bn2);
            booking_no3.setVisibility(CommonUtils.checkForEmpty(bn3) ? View.GONE : View.VISIBLE);
            booking_no3.setText(bn3);
            booking_no4.setVisibility(CommonUtils.checkForEmpty(bn4) ? View.GONE : View.VISIBLE);
            booking_no4.setText(bn4);
            booking_no5.setVisibility(CommonUtils.checkForEmpty(bn5) ? View.GONE : View.VISIBLE);
            booking_no5.setText(bn5);

            tvHeaderGold.setPaintFlags(tvHeaderGold.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


            // When all five are empty, the underlined header is replaced by the no-numbers
            // message.
            if (CommonUtils.checkForEmpty(bn1) && CommonUtils.checkForEmpty(bn2) && CommonUtils.checkForEmpty(bn3) && CommonUtils.checkForEmpty(bn4) && CommonUtils.checkForEmpty(bn5)) {
                tvHeaderGold.setVisibility(View.GONE);
                tvNoBookingNumberAvailable.setVisibility(View.VISIBLE);

            } else {
                tvHeaderGold.setVisibility(View.VISIBLE);
                tvNoBookingNumberAvailable.setVisibility(View.GONE);

            }

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so the refresh is attempted even when building the dialog threw.
        if (CommonUtils.isOnline(context))
            new ConatctApiCalling().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * A notification_type of "0" in any case opens page 1, any other value opens page 0, and with
     * no extra the page set earlier in onCreate stays.
     */
    private void getDataFromIntent() {

        try {
            if (getIntent().hasExtra("notification_type")) {
                String notificationType = getIntent().getStringExtra("notification_type");
                if (notificationType.equalsIgnoreCase("0")) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNetworkBroadcastForNougat() {
        try {
            // Registers the system connectivity receiver at runtime on API 23 and above; on lower
            // versions nothing is registered here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, as happens below API 23 where registerNetworkBroadcastForNougat skips
            // registration.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // Paired with onStop, so the banner and pages are only updated while the activity is
            // visible.
            LocalBroadcastManager.getInstance(context).registerReceiver(internetConnectionReceiver, new IntentFilter("INTERNET_AVAIBILITY_FILTER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(internetConnectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterNetworkChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check network is connected or Disconnected.
    BroadcastReceiver internetConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A true ACTION extra means the connection is back: the pager is shown and the
                // banner hidden before the pages are told.
                if (intent.getBooleanExtra("ACTION", false)) {
                    viewPager.setVisibility(View.VISIBLE);
                    txt_no_internet.setVisibility(View.GONE);
                    viewPager.setCurrentItem(viewPager.getCurrentItem());
                    ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                    Fragment f = adapter.getItem(viewPager.getCurrentItem());

                    // The websocket client is a static field on LiveRateFragment; when it exists
                    // it is closed and page 0 gets setOfflineUI whatever page is current.
                    if (LiveRateFragment.mainWebsocketclient != null) {
                        LiveRateFragment.mainWebsocketclient.close();
                        ((LiveRateFragment) adapter.getItem(0)).setOfflineUI();
                    }

                    // Pages 1 to 3 get setOfflineUI only when they are the current page; the cast
                    // relies on the adapter order.
                    if (viewPager.getCurrentItem() == 1) {
                        ((UpdatesFragment) f).setOfflineUI();
                    } else if (viewPager.getCurrentItem() == 2) {
                        ((BankDetailsFragment) f).setOfflineUI();
                    } else if (viewPager.getCurrentItem() == 3) {
                        ((ContactFragment) f).setOfflineUI();
                    }

                } else {
                    // On loss only the banner is shown; the pager and its fragments are left as
                    // they are.
                    txt_no_internet.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The addFragment order fixes page indices 0 to 3, which onPageSelected,
     * internetConnectionReceiver, getDataFromIntent, onBackPressed and tabsIcon all depend on.
     */
    private void setupViewPager(ViewPager viewPager) {

        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new LiveRateFragment());
            adapter.addFragment(new UpdatesFragment());
            adapter.addFragment(new BankDetailsFragment());
            adapter.addFragment(new ContactFragment());
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    private void setupTabIcons() {

        try {
            // Each tab gets a layout inflated with no parent, an icon from tabsIcon and a fixed
            // label; getTabAt only returns these tabs because setupWithViewPager already ran.
            View tabOne = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ((ImageView) tabOne.findViewById(R.id.ivTab)).setImageResource(tabsIcon[0]);
            ((TextView) tabOne.findViewById(R.id.tvTab)).setText("LIVERATE");


            tabLayout.getTabAt(0).setCustomView(tabOne);

            View tabTwo = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ((ImageView) tabTwo.findViewById(R.id.ivTab)).setImageResource(tabsIcon[1]);
            ((TextView) tabTwo.findViewById(R.id.tvTab)).setText("UPDATES");
            tabLayout.getTabAt(1).setCustomView(tabTwo);

            View tabThree = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ((ImageView) tabThree.findViewById(R.id.ivTab)).setImageResource(tabsIcon[2]);
            ((TextView) tabThree.findViewById(R.id.tvTab)).setText("BANK DETAILS");
            tabLayout.getTabAt(2).setCustomView(tabThree);

            View tabFour = LayoutInflater.from(context).inflate(R.layout.rowview_main_tablayout, null);
            ((ImageView) tabFour.findViewById(R.id.ivTab)).setImageResource(tabsIcon[3]);
            ((TextView) tabFour.findViewById(R.id.tvTab)).setText("CONTACT");
            tabLayout.getTabAt(3).setCustomView(tabFour);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Keeps fragments in a list so getItem hands back the same instance every time; getPageTitle
     * returns null, so tab labels come only from the custom views in setupTabIcons.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back on pages 1 to 3 returns to page 0 first; only on page 0 does it reach the
            // default handling that leaves the activity.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry that starts another marquee and contact fetch on the thread pool.
     */
    public void refreshData(){
       try{
           new ConatctApiCalling().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Fetches the GetMarquee reply in the background, then on the UI thread stores fields 0 to 11
     * as marquee, booking_no_1 to 5, address, email_1 and 2, and contact_no_1 to 3, and updates
     * the marquee view.
     */
    @SuppressLint("StaticFieldLeak")
    class ConatctApiCalling extends AsyncTask<Void, Void, Void> {

        String[] contact_values = null;

        @Override
        protected Void doInBackground(Void... voids) {

            SoapObject request = new SoapObject("http://tempuri.org/", "GetMarquee");


            try {
                // The limit of -1 keeps trailing empty fields, so "a~~b~~" gives three entries
                // rather than two and blank trailing values still occupy their indexes.
                contact_values = CommonUtils.loadServiceString(request, "GetMarquee").split("~~", -1);

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // With fewer than twelve fields, the index exception stops the writes
                            // at the first missing index and skips the marquee update, while keys
                            // already written keep their new values.
                            sessionManager.setPrefrences("marquee", contact_values[0]);
                            sessionManager.setPrefrences("booking_no_1", contact_values[1]);
                            sessionManager.setPrefrences("booking_no_2", contact_values[2]);
                            sessionManager.setPrefrences("booking_no_3", contact_values[3]);
                            sessionManager.setPrefrences("booking_no_4", contact_values[4]);
                            sessionManager.setPrefrences("booking_no_5", contact_values[5]);
                            sessionManager.setPrefrences("address", contact_values[6]);
                            sessionManager.setPrefrences("email_1", contact_values[7]);
                            sessionManager.setPrefrences("email_2", contact_values[8]);
                            sessionManager.setPrefrences("contact_no_1", contact_values[9]);
                            sessionManager.setPrefrences("contact_no_2", contact_values[10]);
                            sessionManager.setPrefrences("contact_no_3", contact_values[11]);

                            if (!CommonUtils.checkForEmpty(sessionManager.getPrefrence("marquee", ""))  && sessionManager.getPrefrence("marquee", "") != null) {
                                tvMarquee.setVisibility(View.VISIBLE);

                                // Text is reset and scrolling restarted only when the value
                                // changed, so a repeated fetch leaves a running marquee alone.
                                if (!sessionManager.getPrefrence("marquee", "").equals(tvMarquee.getText().toString())) {
                                    tvMarquee.setText(sessionManager.getPrefrence("marquee", ""));
                                    tvMarquee.startScroll();
                                }
                            }else{
                                tvMarquee.setVisibility(View.GONE);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception ex) {
                // A failed call or empty reply is only logged; the preferences and the marquee
                // keep their previous values.
                LogCate.printError(TAG, "Contact: ", ex.toString());
            }


            return null;
        }
    }


}
