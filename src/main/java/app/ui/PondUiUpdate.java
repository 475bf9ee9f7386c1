/*
 * Applies clock and background changes on the UI thread for PondTask's mode 1 loop, reaching the
 * pond through the parent task. Mode 0 runs once to set the background from the current day
 * period; every other mode writes the formatted time and weekday from pond.clockSeconds into
 * timeText and switches the background only on a change. pond.dimmed is the flag both modes keep
 * in step with the background, so a period change is acted on once.
 */
package app.ui;

import android.widget.TextView;

import com.callenia.online.ActivityPond;
import com.callenia.online.obj.TimeFormat;

public final class PondUiUpdate implements Runnable {
    public final int mode;
    public final PondTask parent;

    public PondUiUpdate(PondTask parent, int mode) {
        this.mode = mode;
        this.parent = parent;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The return value of formatTick is discarded; dayPeriod is read only after the
                // call, and period 3 selects the dimmed background.
                long now = System.currentTimeMillis() / 1000L;
                TimeFormat.formatTick(now);
                if (TimeFormat.dayPeriod == 3) {
                    parent.pond.dimBackground();
                    parent.pond.dimmed = true;
                } else {
                    parent.pond.restoreBackground();
                    parent.pond.dimmed = false;
                }

                return;
            }

            default: {
                String weekday;
                TextView timeText = parent.pond.timeText;
                StringBuilder sb = new StringBuilder();
                ActivityPond pond = parent.pond;
                sb.append(TimeFormat.formatTick(pond.clockSeconds));
                sb.append(" ");
                // clockSeconds is in seconds. A cycle of 20160 s is split into seven 2880 s slots,
                // starting with Пн. For example, 6000 % 20160 / 2880 = 2 gives Ср.
                switch ((int) (pond.clockSeconds % 20160L) / 2880) {
                    case 0:
                        weekday = "Пн";
                        break;
                    case 1:
                        weekday = "Вт";
                        break;
                    case 2:
                        weekday = "Ср";
                        break;
                    case 3:
                        weekday = "Чт";
                        break;
                    case 4:
                        weekday = "Пт";
                        break;
                    case 5:
                        weekday = "Сб";
                        break;
                    case 6:
                        weekday = "Вс";
                        break;
                    // Indices 0 to 6 cover every non-negative clockSeconds, since 20159 / 2880 =
                    // 6; only a negative value reaches this branch.
                    default:
                        weekday = "no";
                }
                sb.append(weekday);
                timeText.setText(sb.toString());
                // Read after formatTick on the same clockSeconds, as in mode 0.
                int period = TimeFormat.dayPeriod;
                // The background changes only when entering or leaving period 3; dimmed records
                // whether it is currently dimmed.
                if (period == 3 && !pond.dimmed) {
                    pond.dimBackground();
                    pond.dimmed = true;
                    return;
                }

                if (period != 3 && pond.dimmed) {
                    pond.restoreBackground();
                    pond.dimmed = false;
                }
            }
        }
    }
}
