package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenia.online.ActivityPond;
import com.callenia.online.ActivityPrePond;
import com.callenia.online.ActivityTask;
import com.callenia.online.R;
import com.callenia.online.util.Customise;

public  final  class PondMenuClickListener implements View.OnClickListener {

    public final int id;
    public final Activity context;

    public  PondMenuClickListener(final Activity a, final int ID) {
        this.id = ID;
        this.context = a;
    }

    public void onClick(final View v) {

        switch (id) {

            case  0:


                // Id 0 must be paired with an ActivityPond context, or this cast throws
                // ClassCastException.
                final ActivityPond pond = (ActivityPond) context;

                // The task screen is not opened while a cast is in progress.
                if (!pond.casting) {
                    Intent intent = new Intent(pond, ActivityTask.class);
                    pond.startActivity(intent);
                }

                break;
            default:

                // Any other id needs an ActivityPrePond context and a RadioButton as the clicked
                // view.
                ActivityPrePond pre_pond = (ActivityPrePond) context;

                // Map the chosen pond to the level it requires
                String m = ((RadioButton) v).getText().toString().trim();

                // Checks are not chained with else, so if several names match, the last one wins;
                // if none matches, requiredLevel keeps its earlier value and the dialog shows
                // that.
                if (m.equals(pre_pond.getString(R.string.p2))) {
                    pre_pond.requiredLevel = 2;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p3))) {
                    pre_pond.requiredLevel = 4;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p4))) {
                    pre_pond.requiredLevel = 6;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p9))) {
                    pre_pond.requiredLevel = 8;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p5))) {
                    pre_pond.requiredLevel = 10;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p6))) {
                    pre_pond.requiredLevel = 12;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p10))) {
                    pre_pond.requiredLevel = 13;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p7))) {
                    pre_pond.requiredLevel = 14;
                }
                if (((RadioButton) v).getText().toString().trim().equals(pre_pond.getString(R.string.p8))) {
                    pre_pond.requiredLevel = 17;
                }

                // The title uses the untrimmed button text, while matching above uses the trimmed
                // text.
                Customise.showDialog(pre_pond, ((RadioButton) v).getText().toString(), pre_pond.getString(R.string.need) + " " + pre_pond.requiredLevel + " " + pre_pond.getString(R.string.cat_up));

                break;
        }
    }
}
