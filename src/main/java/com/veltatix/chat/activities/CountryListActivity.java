package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.veltatix.chat.adapters.CountryAdapter;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.model.Country;
import com.weldania.model.CountryDao;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ItemClickBinder;

import java.util.List;

/**
 * Country picker. Lists the countries ChatApplication loaded from assets, filtered by name as the
 * user types. A tap returns RESULT_OK with the "dialCode" and "countryCode" extras.
 */
public class CountryListActivity extends BaseActivity {

    private CountryAdapter adapter;
    private List<Country> countries;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.title_select_country));

        countries = ChatApplication.getDaoSession().getCountryDao().queryBuilder()
                .orderAsc(CountryDao.Properties.CountryName).list();

        adapter = new CountryAdapter(this);
        adapter.setCountries(countries);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ItemClickBinder.attach(recyclerView).setOnItemClickListener((parent, position, v) -> onCountryClicked(position));

        EditText searchText = (EditText) findViewById(R.id.edt_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * position indexes the filtered list, which setCountries made the countries field.
     */
    private void onCountryClicked(int position) {
        if (position < 0 || position >= countries.size()) {
            return;
        }
        Country country = countries.get(position);
        Intent data = new Intent();
        data.putExtra("dialCode", country.getDialCode());
        data.putExtra("countryCode", country.getCountryCode());
        setResult(RESULT_OK, data);
        AppUtils.hideKeyboard(this, getCurrentFocus());
        finish();
    }
}
