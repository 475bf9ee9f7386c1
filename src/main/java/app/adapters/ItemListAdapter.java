/*
 * Binds one list of model objects to Android list rows, with the integer viewType chosen at
 * construction deciding both the item class expected in the list and the row layout used. getView
 * sends viewType 0 to createBagView, which inflates a new row on each call; viewTypes 1 to 5 and
 * any other value reuse the recycled row through a holder object kept in its tag. Each branch
 * casts items.get(position) to its own model class and fills the row's views from it. Shop and bag
 * rows pick their labels by the catalog item type, and tour, record and award rows read the shared
 * AppState.userId, userLogin and locationNames.
 */
package app.adapters;

import app.catalog.DurationFormatter;
import app.catalog.FishLookup;
import app.ui.AppState;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.online.ActivityRecords;
import com.callenia.online.R;
import com.callenia.online.models.BagItem;
import com.callenia.online.models.RecordItemOnline;
import com.callenia.online.models.RecordItemUser;
import com.callenia.online.models.ShopItem;
import com.callenia.online.models.Tours;
import com.callenia.online.obj.LabelTriple;
import com.callenia.online.obj.UserRate;

import java.util.ArrayList;

/**
 * Items are held as a raw ArrayList and cast only when a row is bound, so each element must be the
 * class the viewType branch expects (BagItem for 0, UserRate for 1, RecordItemOnline for 2,
 * RecordItemUser for 3, ShopItem for 4, Tours for 5, LabelTriple otherwise), or getView throws
 * ClassCastException.
 */
public final class ItemListAdapter extends ArrayAdapter {

    /**
     * Used to inflate the row layouts and to read colors, drawables and the package name for
     * resource lookups by name.
     */
    public final Context context;
    /**
     * The same list reference handed to ArrayAdapter, so changes made through the adapter and
     * reads made here see the same elements.
     */
    public final ArrayList items;
    /**
     * Fixed for the adapter's lifetime; because all rows share it, a recycled view always carries
     * the holder class its branch created.
     */
    public final int viewType;

