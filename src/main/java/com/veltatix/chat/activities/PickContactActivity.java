/*
 * Shows one contact's phone numbers as a list and turns the user's choice into a single shared
 * contact. onCreate reads the Contact list from the launching intent, shows the first entry's name
 * and gives the list to PickContactAdapter. When the create button is tapped, onClick reads the
 * selected flags from the activity's own list. The result goes back through setResult before
 * finish, to whatever started this screen for a result.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltatix.chat.adapters.PickContactAdapter;
import com.veltatix.chat.watsup.R;
import com.weldania.models.Contact;
import com.weldania.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which of a picked contact's numbers to share. The numbers come under
 * "username", one Contact each, all selected. Send returns, under the same extra, one Contact with
 * the name and the selected numbers joined by commas, or an empty list when none is selected.
 */
public class PickContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Numbers of the one picked contact, one Contact each. It is never null after onCreate, and
     * its first entry supplies both the name shown and the name returned.
     */
    private List<Contact> contacts;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is replaced below by an empty list so the loop in
        // onClick and the isEmpty check never see a null list.
        contacts = getIntent().getParcelableArrayListExtra("username");
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.title_contacts));
        findViewById(R.id.txt_create).setOnClickListener(this);
        TextView nameView = findViewById(R.id.text_contact_name);
        // With no numbers, the name view keeps whatever text the layout gives it.
        if (!contacts.isEmpty()) {
            nameView.setText(contacts.get(0).getContactName());
        }
        PickContactAdapter adapter = new PickContactAdapter(this);
        adapter.setContacts(contacts);
        RecyclerView list = findViewById(R.id.list_numbers);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_create) {
            // Only entries whose selected value is exactly 1 count. For example, numbers A (1), B
            // (0) and C (1) give the list [A, C].
            List<String> numbers = new ArrayList<>();
            for (Contact contact : contacts) {
                if (contact.getSelected() == 1) {
                    numbers.add(contact.getContactNos());
                }
            }
            ArrayList<Contact> result = new ArrayList<>();
            // A selected entry exists here, so contacts is not empty and get(0) below always has
            // an element.
            if (!numbers.isEmpty()) {
                Contact shared = new Contact();
                shared.setContactName(contacts.get(0).getContactName());
                // The list [A, C] becomes the single string "A,C".
                shared.setContactNos(TextUtils.join(",", numbers));
                shared.setSelected(1);
                result.add(shared);
            }
            // RESULT_OK is sent even when nothing was selected, so the caller sees an empty list
            // rather than a cancel.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("username", result));
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back key, so no result is set on this path.
        onBackPressed();
        return true;
    }
}
