/*
 * Serves as the home screen: its four buttons open the other screens, and a list shows more apps
 * fetched from the backend. onCreate wires the buttons to this activity's onClick, sets the list's
 * tap handler and then starts the request. The list gets its adapter only when a response with a
 * body arrives, so until then it shows nothing.
 */
package world.radio.wireless.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import world.radio.wireless.Model.RadioModel;
import world.radio.wireless.R;
import world.radio.wireless.adapter.MoreAppsListAdapter;
import world.radio.wireless.comm.RadioApiClient;

/**
 * Home screen: opens the categories, search, favorites and info screens, and lists the more apps
 * from the backend; tapping one opens its link.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView moreAppsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.btn_category).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_favorite).setOnClickListener(this);
        findViewById(R.id.btn_info).setOnClickListener(this);

        moreAppsList = (ListView) findViewById(R.id.list_more_apps);
        // Each row's item is a RadioModel from the adapter; its app link is parsed as a URI and
        // opened with ACTION_VIEW, so whichever app handles that link takes over.
        moreAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioModel app = (RadioModel) parent.getItemAtPosition(position);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink())));
            }
        });
        loadMoreApps();
    }

    /** A failed request leaves the list empty. */
    private void loadMoreApps() {
        // Callbacks arrive on the main thread, so setting the adapter here is allowed; a response
        // with no body leaves the list without an adapter, as a failure does.
        RadioApiClient.getApi().getMoreApps().enqueue(new retrofit2.Callback<List<RadioModel>>() {
            public void onResponse(Call<List<RadioModel>> call, Response<List<RadioModel>> response) {
                if (response.body() != null) {
                    moreAppsList.setAdapter(new MoreAppsListAdapter(StartActivity.this, response.body()));
                }
            }

            public void onFailure(Call<List<RadioModel>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by view id; an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.btn_category:
                startActivity(new Intent(this, CategoryActivity.class));
                break;
            case R.id.btn_search:
                startActivity(new Intent(this, ActivitySearch.class));
                break;
            case R.id.btn_favorite:
                startActivity(new Intent(this, FavoriteActivity.class));
                break;
            case R.id.btn_info:
                startActivity(new Intent(this, InfoActivity.class));
                break;
        }
    }
}