    /**
     * The layout id passed to super is picked from viewType: 1 gives item_user_rate, 4 item_shop,
     * 5 item_tour, 6 item_user_award, and 0, 2, 3 or any other value item_bag. getView inflates
     * its own layouts, so this id does not decide what getView shows.
     */
    public ItemListAdapter(Context context, ArrayList items, int viewType) {
        super(context, viewType == 1 ? R.layout.item_user_rate
        : viewType == 4 ? R.layout.item_shop
        : viewType == 5 ? R.layout.item_tour
        : viewType == 6 ? R.layout.item_user_award
        : R.layout.item_bag, items);
        this.viewType = viewType;
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the row for position, reusing the view passed in unless viewType is 0. Java matches
     * a switch by case value and not by source order, so the leading default branch handles only
     * viewTypes other than 1 to 5, such as 6.
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View rowView;
        if (viewType == 0) {
            // Bag rows skip the recycled view and are always built new in createBagView.
            rowView = createBagView(position, parent);
        } else {
            switch (viewType) {
            default:
                // Award row: a LabelTriple gives the medal number and two lines of text.
                IconLabelHolder labelHolder;
                // A null view means no row is free for reuse, so the layout is inflated and its
                // child lookups are cached in the tag; later calls skip findViewById by reading
                // the tag back.
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_user_award, parent, false);
                    labelHolder = new IconLabelHolder();
                    labelHolder.icon = (ImageView)view.findViewById(R.id.user_award_medal);
                    labelHolder.firstLine = (TextView)view.findViewById(R.id.user_award_date);
                    labelHolder.secondLine = (TextView)view.findViewById(R.id.user_award_desc);
                    view.setTag(labelHolder);
                } else {
                    labelHolder = (IconLabelHolder)view.getTag();
                }
                LabelTriple triple = (LabelTriple)items.get(position);
                // The medal drawable is found by name, "a" followed by triple.first, so first = 3
                // looks up drawable "a3"; getIdentifier returns 0 when no such drawable exists.
                int medalId = context.getResources().getIdentifier("a" + triple.first, "drawable", context.getPackageName());
                labelHolder.icon.setBackgroundResource(medalId);
                labelHolder.firstLine.setText(triple.second);
                labelHolder.secondLine.setText(triple.third);
                rowView = view;
                break;
            case 5:
                // Tour row bound from a Tours object into six text fields.
                StatsViewHolder statsHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_tour, parent, false);
                    statsHolder = new StatsViewHolder();
                    statsHolder.title = (TextView)view.findViewById(R.id.item_tour_title);
                    statsHolder.status = (TextView)view.findViewById(R.id.item_tour_status);
                    statsHolder.registration = (TextView)view.findViewById(R.id.item_tour_12);
                    statsHolder.target = (TextView)view.findViewById(R.id.item_tour_22);
                    statsHolder.fund = (TextView)view.findViewById(R.id.item_tour_32);
                    statsHolder.fee = (TextView)view.findViewById(R.id.item_tour_42);
                    view.setTag(statsHolder);
                } else {
                    statsHolder = (StatsViewHolder)view.getTag();
                }
                Tours stats = (Tours)items.get(position);
                // A non-empty title gives "title (№id)"; a null or empty title gives "Турнир №id",
                // so id 7 with no title shows "Турнир №7".
                if (stats.getTitle() != null && stats.getTitle().compareTo("") != 0) 
                    statsHolder.title.setText(stats.getTitle() + " (№" + stats.getId() + ")");
                else
                    statsHolder.title.setText("Турнир №" + stats.getId());
                // Active 0 is white, 1 green and 2 red; any other value sets no color, so the
                // reused view keeps the color from the row it last showed.
                if (stats.getActive() == 0)
                    statsHolder.status.setTextColor(context.getResources().getColor(R.color.white));
                else
                if (stats.getActive() == 1)
                    statsHolder.status.setTextColor(context.getResources().getColor(R.color.green));
                else
                if (stats.getActive() == 2)
                    statsHolder.status.setTextColor(context.getResources().getColor(R.color.red));
                statsHolder.status.setText(stats.getTimeString());
                // When isReg is false, registration is automatic and shows in yellow without
                // checking the user list.
                if (stats.isReg()) {
                    // Registered only when the users list is non-null, non-empty and contains
                    // AppState.userId by equals. Otherwise the row reads "необходима" in red.
                    if (stats.getUsers() != null && !stats.getUsers().isEmpty() && stats.getUsers().contains(AppState.userId)) {
                        statsHolder.registration.setTextColor(context.getResources().getColor(R.color.green));
                        statsHolder.registration.setText("Вы зарегистрированы");
                    } else {
                        statsHolder.registration.setTextColor(context.getResources().getColor(R.color.red));
                        statsHolder.registration.setText("необходима");
                    }
                } else {
                    statsHolder.registration.setTextColor(Color.parseColor("#FFD800"));
                    statsHolder.registration.setText("автоматическая");
                }
                statsHolder.target.setText(Tours.getTourTarget(stats.getType()));
                // Only the text before the first "%%" is shown, so a fund of "1000%%extra" shows
                // "1000", and a fund without "%%" shows whole.
                statsHolder.fund.setText(stats.getFond().split("%%")[0]);
                // Fee 0 reads as none, a negative fee as a ticket, and a positive fee as the
                // amount with " F" for VIP tours or " руб." otherwise, so fee 50 on a VIP tour
                // shows "50 F".
                if (stats.getFee() == 0)
                    statsHolder.fee.setText("отсутствует");
                else
                if (stats.getFee() < 0)
                    statsHolder.fee.setText("билет");
                else
                    statsHolder.fee.setText(stats.getFee() + (stats.isVip() ? " F" : " руб."));
                rowView = view;
                break;
            case 4:
                // Shop row with a title, a stock line, two label/value pairs (cher and str), a
                // price and an exclusive marker.
                ProfileViewHolder holder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_shop, parent, false);
                    holder = new ProfileViewHolder();
                    holder.title = (TextView)view.findViewById(R.id.shop_item_title);
                    holder.existence = (TextView)view.findViewById(R.id.shop_item_existence);
                    holder.cherLabel = (TextView)view.findViewById(R.id.shop_item_cher_tv_1);
                    holder.cherValue = (TextView)view.findViewById(R.id.shop_item_cher_tv_2);
                    holder.strLabel = (TextView)view.findViewById(R.id.shop_item_str_tv_1);
                    holder.strValue = (TextView)view.findViewById(R.id.shop_item_str_tv_2);
                    holder.price = (TextView)view.findViewById(R.id.shop_item_price_tv_2);
                    holder.exclusive = (ImageView)view.findViewById(R.id.shop_item_exclusive);
                    view.setTag(holder);
                } else {
                    holder = (ProfileViewHolder)view.getTag();
                }
                ShopItem shopItem = (ShopItem)items.get(position);
                // Stock above 100 collapses the stock line to height 0; stock 0 shows a red
                // out-of-stock line; anything else, negatives included, shows an orange count, so
                // 5 gives "Осталось 5 шт.". The shown line borrows the price field's layout
                // height.
                if (shopItem.getAmount() > 100) {
                    holder.existence.setText("");
                    holder.existence.getLayoutParams().height = 0;
                } else if (shopItem.getAmount() == 0) {
                    holder.existence.getLayoutParams().height = holder.price.getLayoutParams().height;
                    holder.existence.setTextColor(Color.RED);
                    holder.existence.setText("Нет в наличии");
                } else {
                    holder.existence.getLayoutParams().height = holder.price.getLayoutParams().height;
                    holder.existence.setTextColor(Color.parseColor("#FF9900"));
                    holder.existence.setText("Осталось " + shopItem.getAmount() + " шт.");
                }
                // A recycled row may carry the heights that another type collapsed to 0: the four
                // fields start from TextView's own limits again.
                for (TextView field : new TextView[] {holder.cherLabel, holder.cherValue, holder.strLabel, holder.strValue}) {
                    field.setMinLines(0);
                    field.setMaxLines(Integer.MAX_VALUE);
                }
                // The catalog type decides which of the two pairs appear and how their numbers are
                // labelled. setHeight(0) sets both the minimum and maximum height to 0 pixels,
                // hiding a pair while it stays in the layout. Most branches show the exclusive
                // marker only when vip is 1 and end the price with " F" for vip 1 or " руб"
                // otherwise.
                switch (shopItem.getType()) {
                case 2:
                    holder.cherLabel.setText("Подшипников: ");
                    // Type 2 shows only the cher pair, as a count of pieces.
                    holder.strLabel.setHeight(0);
                    holder.strValue.setHeight(0);
                    // The exclusive marker shows only when vip is exactly 1.
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherValue.setText(shopItem.getCher() + " шт");
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    break;

                // Types 4 and 5 bind the same way: only the str pair, shown as a quantity.
                case 4:
                    holder.strLabel.setText("Кол-во: ");
                    holder.cherLabel.setHeight(0);
                    holder.cherValue.setHeight(0);
                    holder.strValue.setText(shopItem.getStr() + " шт");
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    break;

                case 5:
                    holder.strLabel.setText("Кол-во: ");
                    holder.cherLabel.setHeight(0);
                    holder.cherValue.setHeight(0);
                    holder.strValue.setText(shopItem.getStr() + " шт");
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    if (shopItem.getVip() == 1) {
                        holder.exclusive.setVisibility(View.VISIBLE);
                    } else {
                        holder.exclusive.setVisibility(View.GONE);
                    }
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    break;

                // Type 6 reuses the vip field as a gear category, 1 to 5 giving rod, reel, line,
                // hook and bait, and any other value the fallback label. The price always ends in
                // " F", and the exclusive marker is not set here, so it keeps the state of the
                // reused row.
                case 6:
                    holder.title.setText(shopItem.getTitle());
                    holder.cherLabel.setText("Описание: ");
                    int lureType = shopItem.getVip();
                    holder.cherValue.setText((lureType == 1 ? "Удочка"
                        : lureType == 2 ? "Катушка"
                        : lureType == 3 ? "Леска"
                        : lureType == 4 ? "Крючок"
                        : lureType == 5 ? "Наживка"
                        : "Плюшка"));
                    if (shopItem.getType() == 4)
                    {
                        // getTypeLabel picks the label from the item's type, which for type 6 is
                        // "Прочность +".
                        holder.strLabel.setText(getTypeLabel(shopItem));
                        holder.strValue.setText(String.valueOf(shopItem.getStr()));
                    } else
                    {
                        holder.strLabel.setText(getTypeLabel(shopItem));
                        holder.strValue.setText(String.valueOf(shopItem.getCher()));
                    }
                    holder.price.setText(shopItem.getPrice() + " F");
                    break;

                // Type 3 shows both pairs: weight limit from cher in kg and length from str in
                // metres.
                case 3:
                    holder.cherLabel.setText("Вес до: ");
                    holder.strLabel.setText("Длина: ");
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    holder.strValue.setText(shopItem.getStr() + " м");
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherValue.setText(shopItem.getCher() + " кг");
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    break;

                // Type 1 shows only the weight limit from cher, in kg.
                case 1:
                    holder.cherLabel.setText("Вес до: ");
                    holder.strLabel.setHeight(0);
                    holder.strValue.setHeight(0);
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherValue.setText(shopItem.getCher() + " кг");
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    break;

                // Type 7 shows cher as a percentage cut, so cher 20 gives " -20%", and str as a
                // duration through DurationFormatter.formatHours.
                case 7:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setText("Время поклевки: ");
                    holder.cherValue.setText(" -" + shopItem.getCher() + "%");
                    holder.strLabel.setText("Время действия: ");
                    holder.strValue.setText(" " + DurationFormatter.formatHours(shopItem.getStr()));
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                // Type 8 shows only the money bonus and always hides the exclusive marker,
                // whatever vip holds.
                case 8:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setText("Деньги: ");
                    holder.cherValue.setText(" +" + shopItem.getCher() + " руб.");
                    holder.strLabel.setHeight(0);
                    holder.strValue.setHeight(0);
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    holder.exclusive.setVisibility(View.GONE);
                    break;

                // Type 9 shows only a capacity bonus, "+" and cher.
                case 9:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setText("Вместимость: ");
                    holder.cherValue.setText(" +" + shopItem.getCher());
                    holder.strLabel.setHeight(0);
                    holder.strValue.setHeight(0);
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                // Types 10 and 14 bind the same way: success chance from cher as a percentage and
                // durability from str.
                case 10:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setText("Шанс на успех: ");
                    holder.cherValue.setText(shopItem.getCher() + "%");
                    holder.strLabel.setText("Прочность: ");
                    holder.strValue.setText(String.valueOf(shopItem.getStr()));
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                case 14:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setText("Шанс на успех: ");
                    holder.cherValue.setText(shopItem.getCher() + "%");
                    holder.strLabel.setText("Прочность: ");
                    holder.strValue.setText(String.valueOf(shopItem.getStr()));
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                // Type 11 shows a load reduction from cher and a duration in hours from str.
                case 11:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setText("Нагрузка: ");
                    holder.cherValue.setText("-" + shopItem.getCher() + "%");
                    holder.strLabel.setText("Время действия: ");
                    holder.strValue.setText(DurationFormatter.formatHours(shopItem.getStr()));
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                case 12:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setText("Опыт: ");
                    // Cher holds the experience multiplier as a percentage of 100, so cher 150
                    // shows "+50%"; the duration in str is formatted as minutes.
                    holder.cherValue.setText("+" + (shopItem.getCher() - 100) + "%");
                    holder.strLabel.setText("Время действия: ");
                    holder.strValue.setText(DurationFormatter.formatMinutes(shopItem.getStr()));
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                // Type 13 hides the cher pair and shows only a charge duration in minutes.
                case 13:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setHeight(0);
                    holder.cherValue.setHeight(0);
                    holder.strLabel.setText("Заряда на: ");
                    holder.strValue.setText(DurationFormatter.formatMinutes(shopItem.getStr()));
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                // Type 15 puts cher into the title as a number, so title "X" with cher 3 shows "X
                // №3", and collapses both pairs.
                case 15:
                    holder.title.setText(shopItem.getTitle() + " №" + shopItem.getCher());
                    holder.cherLabel.setHeight(0);
                    holder.cherValue.setHeight(0);
                    holder.strLabel.setHeight(0);
                    holder.strValue.setHeight(0);
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                // Type 16 hides the cher pair and shows only a duration in hours.
                case 16:
                    holder.title.setText(String.valueOf(shopItem.getTitle()));
                    holder.cherLabel.setHeight(0);
                    holder.cherValue.setHeight(0);
                    holder.strLabel.setText("Время действия: ");
                    holder.strValue.setText(DurationFormatter.formatHours(shopItem.getStr()));
                    holder.price.setText(shopItem.getPrice() + (shopItem.getVip() == 1 ? " F" : " руб"));
                    if (shopItem.getVip() == 1)
                        holder.exclusive.setVisibility(View.VISIBLE);
                    else
                        holder.exclusive.setVisibility(View.GONE);
                    break;

                // Other types change none of the text fields, so they keep whatever the reused row
                // last showed.
                default:
                    break;
                }
                rowView = view;
                break;

            case 3:
                // User record row: a RecordItemUser gives the login, a fish icon and name from the
                // fish id, and the mass in kg.
                IconTextHolder textHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_records, parent, false);
                    textHolder = new IconTextHolder();
                    textHolder.icon = (ImageView)view.findViewById(R.id.rec_icon);
                    textHolder.firstLine = (TextView)view.findViewById(R.id.rec_firstLine);
                    textHolder.secondLine = (TextView)view.findViewById(R.id.rec_secondLine);
                    textHolder.thirdLine = (TextView)view.findViewById(R.id.rec_user);
                    view.setTag(textHolder);
                } else {
                    textHolder = (IconTextHolder)view.getTag();
                }
                textHolder.thirdLine.setText(((RecordItemUser)items.get(position)).getLogin());
                // getFishIconId finds the drawable by the name "fish_" plus the id, and FishLookup
                // gives the name from the same id.
                textHolder.icon.setImageResource(getFishIconId(((RecordItemUser)items.get(position)).getFid()));
                textHolder.firstLine.setText(FishLookup.getFishTitleById(((RecordItemUser)items.get(position)).getFid()));
                textHolder.secondLine.setText("Масса: " + ((RecordItemUser)items.get(position)).getMass() + "кг.");
                rowView = view;
                break;

            case 2:
                // Online record row: like the user record row, but it also tints the container by
                // owner.
                RelativeRowHolder relativeHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_records, parent, false);
                    relativeHolder = new RelativeRowHolder();
                    relativeHolder.container = (RelativeLayout)view.findViewById(R.id.rec_lay);
                    relativeHolder.icon = (ImageView)view.findViewById(R.id.rec_icon);
                    relativeHolder.firstLine = (TextView)view.findViewById(R.id.rec_firstLine);
                    relativeHolder.secondLine = (TextView)view.findViewById(R.id.rec_secondLine);
                    relativeHolder.thirdLine = (TextView)view.findViewById(R.id.rec_user);
                    view.setTag(relativeHolder);
                } else {
                    relativeHolder = (RelativeRowHolder)view.getTag();
                }
                // The record's login is compared exactly with the lower-cased AppState.userLogin,
                // so a user logged in as "Abc" gets the green highlight only on records whose
                // login is "abc"; other rows get the neutral background.
                if (((RecordItemOnline)items.get(position)).getLogin().compareTo(AppState.userLogin.toLowerCase()) == 0)
                    relativeHolder.container.setBackgroundColor(Color.parseColor("#8DB58D"));
                else
                    relativeHolder.container.setBackgroundColor(Color.parseColor("#ECE9D8"));
                relativeHolder.thirdLine.setText(((RecordItemOnline)items.get(position)).getLogin());
                relativeHolder.icon.setImageResource(getFishIconId(((RecordItemOnline)items.get(position)).getFid()));
                relativeHolder.firstLine.setText(FishLookup.getFishTitleById(((RecordItemOnline)items.get(position)).getFid()));
                relativeHolder.secondLine.setText("Масса: " + ((RecordItemOnline)items.get(position)).getMass() + "кг.");
                rowView = view;
                break;

            case 1:
                // Rating row bound from a UserRate: place, login, experience with level, and an
                // online indicator.
                LinearRowHolder linearHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_user_rate, parent, false);
                    linearHolder = new LinearRowHolder();
                    linearHolder.container = (LinearLayout)view.findViewById(R.id.user_rate_lay);
                    linearHolder.icon = (ImageView)view.findViewById(R.id.user_rate_online);
                    linearHolder.firstLine = (TextView)view.findViewById(R.id.user_rate_numb);
                    linearHolder.secondLine = (TextView)view.findViewById(R.id.user_rate_login);
                    linearHolder.thirdLine = (TextView)view.findViewById(R.id.user_rate_xplv);
                    view.setTag(linearHolder);
                } else {
                    linearHolder = (LinearRowHolder)view.getTag();
                }
                UserRate rate = (UserRate)items.get(position);
                // Premium level 3, 2 and 1 give pink, green and gold backgrounds; any other value
                // gives grey.
                if (rate.getPrem() == 3)
                    linearHolder.container.setBackgroundColor(Color.parseColor("#FF60A0"));
                else
                if (rate.getPrem() == 2)
                    linearHolder.container.setBackgroundColor(Color.parseColor("#8DB58D"));
                else
                if (rate.getPrem() == 1)
                    linearHolder.container.setBackgroundColor(Color.parseColor("#FFD700"));
                else
                    linearHolder.container.setBackgroundColor(Color.parseColor("#EBEBEB"));
                // Place 0 shows the letter "A" and not a number.
                if (rate.getPlace() == 0)
                    linearHolder.firstLine.setText("A");
                else
                    linearHolder.firstLine.setText(String.valueOf(rate.getPlace()));
                // Percent signs are removed from the login before display.
                linearHolder.secondLine.setText(rate.getLogin().replace("%", ""));
                // Experience is followed by the level in parentheses, so xp 1200 at level 5 shows
                // "1200(5)".
                linearHolder.thirdLine.setText(rate.getXp() + "(" + rate.getLv() + ")");
                if (rate.isOnline())
                    linearHolder.icon.setBackgroundResource(R.drawable.on);
                else
                    linearHolder.icon.setBackgroundResource(R.drawable.off);
                rowView = view;
                break;
            }
        }
        return rowView;
    }

    /**
     * Inflates a new bag row on every call, so visibility changes made here never carry over to
     * another position. The bag item is matched to its catalog ShopItem, whose type picks the
     * labels; for some types the values come from the catalog entry and not the bag item.
     */
    private View createBagView(int position, ViewGroup parent) {
        Context context = this.context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_bag, parent, false);

        TextView title = (TextView)view.findViewById(R.id.bag_item_title);
        TextView cher1 = (TextView)view.findViewById(R.id.bag_item_cher_tv_1);
        TextView cher2 = (TextView)view.findViewById(R.id.bag_item_cher_tv_2);
        TextView str1 = (TextView)view.findViewById(R.id.bag_item_str_tv_1);
        TextView str2 = (TextView)view.findViewById(R.id.bag_item_str_tv_2);
        TextView active = (TextView)view.findViewById(R.id.bag_item_active);

        BagItem item = (BagItem)items.get(position);
        ShopItem refShopItem = ShopItem.getShopItemByBagItem(item);
        int type = refShopItem.getType();

        // Sets the active line from sel, 0 meaning inactive in red and any other value active in
        // green; type 7 later writes this line again.
        if (item.getSel() == 0) {
            active.setText("Неактивно");
            active.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            active.setText("Активно");
            active.setTextColor(context.getResources().getColor(R.color.green));
        }

        // Most branches show str with "%.0f" after clamping negatives to 0, which rounds to a
        // whole number, so 2.6 shows "3" and -1 shows "0".
        float strVal = item.getStr();
        switch (type) {
            default:
                break;
            case 1:
                title.setText(item.getTitle());
                cher1.setText("Вес до: ");
                str2.setText(String.format("%.0f", strVal > 0.0f ? strVal : 0.0f));
                // Type 1 takes the weight limit from the catalog ShopItem's cher, while types 2
                // and 3 show the bag item's own chr.
                cher2.setText(String.valueOf(ShopItem.getShopItemByBagItem(item).getCher()));
                break;

            case 2:
                title.setText(item.getTitle());
                cher1.setText("Подшипников: ");
                str2.setText(String.format("%.0f", strVal > 0.0f ? strVal : 0.0f));
                cher2.setText(String.format("%.0f", item.getChr()));
                break;

            case 3:
                title.setText(item.getTitle());
                cher1.setText("Вес до: ");
                str1.setText("Длина: ");
                str2.setText(String.format("%.0f", strVal > 0.0f ? strVal : 0.0f));
                cher2.setText(String.format("%.0f", item.getChr()));
                break;

            // Types 4 and 5 hide the cher pair and show only the quantity from str.
            case 5:
                title.setText(item.getTitle());
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText("Кол-во: ");
                str2.setText(String.format("%.0f", strVal > 0.0f ? strVal : 0.0f));
                break;

            case 4:
                title.setText(item.getTitle());
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText("Кол-во: ");
                str2.setText(String.format("%.0f", strVal > 0.0f ? strVal : 0.0f));
                break;

            // Type 6 hides the active line and the str pair and shows only the durability bonus
            // from chr.
            case 6:
                title.setText(item.getTitle());
                active.setVisibility(View.GONE);
                cher1.setText("Прочность +");
                str1.setVisibility(View.GONE);
                str2.setVisibility(View.GONE);
                str2.setText(String.format("%.0f", strVal > 0.0f ? strVal : 0.0f));
                cher2.setText(String.format("%.0f", item.getChr()));
                break;

            case 7:
                title.setText(item.getTitle());
                // For type 7 a non-zero sel also names where the item is active, looked up in
                // AppState.locationNames with sel as the key.
                if (item.getSel() == 0) {
                    active.setText("Неактивно");
                    active.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    active.setText("Активно: " + AppState.locationNames.get(item.getSel()));
                    active.setTextColor(context.getResources().getColor(R.color.green));
                }
                active.setVisibility(View.VISIBLE);
                cher1.setText("Время поклевки: ");
                // Chr is cut to an int before display, so 20.7 shows "-20%".
                cher2.setText("-" + (int)item.getChr() + "%");
                str1.setText("Осталось: ");
                str2.setText(DurationFormatter.formatHours((int)item.getStr()));
                break;

            case 12:
                title.setText(item.getTitle());
                cher1.setText("Опыт: ");
                // Chr holds the experience multiplier as a percentage of 100, so 150 shows "+50%".
                cher2.setText("+" + ((int)item.getChr() - 100) + "%");
                str1.setText("Осталось: ");
                str2.setText(DurationFormatter.formatMinutes((int)item.getStr()));
                break;

            case 11:
                title.setText(item.getTitle());
                cher1.setText("Нагрузка: ");
                cher2.setText("-" + (int)item.getChr() + "%");
                str1.setText("Осталось: ");
                str2.setText(DurationFormatter.formatHours((int)item.getStr()));
                break;

            case 10:
                title.setText(item.getTitle());
                cher1.setText("Шанс на успех: ");
                cher2.setText((int)item.getChr() + "%");
                str1.setText("Прочность: ");
                str2.setText(String.valueOf((int)item.getStr()));
                break;

            case 14:
                title.setText(item.getTitle());
                cher1.setText("Шанс на успех: ");
                cher2.setText((int)item.getChr() + "%");
                str1.setText("Прочность: ");
                str2.setText(String.valueOf((int)item.getStr()));
                break;

            case 13:
                title.setText(item.getTitle());
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText("Заряд батареи: ");
                // Charge is the bag item's remaining str over the catalog item's full str, times
                // 100 and cut to an int: 30 of 120 gives 25 and "25%", while 0.5 of 120 gives 0
                // and shows "< 1%".
                int strPercent = (int)(item.getStr() / ShopItem.getShopItemByBagItem(item).getStr() * 100F);
                str2.setText((strPercent > 0 ? Integer.valueOf(strPercent) : "< 1") + "%");
                break;

            // Type 15 shows only the item number taken from chr, and hides the labels, the str
            // pair and the active line.
            case 15:
                title.setText(item.getTitle());
                active.setVisibility(View.GONE);
                cher1.setVisibility(View.GONE);
                cher2.setText("№" + (int)item.getChr());
                str1.setVisibility(View.GONE);
                str2.setVisibility(View.GONE);
                break;
            // Type 16 shows only the remaining time, formatted in hours.
            case 16:
                title.setText(item.getTitle());
                active.setVisibility(View.GONE);
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText("Осталось: ");
                str2.setText(DurationFormatter.formatHours((int)item.getStr()));
                break;
            }
        return view;
    }

    /**
     * Maps a shop item's type to the label of its str pair: types 1 and 3 give the weight label, 2
     * the bearings label, 6 the durability label, and any other type the quantity label.
     */
    public static String getTypeLabel(ShopItem item) {
        String label = "Кол-во: ";
        switch(item.getType()) {
            case 1: label = "Вес до: "; break;
            case 2: label = "Подшипников: "; break;
            case 3: label = "Вес до: "; break;
            case 6: label = "Прочность +"; break;
        }
        return label;
    }

    /**
     * Both branches look up a drawable named "fish_" plus the id, so fish 12 looks up "fish_12";
     * the result is 0 when no drawable has that name.
     */
    public final int getFishIconId(int fishId) {
        switch (viewType) {
            case 2:
                StringBuilder recordId = new StringBuilder("fish_");
                recordId.append(fishId);
                return context.getResources().getIdentifier(recordId.toString(), "drawable", context.getPackageName());
            default:
                StringBuilder id = new StringBuilder("fish_");
                id.append(fishId);
                return context.getResources().getIdentifier(id.toString(), "drawable", context.getPackageName());
        }
    }

    /**
     * When the caller's context has the static type ActivityRecords, Java picks this more specific
     * overload, which always passes item_records to super whatever viewType is, while getView
     * still branches on viewType.
     */
    public ItemListAdapter(ActivityRecords context, ArrayList items, int viewType) {
        super(context, R.layout.item_records, items);
        this.viewType = viewType;
        this.context = context;
        this.items = items;
    }

}
