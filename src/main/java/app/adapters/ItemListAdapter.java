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
 * One adapter serves several row kinds, chosen once by viewType: 0 bag (BagItem), 1 rating
 * (UserRate), 2 online records (RecordItemOnline), 3 user records (RecordItemUser), 4 shop
 * (ShopItem), 5 tours (Tours), and any other value award rows (LabelTriple). Every element of
 * items must be of the class its viewType expects, or the cast in getView throws
 * ClassCastException.
 */
public final class ItemListAdapter extends ArrayAdapter {

    public final Context context;
    public final ArrayList items;
    public final int viewType;

    /**
     * The layout passed to the superclass is used only by ArrayAdapter's own view creation. Rows
     * returned by getView are inflated from the layouts named in each branch below.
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

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View rowView;
        // Bag rows never reuse the recycled view. createBagView inflates a fresh row on every
        // call, so fields one item type hides (GONE) never stay hidden on a row bound to another
        // type.
        if (viewType == 0) {
            rowView = createBagView(position, parent);
        } else {
            switch (viewType) {
            // Java matches default only when no case label fits, wherever it is written. So
            // viewType 6, negatives and values above 6 all reach this award branch; 0 never gets
            // here.
            default:
                IconLabelHolder labelHolder;
                // viewType is final and getViewTypeCount is not overridden, so a recycled view
                // always comes from this same branch. Casting its tag back to the holder class is
                // therefore valid.
                if (view == null) {
                    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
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
                // The drawable is looked up by the name "a" plus triple.first, so first = 3 looks
                // for "a3". getIdentifier returns 0 when no such drawable exists, and
                // setBackgroundResource(0) removes the background.
                int medalId = context.getResources().getIdentifier((new StringBuilder(
                    "a")).append(triple.first).toString(), "drawable", context.getPackageName());
                labelHolder.icon.setBackgroundResource(medalId);
                labelHolder.firstLine.setText(triple.second);
                labelHolder.secondLine.setText(triple.third);
                rowView = view;
                break;
            case 5:
                StatsViewHolder statsHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.item_tour, parent, false);
                    statsHolder = new StatsViewHolder();
                    statsHolder.nameLabel = (TextView)view.findViewById(R.id.item_tour_title);
                    statsHolder.massLabel = (TextView)view.findViewById(R.id.item_tour_status);
                    statsHolder.priceLabel = (TextView)view.findViewById(R.id.item_tour_12);
                    statsHolder.depthLabel = (TextView)view.findViewById(R.id.item_tour_22);
                    statsHolder.timeLabel = (TextView)view.findViewById(R.id.item_tour_32);
                    statsHolder.baitLabel = (TextView)view.findViewById(R.id.item_tour_42);
                    TextView name = (TextView)view.findViewById(R.id.item_tour_11);
                    TextView reg = (TextView)view.findViewById(R.id.item_tour_21);
                    TextView target = (TextView)view.findViewById(R.id.item_tour_31);
                    TextView fund = (TextView)view.findViewById(R.id.item_tour_41);
                    TextView title = (TextView)view.findViewById(R.id.item_tour_title);
                    view.setTag(statsHolder);
                } else {
                    statsHolder = (StatsViewHolder)view.getTag();
                }
                Tours stats = (Tours)items.get(position);
                // A non-empty title is shown as "title (№id)", for example "Spring (№7)". A null
                // or empty title falls back to "Турнир №id", for example "Турнир №12".
                if (stats.getTitle() != null && stats.getTitle().compareTo("") != 0) 
                    statsHolder.nameLabel.setText((new StringBuilder(String.valueOf(stats.getTitle()))).append(" (№").append(stats.getId()).append(")").toString());
                else
                    statsHolder.nameLabel.setText((new StringBuilder("Турнир №")).append(stats.getId()).toString());
                // Only active values 0, 1 and 2 set a status color.
                if (stats.getActive() == 0)
                    statsHolder.massLabel.setTextColor(context.getResources().getColor(R.color.white));
                else
                if (stats.getActive() == 1)
                    statsHolder.massLabel.setTextColor(context.getResources().getColor(R.color.green));
                else
                if (stats.getActive() == 2)
                    statsHolder.massLabel.setTextColor(context.getResources().getColor(R.color.red));
                statsHolder.massLabel.setText(stats.getTimeString());
                if (stats.isReg()) {
                    // Registered only when the users list is non-null, non-empty and contains
                    // AppState.userId by equals. Otherwise the row reads "необходима" in red.
                    if (stats.getUsers() != null && !stats.getUsers().isEmpty() && stats.getUsers().contains(AppState.userId)) {
                        statsHolder.priceLabel.setTextColor(context.getResources().getColor(R.color.green));
                        statsHolder.priceLabel.setText("Вы зарегистрированы");
                    } else {
                        statsHolder.priceLabel.setTextColor(context.getResources().getColor(R.color.red));
                        statsHolder.priceLabel.setText("необходима");
                    }
                } else {
                    statsHolder.priceLabel.setTextColor(Color.parseColor("#FFD800"));
                    statsHolder.priceLabel.setText((new StringBuilder("автоматическая")).toString());
                }
                statsHolder.depthLabel.setText(Tours.getTourTarget(stats.getType()));
                // Only the text before the first "%%" in the fund is shown, so "500%%x" shows
                // "500". Text with no "%%" is shown whole.
                statsHolder.timeLabel.setText((new StringBuilder(String.valueOf(stats.getFond().split("%%")[0])).toString()));
                // A fee of 0 reads "отсутствует" and a negative fee reads "билет". A positive fee
                // shows the amount with " F" for vip tours, otherwise " руб.", so 50 shows "50
                // руб.".
                if (stats.getFee() == 0)
                    statsHolder.baitLabel.setText((new StringBuilder("отсутствует")).toString());
                else
                if (stats.getFee() < 0)
                    statsHolder.baitLabel.setText((new StringBuilder("билет")).toString());
                else
                    statsHolder.baitLabel.setText((new StringBuilder(String.valueOf(stats.getFee()))).append(stats.isVip() ? " F" : " руб.").toString());
                rowView = view;
                break;
            case 4: // '\004'
                ProfileViewHolder holder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.item_shop, parent, false);
                    holder = new ProfileViewHolder();
                    holder.nameLabel = (TextView)view.findViewById(R.id.shop_item_title);
                    holder.footer = (TextView)view.findViewById(R.id.shop_item_existence);
                    holder.massLabel = (TextView)view.findViewById(R.id.shop_item_cher_tv_1);
                    holder.depthLabel = (TextView)view.findViewById(R.id.shop_item_cher_tv_2);
                    holder.timeLabel = (TextView)view.findViewById(R.id.shop_item_str_tv_1);
                    holder.baitLabel = (TextView)view.findViewById(R.id.shop_item_str_tv_2);
                    holder.priceLabel = (TextView)view.findViewById(R.id.shop_item_price_tv_2);
                    holder.icon = (ImageView)view.findViewById(R.id.shop_item_exclusive);
                    view.setTag(holder);
                } else {
                    holder = (ProfileViewHolder)view.getTag();
                }
                ShopItem shopItem = (ShopItem)items.get(position);
                // Stock above 100 collapses the stock line to zero height. The other two branches
                // set the height back to the price line's height, because a recycled row may still
                // carry the collapsed 0.
                if (shopItem.getAmount() > 100) {
                    // The text is cleared as well as collapsing the height, so no stale count
                    // remains if the height is later restored.
                    holder.footer.setText("");
                    holder.footer.getLayoutParams().height = 0;
                } else if (shopItem.getAmount() == 0) {
                    holder.footer.getLayoutParams().height = holder.priceLabel.getLayoutParams().height;
                    holder.footer.setTextColor(Color.RED);
                    holder.footer.setText("Нет в наличии");
                } else {
                    holder.footer.getLayoutParams().height = holder.priceLabel.getLayoutParams().height;
                    holder.footer.setTextColor(Color.parseColor("#FF9900"));
                    holder.footer.setText((new StringBuilder("Осталось ")).append(shopItem.getAmount()).append(" шт.").toString());
                }
                // A recycled row may carry the heights that another type collapsed to 0: the four
                // fields start from TextView's own limits again.
                for (TextView field : new TextView[] {holder.massLabel, holder.depthLabel, holder.timeLabel, holder.baitLabel}) {
                    field.setMinLines(0);
                    field.setMaxLines(Integer.MAX_VALUE);
                }
                switch (shopItem.getType()) {
                case 2: // '\002'
                    holder.massLabel.setText((new StringBuilder("Подшипников: ")).toString());
                    holder.timeLabel.setHeight(0);
                    holder.baitLabel.setHeight(0);
                    // 0 is View.VISIBLE and 8 is View.GONE. The exclusive marker shows only when
                    // vip is exactly 1.
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.depthLabel.setText((new StringBuilder(String.valueOf(shopItem.getCher()))).append(" шт").toString());
                    // A vip price of 1 is suffixed " F"; anything else is suffixed " руб".
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    break;

                case 4: // '\004'
                    holder.timeLabel.setText((new StringBuilder("Кол-во: ")).toString());
                    holder.massLabel.setHeight(0);
                    holder.depthLabel.setHeight(0);
                    holder.baitLabel.setText((new StringBuilder(String.valueOf(shopItem.getStr()))).append(" шт").toString());
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    break;

                case 5: // '\005'
                    holder.timeLabel.setText((new StringBuilder("Кол-во: ")).toString());
                    holder.massLabel.setHeight(0);
                    holder.depthLabel.setHeight(0);
                    holder.baitLabel.setText((new StringBuilder(String.valueOf(shopItem.getStr()))).append(" шт").toString());
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    if (shopItem.getVip() == 1) {
                        holder.icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    break;

                case 6: // '\006'
                    holder.nameLabel.setText(shopItem.getTitle());
                    holder.massLabel.setText("Описание: ");
                    int lureType = shopItem.getVip();
                    holder.depthLabel.setText((lureType == 1 ? "Удочка"
                        : lureType == 2 ? "Катушка"
                        : lureType == 3 ? "Леска"
                        : lureType == 4 ? "Крючок"
                        : lureType == 5 ? "Наживка"
                        : "Плюшка").concat(""));
                    if (shopItem.getType() == 4)
                    {
                        holder.timeLabel.setText(getTypeLabel(shopItem).concat(""));
                        holder.baitLabel.setText((new StringBuilder()).append(shopItem.getStr()).toString());
                    } else
                    {
                        holder.timeLabel.setText(getTypeLabel(shopItem).concat(""));
                        holder.baitLabel.setText((new StringBuilder()).append(shopItem.getCher()).toString());
                    }
                    // This type always prices in " F", whatever vip is.
                    holder.priceLabel.setText((new StringBuilder()).append(shopItem.getPrice()).append(" F").toString());
                    break;

                case 3: // '\003'
                    holder.massLabel.setText((new StringBuilder("Вес до: ")).toString());
                    holder.timeLabel.setText((new StringBuilder("Длина: ")).toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    holder.baitLabel.setText((new StringBuilder(String.valueOf(shopItem.getStr()))).append(" м").toString());
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.depthLabel.setText((new StringBuilder(String.valueOf(shopItem.getCher()))).append(" кг").toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    break;

                case 1: // '\001'
                    holder.massLabel.setText((new StringBuilder("Вес до: ")).toString());
                    holder.timeLabel.setHeight(0);
                    holder.baitLabel.setHeight(0);
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.depthLabel.setText((new StringBuilder(String.valueOf(shopItem.getCher()))).append(" кг").toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    break;

                case 7: // '\007'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setText((new StringBuilder("Время поклевки: ")).toString());
                    holder.depthLabel.setText((new StringBuilder(" -")).append(shopItem.getCher()).append("%").toString());
                    holder.timeLabel.setText((new StringBuilder("Время действия: ")).toString());
                    // Durations go through formatHours for types 7, 11 and 16, and through
                    // formatMinutes for 12 and 13. The bag rows use the same formatter per type,
                    // so the shop and bag branches must be changed together.
                    holder.baitLabel.setText((new StringBuilder(" ")).append(DurationFormatter.formatHours(shopItem.getStr())).toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 8: // '\b'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setText((new StringBuilder("Деньги: ")).toString());
                    holder.depthLabel.setText((new StringBuilder(" +")).append(shopItem.getCher()).append(" руб.").toString());
                    holder.timeLabel.setHeight(0);
                    holder.baitLabel.setHeight(0);
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    holder.icon.setVisibility(8);
                    break;

                case 9: // '\t'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setText((new StringBuilder("Вместимость: ")).toString());
                    holder.depthLabel.setText((new StringBuilder(" +")).append(shopItem.getCher()).toString());
                    holder.timeLabel.setHeight(0);
                    holder.baitLabel.setHeight(0);
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 10: // '\n'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setText((new StringBuilder("Шанс на успех: ")).toString());
                    holder.depthLabel.setText((new StringBuilder(String.valueOf(shopItem.getCher()))).append("%").toString());
                    holder.timeLabel.setText((new StringBuilder("Прочность: ")).toString());
                    holder.baitLabel.setText((new StringBuilder()).append(shopItem.getStr()).toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 14: // '\016'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setText((new StringBuilder("Шанс на успех: ")).toString());
                    holder.depthLabel.setText((new StringBuilder(String.valueOf(shopItem.getCher()))).append("%").toString());
                    holder.timeLabel.setText((new StringBuilder("Прочность: ")).toString());
                    holder.baitLabel.setText((new StringBuilder()).append(shopItem.getStr()).toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 11: // '\013'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setText((new StringBuilder("Нагрузка: ")).toString());
                    holder.depthLabel.setText((new StringBuilder("-")).append(shopItem.getCher()).append("%").toString());
                    holder.timeLabel.setText((new StringBuilder("Время действия: ")).toString());
                    holder.baitLabel.setText((new StringBuilder()).append(DurationFormatter.formatHours(shopItem.getStr())).toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 12: // '\f'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setText((new StringBuilder("Опыт: ")).toString());
                    // Same rule as the bag row: cher 150 shows "+50%".
                    holder.depthLabel.setText((new StringBuilder("+")).append(shopItem.getCher() - 100).append("%").toString());
                    holder.timeLabel.setText((new StringBuilder("Время действия: ")).toString());
                    holder.baitLabel.setText((new StringBuilder()).append(DurationFormatter.formatMinutes(shopItem.getStr())).toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 13: // '\r'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setHeight(0);
                    holder.depthLabel.setHeight(0);
                    holder.timeLabel.setText((new StringBuilder("Заряда на: ")).toString());
                    holder.baitLabel.setText((new StringBuilder()).append(DurationFormatter.formatMinutes(shopItem.getStr())).toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 15: // '\017'
                    // The title carries cher as a number, so cher 3 gives "<title> №3".
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).append(" №").append(shopItem.getCher()).toString());
                    holder.massLabel.setHeight(0);
                    holder.depthLabel.setHeight(0);
                    holder.timeLabel.setHeight(0);
                    holder.baitLabel.setHeight(0);
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                case 16: // '\020'
                    holder.nameLabel.setText((new StringBuilder(String.valueOf(shopItem.getTitle()))).toString());
                    holder.massLabel.setHeight(0);
                    holder.depthLabel.setHeight(0);
                    holder.timeLabel.setText((new StringBuilder("Время действия: ")).toString());
                    holder.baitLabel.setText((new StringBuilder()).append(DurationFormatter.formatHours(shopItem.getStr())).toString());
                    holder.priceLabel.setText((new StringBuilder(String.valueOf(shopItem.getPrice()))).append(shopItem.getVip() == 1 ? " F" : " руб").toString());
                    if (shopItem.getVip() == 1)
                        holder.icon.setVisibility(0);
                    else
                        holder.icon.setVisibility(8);
                    break;

                // Other shop types set nothing beyond the stock line above; the remaining fields
                // keep whatever the inflated or recycled row held.
                default:
                    break;
                }
                rowView = view;
                break;

            case 3: // '\003'
                IconTextHolder textHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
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
                // Each line re-fetches and re-casts the same element; all of them must be a
                // RecordItemUser.
                textHolder.thirdLine.setText(((RecordItemUser)items.get(position)).getLogin());
                textHolder.icon.setImageResource(getFishIconId(((RecordItemUser)items.get(position)).getFid()));
                textHolder.firstLine.setText(FishLookup.getFishTitleById(((RecordItemUser)items.get(position)).getFid()));
                textHolder.secondLine.setText((new StringBuilder("Масса: ")).append(((RecordItemUser)items.get(position)).getMass()).append("кг.").toString());
                rowView = view;
                break;

            case 2: // '\002'
                RelativeRowHolder relativeHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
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
                // The login must equal the lowercased token exactly, since compareTo is
                // case-sensitive and only the token is lowercased. A matching row gets the
                // highlight background.
                if (((RecordItemOnline)items.get(position)).getLogin().compareTo(AppState.userLogin.toLowerCase()) == 0)
                    relativeHolder.container.setBackgroundColor(Color.parseColor("#8DB58D"));
                else
                    relativeHolder.container.setBackgroundColor(Color.parseColor("#ECE9D8"));
                relativeHolder.thirdLine.setText(((RecordItemOnline)items.get(position)).getLogin());
                relativeHolder.icon.setImageResource(getFishIconId(((RecordItemOnline)items.get(position)).getFid()));
                relativeHolder.firstLine.setText(FishLookup.getFishTitleById(((RecordItemOnline)items.get(position)).getFid()));
                relativeHolder.secondLine.setText((new StringBuilder("Масса: ")).append(((RecordItemOnline)items.get(position)).getMass()).append("кг.").toString());
                rowView = view;
                break;

            case 1: // '\001'
                LinearRowHolder linearHolder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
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
                // The background is chosen by prem 3, 2 and 1; any other prem gets the default
                // background.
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
                // Place 0 is shown as "A" instead of a number.
                if (rate.getPlace() == 0)
                    linearHolder.firstLine.setText("A");
                else
                    linearHolder.firstLine.setText((new StringBuilder()).append(rate.getPlace()).toString());
                // Every "%" is stripped from the login, so "ab%c" shows "abc".
                linearHolder.secondLine.setText((new StringBuilder()).append(rate.getLogin().replace("%", "")).toString());
                // Shown as xp(level), so xp 1200 at level 5 reads "1200(5)".
                linearHolder.thirdLine.setText((new StringBuilder()).append(rate.getXp()).append("(").append(rate.getLv()).append(")").toString());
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

    private View createBagView(int position, ViewGroup parent) {
        Context context = this.context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.item_bag, parent, false);

        TextView title = (TextView)view.findViewById(R.id.bag_item_title);
        TextView cher1 = (TextView)view.findViewById(R.id.bag_item_cher_tv_1);
        TextView cher2 = (TextView)view.findViewById(R.id.bag_item_cher_tv_2);
        TextView str1 = (TextView)view.findViewById(R.id.bag_item_str_tv_1);
        TextView str2 = (TextView)view.findViewById(R.id.bag_item_str_tv_2);
        TextView active = (TextView)view.findViewById(R.id.bag_item_active);

        BagItem item = (BagItem)items.get(position);
        // The type that picks the layout comes from the catalog ShopItem matched to this bag item,
        // not from the bag item itself.
        ShopItem refShopItem = ShopItem.getShopItemByBagItem(item);
        int type = refShopItem.getType();

        // For type 7, the active line is rewritten further down to include the location name.
        if (item.getSel() == 0) {
            active.setText("Неактивно");
            active.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            active.setText("Активно");
            active.setTextColor(context.getResources().getColor(R.color.green));
        }

        float strVal = item.getStr();
        switch (type) {
            default:
                break;
            case 1:
                title.setText(item.getTitle());
                cher1.setText("Вес до: ");
                // For types 1 to 6, a negative str is clamped to 0 before "%.0f" rounds it
                // half-up. For example 2.5 shows "3", and -1 shows "0".
                float str1Val = strVal > 0.0f ? strVal : 0.0f;
                str2.setText(String.format("%.0f", new Object[] { Float.valueOf(str1Val) }));
                // Type 1 shows the catalog item's cher; the other bag types show the bag item's
                // own chr.
                cher2.setText((new StringBuilder()).append(ShopItem.getShopItemByBagItem(item).getCher()).toString());
                break;

            case 2: // '\002'
                title.setText(item.getTitle());
                cher1.setText((new StringBuilder("Подшипников: ")).toString());
                float str2Val = strVal > 0.0f ? strVal : 0.0f;
                str2.setText(String.format("%.0f", new Object[] { Float.valueOf(str2Val) }));
                cher2.setText(String.format("%.0f", new Object[] { Float.valueOf(item.getChr()) }));
                break;

            case 3: // '\003'
                title.setText(item.getTitle());
                cher1.setText("Вес до: ");
                str1.setText((new StringBuilder("Длина: ")).toString());
                float str3Val = strVal > 0.0f ? strVal : 0.0f;
                str2.setText(String.format("%.0f", new Object[] { Float.valueOf(str3Val) }));
                cher2.setText(String.format("%.0f", new Object[] { Float.valueOf(item.getChr()) }));
                break;

            case 5: // '\005'
                title.setText(item.getTitle());
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText((new StringBuilder("Кол-во: ")).toString());
                float str6Val = strVal > 0.0f ? strVal : 0.0f;
                str2.setText(String.format("%.0f", new Object[] { Float.valueOf(str6Val) }));
                break;

            case 4: // '\004'
                title.setText(item.getTitle());
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText((new StringBuilder("Кол-во: ")).toString());
                float str5Val = strVal > 0.0f ? strVal : 0.0f;
                str2.setText(String.format("%.0f", new Object[] { Float.valueOf(str5Val) }));
                break;

            case 6: // '\006'
                title.setText(item.getTitle());
                // For types 6, 15 and 16 the active line is hidden after its text was set above;
                // only the fresh inflate per call keeps this from affecting other rows.
                active.setVisibility(View.GONE);
                cher1.setText("Прочность +");
                str1.setVisibility(View.GONE);
                str2.setVisibility(View.GONE);
                float str4Val = strVal > 0.0f ? strVal : 0.0f;
                str2.setText(String.format("%.0f", new Object[] { Float.valueOf(str4Val) }));
                cher2.setText(String.format("%.0f", new Object[] { Float.valueOf(item.getChr()) }));
                break;

            case 7: // '\007'
                title.setText(item.getTitle());
                if (item.getSel() == 0) {
                    active.setText("Неактивно");
                    active.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    // A non-zero sel also serves as the key into AppState.locationNames, so every
                    // selected value must have an entry there.
                    active.setText((new StringBuilder("Активно: ")).append((String)AppState.locationNames.get(item.getSel())).toString());
                    active.setTextColor(context.getResources().getColor(R.color.green));
                }
                active.setVisibility(View.VISIBLE);
                cher1.setText("Время поклевки: ");
                float chrVal = item.getChr();
                // The (int) cast truncates, so chr 12.9 shows "-12%".
                String cher2Val7 = (new StringBuilder("-")).append((int)chrVal).append("%").toString();
                cher2.setText(cher2Val7);
                str1.setText("Осталось: ");
                // The (int) cast truncates str before formatting.
                String str2Val7 = DurationFormatter.formatHours((int)item.getStr());
                str2.setText((new StringBuilder()).append(str2Val7).toString());
                break;

            case 12: // '\f'
                title.setText(item.getTitle());
                cher1.setText((new StringBuilder("Опыт: ")).toString());
                float chr12Val = item.getChr();
                // chr holds the multiplier as a percentage, so the bonus shown is chr - 100. For
                // example 125 shows "+25%".
                String cher2Val12 = (new StringBuilder("+")).append((int)chr12Val - 100).append("%").toString();
                cher2.setText(cher2Val12);
                str1.setText((new StringBuilder("Осталось: ")).toString());
                String str2Val12 = DurationFormatter.formatMinutes((int)item.getStr());
                str2.setText((new StringBuilder()).append(str2Val12).toString());
                break;

            case 11: // '\013'
                title.setText(item.getTitle());
                cher1.setText((new StringBuilder("Нагрузка: ")).toString());
                float chr11Val = item.getChr();
                String cher2Val11 = (new StringBuilder("-")).append((int)chr11Val).append("%").toString();
                cher2.setText(cher2Val11);
                str1.setText((new StringBuilder("Осталось: ")).toString());
                String str2Val11 = DurationFormatter.formatHours((int)item.getStr());
                str2.setText((new StringBuilder()).append(str2Val11).toString());
                break;

            case 10: // '\n'
                title.setText(item.getTitle());
                cher1.setText((new StringBuilder("Шанс на успех: ")).toString());
                float chr10Val = item.getChr();
                // The (int) cast truncates the success chance, so 33.7 shows "33%".
                String cher2Val10 = (new StringBuilder()).append((int)chr10Val).append("%").toString();
                cher2.setText(cher2Val10);
                str1.setText((new StringBuilder("Прочность: ")).toString());
                String str2Val10 = (new StringBuilder()).append((int)item.getStr()).toString();
                str2.setText(str2Val10);
                break;

            case 14: // '\016'
                title.setText(item.getTitle());
                cher1.setText((new StringBuilder("Шанс на успех: ")).toString());
                float chr14Val = item.getChr();
                String cher2Val14 = (new StringBuilder()).append((int)chr14Val).append("%").toString();
                cher2.setText(cher2Val14);
                str1.setText((new StringBuilder("Прочность: ")).toString());
                String str2Val14 = (new StringBuilder()).append((int)item.getStr()).toString();
                str2.setText(str2Val14);
                break;

            case 13: // '\r'
                title.setText(item.getTitle());
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText((new StringBuilder("Заряд батареи: ")).toString());
                // Charge is the bag item's str as a share of the catalog item's str, truncated to
                // an int. For example 30 of 120 gives 25%, and 1 of 120 gives 0.83, which
                // truncates to 0.
                int strPercent = (int)(item.getStr() / ShopItem.getShopItemByBagItem(item).getStr() * 100F);
                // A result of 0 or below is shown as "< 1" rather than 0%.
                String strText = (new StringBuilder()).append(strPercent > 0 ? Integer.valueOf(strPercent) : "< 1").append("%").toString();
                str2.setText(strText);
                break;

            case 15: // '\017'
                title.setText(item.getTitle());
                active.setVisibility(View.GONE);
                cher1.setVisibility(View.GONE);
                float chr15Val = item.getChr();
                // chr is shown as a whole number after "№", so 4.0 shows "№4".
                String cher2Val15 = (new StringBuilder("№")).append((int)chr15Val).toString();
                cher2.setText(cher2Val15);
                str1.setVisibility(View.GONE);
                str2.setVisibility(View.GONE);
                break;
            case 16: // '\020'
                title.setText(item.getTitle());
                active.setVisibility(View.GONE);
                cher1.setVisibility(View.GONE);
                cher2.setVisibility(View.GONE);
                str1.setText("Осталось: ");
                String strDuration16 = DurationFormatter.formatHours((int)item.getStr());
                str2.setText((new StringBuilder()).append(strDuration16).toString());
                break;
            }
        return view;
    }

    /**
     * Types without a case here (4, 5, 7 and up, and unknown ones) get "Кол-во: ".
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
     * Both branches build the same name "fish_" plus the id, so id 14 looks up "fish_14". A
     * missing drawable yields 0, and setImageResource(0) clears the icon.
     */
    public final int getFishIconId(int fishId) {
        switch (viewType) {
            case 2: // '\002'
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
     * When the argument's static type is ActivityRecords, Java picks this more specific overload
     * over the Context one. It always hands item_records to the superclass, whatever viewType is.
     */
    public ItemListAdapter(ActivityRecords context, ArrayList items, int viewType) {
        super(context, R.layout.item_records, items);
        this.viewType = viewType;
        this.context = context;
        this.items = items;
    }

}
