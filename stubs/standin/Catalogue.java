// A STAND-IN of the game's server, not the real one: reads the small data file stubs/catalogue.txt
// of the in-memory test server (see GameServer) into the app's own model classes.
package standin;

import com.callenia.online.models.Craft;
import com.callenia.online.models.Faq;
import com.callenia.online.models.Fish;
import com.callenia.online.models.ShopItem;
import com.callenia.online.models.Tours;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The catalogue: one line per entry, fields separated by ';' (the kinds are described in the file). */
public class Catalogue {
    public final ArrayList<ShopItem> shop = new ArrayList<>();
    public final ArrayList<Fish> fish = new ArrayList<>();
    public final ArrayList<Craft> crafts = new ArrayList<>();
    public final ArrayList<Faq> faq = new ArrayList<>();
    public final ArrayList<Tours> tours = new ArrayList<>();
    /** tour id -> {start ms, finish ms} */
    public final HashMap<Integer, long[]> tourTimes = new HashMap<>();
    public final List<String[]> awards = new ArrayList<>();   // {medal no, rule, text}
    public final List<Integer> kit = new ArrayList<>();       // starter bag: shop ids
    public final List<String[]> players = new ArrayList<>();  // {login, xp}
    public final List<String[]> catches = new ArrayList<>();  // {login, fid, mass, pond, bait, hours ago}
    public final List<int[]> digBaits = new ArrayList<>();    // {bait shop id, min count, max count}
    public int money, rmoney, mbcap, fbcap, digCooldown;

    public Catalogue(String path) throws IOException {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(";", -1);
            switch (f[0]) {
                case "start":
                    money = i(f[1]); rmoney = i(f[2]); mbcap = i(f[3]); fbcap = i(f[4]);
                    break;
                case "kit":
                    kit.add(i(f[1]));
                    break;
                case "shop":
                    shop.add(new ShopItem(i(f[1]), i(f[2]), f[3], i(f[4]), i(f[5]), i(f[6]), i(f[7]), i(f[8])));
                    break;
                case "fish": {
                    HashMap<Integer, Integer> baits = new HashMap<>();
                    for (String b : f[17].split(",")) baits.put(i(b.split(":")[0]), i(b.split(":")[1]));
                    String[] p = f[18].split(",");
                    int[] ponds = new int[10];
                    for (int k = 0; k < 10; k++) ponds[k] = i(p[k]);
                    fish.add(new Fish(i(f[1]), f[2], fl(f[3]), fl(f[4]), i(f[5]), i(f[6]), i(f[7]), i(f[8]),
                            fl(f[9]), fl(f[10]), fl(f[11]), fl(f[12]), i(f[13]), i(f[14]), i(f[15]), i(f[16]), baits, ponds));
                    break;
                }
                case "craft":
                    crafts.add(new Craft(i(f[1]), i(f[2]), i(f[3]), fl(f[4]), fl(f[5]), fl(f[6])));
                    break;
                case "faq":
                    faq.add(new Faq(f[1], f[2]));
                    break;
                case "tour": {
                    Tours t = new Tours();
                    t.id = i(f[1]); t.title = f[2]; t.desc = f[3];
                    tourTimes.put(t.id, new long[]{now + (long) (fl(f[4]) * 3600000), now + (long) (fl(f[5]) * 3600000)});
                    t.reg = f[6].equals("1"); t.fee = i(f[7]); t.vip = f[8].equals("1"); t.type = f[9];
                    t.fish = i(f[10]); t.bait = i(f[11]); t.cond = fl(f[12]); t.pond = i(f[13]);
                    t.feed = f[14].equals("1"); t.fond = f[15]; t.users = new ArrayList<>();
                    tours.add(t);
                    break;
                }
                case "award":
                    awards.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "player":
                    players.add(new String[]{f[1], f[2]});
                    break;
                case "catch":
                    catches.add(new String[]{f[1], f[2], f[3], f[4], f[5], f[6]});
                    break;
                case "dig":
                    digCooldown = i(f[1]);
                    for (String b : f[2].split(",")) {
                        String[] x = b.split(":");
                        digBaits.add(new int[]{i(x[0]), i(x[1]), i(x[2])});
                    }
                    break;
                default:
                    throw new IOException("catalogue: unknown line " + line);
            }
        }
    }

    public ShopItem shopItem(int id) {
        for (ShopItem s : shop) if (s.getId() == id) return s;
        return null;
    }

    public Fish fish(int id) {
        for (Fish f : fish) if (f.getId() == id) return f;
        return null;
    }

    public Tours tour(int id) {
        for (Tours t : tours) if (t.id == id) return t;
        return null;
    }

    private static int i(String s) {
        return Integer.parseInt(s.trim());
    }

    private static float fl(String s) {
        return Float.parseFloat(s.trim());
    }
}
