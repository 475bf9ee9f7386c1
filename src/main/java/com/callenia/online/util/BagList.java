/*
 * Keeps one shared inventory of BagItem objects in a static field for the whole process, guarded
 * by a static lock. Passing a list to the copying constructor fills that shared list, first
 * creating it with the no-argument constructor, whose background thread ticks item timers down
 * once per second. The query methods scan the shared list under the same lock and filter by item
 * type and selection, and isSelected checks that a full set of gear is chosen before telling the
 * user what is missing.
 */
package com.callenia.online.util;

import app.ui.AppState;

import android.content.Context;
import android.widget.Toast;

import com.callenia.online.models.BagItem;
import com.callenia.online.net.Client;

import java.util.ArrayList;

public class BagList extends ArrayList<BagItem> {
    private static final long serialVersionUID = -3513523003016784557L;
    /**
     * The shared inventory; the instance methods read this field rather than the list they are
     * called on, so every BagList instance answers from the same data.
     */
    private static BagList bagList;
    private static Object lock = new Object();

    public BagList() {
        lifeTime();
    }

    /**
     * Calls AppState.initialize() while the field is still null and then returns whatever the
     * field holds, so the result can still be null, which getBagByType and getSelectItem check
     * for.
     */
    public static BagList getBagList(){
        if(bagList==null)
            AppState.initialize();
        return bagList;
    }

    private void lifeTime() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000); //1 секунда
                    } catch (InterruptedException e) {
                    }
                    synchronized (lock) {
                        for (BagItem bagItem : bagList) {
                            if (bagItem != null) {
                                // Items of types 7, 11, 12, 13 and 16 lose one unit of str per
                                // second while selected; for example str 3 reaches 0 on the third
                                // tick, when the item is deselected, str is pinned at 0 and the
                                // client sends an initialize message.
                                if (bagItem.getType() == 7 || bagItem.getType() == 11 || bagItem.getType() == 12 || bagItem.getType() == 13 || bagItem.getType() == 16) {
                                    if (bagItem.getSel() > 0) {
                                        bagItem.setStr(bagItem.getStr() - 1);
                                        if (bagItem.getStr() < 1) {
                                            //удаляем фидер
                                            bagItem.setSel(0);
                                            bagItem.setStr(0f);
                                            Client.getInstance().sendMess(Client.getInstance().simpleMess("initialize"));
                                        }
                                    }
                                }
                                if(bagItem.getType()==14 && bagItem.getSel()==1){
                                    bagItem.setEnd_time(bagItem.getEnd_time() -  1);
                                    if (bagItem.getEnd_time() < 1)
                                        bagItem.setEnd_time(0);
                                }
                            }
                        }
                    }
                }
            }
        });
        thread.start();
    }

    public BagList(ArrayList<BagItem> bagList) {
        synchronized (lock) {
            // Reuses the shared list when it exists, emptying it first, and otherwise creates it,
            // so the given items always replace the old contents; the object being constructed
            // stays empty itself.
            if (BagList.bagList == null) {
                BagList.bagList = new BagList();
            } else if (BagList.bagList != null && !BagList.bagList.isEmpty())
                BagList.bagList.clear();
            BagList.bagList.addAll(bagList);
        }
    }

    public ArrayList<BagItem> getBagByType(int type) {
        ArrayList<BagItem> items = new ArrayList<>();
        if (getBagList() != null)
            synchronized (lock) {
                for (BagItem bagItem : getBagList()) {
                    int btype = bagItem.getType();
                    // Type 6 is a catch-all: asking for 6 returns every item of type 6 or above,
                    // for example types 7, 10 and 14 together, while any other type must match
                    // exactly; the result is a new list, empty when no shared list exists.
                    if (type != 6 && btype == type)
                        items.add(bagItem);
                    else if (type == 6 && btype >= 6) {
                        items.add(bagItem);
                    }
                }
            }
        return items;
    }

    public BagItem getSelectFeed() {
        BagItem bagItem=null;
        synchronized (lock) {
            for (BagItem i : getBagList())
                if (i.getType() == 7 && i.getSel()>0 && i.getSel()==AppState.room) {
                    bagItem = i;
                    break;
                }
        }
        return bagItem;
    }

    public BagItem getSelectItem(int typeItem) {
        if (getBagList() != null) {
            synchronized (lock) {
                for (BagItem bagItem : bagList) {
                    if (bagItem.getType() == typeItem)
                        if (bagItem.getSel() > 0)
                            return bagItem;
                }
            }
        }
        return null;
    }

    public boolean isBaitExistInBag(int sid) {
        synchronized (lock) {
            for (BagItem bagItem : getBagList())
                if (bagItem.getType() == 5)
                    if (bagItem.getSid() == sid)
                        return true;
        }
        return false;
    }

    public boolean isKnife() {
        synchronized (lock) {
            for (BagItem bagItem : getBagList())
                if (bagItem.getType() == 10)
                    if (bagItem.getSel() == 1)
                        return true;
        }
        return false;
    }

    public boolean isSelected(Context context) {
        // Slots 0 to 4 stand for item types 1 to 5 and are set when such an item is selected with
        // str of at least 1; slot 5 is set while AppState.fishBagItems has fewer entries than
        // userData.getFbcap().
        int[] ready = {0, 0, 0, 0, 0, 0};
        synchronized (lock) {
            ready[0] = 0;
            ready[1] = 0;
            ready[2] = 0;
            ready[3] = 0;
            ready[4] = 0;
            ready[5] = 0;
            for (BagItem bagItem : getBagList()) {
                if (bagItem.getSel() == 1)
                    if (bagItem.getType() < 6 && bagItem.getStr()>=1) {
                        ready[bagItem.getType() - 1] = 1;
                    }
            }
            String message = "Не выбрано:";
            if(AppState.fishBagItems.size()<AppState.userData.getFbcap()) ready[5]=1; else ready[5]=0;
            if (ready[0] == 1 && ready[1] == 1 && ready[2] == 1 && ready[3] == 1 && ready[4] == 1 && ready[5] == 1) return true;
            else {
                if (ready[0] == 0) message += "\n- удочка";
                if (ready[1] == 0) message += "\n- катушка";
                if (ready[2] == 0) message += "\n- леска";
                if (ready[3] == 0) message += "\n- крючок";
                if (ready[4] == 0) message += "\n- наживка";
                // Only when all five gear slots are filled but slot 5 is not does the list of
                // missing gear give way to the keep-net-full message; for example a selected line
                // with str 0 leaves slot 2 empty and the toast lists the line.
                if (ready[0] == 1 && ready[1] == 1 && ready[2] == 1 && ready[3] == 1 && ready[4] == 1 && ready[5] == 0) message = ("Садок переполнен!");
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

}
