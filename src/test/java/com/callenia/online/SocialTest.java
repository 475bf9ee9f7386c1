/*
 * Drives the app's tournament, profile, reset, records, task and wiki screens under Robolectric
 * through the HostRunner runner, then checks both the rendered text and the server-side game
 * state. Each test logs in a fresh account with Host, optionally changing the account or adding
 * catches first, then clicks views and dialog buttons and waits for asynchronous loads. The
 * helpers share the static AppState fields and the server's Game object, which they lock while
 * changing it. caught() reads AppState.userLogin, and task screens need a logged-in user, so a
 * login must come first.
 */
package com.callenia.online;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import app.ui.AppState;
import app.ui.FishTask;

import com.callenia.online.models.BagItem;

import java.io.File;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Account;
import standin.Game;

/** Tournaments, profile, reset, records, tasks and the fish wiki, each from its start. */
@RunWith(HostRunner.class)
public class SocialTest {

    /** A fresh account, changed on the stand-in before it logs in, then the menu. */
    static ActivityMenu login(Consumer<Account> setUp) {
        // setUp runs before Host.login, so the values it sets are already on the server when the
        // client first loads the account.
        String login = Host.newAccount();
        // The game's monitor is held while changing the account, the same lock caught() takes, so
        // the edit does not interleave with other code synchronising on it.
        synchronized (Host.server().game) {
            setUp.accept(Host.server().account(login));
        }
        return Host.login(login);
    }

    /** Stores a catch of the logged-in player on the stand-in, as its "sync" does. */
    static void caught(int fid, float mass) {
        // Must be called after a login: the account is found by AppState.userLogin, and the catch
        // is stamped with the current time.
        Game g = Host.server().game;
        synchronized (g) {
            Account a = g.byLogin(AppState.userLogin);
            g.catches.add(new Game.Catch(a.id, a.login, fid, mass, 1, 41, System.currentTimeMillis()));
        }
    }

    static void click(int button) {
        // Presses a button of the newest dialog only, so after one dialog opens another, this
        // targets the later one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the button's handler and any dialog it opens run before the caller asserts.
        Host.idle();
    }

    static ActivityTour tours(ActivityMenu menu) {
        menu.findViewById(R.id.menu_tournament_button).performClick();
        ActivityTour tour = (ActivityTour) Host.next();
        // The list is shown only once its data has loaded, so the test waits for visibility rather
        // than asserting right after the activity starts.
        Host.waitUntil("the tour list", () -> tour.tourList.getVisibility() == View.VISIBLE);
        return tour;
    }

    static ActivityTour open(ActivityTour tour, int id) {
        // Tournament number id sits at list position id - 1, e.g. open(tour, 3) clicks position 2.
        // This relies on the list being in number order, which tourListShowsEveryTour checks for
        // row 0 (№1).
        tour.tourList.performItemClick(null, id - 1, id - 1);
        Host.idle();
        assertEquals(View.VISIBLE, tour.tourInfo.getVisibility());
        return tour;
    }

    @Test
    public void tourListShowsEveryTour() {
        ActivityTour tour = tours(Host.login(Host.newAccount()));
        String[] row = Host.rows(tour.tourList).split("\n");
        assertEquals(6, row.length);
        // The pattern "2\d ч." accepts any hour count from 20 to 29 before the start, so the check
        // tolerates the clock moving between server setup and the test.
        assertTrue(row[0], row[0].matches("Кубок новичка \\(№1\\) До начала: 0 д. 2\\d ч. .*необходима.*Самая крупная рыба.*1000 руб\\..*100 руб\\. "));
        assertTrue(row[1], row[1].contains("Общий вес улова") && row[1].endsWith("билет "));
        assertTrue(row[2], row[2].contains("Точный вес") && row[2].contains("50 F") && row[2].endsWith("10 F "));
        assertTrue(row[3], row[3].contains("Осенний кубок (№4) Завершен") && row[3].contains("автоматическая"));
        assertTrue(row[5], row[5].contains("(№6) До окончания: 1 д. 23 ч.") && row[5].endsWith("отсутствует "));
    }

