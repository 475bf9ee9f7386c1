// A STAND-IN of the game's server, not the real one: the in-memory state and the command handlers
// of the test server in stubs/standin (see GameServer). Every answer is computed from the
// requests and this state.
package standin;

import com.callenia.online.models.BagItem;
import com.callenia.online.models.Craft;
import com.callenia.online.models.Faq;
import com.callenia.online.models.Fish;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.models.RecordItemOnline;
import com.callenia.online.models.RecordItemUser;
import com.callenia.online.models.ShopItem;
import com.callenia.online.models.Tours;
import com.callenia.online.obj.Broke;
import com.callenia.online.obj.InitObject;
import com.callenia.online.obj.Mess;
import com.callenia.online.obj.Request;
import com.callenia.online.obj.SyncObj;
import com.callenia.online.obj.UserData;
import com.callenia.online.obj.UserOnline;
import com.callenia.online.obj.UserRate;
import com.callenia.online.util.Utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Game {
    /** One socket command: returns the reply object, or null for no reply. */
    public interface Cmd {
        Object run(Conn c, Account a, Mess m);
    }

    /** One stored catch (for records, tour results and awards). */
    public record Catch(int uid, String login, int fid, float mass, int pond, int bait, long time) {
    }

    public final Catalogue cat;
    /** Every roll goes through this; tests may seed or replace it. */
    public Random random = new Random();
    public final Map<String, Cmd> cmds = new HashMap<>();
    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final List<Catch> catches = new ArrayList<>();
    /** {sender, accused login, text} of "complaint". */
    public final List<String[]> complaints = new ArrayList<>();
    private final Map<String, long[]> fails = new HashMap<>();
    private final GameServer server;
    private int nextAccountId = 1001, nextItemId = 1, nextFishId = 1;

    Game(GameServer server, Catalogue cat) {
        this.server = server;
        this.cat = cat;
        long now = System.currentTimeMillis();
        for (String[] p : cat.players) setXp(newAccount(p[0]).ud, Integer.parseInt(p[1]));
        for (String[] c : cat.catches) {
            Account a = byLogin(c[0]);
            catches.add(new Catch(a.id, a.login, Integer.parseInt(c[1]), Float.parseFloat(c[2]), Integer.parseInt(c[3]),
                    Integer.parseInt(c[4]), now - (long) (Float.parseFloat(c[5]) * 3600000)));
        }
        cmds.put("open", (c, a, m) -> null);
        cmds.put("room", (c, a, m) -> null);
        cmds.put("bit", (c, a, m) -> null);
        cmds.put("close", (c, a, m) -> {
            c.close();
            return null;
        });
        cmds.put("initialize", (c, a, m) -> init(a));
        cmds.put("import value", (c, a, m) -> sync(a).getUserData());
        cmds.put("sellFish", this::sellFish);
        cmds.put("faq", (c, a, m) -> faq());
        cmds.put("rate", this::rate);
        cmds.put("getUserList3", this::userList);
        cmds.put("ImportOnlineRecords", (c, a, m) -> onlineRecords());
        cmds.put("ImportUserRecords", (c, a, m) -> userRecords(a));
        cmds.put("active", this::active);
        cmds.put("buy", this::buy);
        cmds.put("drop", this::drop);
        cmds.put("repair", this::repair);
        cmds.put("transaction", this::transaction);
        cmds.put("toFriendsOrIgnore", this::friendOrIgnore);
        cmds.put("sync", this::sync);
        cmds.put("reg_tour", this::regTour);
        cmds.put("feed", this::feed);
        cmds.put("reset", (c, a, m) -> {
            startState(a);
            catches.removeIf(k -> k.uid() == a.id); // the records and awards start again too
            return init(a);
        });
        cmds.put("craft", this::craft);
        cmds.put("complaint", (c, a, m) -> {
            String[] s = (String[]) m.getObject();
            complaints.add(new String[]{a.login, s[0], s[1]});
            return null;
        });
        cmds.put("dig", this::dig);
        cmds.put("tours", (c, a, m) -> tours());
    }

    // ---------------------------------------------------------------- socket

    void handle(Conn c, Mess m) {
        Object reply;
        synchronized (this) {
            Account a = accounts.get(m.getFromID());
            String from = m.getFrom() == null ? "" : m.getFrom().replace("%", "");
            if (a == null || a.passHash == null || !a.login.equalsIgnoreCase(from) || m.getText() == null) return;
            c.acc = a;
            c.room = m.getRoom();
            a.heard.add(m);
            if (!"-2".equals(m.getTo())) {
                chat(c, a, m);
                return;
            }
            Cmd cmd = cmds.get(m.getText());
            if (cmd == null) return;
            reply = cmd.run(c, a, m);
        }
        if (reply != null) c.send(GameServer.reply(m.getText(), reply));
    }

    /** Chat line: echoed to the sender with a time, sent to the room ("all") or to the addressee. */
    private void chat(Conn c, Account a, Mess m) {
        Mess out = new Mess(m.getFromID(), m.getFrom(), m.getTo(), m.getText(), m.getRoom());
        out.setTime(new Date());
        out.setPrem(a.ud.getPrem());
        Set<Conn> to = new LinkedHashSet<>();
        to.add(c);
        if ("all".equals(m.getTo())) {
            for (Conn x : server.conns)
                if (x.acc != null && x.acc != a && x.room == m.getRoom() && !x.acc.ignored.contains(a.id)) to.add(x);
        } else {
            Account r = byLogin(m.getTo());
            if (r != null && !r.ignored.contains(a.id)) {
                List<Conn> rc = conns(r);
                if (rc.isEmpty()) r.offline.add(new String[]{a.login, m.getText()});
                to.addAll(rc);
            }
        }
        for (Conn x : to) x.send(out);
    }

    private Object sellFish(Conn c, Account a, Mess m) {
        float sum = 0;
        for (FishBagItem f : a.fish) sum += f.getMass() * cat.fish(f.getFid()).getPrice_coef();
        a.ud.setMoney(a.ud.getMoney() + (int) sum);
        a.fish.clear();
        return new Request((int) sum, sync(a));
    }

    private ArrayList<Faq> faq() {
        ArrayList<Faq> l = new ArrayList<>();
        for (Faq f : cat.faq) l.add(new Faq(f.getTitle(), f.getText()));
        return l;
    }

    private List<Account> ranking() {
        List<Account> l = new ArrayList<>(accounts.values());
        l.sort(Comparator.comparingInt((Account x) -> -x.ud.getXp()).thenComparingInt(x -> x.id));
        return l;
    }

    private Object rate(Conn c, Account a, Mess m) {
        ArrayList<UserRate> l = new ArrayList<>();
        int mine = 0;
        for (Account x : ranking()) {
            l.add(new UserRate(l.size() + 1, x.login, x.ud.getXp(), x.ud.getLv(), !conns(x).isEmpty(), x.ud.getPrem()));
            if (x == a) mine = l.size();
        }
        return new Request(mine, l);
    }

    private Object userList(Conn c, Account a, Mess m) {
        ArrayList<UserOnline> l = new ArrayList<>();
        List<Account> rank = ranking();
        for (Account x : accounts.values()) {
            List<Conn> xc = conns(x);
            if (xc.isEmpty() && !a.friends.contains(x.id) && !a.ignored.contains(x.id)) continue;
            UserOnline u = new UserOnline();
            u.setId(x.id);
            u.setLogin(x.login);
            u.setXp(x.ud.getXp());
            u.setLv(x.ud.getLv());
            u.setPremium(x.ud.getPrem());
            u.setBan(x.banReason != null);
            u.setOnline(!xc.isEmpty());
            u.setPond(xc.isEmpty() ? 0 : Math.max(0, Math.min(10, xc.get(0).room)));
            u.setRate(rank.indexOf(x) + 1);
            u.setFrig(a.friends.contains(x.id) ? 1 : a.ignored.contains(x.id) ? 2 : 0);
            l.add(u);
        }
        return l;
    }

    private ArrayList<RecordItemOnline> onlineRecords() {
        Map<Integer, Catch> best = best(catches);
        ArrayList<RecordItemOnline> l = new ArrayList<>();
        for (Catch k : best.values())
            l.add(new RecordItemOnline(k.fid(), k.uid(), k.login().toLowerCase(), k.mass(), k.pond(), k.bait()));
        return l;
    }

    private ArrayList<RecordItemUser> userRecords(Account a) {
        Map<Integer, Catch> best = best(catches.stream().filter(k -> k.uid() == a.id).toList());
        ArrayList<RecordItemUser> l = new ArrayList<>();
        for (Catch k : best.values())
            l.add(new RecordItemUser(l.size() + 1, k.fid(), k.uid(), k.login().toLowerCase(), k.mass(), k.pond(), k.bait()));
        return l;
    }

    private static Map<Integer, Catch> best(List<Catch> list) {
        Map<Integer, Catch> best = new java.util.TreeMap<>();
        for (Catch k : list) best.merge(k.fid(), k, (x, y) -> y.mass() > x.mass() ? y : x);
        return best;
    }

    /** "active": selects the item and unselects the others of its type; starts a timed item's clock. */
    private Object active(Conn c, Account a, Mess m) {
        Request r = (Request) m.getObject();
        BagItem b = item(a, r.getVar1());
        if (b == null || type(b) != r.getVar2()) return Boolean.FALSE;
        int t = type(b);
        if (!(t <= 5 || t == 10 || t == 11 || t == 12 || t == 13 || t == 14)) return Boolean.FALSE;
        for (BagItem x : a.bag)
            if (x != b && type(x) == t && x.getSel() != 0) {
                Long end = a.until.remove(x.getId());
                if (end != null) x.setStr(Math.max(0, (end - System.currentTimeMillis()) / 1000f));
                x.setSel(0);
            }
        b.setSel(1);
        if ((t == 11 || t == 12 || t == 13) && !a.until.containsKey(b.getId()))
            a.until.put(b.getId(), System.currentTimeMillis() + (long) (b.getStr() * 1000));
        return Boolean.TRUE;
    }

    /** "buy": debits the price (money when vip 0, else rmoney), lowers a limited stock, adds the item. */
    private Object buy(Conn c, Account a, Mess m) {
        int id = (Integer) m.getObject();
        ShopItem s = cat.shopItem(id);
        if (s == null || s.getAmount() == 0 || (s.getAmount() == -1 && s.getType() != 0)) return new Request(false, null);
        int type = s.getType();
        int price = type == 0 ? s.getPrice() * (a.ud.getLv() + 1) : s.getPrice(); // 298: task change
        boolean fishers = s.getVip() != 0;
        if ((fishers ? a.ud.getRmoney() : a.ud.getMoney()) < price) return new Request(false, null);
        BagItem stack = null;
        for (BagItem b : a.bag) if (type == 5 && b.getSid() == id) stack = b;
        for (BagItem b : a.bag) if (type == 16 && type(b) == 16) return new Request(false, null);
        if (type != 0 && type != 8 && type != 9 && stack == null && a.bag.size() >= a.ud.getMbcap())
            return new Request(false, null);
        if (fishers) a.ud.setRmoney(a.ud.getRmoney() - price);
        else a.ud.setMoney(a.ud.getMoney() - price);
        if (s.getAmount() > 0 && s.getAmount() <= 100) s.setAmount(s.getAmount() - 1);
        if (type == 8) a.ud.setMoney(a.ud.getMoney() + s.getCher());
        else if (type == 9) a.ud.setMbcap(a.ud.getMbcap() + s.getCher());
        else if (stack != null) stack.setStr(stack.getStr() + s.getStr());
        else if (type != 0) {
            BagItem b = new BagItem(nextItemId++, a.id, id, s.getCher(), s.getStr(), type == 16 ? 1 : 0);
            if (type == 16) a.until.put(b.getId(), System.currentTimeMillis() + s.getStr() * 1000L);
            a.bag.add(b);
        }
        return new Request(true, init(a));
    }

    private Object drop(Conn c, Account a, Mess m) {
        BagItem b = item(a, (Integer) m.getObject());
        boolean ok = b != null && a.bag.remove(b);
        if (ok) {
            a.until.remove(b.getId());
            a.digReady.remove(b.getId());
        }
        return new Request(ok, sync(a));
    }

    /** "repair": the kit's strength goes to the selected item of the type the kit's ShopItem.vip names. */
    private Object repair(Conn c, Account a, Mess m) {
        BagItem kit = item(a, (Integer) m.getObject());
        BagItem target = kit == null || type(kit) != 6 ? null : selected(a, cat.shopItem(kit.getSid()).getVip());
        if (target == null) return new Request(false, sync(a));
        target.setStr(target.getStr() + kit.getChr());
        a.bag.remove(kit);
        return new Request(true, sync(a));
    }

    /** "transaction": moves sum fishers to the recipient; the sender also pays a tenth (rounded up). */
    private Object transaction(Conn c, Account a, Mess m) {
        Request r = (Request) m.getObject();
        int sum = (Integer) r.getObj();
        int fee = (sum + 9) / 10;
        Account to = byLogin(r.getString());
        if (to == null || to == a || to.passHash == null || sum <= 0 || a.ud.getRmoney() < sum + fee)
            return new Request(false, null);
        a.ud.setRmoney(a.ud.getRmoney() - sum - fee);
        to.ud.setRmoney(to.ud.getRmoney() + sum);
        for (Conn x : conns(to)) x.send(GameServer.reply("import value", sync(to).getUserData()));
        return new Request(true, init(a));
    }

    /** "toFriendsOrIgnore": var2 1 = friend, 2 = ignore; toggles, and takes the user off the other list. */
    private Object friendOrIgnore(Conn c, Account a, Mess m) {
        Request r = (Request) m.getObject();
        int uid = r.getVar1();
        if (!accounts.containsKey(uid) || uid == a.id || (r.getVar2() != 1 && r.getVar2() != 2)) return Boolean.FALSE;
        Set<Integer> set = r.getVar2() == 1 ? a.friends : a.ignored, other = r.getVar2() == 1 ? a.ignored : a.friends;
        if (!set.remove(uid)) {
            set.add(uid);
            other.remove(uid);
        }
        return Boolean.TRUE;
    }

    /** "sync": rollback of a released fish, or the outcome of a cast: wear, the caught fish, xp. */
    private Object sync(Conn c, Account a, Mess m) {
        SyncObj so = (SyncObj) m.getObject();
        int rollback = so.getRollback();
        if (rollback != 0) {
            a.fish.removeIf(f -> f.getId() == rollback);
            return sync(a);
        }
        Broke b = so.getBroke();
        if (b != null) {
            float[] wear = {b.rodWear, b.reelWear, b.lineLoss, b.hookLoss, b.baitUsed};
            for (int t = 1; t <= 5; t++) {
                BagItem x = selected(a, t);
                if (x == null || wear[t - 1] == 0) continue;
                x.setStr(Math.max(0, x.getStr() - wear[t - 1]));
                if (t >= 3 && x.getStr() < 1) a.bag.remove(x); // line, hooks or bait used up
            }
        }
        FishBagItem f = so.getFishBagItem();
        if (f != null) {
            a.fish.add(new FishBagItem(nextFishId++, a.id, f.getFid(), f.getMass(), f.getPond(), f.getBait()));
            catches.add(new Catch(a.id, a.login, f.getFid(), f.getMass(), f.getPond(), f.getBait(), System.currentTimeMillis()));
        }
        if (so.getXp() != null) setXp(a.ud, a.ud.getXp() + so.getXp());
        return sync(a);
    }

    /** "reg_tour": debits the fee (rmoney for vip tours) or takes the type-15 ticket whose chr is the tour id. */
    private Object regTour(Conn c, Account a, Mess m) {
        int id = (Integer) m.getObject();
        Tours t = cat.tour(id);
        if (t == null || !t.reg || active(t) == 2 || t.users.contains(a.id)) return new Request(false, null);
        if (t.fee > 0) {
            if ((t.vip ? a.ud.getRmoney() : a.ud.getMoney()) < t.fee) return new Request(false, null);
            if (t.vip) a.ud.setRmoney(a.ud.getRmoney() - t.fee);
            else a.ud.setMoney(a.ud.getMoney() - t.fee);
        } else if (t.fee < 0) {
            BagItem ticket = null;
            for (BagItem b : a.bag) if (type(b) == 15 && (int) b.getChr() == id) ticket = b;
            if (ticket == null) return new Request(false, null);
            a.bag.remove(ticket);
        }
        t.users.add(a.id);
        return new Request(true, init(a));
    }

    /** "feed": the groundbait becomes active at the pond of Mess.room (sel = pond) and its clock runs. */
    private Object feed(Conn c, Account a, Mess m) {
        BagItem b = item(a, ((BagItem) m.getObject()).getId());
        int pond = m.getRoom();
        boolean ok = b != null && type(b) == 7 && b.getSel() == 0 && pond >= 1 && pond <= 10;
        for (BagItem x : a.bag) if (ok && type(x) == 7 && x.getSel() == pond) ok = false;
        if (ok) {
            b.setSel(pond);
            a.until.put(b.getId(), System.currentTimeMillis() + (long) (b.getStr() * 1000));
        }
        return new Request(ok, sync(a));
    }

    /** "craft": needs a selected knife and a Craft row; rolls the knife's chance; the fish is used up. */
    private Object craft(Conn c, Account a, Mess m) {
        int fid = ((FishBagItem) m.getObject()).getId();
        FishBagItem f = null;
        for (FishBagItem x : a.fish) if (x.getId() == fid) f = x;
        Craft cr = null;
        for (Craft x : cat.crafts)
            if (f != null && cr == null && x.getFid() == f.getFid() && f.getMass() >= x.getMin() && f.getMass() < x.getMax()) cr = x;
        BagItem knife = selected(a, 10);
        if (cr == null || knife == null) return new Request(0, null);
        boolean ok = random.nextInt(100) < knife.getChr();
        int n = cr.getPer_one() == 0 ? 1 : (int) (f.getMass() / cr.getPer_one()); // the count that the craft dialog shows
        if (ok && n > 0) addBait(a, cr.getBid(), n);
        a.fish.remove(f);
        knife.setStr(knife.getStr() - 1);
        if (knife.getStr() < 1) a.bag.remove(knife);
        return new Request(ok ? 2 : 1, init(a));
    }

    /** "dig": rolls the tool's chance (chr %), finds a bait on success, and starts the tool's cooldown. */
    private Object dig(Conn c, Account a, Mess m) {
        BagItem tool = m.getObject() instanceof BagItem ? item(a, ((BagItem) m.getObject()).getId()) : selected(a, 14);
        long now = System.currentTimeMillis();
        if (tool == null || type(tool) != 14) return new Request(false, "Нет инструмента для копания", init(a));
        if (a.bag.size() >= a.ud.getMbcap()) return new Request(false, "Рюкзак заполнен", init(a));
        if (a.digReady.getOrDefault(tool.getId(), 0L) > now) return new Request(false, "Вы еще не отдохнули", init(a));
        a.digReady.put(tool.getId(), now + cat.digCooldown * 1000L);
        tool.setStr(tool.getStr() - 1);
        if (tool.getStr() < 1) a.bag.remove(tool);
        if (random.nextInt(100) >= tool.getChr()) return new Request(false, "Вы ничего не нашли", init(a));
        int[] d = cat.digBaits.get(random.nextInt(cat.digBaits.size()));
        int n = d[1] + random.nextInt(d[2] - d[1] + 1);
        addBait(a, d[0], n);
        return new Request(true, "Вы нашли: " + cat.shopItem(d[0]).getTitle() + " x" + n, init(a));
    }

    // ---------------------------------------------------------------- HTTP

    /** auth_game.php: fopl = login:version:device:signature:md5hex(md5hex(password)). */
    public String auth(String fopl) {
        String[] f;
        try {
            f = Utils._base64(fopl, "decode", false, 0).split(":", -1);
        } catch (RuntimeException e) {
            return "0";
        }
        if (f.length != 5) return "0";
        if (!"ZjE=".equals(f[1])) return "2";
        long now = System.currentTimeMillis();
        long[] fail = fails.computeIfAbsent(f[0].trim().toLowerCase(), k -> new long[2]);
        if (now - fail[1] >= 30000) fail[0] = 0;
        if (fail[0] >= 3) return "3";
        Account a = byLogin(f[0].trim());
        if (a == null || a.passHash == null || !a.passHash.equalsIgnoreCase(f[4])) {
            fail[0]++;
            fail[1] = now;
            return fail[0] >= 3 ? "3" : "0";
        }
        fail[0] = 0;
        return a.banReason != null ? "4:" + a.banReason : "1:" + a.id;
    }

    public String registration(String login, String pass, String email) {
        login = login.trim();
        email = email.trim();
        if (login.isEmpty() || pass.isEmpty() || email.isEmpty()) return "2";
        if (byLogin(login) != null) return "0";
        for (Account x : accounts.values()) if (email.equalsIgnoreCase(x.email)) return "3";
        Account a = newAccount(login);
        a.passHash = md5hex(md5hex(pass));
        a.email = email;
        return "1";
    }

    /** awards.php: "medalNo%date%text/..." from the catalogue's award rules, or "0". */
    public String awards(String login) {
        Account a = byLogin(login);
        List<String> out = new ArrayList<>();
        for (String[] aw : a == null ? new ArrayList<String[]>() : cat.awards) {
            String[] rule = aw[1].split(":");
            Long when = null;
            List<Catch> mine = catches.stream().filter(k -> k.uid() == a.id).toList();
            if (rule[0].equals("fish") && mine.size() >= Integer.parseInt(rule[1]))
                when = mine.get(Integer.parseInt(rule[1]) - 1).time();
            if (rule[0].equals("mass"))
                for (Catch k : mine) if (when == null && k.mass() >= Float.parseFloat(rule[1])) when = k.time();
            if (rule[0].equals("tour"))
                for (Tours t : cat.tours)
                    if (when == null && active(t) == 2) {
                        List<String> rows = results(t);
                        for (String r : rows)
                            if (r.split(":")[0].equals(rule[1]) && r.split(":")[2].equalsIgnoreCase(a.login))
                                when = cat.tourTimes.get(t.id)[1];
                    }
            if (when != null) out.add(aw[0] + "%" + new SimpleDateFormat("dd.MM.yyyy").format(new Date(when)) + "%" + aw[2]);
        }
        return out.isEmpty() ? "0" : String.join("/", out);
    }

    /** avto_tour.php: "place:points:login:result:comment" rows separated by '%', or "". */
    public String tourResults(String id) {
        Tours t = cat.tour(Integer.parseInt(id.trim()));
        return t == null ? "" : String.join("%", results(t));
    }

    /** The tour's ranking from the stored catches inside its time, pond, fish, bait (and registration). */
    private List<String> results(Tours t) {
        long[] tt = cat.tourTimes.get(t.id);
        Map<String, List<Catch>> by = new LinkedHashMap<>();
        for (Catch k : catches)
            if (k.time() >= tt[0] && k.time() <= tt[1] && (t.pond == 0 || k.pond() == t.pond) && (t.fish == 0 || k.fid() == t.fish)
                    && (t.bait == 0 || k.bait() == t.bait) && (!t.reg || t.users.contains(k.uid())))
                by.computeIfAbsent(k.login(), x -> new ArrayList<>()).add(k);
        List<Object[]> rows = new ArrayList<>(); // {login, score, points, result}
        for (Map.Entry<String, List<Catch>> e : by.entrySet()) {
            List<Catch> l = e.getValue();
            double max = 0, sum = 0;
            Catch near = l.get(0);
            for (Catch k : l) {
                max = Math.max(max, k.mass());
                sum += k.mass();
                if (Math.abs(k.mass() - t.cond) < Math.abs(near.mass() - t.cond)) near = k;
            }
            switch (t.type.split("_")[0]) {
                case "sum" -> rows.add(new Object[]{e.getKey(), sum, (int) Math.round(sum * 1000), kg(sum)});
                case "count" -> rows.add(new Object[]{e.getKey(), (double) l.size(), l.size(), l.size() + " шт."});
                case "target" -> {
                    double diff = Math.abs(near.mass() - t.cond);
                    rows.add(new Object[]{e.getKey(), -diff, Math.max(1, 1000 - (int) Math.round(diff * 1000)), kg(near.mass())});
                }
                default -> rows.add(new Object[]{e.getKey(), max, (int) Math.round(max * 1000), kg(max)});
            }
        }
        rows.sort((x, y) -> Double.compare((double) y[1], (double) x[1]));
        List<String> out = new ArrayList<>();
        for (Object[] r : rows) out.add((out.size() + 1) + ":" + r[2] + ":" + r[0] + ":" + r[3] + ": ");
        return out;
    }

    /** notify_check.php: one private line that came while the player was offline, then it is gone. */
    public String notifyCheck(String login) {
        Account a = byLogin(login);
        if (a == null || a.offline.isEmpty()) return "";
        String[] l = a.offline.remove(0);
        return "0%%%Новое личное сообщение%%%Сообщение от " + l[0] + "%%%" + l[1];
    }

    // ---------------------------------------------------------------- state helpers

    public Account byLogin(String login) {
        if (login == null) return null;
        for (Account a : accounts.values()) if (a.login.equalsIgnoreCase(login.replace("%", "").trim())) return a;
        return null;
    }

    private Account newAccount(String login) {
        Account a = new Account(nextAccountId++, login);
        startState(a);
        accounts.put(a.id, a);
        return a;
    }

    /** The starting state: money, capacities, level 1 and the selected starter kit. */
    void startState(Account a) {
        a.ud = new UserData(cat.money, cat.rmoney, 0, cat.mbcap, cat.fbcap, 0, 1, 0, 0);
        setXp(a.ud, 0);
        a.bag.clear();
        a.fish.clear();
        a.until.clear();
        a.digReady.clear();
        for (int sid : cat.kit) {
            ShopItem s = cat.shopItem(sid);
            a.bag.add(new BagItem(nextItemId++, a.id, sid, s.getCher(), s.getStr(), 1));
        }
        a.ud.setBcap(a.bag.size());
    }

    /** XP needed for a level: 0, 300, 900, 1800, ... */
    public static int levelStart(int lv) {
        return 150 * (lv - 1) * lv;
    }

    /** Sets xp and keeps lv, curLevelXP (start of the level) and toNextlv (xp still missing) consistent. */
    public static void setXp(UserData u, int xp) {
        int lv = 1;
        while (xp >= levelStart(lv + 1)) lv++;
        u.setXp(xp);
        u.setLv(lv);
        u.setCurLevelXP(levelStart(lv));
        u.setToNextlv(levelStart(lv + 1) - xp);
    }

    private void addBait(Account a, int sid, int count) {
        for (BagItem b : a.bag)
            if (b.getSid() == sid) {
                b.setStr(b.getStr() + count);
                return;
            }
        a.bag.add(new BagItem(nextItemId++, a.id, sid, cat.shopItem(sid).getCher(), count, 0));
    }

    private BagItem item(Account a, int id) {
        for (BagItem b : a.bag) if (b.getId() == id) return b;
        return null;
    }

    private BagItem selected(Account a, int type) {
        for (BagItem b : a.bag) if (type(b) == type && b.getSel() > 0) return b;
        return null;
    }

    private int type(BagItem b) {
        return cat.shopItem(b.getSid()).getType();
    }

    private List<Conn> conns(Account a) {
        return server.conns.stream().filter(x -> x.acc == a).toList();
    }

    private int active(Tours t) {
        long now = System.currentTimeMillis();
        long[] tt = cat.tourTimes.get(t.id);
        return now < tt[0] ? 0 : now < tt[1] ? 1 : 2;
    }

    private static String kg(double mass) {
        return String.format(Locale.US, "%.3f кг", mass);
    }

    /** Ends run-out timed items, then gives the bag as copies with the seconds left (str / end_time). */
    private ArrayList<BagItem> bag(Account a) {
        long now = System.currentTimeMillis();
        a.bag.removeIf(b -> a.until.getOrDefault(b.getId(), Long.MAX_VALUE) <= now);
        a.until.values().removeIf(end -> end <= now);
        a.ud.setPrem(selected(a, 12) != null ? 1 : 0);
        a.ud.setBcap(a.bag.size());
        ArrayList<BagItem> l = new ArrayList<>();
        for (BagItem b : a.bag) {
            BagItem x = new BagItem(b.getId(), b.getUid(), b.getSid(), b.getChr(), b.getStr(), b.getSel());
            Long end = a.until.get(b.getId());
            if (end != null) x.setStr((end - now + 999) / 1000);
            x.setEnd_time(Math.max(0, (a.digReady.getOrDefault(b.getId(), 0L) - now + 999) / 1000));
            l.add(x);
        }
        return l;
    }

    private static UserData copy(UserData u) {
        UserData d = new UserData(u.getMoney(), u.getRmoney(), u.getBcap(), u.getMbcap(), u.getFbcap(), u.getXp(), u.getLv(),
                u.getToNextlv(), u.getPrem());
        d.setCurLevelXP(u.getCurLevelXP());
        return d;
    }

    SyncObj sync(Account a) {
        ArrayList<BagItem> bag = bag(a);
        return new SyncObj(bag, new ArrayList<>(a.fish), copy(a.ud));
    }

    InitObject init(Account a) {
        ArrayList<BagItem> bag = bag(a);
        InitObject o = new InitObject(new ArrayList<>(cat.shop), new ArrayList<>(cat.fish), new ArrayList<>(cat.crafts), bag,
                new ArrayList<>(a.fish), copy(a.ud));
        o.setTours(tours());
        return o;
    }

    private ArrayList<Tours> tours() {
        ArrayList<Tours> l = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        for (Tours t : cat.tours) {
            Tours x = new Tours();
            x.id = t.id; x.title = t.title; x.desc = t.desc; x.reg = t.reg; x.fee = t.fee; x.vip = t.vip; x.type = t.type;
            x.fish = t.fish; x.bait = t.bait; x.cond = t.cond; x.pond = t.pond; x.feed = t.feed; x.fond = t.fond;
            x.timeStart = fmt.format(new Date(cat.tourTimes.get(t.id)[0]));
            x.timeFinish = fmt.format(new Date(cat.tourTimes.get(t.id)[1]));
            x.active = active(t);
            x.users = new ArrayList<>(t.users);
            l.add(x);
        }
        return l;
    }

    public static String md5hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
