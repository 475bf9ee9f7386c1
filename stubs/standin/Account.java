// A STAND-IN of the game's server, not the real one: one player account of the in-memory
// test server in stubs/standin (see GameServer).
package standin;

import com.callenia.online.models.BagItem;
import com.callenia.online.models.FishBagItem;
import com.callenia.online.obj.Mess;
import com.callenia.online.obj.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Everything the stand-in keeps for one player. Tests may read and change the fields. */
public class Account {
    public final int id;
    public final String login;
    public String passHash;          // md5hex(md5hex(password)); null = a catalogue player that cannot log in
    public String email;
    public String banReason;         // non-null = banned
    public UserData ud;
    public final ArrayList<BagItem> bag = new ArrayList<>();
    public final ArrayList<FishBagItem> fish = new ArrayList<>();
    public final Set<Integer> friends = new LinkedHashSet<>();
    public final Set<Integer> ignored = new LinkedHashSet<>();
    /** bag item id -> end of its timer (ms): active feed, tension control, premium, sonar, pass. */
    public final Map<Integer, Long> until = new HashMap<>();
    /** digging tool id -> time (ms) when it may dig again. */
    public final Map<Integer, Long> digReady = new HashMap<>();
    /** private chat lines {from, text} that came while the player was offline (notify_check.php). */
    public final List<String[]> offline = new ArrayList<>();
    /** every message this player's client sent, in order (tests read it). */
    public final List<Mess> heard = new CopyOnWriteArrayList<>();

    public Account(int id, String login) {
        this.id = id;
        this.login = login;
    }
}
