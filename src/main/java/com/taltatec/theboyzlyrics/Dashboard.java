/*
 * Builds the home list in code. The titles come from one string array, and a tap opens the link at
 * the same index of a parallel array through IntentUtils.openInternalLink.
 */
package com.taltatec.theboyzlyrics;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: the app's sections, each opened by its andromo: link.
 */
public class Dashboard extends AndromoActivity {

    @Override
    protected void setContentView() {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.Dashboard_titles)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The links array is read on each tap. Dashboard_links must be at least as long as
                // Dashboard_titles, or a tap on a later row throws ArrayIndexOutOfBoundsException.
                String link = getResources().getStringArray(R.array.Dashboard_links)[position];
                // The false result for a link naming an unknown class is not checked, so such a
                // tap does nothing.
                IntentUtils.openInternalLink(Dashboard.this, Uri.parse(link));
            }
        });
        setContentView(list);
    }
}