    @Test
    public void tourDetailsAndBack() {
        ActivityTour tour = open(tours(Host.login(Host.newAccount())), 3);
        String s = Host.screen(tour);
        for (String t : new String[] {"VIP-турнир (№3)", "Объявлен", "Нужен карась весом ровно 1.5 кг.", "Точный вес", "1.5 кг.",
                "Карась", "Водоем: любой", "Подкормка разрешена", "Призовой фонд: 50 F", "Турнирный сбор: 10 F",
                "будут опубликованы после завершения турнира"})
            assertTrue(t + "\n" + s, s.contains(t));
        // Back from the details returns to the list instead of finishing the activity, and the
        // same activity is reused for the next open().
        tour.onBackPressed();
        assertEquals(View.GONE, tour.tourInfo.getVisibility());
        assertEquals(View.VISIBLE, tour.tourList.getVisibility());
        s = Host.screen(open(tour, 2));
        for (String t : new String[] {"Турнир по билетам (№2)", "Общий вес улова", "Окунь", "Червь", "Водоем: ТИХАЯ ЗАВОДЬ", "Подкормка запрещена",
                "Турнирный сбор: билет", "Билет продается в разделе «Документы»"})
            assertTrue(t + "\n" + s, s.contains(t));
    }

    @Test
    public void registerWithFeeAndWithTicket() {
        // The bag item is added on the server before login, so the client's bag list already has
        // it when the ticket tournament is tried.
        ActivityTour tour = tours(login(a -> a.bag.add(new BagItem(900000 + a.id, a.id, 141, 2, 0, 0))));
        open(tour, 1).joinButton.performClick();
        // A fee tournament asks for confirmation first; "Да" sends the registration.
        click(AlertDialog.BUTTON_POSITIVE); // "Да"
        Host.waitUntil("registration", () -> Host.screen(tour).contains("Вы успешно зарегистрировались в турнире №1"));
        assertTrue(Host.screen(tour).contains("Вы зарегистрированы"));
        // Starting money is 1000 and tournament №1's fee is 100, so 1000 − 100 = 900 on both the
        // client and the server.
        assertEquals(900, AppState.userData.getMoney());
        Account me = Host.server().account(AppState.userLogin);
        assertEquals(900, me.ud.getMoney());
        assertTrue(Host.server().game.cat.tour(1).users.contains(me.id));

        click(AlertDialog.BUTTON_NEGATIVE); // "Понятно"
        tour.onBackPressed();
        open(tour, 2).joinButton.performClick();
        // Registration by ticket is awaited right after the join click, with no confirmation
        // dialog pressed in between.
        Host.waitUntil("registration by ticket", () -> Host.screen(tour).contains("Вы успешно зарегистрировались в турнире №2"));
        assertTrue(Host.screen(tour).contains("Вы зарегистрированы"));
        assertTrue(Host.server().game.cat.tour(2).users.contains(me.id));
        // After registering by ticket, no bag items of type 15 are left in the client's bag.
        assertEquals(0, com.callenia.online.util.BagList.getBagList().getBagByType(15).size());
    }

