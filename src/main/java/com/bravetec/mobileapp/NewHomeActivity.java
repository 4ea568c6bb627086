/*
 * Builds the home screen on top of the container. The inherited onCreate first calls setUpScreen,
 * which lays out the balance bar, the tabs and the service list. It then fetches the operators and
 * calls onOperatorsLoaded, which here builds the pager instead of one fragment. The balance text
 * follows two prefs keys through a listener registered in setUpScreen and dropped in onDestroy,
 * and the service tiles come from login flags.
 */
package com.bravetec.mobileapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bravetec.mobileapp.Adapter.FabRecylerAdapter;
import com.bravetec.mobileapp.Adapter.PagerAdapter;
import com.bravetec.mobileapp.Models.RechargeModel;
import com.bravetec.mobileapp.container.RechargeContainerActivity;
import com.bravetec.mobileapp.model.NoticeModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The home screen that login, splash and OTP open: the balance in its bar, then three pages (home,
 * the recharge tabs, more) and a quick list of the services behind a floating button. It is a
 * RechargeContainerActivity, so the operator grids of the recharge tabs find their host and its
 * operator list (jsonArrayoperator), loaded before the pages are shown.
 */
public class NewHomeActivity extends RechargeContainerActivity {

    /**
     * Static, so other code can set the balance text without a reference to this screen; it points
     * at the view of the home that was most recently set up.
     */
    public static TextView text_view_main_balance;
    private TabLayout tab_layout_home;
    private ViewPager view_pager_home;
    private RecyclerView recycler_view_fab;
    private MyApplication myApplication;
    /** Kept in a field: SharedPreferences holds its listeners weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener balanceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the two keys shown in the bar trigger a redraw; writes to any other key are
            // ignored.
            if ("balance".equals(key) || "mainwalletname".equals(key)) {
                showBalance();
            }
        }
    };

    /**
     * Runs from the inherited onCreate before the operator request is sent, so the pager and the
     * tab layout exist by the time onOperatorsLoaded uses them. It does not call super, so the
     * container's own layout is never built here and its extra is never read.
     */
    @Override
    protected void setUpScreen() {
        setContentView(R.layout.activity_new_home);
        myApplication = MyApplication.getInstance();
        Toolbar home_toolbar = findViewById(R.id.home_toolbar);
        setSupportActionBar(home_toolbar);
        // The bar shows the balance; the titles the pages set are not shown.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        text_view_main_balance = findViewById(R.id.text_view_main_balance);
        // Filling the bar before registering shows the stored values at once; the listener then
        // only covers later writes.
        showBalance();
        getSharedPreferences("ClareInfotech", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(balanceListener);

        tab_layout_home = findViewById(R.id.tab_layout_home);
        view_pager_home = findViewById(R.id.view_pager_home);
        // The tab count, three here, is passed to PagerAdapter, so adding or removing a tab
        // changes the number of pages it is asked for.
        tab_layout_home.addTab(tab_layout_home.newTab().setText(R.string.home_tab_home));
        tab_layout_home.addTab(tab_layout_home.newTab().setText(R.string.home_tab_recharge));
        tab_layout_home.addTab(tab_layout_home.newTab().setText(R.string.home_tab_more));
        // The two listeners keep the tabs and the pages in step both ways: swiping selects the
        // tab, and tapping a tab moves the pager.
        view_pager_home.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout_home));
        tab_layout_home.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(view_pager_home));

        recycler_view_fab = findViewById(R.id.recycler_view_fab);
        recycler_view_fab.setLayoutManager(new LinearLayoutManager(this));
        // services runs only once here, so flags that change later show only when the screen is
        // set up again.
        recycler_view_fab.setAdapter(new FabRecylerAdapter(this, services(this), this));
        FloatingActionButton fab_services = findViewById(R.id.fab_services);
        fab_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycler_view_fab.setVisibility(recycler_view_fab.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** The pages are built once the operator list is there (the recharge tabs read it). */
    @Override
    protected void onOperatorsLoaded() {
        // The pager commits its pages allowing state loss, so a list that arrives while the home is
        // stopped still builds them.
        if (view_pager_home.getAdapter() != null || isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // notices() may be null here when no valid notice list is stored; it is passed on as it
        // is.
        view_pager_home.setAdapter(new PagerAdapter(getSupportFragmentManager(), tab_layout_home.getTabCount(), notices()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads both values each time the screen comes back to the front.
        showBalance();
    }

    @Override
    protected void onDestroy() {
        // Unregistering with the same prefs name and the same listener object undoes the
        // registration made in setUpScreen.
        getSharedPreferences("ClareInfotech", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(balanceListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the service list open, the first back press only closes it; the next one leaves the
        // screen.
        if (recycler_view_fab.getVisibility() == View.VISIBLE) {
            recycler_view_fab.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /** Opens the screen of a service (a tile's default title), as its home tile does. */
    public void sendIntent(String defaultTile) {
        // The list is hidden first, so it is closed on return. The new container gets the title as
        // its extra, and its onOperatorsLoaded maps it to a fragment, e.g. "Data Card" to
        // DataCardFragment.
        recycler_view_fab.setVisibility(View.GONE);
        Intent intent = new Intent(this, RechargeContainerActivity.class);
        intent.putExtra("recharge_frag_transfer", defaultTile);
        startActivity(intent);
    }

    private void showBalance() {
        // Joins the wallet name and the balance with one space: stored values "Main" and "120.50"
        // show as "Main 120.50".
        text_view_main_balance.setText(myApplication.getFromPrefs("mainwalletname") + " " + myApplication.getFromPrefs("balance"));
    }

    /** The login's notices (prefs "notice_list"); null when there are none stored. */
    private ArrayList<NoticeModel> notices() {
        try {
            // Text that is not a JSON array throws here and makes the method return null, while
            // "[]" gives an empty list. A missing type or message becomes an empty string through
            // optString.
            JSONArray array = new JSONArray(myApplication.getFromPrefs("notice_list"));
            ArrayList<NoticeModel> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject notice = array.getJSONObject(i);
                list.add(new NoticeModel(notice.optString("type"), notice.optString("message")));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The services the login enables (each flag "true", ignoring case), as tiles that open
     * RechargeContainerActivity with their default title.
     */
    public static ArrayList<RechargeModel> services(Context context) {
        // Tiles appear in this fixed order. enablemobile gates three tiles (mobile recharge, data
        // card and, together with m_plan, mobile plans), and enabledth gates two. For example,
        // only enablemobile "TRUE" and m_plan "true" give mobile recharge, data card and mobile
        // plans.
        ArrayList<RechargeModel> list = new ArrayList<>();
        if (enabled("enablemobile")) {
            list.add(new RechargeModel(context.getString(R.string.mobile_recharge), "Prepaid", R.drawable.ic_tile_prepaid));
        }
        if (enabled("enablepostpaid")) {
            list.add(new RechargeModel(context.getString(R.string.postpaid_bill), "Postpaid", R.drawable.ic_tile_postpaid));
        }
        if (enabled("enabledth")) {
            list.add(new RechargeModel(context.getString(R.string.dth_recharge), "DTH", R.drawable.ic_tile_dth));
            list.add(new RechargeModel(context.getString(R.string.dth_connection), "DTH Connection", R.drawable.ic_tile_dth_connection));
        }
        if (enabled("enablemobile")) {
            list.add(new RechargeModel(context.getString(R.string.data_card), "Data Card", R.drawable.ic_tile_data_card));
        }
        if (enabled("enablebroadband")) {
            list.add(new RechargeModel(context.getString(R.string.broadband), "Broadband", R.drawable.ic_tile_broadband));
        }
        if (enabled("enableelectricity")) {
            list.add(new RechargeModel(context.getString(R.string.electricity_bill), "Electricity", R.drawable.ic_tile_electricity));
        }
        if (enabled("enablegas")) {
            list.add(new RechargeModel(context.getString(R.string.gas_bill), "Gas", R.drawable.ic_tile_gas));
        }
        if (enabled("enablewaterbill")) {
            list.add(new RechargeModel(context.getString(R.string.water_bill), "Water Bill", R.drawable.ic_tile_water));
        }
        if (enabled("enablelandline")) {
            list.add(new RechargeModel(context.getString(R.string.landline), "Landline", R.drawable.ic_tile_landline));
        }
        if (enabled("enableinsurance")) {
            list.add(new RechargeModel(context.getString(R.string.insurance), "Insurance", R.drawable.ic_tile_insurance));
        }
        if (enabled("enablemobile") && enabled("m_plan")) {
            list.add(new RechargeModel(context.getString(R.string.mobile_plan), "Mobile Plans", R.drawable.ic_tile_mobile_plans));
        }
        if (enabled("allowrequestpayment")) {
            list.add(new RechargeModel(context.getString(R.string.payment_request), "Payment Request", R.drawable.ic_tile_payment_request));
        }
        return list;
    }

    private static boolean enabled(String flag) {
        // Any stored value other than "true" in some mix of cases, such as "1" or "yes", counts as
        // off.
        return MyApplication.getInstance().getFromPrefs(flag).equalsIgnoreCase("true");
    }
}
