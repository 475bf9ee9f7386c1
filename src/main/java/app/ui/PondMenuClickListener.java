/*
 * Click handler for two screens, chosen by id. Id 0 runs on the pond screen and opens ActivityTask
 * unless a cast is in progress. Any other id runs on the pond selection screen: the clicked
 * RadioButton's label is matched against the pond names to set requiredLevel, and then a dialog
 * naming that level is shown.
 */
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

    public  PondMenuClickListener(final Activity context, final int id) {
        this.id = id;
        this.context = context;
    }

    public void onClick(final View v) {

        switch (id) {

            case  0:


                // The cast assumes id 0 is used only with an ActivityPond context; any other
                // Activity throws ClassCastException.
                final ActivityPond pond = (ActivityPond) context;

                if (!pond.casting) {
                    Intent intent = new Intent(pond, ActivityTask.class);
                    pond.startActivity(intent);
                }

                break;
            default:

                // Here the context must be an ActivityPrePond and the clicked view a RadioButton,
                // or the casts throw.
                ActivityPrePond prePond = (ActivityPrePond) context;

                // Map the chosen pond to the level it requires
                String name = ((RadioButton) v).getText().toString().trim();

                // These checks are separate ifs, not else-ifs: a label matching no name leaves
                // requiredLevel at its previous value, and if two names were equal the later check
                // would win.
                if (name.equals(prePond.getString(R.string.p2))) {
                    prePond.requiredLevel = 2;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p3))) {
                    prePond.requiredLevel = 4;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p4))) {
                    prePond.requiredLevel = 6;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p9))) {
                    prePond.requiredLevel = 8;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p5))) {
                    prePond.requiredLevel = 10;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p6))) {
                    prePond.requiredLevel = 12;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p10))) {
                    prePond.requiredLevel = 13;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p7))) {
                    prePond.requiredLevel = 14;
                }
                if (((RadioButton) v).getText().toString().trim().equals(prePond.getString(R.string.p8))) {
                    prePond.requiredLevel = 17;
                }

                // The title uses the untrimmed label, while matching used the trimmed one; for
                // example, picking the p5 pond gives need, then " 10 ", then cat_up.
                Customise.showDialog(prePond, ((RadioButton) v).getText().toString(), prePond.getString(R.string.need) + " " + prePond.requiredLevel + " " + prePond.getString(R.string.cat_up));

                break;
        }
    }
}
