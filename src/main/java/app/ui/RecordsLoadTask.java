/*
 * Loads the online and personal record tables off the UI thread. onPreExecute shows a progress
 * dialog, stores the two list views and the tab host on the activity, and builds two tabs.
 * doInBackground asks Client to import both tables, which are then read back from ActivityRecords'
 * static fields. onPostExecute binds the tables to the list views with ItemListAdapter, or shows
 * an error dialog, and then dismisses the progress dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TabHost;

import com.callenia.online.ActivityRecords;
import com.callenia.online.R;
import com.callenia.online.net.Client;
import com.callenia.online.util.Customise;

import app.adapters.ItemListAdapter;

public final class RecordsLoadTask extends AsyncTask {
    public ProgressDialog progressDialog;
    public final ActivityRecords records;

    public RecordsLoadTask(ActivityRecords records) {
        super();
        this.records = records;
    }

    /**
     * Returns null, and onPostExecute reads the imported lists from ActivityRecords' static
     * fields.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        Client.getInstance().importOnlineRecords();
        Client.getInstance().importUserRecords();
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Both lists must be non-null for either one to be bound. Otherwise, the error dialog's
        // only button passes action 7 and this task to DialogActionListener.
        if(ActivityRecords.onlineRecords != null & ActivityRecords.userRecords != null) {
            ItemListAdapter onlineAdapter = new ItemListAdapter(this.records.recordsActivity, ActivityRecords.onlineRecords, 2);
            this.records.onlineRecordsListView.setAdapter(onlineAdapter);
            ItemListAdapter userAdapter = new ItemListAdapter(this.records.recordsActivity, ActivityRecords.userRecords, 3);
            this.records.userRecordsListView.setAdapter(userAdapter);
        }
        else {
            AlertDialog.Builder dialogBuilder = Customise.getDialogBuilder(this.records);
            dialogBuilder.setTitle("Ошибка").setMessage("Не удалось загрузить таблицу рекордов.").setCancelable(false).setNegativeButton("ОК", new DialogActionListener(7, this));
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
        
        // Runs on both paths, and an exception from dismissing the dialog or showing the activity
        // is swallowed.
        try {
            this.progressDialog.dismiss();
            this.records.setVisible(true);
        }
        catch(Exception ignored) {
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Created here and dismissed in onPostExecute.
        this.progressDialog = Customise.getProgressDialog(this.records, "", "Загрузка...", true);
        this.progressDialog.show();
        this.records.onlineRecordsListView = (ListView)this.records.findViewById(R.id.rec_listView1);
        this.records.userRecordsListView = (ListView)this.records.findViewById(R.id.rec_listView2);
        this.records.tabHost = (TabHost)this.records.findViewById(android.R.id.tabhost);
        // setup must come before addTab for a TabHost found by id.
        this.records.tabHost.setup();
        TabHost.TabSpec onlineTabSpec = this.records.tabHost.newTabSpec("tag1");
        onlineTabSpec.setContent(R.id.tab1);
        onlineTabSpec.setIndicator("Онлайн");
        this.records.tabHost.addTab(onlineTabSpec);
        TabHost.TabSpec localTabSpec = this.records.tabHost.newTabSpec("tag2");
        localTabSpec.setContent(R.id.tab2);
        localTabSpec.setIndicator("Личная");
        this.records.tabHost.addTab(localTabSpec);
        this.records.tabHost.setCurrentTab(0);
    }

    /**
     * Nothing is published, so this only defers to the base class.
     */
    @Override
    public final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }
}
