/*
 * Shows countries with their dial codes in a RecyclerView and narrows them by name as the user
 * types. setCountries takes the caller's list as the displayed one and copies it into
 * allCountries. filter clears the displayed list and refills it from that copy. setCountries has
 * to run before the first layout, because getItemCount reads the list directly.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    private Context context;
    private List<Country> filteredCountries;
    private List<Country> allCountries;

    public CountryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        bindCountry(holder, position);
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    public CountryViewHolder inflateHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.row_country_item, parent, false);

        return new CountryViewHolder(view);
    }

    public void bindCountry(CountryViewHolder holder, int position) {
        Country country = filteredCountries.get(position);

        holder.dialCodeText.setText(country.getDialCode());
        holder.countryNameText.setText(country.getCountryName());
    }

    /**
     * Matches a case-insensitive substring of the country name only, so searching by dial code
     * finds nothing. For example, "ind" keeps each country whose lowercased name contains "ind".
     * Null or empty text restores all countries. The adapter is not notified here, so the caller
     * must refresh it.
     */
    public void filter(String filterText) {
        filteredCountries.clear();
        if (TextUtils.isEmpty(filterText)) {
            filteredCountries.addAll(allCountries);
        } else {
            for (Country country : allCountries) {
                if (country.getCountryName().toLowerCase().contains(filterText.toLowerCase())) {
                    filteredCountries.add(country);
                }
            }
        }
    }

    /**
     * Clears the previously held list in place before adopting the new one, so a list passed
     * earlier ends up empty.
     */
    public void setCountries(List<Country> countries) {
        if (filteredCountries != null) filteredCountries.clear();
        filteredCountries = countries;
        allCountries = new ArrayList<>();
        allCountries.addAll(filteredCountries);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {

        TextView dialCodeText, countryNameText;

        public CountryViewHolder(View itemView) {
            super(itemView);

            dialCodeText = (TextView) itemView.findViewById(R.id.text_country_code);
            countryNameText = (TextView) itemView.findViewById(R.id.text_country_name);
        }
    }
}
