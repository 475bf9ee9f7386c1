package com.callenia.online.models;

import app.ui.Logger;

import com.callenia.online.net.Client;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * A tournament as the server sends it (Mess "tours", InitObject.tours). Times are strings in the
 * form "dd.MM.yyyy HH:mm"; fond is "main prize%%extra line"; type is the goal, its part before the
 * first "_" naming it ("target_..." = catch a fish closest to cond kg).
 */
public class Tours implements Serializable {
    private static final long serialVersionUID = 4120356871925467102L;

    public static ArrayList<Tours> tours;
    public static final Object lockObject = new Object();

    public int id;
    public String title = "";
    public String desc = "";
    public String timeStart = "";
    public String timeFinish = "";
    public int active;
    public boolean reg;
    public ArrayList<Integer> users;
    public int fee;
    public boolean vip;
    public String type = "";
    public int fish;
    public int bait;
    public float cond;
    public int pond;
    public boolean feed;
    public String fond = "";

    /**
     * Asks the server for the tour list and waits up to 60 s for Handler's notify. Returns null on
     * a timeout.
     */
    public static ArrayList getAll() {
        synchronized (lockObject) {
            try {
                tours = null;
                Client.getInstance().sendMess(Client.getInstance().simpleMess("tours"));
                lockObject.wait(60000);
            } catch (InterruptedException e) {
                Logger.logDebug("Interrupted Exception while getting lock");
            }
            return tours;
        }
    }

    public static String getTourTarget(String type) {
        switch (type.split("_")[0]) {
            case "target": return "Точный вес";
            case "max": return "Самая крупная рыба";
            case "sum": return "Общий вес улова";
            case "count": return "Количество рыбы";
            default: return type;
        }
    }

    public static String getTargetDesc(String type) {
        switch (type.split("_")[0]) {
            case "target": return "Побеждает рыба, масса которой ближе всего к заданной";
            case "max": return "Побеждает самая тяжелая пойманная рыба";
            case "sum": return "Побеждает наибольшая общая масса пойманной рыбы";
            case "count": return "Побеждает наибольшее число пойманных рыб";
            default: return "";
        }
    }

    /** Status line of the list row; re-read every 10 s, so it counts down to the start / finish. */
    public String getTimeString() {
        switch (active) {
            case 0: return "До начала: " + timeLeft(timeStart);
            case 1: return "До окончания: " + timeLeft(timeFinish);
            default: return "Завершен " + timeFinish;
        }
    }

    private static String timeLeft(String time) {
        try {
            long ms = Math.max(0, new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(time).getTime() - System.currentTimeMillis());
            return (ms / 86400000) + " д. " + (ms / 3600000 % 24) + " ч. " + (ms / 60000 % 60) + " мин.";
        } catch (Exception e) {
            return time;
        }
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getTimeStart() { return timeStart; }
    public String getTimeFinish() { return timeFinish; }
    public int getActive() { return active; }
    public boolean isReg() { return reg; }
    public ArrayList<Integer> getUsers() { return users; }
    public int getFee() { return fee; }
    public boolean isVip() { return vip; }
    public String getType() { return type; }
    public int getFish() { return fish; }
    public int getBait() { return bait; }
    public float getCond() { return cond; }
    public int getPond() { return pond; }
    public boolean isFeed() { return feed; }
    public String getFond() { return fond; }
}
