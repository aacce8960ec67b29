/*
 * Lists satellites for the position passed in the starting intent, sorted by name, and returns the
 * one tapped. Coordinates come from the longitude and latitude extras and default to 0 when
 * absent; the adapter builds its entries from them. A tap returns the satellite with RESULT_OK;
 * the cancel button finishes with RESULT_CANCELED.
 */
package de.renbedex.satellietfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.renbedex.satellietfinder.activities.BaseActivity;
import de.renbedex.satellietfinder.helpers.SatellitePosition;
import de.renbedex.satellietfinder.models.SatelliteSelectionAdapter;

import java.util.Comparator;

public class SatSelectActivity extends AppCompatActivity {

    SatelliteSelectionAdapter adapter = null;


    /**
     * Sorts entries alphabetically by their satellite's display string.
     */
    final Comparator<SatellitePosition> comp = new Comparator<SatellitePosition>() {
        public int compare(SatellitePosition e1, SatellitePosition e2) {

            String n1=e1.getSatellite().toString();
            String n2=e2.getSatellite().toString();
            return  n1.compareTo(n2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sat_select);
        this.setTitle(R.string.Select_Satellite);

        Intent intent = getIntent();
        double longitude = intent.getDoubleExtra(BaseActivity.MESSAGE_LONGITUDE,0);
        double latitude = intent.getDoubleExtra(BaseActivity.MESSAGE_LATITUDE,0);


         adapter = new SatelliteSelectionAdapter(this,longitude,latitude);
         adapter.sort(comp);

        ListView satListView=(ListView) findViewById(R.id.satList);

        satListView.setAdapter(adapter);

        satListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SatellitePosition sat = adapter.getItem(position);

                Intent returnIntent = new Intent();

                // The caller reads this with getSerializableExtra, so the satellite goes back as a
                // serialized extra.
                returnIntent.putExtra(BaseActivity.MESSAGE_SELECTED_SATELLITE,sat.getSatellite());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    //Callback
    public void onSatSelect(View list) {

    }

    /**
     * The caller ignores any result other than RESULT_OK, so its current satellite stays selected.
     */
    public void onCancleClick(View button){
        setResult(RESULT_CANCELED);
        finish();
    }
}
