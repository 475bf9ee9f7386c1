package com.callenia.online.util;

import app.ui.AppState;

import android.content.Context;
import android.widget.Toast;

import com.callenia.online.models.BagItem;
import com.callenia.online.net.Client;

import java.util.ArrayList;

public class BagList extends ArrayList<BagItem> {
    private static final long serialVersionUID = -3513523003016784557L;
    private static BagList bagList;
    private static Object lock = new Object();

    public BagList() {
        lifeTime();
    }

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
            if (BagList.bagList == null) {
                BagList.bagList = new BagList();
            } else if (BagList.bagList != null && !BagList.bagList.isEmpty())
                BagList.bagList.clear();
            BagList.bagList.addAll(bagList);
        }
    }

    public ArrayList<BagItem> getBagByType(int type) {
        ArrayList<BagItem> b = new ArrayList<>();
        if (getBagList() != null)
            synchronized (lock) {
                for (BagItem bagItem : getBagList()) {
                    int btype = bagItem.getType();
                    if (type != 6 && btype == type)
                        b.add(bagItem);
                    else if (type == 6 && btype >= 6) {
                        b.add(bagItem);
                    }
                }
            }
        return b;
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

    public boolean isBaitExistInBag(int baitType) {
        synchronized (lock) {
            for (BagItem bagItem : getBagList())
                if (bagItem.getType() == 5)
                    if (bagItem.getSid() == baitType)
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
        int[] v = {0, 0, 0, 0, 0, 0};
        synchronized (lock) {
            v[0] = 0;
            v[1] = 0;
            v[2] = 0;
            v[3] = 0;
            v[4] = 0;
            v[5] = 0;
            for (BagItem bagItem : getBagList()) {
                if (bagItem.getSel() == 1)
                    if (bagItem.getType() < 6 && bagItem.getStr()>=1) {
                        v[bagItem.getType() - 1] = 1;
                    }
            }
            String di = "Не выбрано:";
            if(AppState.fishBagItems.size()<AppState.userData.getFbcap()) v[5]=1; else v[5]=0;
            if (v[0] == 1 && v[1] == 1 && v[2] == 1 && v[3] == 1 && v[4] == 1 && v[5] == 1) return true;
            else {
                if (v[0] == 0) di += "\n- удочка";
                if (v[1] == 0) di += "\n- катушка";
                if (v[2] == 0) di += "\n- леска";
                if (v[3] == 0) di += "\n- крючок";
                if (v[4] == 0) di += "\n- наживка";
                if (v[0] == 1 && v[1] == 1 && v[2] == 1 && v[3] == 1 && v[4] == 1 && v[5] == 0) di = ("Садок переполнен!");
                Toast.makeText(context.getApplicationContext(), di, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

}
