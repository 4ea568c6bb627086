/*
 * Builds the home screen in one pass in onCreateView: notices from the arguments, views and click
 * handlers, values from preferences, service tiles, then an asynchronous banner request. setUiData
 * re-reads the preference file on every resume. While the fragment is resumed it also re-reads it
 * on every preference change, so values written after a refresh appear without rebuilding the
 * view. The refresh button starts a new login with stored credentials and the version read at
 * creation. It also writes the balance into NewHomeActivity's static view.
 */
package com.bravetec.mobileapp.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravetec.mobileapp.Adapter.RechargeAdapter;
import com.bravetec.mobileapp.Adapter.SliderPagerAdapter;
import com.bravetec.mobileapp.Models.RechargeModel;
import com.bravetec.mobileapp.Models.SliderUtils;
import com.bravetec.mobileapp.NewHomeActivity;
import com.bravetec.mobileapp.MyApplication;
import com.bravetec.mobileapp.R;
import com.bravetec.mobileapp.container.Container_Activity;
import com.bravetec.mobileapp.model.NoticeModel;
import com.bravetec.mobileapp.utils.Apiclass;
import com.bravetec.mobileapp.utils.LoginClass;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Home screen that shows the last recharge and the balance from preferences, scrolls the notices
 * passed in the arguments, and shows the service tiles and the banners.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Navigation and refresh buttons, handled in onClick.
     */
    private TextView today_report_fragment,recharge_history_home,button_refresh;

    private View view;
    private MyApplication myApplication;
    /**
     * Static fields, so they point at the views of the most recently created instance; onfind
     * reassigns them on each onCreateView.
     */
    public static TextView text_view_service_provider,text_view_mobile_no_home,text_view_last_recharge_amt,
            text_view_last_recharge_date,text_view_last_recharge_status,text_view_account_balance_main;
    private String version;
    private TextView notices_marquee_text;
    /**
     * Comes from the "notice_list" argument; when it is absent, the marquee is hidden.
     */
    private ArrayList<NoticeModel> noticeList;
    /**
     * Raw last-recharge date string, reloaded from preferences on each setUiData call.
     */
    public static String date;
    /** Shows values the refresh's login saves as they arrive (prefs keep listeners weakly). */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Redraws every value and the notice text for any changed key, not only the key that
            // changed.
            setUiData();
        }
    };


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden on this screen.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home,container,false);

        myApplication=MyApplication.getInstance();

        // The fragment must be created with arguments or this throws; the list inside them may
        // still be null.
        noticeList= Objects.requireNonNull(getArguments()).getParcelableArrayList("notice_list");

        // Views must be found before clicks are bound and setUiData runs, and noticeList must be
        // read before setUiData uses it.
        onfind();

        onclick();

        setUiData();

        setTiles();

        getBanners();

        try {
            // The version is used only by the refresh login and stays null if the lookup fails.
            PackageInfo pInfo = Objects.requireNonNull(getActivity().getPackageManager()).getPackageInfo("com.bravetec.mobileapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Catches up on changes made while paused, because the listener is registered here and
        // removed again in onPause.
        setUiData();
        myApplication.getSharedPreferences("ClareInfotech", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onPause() {
        myApplication.getSharedPreferences("ClareInfotech", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onPause();
    }

    /** The service tiles: the enabled services, then the ones every user has. */
    private void setTiles() {
        // The enabled services come first and the four fixed tiles follow, laid out in a grid of 4
        // columns.
        ArrayList<RechargeModel> tiles = NewHomeActivity.services(Objects.requireNonNull(getActivity()));
        tiles.add(new RechargeModel(getString(R.string.home_scan_qr_code), "Scan QR Code", R.drawable.ic_tile_scan_qr));
        tiles.add(new RechargeModel(getString(R.string.home_call_me_request), "Call Me Request", R.drawable.ic_tile_call_me));
        tiles.add(new RechargeModel(getString(R.string.apply_loan), "Apply Loan", R.drawable.ic_tile_loan));
        tiles.add(new RechargeModel(getString(R.string.home_hotel_ticket), "Hotel Ticket", R.drawable.ic_tile_hotel));
        RecyclerView recycler_view_services = view.findViewById(R.id.recycler_view_services);
        recycler_view_services.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recycler_view_services.setAdapter(new RechargeAdapter(getActivity(), tiles));
    }

    /** Loads the banners (BANNERS: [{"image": path under Image_Base_Url}]) into the slider. */
    private void getBanners() {
        final ViewPager view_pager_banner = view.findViewById(R.id.view_pager_banner);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Apiclass.BANNERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply after the fragment is detached is ignored, so the adapter never gets a
                // null context.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<SliderUtils> banners = new ArrayList<>();
                try {
                    // A parse error keeps the banners added before the failing element; the slider
                    // is hidden only when none were read.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        SliderUtils sliderUtils = new SliderUtils();
                        sliderUtils.setSliderImageUrl(array.getJSONObject(i).getString("image"));
                        banners.add(sliderUtils);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view_pager_banner.setAdapter(new SliderPagerAdapter(banners, getActivity()));
                view_pager_banner.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the slider is hidden and nothing is retried.
                Log.d("err_banners", String.valueOf(error));
                view_pager_banner.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", myApplication.getFromPrefs("apiToken"));
                params.put("format", "json");
                return params;
            }
        };
        // Creates a new queue from the activity for this request instead of using the
        // application-wide queue.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(stringRequest);
    }

    private void onclick() {

        today_report_fragment.setOnClickListener(this);
        recharge_history_home.setOnClickListener(this);
        button_refresh.setOnClickListener(this);
        text_view_service_provider.setOnClickListener(this);
        text_view_mobile_no_home.setOnClickListener(this);
        text_view_last_recharge_amt.setOnClickListener(this);
        text_view_last_recharge_date.setOnClickListener(this);
        text_view_last_recharge_status.setOnClickListener(this);
        text_view_account_balance_main.setOnClickListener(this);
    }

    public void setUiData()
    {

        // Preference values are shown as stored, without formatting.
        text_view_service_provider.setText(myApplication.getFromPrefs("service_provider"));
        text_view_mobile_no_home.setText(myApplication.getFromPrefs("last_recharge_mn"));
        text_view_last_recharge_amt.setText(myApplication.getFromPrefs("last_recharge_amt"));

        date=myApplication.getFromPrefs("last_recharge_date");


        try {

            Date parsedDate=null;


            // The pattern with milliseconds is chosen only when the stored text ends in "SSS";
            // otherwise the seconds pattern is used. A ParseException is swallowed and the date
            // view keeps its previous text.
            if (date.endsWith("SSS")) {
                parsedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(date);
            } else {
                parsedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsedDate);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Turns the 0-based month into its name, so the view shows e.g. "7 <name of month
            // index 2>, " plus the year.
            String result = getMonth(month);

            Log.d("fsf", String.valueOf(parsedDate));

            text_view_last_recharge_date.setText(day + " " + result + ", " + year);

        } catch (ParseException pe) {

        }


        text_view_last_recharge_status.setText(myApplication.getFromPrefs("last_recharge_status"));
        text_view_account_balance_main.setText(myApplication.getFromPrefs("balance"));

        if (noticeList!=null)
        {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            for (NoticeModel model : noticeList)
            {

                // Types 0, 1, 2 and 3 are shown in blue, green, red and yellow; messages of any
                // other type are left out. Four trailing spaces keep the messages apart in the
                // scroll.
                if (model.getType().equalsIgnoreCase("0"))
                {

                    String recharge_remark = model.getMessage()+"    ";

                    SpannableString redSpannable= new SpannableString(recharge_remark);
                    redSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, recharge_remark.length(), 0);


                    ssb.append(redSpannable);
                }
                else
                    if (model.getType().equalsIgnoreCase("1"))
                    {

                        String recharge_remark =model.getMessage()+"    ";

                        SpannableString spannableString =new SpannableString(recharge_remark);
                        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, recharge_remark.length(), 0);

                        ssb.append(spannableString);

                    }
                    else
                        if (model.getType().equalsIgnoreCase("2"))
                        {

                            String recharge_remark = model.getMessage()+"    ";

                            SpannableString yellowspan= new SpannableString(recharge_remark);
                            yellowspan.setSpan(new ForegroundColorSpan(Color.RED), 0, recharge_remark.length(), 0);

                            ssb.append(yellowspan);



                        }
                        else
                            if (model.getType().equalsIgnoreCase("3"))
                            {

                                String recharge_remark = model.getMessage()+"    ";

                                SpannableString yellowspan= new SpannableString(recharge_remark);
                                yellowspan.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, recharge_remark.length(), 0);

                                ssb.append(yellowspan);


                            }


            }

            notices_marquee_text.setText(ssb);

            // A TextView's marquee scrolls only while selected, so this starts the scrolling.
            notices_marquee_text.setSelected(true);

        }
        else
        {

            // Nothing in this class makes the marquee visible again.
            notices_marquee_text.setVisibility(View.GONE);

        }



    }

    private String getMonth(int month) {
        // DateFormatSymbols uses the default locale; indexes 0 to 11 from Calendar.MONTH select a
        // month name.
        return new DateFormatSymbols().getMonths()[month];
    }


    /**
     * Colours the whole text with exclusive span bounds and logs the plain text.
     */
    public Spannable getColoredString(String text, int color) {
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d("color string", spannable.toString());
        return spannable;
    }


    private void onfind() {

        today_report_fragment=view.findViewById(R.id.today_report_fragment);
        recharge_history_home=view.findViewById(R.id.recharge_history_home);
        button_refresh=view.findViewById(R.id.button_refresh);
        text_view_service_provider=view.findViewById(R.id.text_view_service_provider);
        text_view_mobile_no_home=view.findViewById(R.id.text_view_mobile_no_home);
        text_view_last_recharge_amt=view.findViewById(R.id.text_view_last_recharge_amt);
        text_view_last_recharge_date=view.findViewById(R.id.text_view_last_recharge_date);
        text_view_last_recharge_status=view.findViewById(R.id.text_view_last_recharge_status);
        text_view_account_balance_main=view.findViewById(R.id.text_view_account_balance_main);
        notices_marquee_text=view.findViewById(R.id.notices_marquee_text);

    }


    @Override
    public void onClick(View view) {


        // The two report buttons open Container_Activity, with the frag_transfer extra naming the
        // fragment to show. The info views are registered here but have no case, so tapping them
        // does nothing.
        switch (view.getId()) {


            case R.id.today_report_fragment:

                Intent intent2 = new Intent(getActivity(), Container_Activity.class);
                intent2.putExtra("frag_transfer", "today_report_fragment");
                startActivity(intent2);

                break;

            case R.id.recharge_history_home:

                Intent intent3 = new Intent(getActivity(), Container_Activity.class);
                intent3.putExtra("frag_transfer", "recharge_fragment");
                startActivity(intent3);

                break;

            case R.id.button_refresh:

                // Logs in again with the stored ip, password and mobile number, the Firebase token
                // and the "home_fragment" tag. Any preference it writes reaches this screen
                // through prefsListener while the fragment is resumed.
                LoginClass loginClass=new LoginClass(getActivity(),myApplication.getFromPrefs("ip"),myApplication.getFromPrefs("password"),myApplication.getFromPrefs("mobile_no"), FirebaseInstanceId.getInstance().getToken(),"json",version,"home_fragment");
                loginClass.loginRequestApi();

                // Writes to NewHomeActivity's static balance view using the preference values stored
                // at this moment.
                NewHomeActivity.text_view_main_balance.setText(String.valueOf(myApplication.getFromPrefs("mainwalletname")+" "+myApplication.getFromPrefs("balance")));

                break;

        }


    }

}
