// Plain stand-in for the RongCloud IMKit conversation list screen (rong://<package>/conversationlist): it lists the
// conversations the stand-in knows, and with no message transport it knows none.
package io.rong.imkit;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ConversationListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("最近联系人");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()));
	}
}