    @Test
    public void registerRefusedWithoutFundsOrTicket() {
        // With rmoney set to 5, the 10 F fee of tournament №3 cannot be paid.
        ActivityTour tour = tours(login(a -> a.ud.setRmoney(5)));
        open(tour, 3).joinButton.performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Host.screen(tour).contains("Недостаточно средств"));
        click(AlertDialog.BUTTON_NEGATIVE);
        tour.onBackPressed();
        open(tour, 2).joinButton.performClick();
        // The missing-ticket message is asserted right after the click, without waiting.
        assertTrue(Host.screen(tour).contains("У Вас нет билета на этот турнир"));
        Account me = Host.server().account(AppState.userLogin);
        // A refused registration must leave both tournaments without this user and the 5 F balance
        // untouched.
        assertFalse(Host.server().game.cat.tour(3).users.contains(me.id) || Host.server().game.cat.tour(2).users.contains(me.id));
        assertEquals(5, me.ud.getRmoney());
    }

    @Test
    public void finishedTourShowsResults() {
        ActivityTour tour = open(tours(Host.login(Host.newAccount())), 4);
        // Results arrive after the details are shown; the adapter being set marks that they are
        // loaded.
        Host.waitUntil("results", () -> tour.participantList.getAdapter() != null);
        assertEquals(View.VISIBLE, tour.participantList.getVisibility());
        String[] row = Host.rows(tour.participantList).split("\n");
        // Rows come ordered by weight, heaviest first, each weight printed with three decimals.
        assertArrayEquals(new String[] {"1 Rybak 2.100 кг ", "2 Shchuka_master 0.900 кг ", "3 Klev 0.450 кг "}, row);
        int[] medal = {0xFFFFD700, 0xFFC0C0C0, 0xFFCD7F32};
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds a fresh row, so each of the top three rows'
            // own background colour is read from the adapter rather than from recycled views.
            View lay = tour.participantList.getAdapter().getView(i, null, tour.participantList).findViewById(R.id.tour_result_lay);
            assertEquals(medal[i], ((ColorDrawable) lay.getBackground()).getColor());
        }
        tour.onBackPressed();
        open(tour, 5);
        // Tournament №5 has no participants, so the wait text reads "СПИСОК ПУСТ" and the list
        // stays hidden.
        Host.waitUntil("an empty list", () -> tour.waitText.getText().toString().equals("СПИСОК ПУСТ"));
        assertEquals(View.GONE, tour.participantList.getVisibility());
    }

    static ActivityUser profile(ActivityMenu menu) {
        menu.findViewById(R.id.menu_user_button).performClick();
        ActivityUser user = (ActivityUser) Host.next();
        Host.waitUntil("the profile", () -> user.mainLayout.getVisibility() == View.VISIBLE);
        return user;
    }

    @Test
    public void profileShowsStatsRatingAndAwards() {
        ActivityMenu menu = Host.login(Host.newAccount());
        ActivityUser user = profile(menu);
        // Newlines become '|' so each label and its value can be matched in one contains() check.
        String s = Host.screen(user).replace('\n', '|');
        assertTrue(s, s.contains("Логин: |" + AppState.userLogin + "|Рубли: |1000|Фишеры: |100|Опыт: |0|Разряд: |1|До следующего: |300|"
                + "Вместимость рюкзака: |5/30|Вместимость садка: |0/20|Место в рейтинге: |" + ActivityUser.rating + "|"));
        String[] rate = Host.rows(user.rateList).split("\n");
        assertEquals("1 Rybak 5200(6) ", rate[0]);
        // The player's own rating row is at index rating − 1, taking the position from the static
        // ActivityUser.rating.
        assertEquals(ActivityUser.rating + " " + AppState.userLogin + " 0(1) ", rate[ActivityUser.rating - 1]);
        // The click handlers are called directly with a null view, so they must not use their
        // argument.
        user.onRateUser(null);
        assertEquals(View.VISIBLE, user.rateLayout.getVisibility());
        user.onBackPressed();
        user.onHonorsUser(null);
        // A fresh account has no awards, shown as a single "Наград нет" row.
        assertEquals("Наград нет \n", Host.rows(user.awardList));
        user.onBackPressed();
        // The third back closes the profile, so profile() below opens a new one that reloads the
        // awards.
        user.onBackPressed();

        // One 2.5 kg catch of fish 4 earns two awards: the first caught fish and a fish of at
        // least 2 kg.
        caught(4, 2.5f);
        user = profile(menu);
        String[] award = Host.rows(user.awardList).split("\n");
        assertEquals(2, award.length);
        assertTrue(award[0], award[0].endsWith(" Первая пойманная рыба "));
        assertTrue(award[1], award[1].endsWith(" Рыба весом от 2 кг "));
    }

    @Test
    public void resetRestoresTheStarterState() {
        ActivityUser user = profile(login(a -> {
            a.ud.setMoney(5000);
            Game.setXp(a.ud, 1000);
        }));
        assertEquals("5000", user.rublesText.getText().toString());
        // With 1000 xp the profile shows rank 3; the starting 0 xp gives rank 1.
        assertEquals("3", user.rankText.getText().toString());
        user.onResetUser(null);
        // The reset takes two confirmations: "Сброс" opens the "Вы уверены?" dialog, and "Да" in
        // it performs the reset.
        click(AlertDialog.BUTTON_POSITIVE); // "Сброс"
        assertTrue(Host.screen(user).contains("Вы уверены?"));
        click(AlertDialog.BUTTON_POSITIVE); // "Да"
        // The reset completes asynchronously; rubles returning to 1000 marks its arrival before
        // the other fields are checked.
        Host.waitUntil("the reset", () -> user.rublesText.getText().toString().equals("1000"));
        assertEquals("0", user.xpText.getText().toString());
        assertEquals("1", user.rankText.getText().toString());
        assertEquals("300", user.nextLevelText.getText().toString());
        assertEquals(1000, Host.server().account(AppState.userLogin).ud.getMoney());
    }

    @Test
    public void recordsShowOnlineAndOwnTables() {
        ActivityMenu menu = Host.login(Host.newAccount());
        // Two catches of fish 12 are stored, but only the heavier 3.95 kg one appears in both
        // tables, so each fish keeps just its heaviest catch.
        caught(12, 3.95f);
        caught(12, 1.5f);
        caught(2, 0.2f);
        menu.findViewById(R.id.menu_records_button).performClick();
        ActivityRecords rec = (ActivityRecords) Host.next();
        Host.waitUntil("the records", () -> rec.userRecordsListView.getAdapter() != null);
        String online = Host.rows(rec.onlineRecordsListView);
        assertTrue(online, online.contains("Щука Масса: 7.3кг. shchuka_master \n"));
        assertTrue(online, online.contains("Голавль Масса: 3.95кг. " + AppState.userLogin + " \n"));
        for (int i = 0; i < rec.onlineRecordsListView.getAdapter().getCount(); i++) {
            View row = rec.onlineRecordsListView.getAdapter().getView(i, null, rec.onlineRecordsListView);
            boolean mine = ((TextView) row.findViewById(R.id.rec_user)).getText().toString().equals(AppState.userLogin);
            // Rows whose user is the logged-in player get one background colour and all others a
            // second one.
            assertEquals(mine ? 0xFF8DB58D : 0xFFECE9D8, ((ColorDrawable) row.findViewById(R.id.rec_lay).getBackground()).getColor());
        }
        // The own table lists only this player's records, in the order asserted here.
        assertEquals("Плотва Масса: 0.2кг. " + AppState.userLogin + " \nГолавль Масса: 3.95кг. " + AppState.userLogin + " \n",
                Host.rows(rec.userRecordsListView));
        rec.tabHost.setCurrentTab(1);
        assertEquals(View.VISIBLE, rec.userRecordsListView.getVisibility());
    }

    static ActivityTask tasks() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user_tasks.txt");
        try {
            // createNewFile leaves an existing file as it is and otherwise creates an empty one;
            // with no valid task stored, the screen has to make a new task.
            file.createNewFile(); // no valid task in it
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        ActivityTask task = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityTask.class));
        // The task_making view turns visible once the new task is ready.
        Host.waitUntil("a task", () -> task.findViewById(R.id.task_making).getVisibility() == View.VISIBLE);
        return task;
    }

    @Test
    public void taskIsMadeAndChanged() throws Exception {
        Host.login(Host.newAccount());
        ActivityTask task = tasks();
        // The current task is the first pending message.
        FishTask first = (FishTask) AppState.pendingMessages.get(0);
        String s = Host.screen(task);
        assertTrue(s, s.contains(app.catalog.FishLookup.getFishTitleById(first.fishId)) && s.contains("Наживка: ") && s.contains("Опыт за задание: "));
        String saved = new String(java.nio.file.Files.readAllBytes(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "user_tasks.txt").toPath()));
        // A saved task line begins with "TASK:" followed by the task's id, type and fish id,
        // separated by '|'.
        assertTrue(saved, saved.startsWith("TASK:" + first.id + "|" + first.type + "|" + first.fishId + "|"));

        task.findViewById(R.id.btnChangeTask).performClick();
        assertTrue(Host.screen(task).contains("Взять новое задание за 40 монет?"));
        click(AlertDialog.BUTTON_POSITIVE);
        // The new task is recognised by object identity: one pending message that is not the first
        // task.
        Host.waitUntil("a new task", () -> AppState.pendingMessages.size() == 1 && AppState.pendingMessages.get(0) != first
                && task.findViewById(R.id.task_making).getVisibility() == View.VISIBLE);
        // Changing a task costs 40, so 1000 − 40 = 960 on both the client and the server.
        assertEquals(960, AppState.userData.getMoney());
        assertEquals(960, Host.server().account(AppState.userLogin).ud.getMoney());
    }

    @Test
    public void taskChangeRefusedWithoutMoney() {
        login(a -> a.ud.setMoney(30));
        ActivityTask task = tasks();
        task.findViewById(R.id.btnChangeTask).performClick();
        // 30 is below the 40 needed, so a toast refuses the change and the server balance stays
        // 30.
        assertEquals("Недостаточно денег!", ShadowToast.getTextOfLatestToast());
        assertEquals(30, Host.server().account(AppState.userLogin).ud.getMoney());
    }

    @Test
    public void wikiWalksPondsFishAndCard() {
        Host.login(Host.newAccount());
        // A 1.3 kg catch of fish 1 becomes its record in the wiki's fish list.
        caught(1, 1.3f);
        ActivityWiki wiki = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityWiki.class));
        Host.waitUntil("the ponds", () -> wiki.listView.getAdapter() != null);
        String[] ponds = Host.rows(wiki.listView).split("\n");
        assertEquals(10, ponds.length);
        assertEquals("Тихая заводь доступен ", ponds[0]);
        assertTrue(ponds[5], ponds[5].endsWith("с 10 разряда "));
        // The pond at position 5 is locked until rank 10, so the click only shows a toast and
        // level stays 0.
        wiki.listView.performItemClick(null, 5, 5);
        assertEquals("Водоем доступен с 10 разряда", ShadowToast.getTextOfLatestToast());
        assertEquals(0, wiki.level);

        // Each click goes one level deeper: the pond list, then the pond's fish list, then a fish
        // card.
        wiki.listView.performItemClick(null, 0, 0);
        assertEquals("Тихая заводь", wiki.titleView.getText().toString());
        String fish = Host.rows(wiki.listView);
        assertTrue(fish, fish.startsWith("Окунь рекорд: 1.300 кг \nПлотва не поймана \n"));
        wiki.listView.performItemClick(null, 0, 0);
        assertEquals("Окунь", wiki.titleView.getText().toString());
        // The card shows a price of 20 rubles and 20 xp per kilogram.
        assertEquals("цена: 20 руб / кг", wiki.priceView.getText().toString());
        assertEquals("опыт: 20.00 / кг", wiki.xpView.getText().toString());
        assertTrue(Host.rows(wiki.listView).contains("Червь наживка \n"));

        // Back steps up one level at a time, from the card (level 1 after it) to the pond list
        // (level 0); back at level 0 finishes the activity.
        wiki.onBackPressed();
        assertEquals(1, wiki.level);
        wiki.onBackPressed();
        assertEquals(0, wiki.level);
        wiki.onBackPressed();
        assertTrue(wiki.isFinishing());
    }
}
