/*
 * Builds one list row per TourResult, showing place, login, and result with an optional comment.
 * Rows with points get a background and a larger login text that depend on place.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.online.ActivityTour;
import com.callenia.online.R;

import java.util.ArrayList;

/**
 * Адаптер для отображения результатов прошедшего турнира
 */
public final class TourResultAdapter extends ArrayAdapter {

    public final Context context;
    public final ArrayList results;

    public TourResultAdapter(ActivityTour context, ArrayList results) {
        super(context, R.layout.item_user_rate, results);
        this.context = context;
        this.results = results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_tour_result, parent, false);

        LinearLayout lay = (LinearLayout) rowView.findViewById(R.id.tour_result_lay);
        TextView place = (TextView) rowView.findViewById(R.id.tour_result_place);
        TextView login = (TextView) rowView.findViewById(R.id.tour_result_login);
        TextView result = (TextView) rowView.findViewById(R.id.tour_result_result);

        TourResult tr = (TourResult) results.get(position);
        // Place 1 gets the largest text (24) and place 2 gets 22. Any other scoring place, whether
        // 3 or 30, shares the third background and 20. A row with zero points keeps the default
        // background and 18, even at place 1.
        if (tr.place == 1 && tr.points > 0) {
            lay.setBackgroundColor(Color.parseColor("#FFD700"));
            login.setTextSize(24);
        } else if (tr.place == 2 && tr.points > 0) {
            lay.setBackgroundColor(Color.parseColor("#C0C0C0"));
            login.setTextSize(22);
        } else if (tr.points > 0) {
            lay.setBackgroundColor(Color.parseColor("#CD7F32"));
            login.setTextSize(20);
        } else {
            login.setTextSize(18);
        }

        // Concatenating with "" turns the int place into text.
        place.setText(tr.place + "");
        login.setText(tr.login);

        String comment = "";
        // A comment of exactly one space counts as none. Otherwise it is trimmed and put in
        // parentheses, so result "12.5" with comment " best " shows "12.5 (best)".
        if (tr.comment.compareTo(" ") != 0) {
            comment = " (" + tr.comment.trim() + ")";
        }
        result.setText(tr.result + comment);

        return rowView;
    }

}
